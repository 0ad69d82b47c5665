#!/usr/bin/env bash
# The database step: installs MariaDB where it is missing, starts it with lower_case_table_names=1,
# (re)creates the database `nms` with its user and loads schema.sql, then data.sql.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
# the Debian tools behind the stand-in for the Windows ping, tracert and arp (stubs/windows-tools),
# looked for in the system folders where the stand-in runs them
if ! (PATH=/usr/sbin:/usr/bin:/sbin:/bin; command -v ping && command -v traceroute && command -v arp && command -v ip) >/dev/null 2>&1; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y iputils-ping traceroute net-tools iproute2
fi
conf=/etc/mysql/mariadb.conf.d/60-nms.cnf
[ -f "$conf" ] || printf '[mysqld]\nlower_case_table_names=1\n' > "$conf"
if mysqladmin ping >/dev/null 2>&1 && [ "$(mysql -uroot -N -e 'select @@lower_case_table_names')" != 1 ]; then
  mysqladmin -uroot shutdown
  sleep 2
fi
if ! mysqladmin ping >/dev/null 2>&1; then
  service mariadb start >/dev/null 2>&1 || (mysqld_safe >/dev/null 2>&1 &)
  for _ in $(seq 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -uroot <<'SQL'
DROP DATABASE IF EXISTS nms;
CREATE DATABASE nms CHARACTER SET utf8;
CREATE USER IF NOT EXISTS 'nms'@'localhost' IDENTIFIED BY 'nms';
CREATE USER IF NOT EXISTS 'nms'@'127.0.0.1' IDENTIFIED BY 'nms';
GRANT ALL ON nms.* TO 'nms'@'localhost';
GRANT ALL ON nms.* TO 'nms'@'127.0.0.1';
SQL
for f in schema.sql data.sql; do
  if [ -f "$here/$f" ]; then mysql -uroot nms < "$here/$f"; fi
done
# the settings salt is kept in the built web app's keystore beside the database: a new database, a new salt
rm -f "$here/../../../target/manager/WEB-INF/nms300.keystore"
echo "database nms ready"
