package com.torritix.wifi.manager.business.shedule.bkrs;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Database part of the system backup.
 */
public class BkrsDBUtil {

	private static final Logger log = Logger.getLogger(BkrsDBUtil.class);

	/** Host, optional port and database of a jdbc:mariadb:// or jdbc:mysql:// URL. */
	private static final Pattern JDBC_URL = Pattern.compile("jdbc:\\w+://([^:/?]+)(?::(\\d+))?/([^?;]+).*");

	/**
	 * Dumps the program's database (jdbc.properties jdbc.url, jdbc.username, jdbc.password) with
	 * MariaDB's mysqldump into <webroot>/bkrs/source/DB_<fileName>.sql, the file the restore
	 * script loads back.
	 */
	public static void backupMysql(String fileName) throws Exception {
		String url = PropertiesUtils.getJDBCPropertyValue("jdbc.url");
		Matcher m = JDBC_URL.matcher(url == null ? "" : url.trim());
		if (!m.matches()) {
			throw new Exception("Unsupported database URL: " + url);
		}
		File dir = new File(PropertiesUtils.getSystemPath() + "/bkrs/source/");
		// The mkdirs result is not checked; an existing folder is fine.
		dir.mkdirs();
		File sqlFile = new File(dir, "DB_" + fileName + ".sql");

		// Arguments go to the process as a list, not through a shell, so spaces or quotes in
		// values are not split or interpreted.
		List<String> command = new ArrayList<String>(Arrays.asList("mysqldump", "--host=" + m.group(1),
				"--user=" + PropertiesUtils.getJDBCPropertyValue("jdbc.username"), "--single-transaction",
				"--result-file=" + sqlFile.getAbsolutePath()));
		if (m.group(2) != null) {
			command.add("--port=" + m.group(2));
		}
		command.add(m.group(3));
		ProcessBuilder builder = new ProcessBuilder(command);
		// the password goes through the environment, not the command line that others can list
		String password = PropertiesUtils.getJDBCPropertyValue("jdbc.password");
		builder.environment().put("MYSQL_PWD", password == null ? "" : password);
		// Stderr is merged into stdout, and the stream is read to the end before waitFor, so the
		// child cannot block on a full pipe.
		builder.redirectErrorStream(true);
		Process process = builder.start();
		String output = IOUtils.toString(process.getInputStream(), "UTF-8");
		if (process.waitFor() != 0) {
			// A partial dump is removed so the restore script never loads it.
			sqlFile.delete();
			throw new Exception("Database backup failed: " + output.trim());
		}
		log.info("Database saved to " + sqlFile);
	}
}
