-- First rows of an empty install (loaded by src/main/sql/setup.sh after schema.sql).
-- No licence row: a licence is registered through the licence page.

-- Administrator profile: the rights ProtectionUtil checks (write) and the pages it may open (read).
INSERT INTO user_profile (profileId, profileName, readProfiles, writeProfiles, isDefault, createBy, createId, createTime)
VALUES (1, 'Administrator', 'admin,alert,topology,config,monitor', 'admin,alert,topology,config,monitor', 1, 'admin', 1, NOW());

-- First administrator. Initial password: "password" (change it after the first login).
-- It is stored as plain text with no salt; UserService.userLogin encrypts it with a new salt on the
-- first login. tenantId NULL = the system tenant; initialized '0' = the password was never changed.
INSERT INTO user_info (userId, userName, password, salt, email, firstName, lastName, telphone, status, tenantId, profileId, initialized)
VALUES (1, 'admin', 'password', NULL, NULL, 'System', 'Administrator', NULL, '1', NULL, 1, '0');

-- System settings of the system tenant (tenantId NULL). The salt is left empty:
-- AdminConfigService.refreshSettingSalt generates it at start.
INSERT INTO config_system (configId, tenantId, loginIpFlag, loginExpireTime, createBy, createTime)
VALUES (1, NULL, 0, 30, 'admin', NOW());

-- Data retention in days (the ConfigDataRetention defaults).
INSERT INTO config_data_retention (retentionId, tenantId, currentAlert, historyAlert, trap, syslog, auditlog, rawPerformance,
  sumaryPerformance, trafficAnalyzer, report, conAndImg, imageInfo, jobSummary, createTime, createBy, createId)
VALUES (1, NULL, 30, 30, 30, 30, 30, 30, 60, 30, 30, 90, 365, 30, NOW(), 'admin', 1);

-- Navigation of the default company (resource.properties system.company=default): main menus
-- (comma list) and, matched by position, their submenus (groups separated by "|"); the labels are
-- the messages menu.<main> and menu.<main>.<sub>.
INSERT INTO company_menu (id, company, mainMenu, subMenu, roles)
VALUES (1, 'default', 'monitor,alert,config,report,admin',
  'dashboard,topology,heatmap,googleMap,traffic,client|current,event,history,trap,syslog,manage,notify|backup,file,image,job|template,manager|discover,credential,groupNode,inventory,monitor,mib,setting,license,loginIp,user',
  'admin,alert,topology,config,monitor');

-- Default SNMP credential offered to discovery: SNMPv2c (protocol 1), port 161, timeout in seconds.
INSERT INTO system_credential (credentialId, name, description, protocol, port, readCommunit, writeCommunit, timeout, retries,
  createBy, createTime, isDefault)
VALUES (1, 'Default SNMPv2c', 'Default SNMP v2c community', 1, 161, 'public', 'private', 3, 1, 'admin', NOW(), 1);

-- Alert types. alertType: 1 status, 2 threshold (sourceId "<monitorId>.<parameter>"), 3 trap
-- (sourceId = trap OID). severity: 1 critical, 2 major, 3 minor, 4 event only.
-- category: 1 device, 2 wireless, 3 switch, 4 network, 5 security.
INSERT INTO alert_type (alertName, alertType, sourceId, severity, trapTypeOid, mibName, category, enable, isBuildin, createBy, createTime) VALUES
  ('Device Down', 1, 'node_down', '1', 'node_down', NULL, 1, 1, 1, 'admin', NOW()),
  ('Trap Service Down', 1, 'trap_service', '2', 'trap_service', NULL, 4, 1, 1, 'admin', NOW()),
  ('Syslog Service Down', 1, 'syslog_service', '2', 'syslog_service', NULL, 4, 1, 1, 'admin', NOW()),
  ('sFlow Service Down', 1, 'sflow_service', '2', 'sflow_service', NULL, 4, 1, 1, 'admin', NOW()),
  ('NMS IP Address Changed', 1, 'NMS_IP_Changed', '2', 'NMS_IP_Changed', NULL, 4, 1, 1, 'admin', NOW()),
  ('sFlow Setting Changed', 1, 'sFlow_Changed', '3', 'sFlow_Changed', NULL, 4, 1, 1, 'admin', NOW()),
  ('Cold Start', 3, '1.3.6.1.6.3.1.1.5.1', '4', '1.3.6.1.6.3.1.1.5.1', 'SNMPv2-MIB', 1, 1, 1, 'admin', NOW()),
  ('Warm Start', 3, '1.3.6.1.6.3.1.1.5.2', '4', '1.3.6.1.6.3.1.1.5.2', 'SNMPv2-MIB', 1, 1, 1, 'admin', NOW()),
  ('Link Down', 3, '1.3.6.1.6.3.1.1.5.3', '2', '1.3.6.1.6.3.1.1.5.3', 'IF-MIB', 4, 1, 1, 'admin', NOW()),
  ('Link Up', 3, '1.3.6.1.6.3.1.1.5.4', '4', '1.3.6.1.6.3.1.1.5.4', 'IF-MIB', 4, 1, 1, 'admin', NOW()),
  ('Authentication Failure', 3, '1.3.6.1.6.3.1.1.5.5', '3', '1.3.6.1.6.3.1.1.5.5', 'SNMPv2-MIB', 5, 1, 1, 'admin', NOW());

-- Threshold alerts: raised when the last calculateValue (3) samples all cross the threshold
-- (calculateType 1), thresholdType 1 = above (bigThreshold 1).
INSERT INTO alert_type (alertName, alertType, sourceId, severity, category, threshold, thresholdType, bigThreshold, calculateType,
  calculateValue, enable, isBuildin, createBy, createTime) VALUES
  ('High CPU Utilization', 2, 'device_cpu.cpu_used', '2', 1, 90, 1, 1, 1, 3, 1, 1, 'admin', NOW()),
  ('High Memory Utilization', 2, 'device_memory.memory_used', '2', 1, 90, 1, 1, 1, 3, 1, 1, 'admin', NOW()),
  ('High Temperature', 2, 'device_temperature.temperature', '2', 3, 70, 1, 1, 1, 3, 1, 1, 'admin', NOW()),
  ('High Ping Packet Loss', 2, 'device_icmp_ping.packet_loss', '2', 4, 50, 1, 1, 1, 3, 1, 1, 'admin', NOW()),
  ('High Inbound Interface Utilization', 2, 'device_interface.interface_used_in', '3', 4, 90, 1, 1, 1, 3, 1, 1, 'admin', NOW()),
  ('High Outbound Interface Utilization', 2, 'device_interface.interface_used_out', '3', 4, 90, 1, 1, 1, 3, 1, 1, 'admin', NOW()),
  ('High Inbound Packet Loss', 2, 'device_interface.packets_loss_in', '3', 4, 10, 1, 1, 1, 3, 1, 1, 'admin', NOW()),
  ('High Outbound Packet Loss', 2, 'device_interface.packets_loss_out', '3', 4, 10, 1, 1, 1, 3, 1, 1, 'admin', NOW());

-- PM monitors polled by PMCollectManager (interval in minutes; deviceType = device types polled,
-- -1 = all; allFlag 1 = every node of those types) and their parameters (summaryType: 0 min/max/avg,
-- 1 avg, 2 delta counter summed, 3 key kept as is). client_session and ac_traffic are only read in real time;
-- nms_system_monitor is measured on this server (PMCollectTask still wants a pmClass name set).
INSERT INTO monitor_config (configId, monitorId, tableName, pmClass, deviceType, sourceType, description, enable, `interval`, allFlag, updateBy, updateTime) VALUES (1, 'device_status', 'device_status', 'DeviceStatusCommand', '-1', '1', 'Device status (Up/Down)', 1, 5, 1, 'admin', NOW());
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (1, 'device_status', 'device_status', 0, 1, '', 3);
INSERT INTO monitor_config (configId, monitorId, tableName, pmClass, deviceType, sourceType, description, enable, `interval`, allFlag, updateBy, updateTime) VALUES (2, 'device_icmp_ping', 'device_icmp_ping', 'ICMPPingCommand', '-1', '1', 'ICMP ping: packet loss and response time', 1, 5, 1, 'admin', NOW());
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (2, 'device_icmp_ping', 'packet_loss', 1, 1, '%', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (2, 'device_icmp_ping', 'min_res_time', 0, 1, 'ms', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (2, 'device_icmp_ping', 'max_res_time', 0, 1, 'ms', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (2, 'device_icmp_ping', 'avg_res_time', 1, 1, 'ms', 0);
INSERT INTO monitor_config (configId, monitorId, tableName, pmClass, deviceType, sourceType, description, enable, `interval`, allFlag, updateBy, updateTime) VALUES (3, 'device_cpu', 'device_cpu', 'CPUCommand', '4,5,6', '1', 'CPU utilization', 1, 5, 1, 'admin', NOW());
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (3, 'device_cpu', 'cpu_used', 1, 1, '%', 0);
INSERT INTO monitor_config (configId, monitorId, tableName, pmClass, deviceType, sourceType, description, enable, `interval`, allFlag, updateBy, updateTime) VALUES (4, 'device_memory', 'device_memory', 'MemoryCommand', '4,5,6', '1', 'Memory utilization', 1, 5, 1, 'admin', NOW());
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (4, 'device_memory', 'memory_used', 1, 1, '%', 0);
INSERT INTO monitor_config (configId, monitorId, tableName, pmClass, deviceType, sourceType, description, enable, `interval`, allFlag, updateBy, updateTime) VALUES (5, 'device_temperature', 'device_temperature', 'DeviceTemperatureCommand', '4', '1', 'Device temperature', 1, 5, 1, 'admin', NOW());
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (5, 'device_temperature', 'temperature', 1, 1, 'C', 0);
INSERT INTO monitor_config (configId, monitorId, tableName, pmClass, deviceType, sourceType, description, enable, `interval`, allFlag, updateBy, updateTime) VALUES (6, 'device_interface', 'device_interface', 'DeviceInterfaceCommand', '-1', '2', 'Interface traffic and utilization', 1, 5, 1, 'admin', NOW());
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'interface_index', 0, 1, '', 3);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'interface_desc', 0, 1, '', 3);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'in_ocets', 0, 1, 'Bytes', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'out_ocets', 0, 1, 'Bytes', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'in_packets', 0, 1, '', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'out_packets', 0, 1, '', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'in_errors', 0, 1, '', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'out_errors', 0, 1, '', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'in_discards', 0, 1, '', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'out_discards', 0, 1, '', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'in_ocets_rate', 0, 1, 'bps', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'out_ocets_rate', 0, 1, 'bps', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'interface_rate', 0, 1, 'bps', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'in_packets_rate', 0, 1, 'pps', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'out_packets_rate', 0, 1, 'pps', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'packets_rate', 0, 1, 'pps', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'packets_loss', 0, 1, '%', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'packets_loss_in', 1, 1, '%', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'packets_loss_out', 1, 1, '%', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'interface_used_in', 1, 1, '%', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'interface_used_out', 1, 1, '%', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (6, 'device_interface', 'interface_used', 0, 1, '%', 0);
INSERT INTO monitor_config (configId, monitorId, tableName, pmClass, deviceType, sourceType, description, enable, `interval`, allFlag, updateBy, updateTime) VALUES (7, 'wn_traffic', 'wn_traffic', 'WirelessDeviceTraffic', '1,6', '3', 'Wireless radio traffic', 1, 5, 1, 'admin', NOW());
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (7, 'wn_traffic', 'wlanIndex', 0, 1, '', 3);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (7, 'wn_traffic', 'client_count', 0, 1, '', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (7, 'wn_traffic', 'rx_packets', 0, 1, '', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (7, 'wn_traffic', 'tx_packets', 0, 1, '', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (7, 'wn_traffic', 'rx_bytes', 0, 1, 'Bytes', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (7, 'wn_traffic', 'tx_bytes', 0, 1, 'Bytes', 2);
INSERT INTO monitor_config (configId, monitorId, tableName, pmClass, deviceType, sourceType, description, enable, `interval`, allFlag, updateBy, updateTime) VALUES (8, 'wn_ssid', 'wn_ssid', 'WirelessSSIDmonitor', '1,6', '7', 'Wireless SSID traffic', 1, 5, 1, 'admin', NOW());
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (8, 'wn_ssid', 'ssid', 0, 1, '', 3);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (8, 'wn_ssid', 'wlanIndex', 0, 1, '', 3);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (8, 'wn_ssid', 'client_count', 0, 1, '', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (8, 'wn_ssid', 'tx_bytes', 0, 1, 'Bytes', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (8, 'wn_ssid', 'rx_bytes', 0, 1, 'Bytes', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (8, 'wn_ssid', 'tx_frames', 0, 1, '', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (8, 'wn_ssid', 'rx_frames', 0, 1, '', 2);
INSERT INTO monitor_config (configId, monitorId, tableName, pmClass, deviceType, sourceType, description, enable, `interval`, allFlag, updateBy, updateTime) VALUES (9, 'client_session', 'client_session', 'WirelessClientCmd', '1,6', '4', 'Wireless client sessions', 0, 5, 1, 'admin', NOW());
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (9, 'client_session', 'client_mac', 0, 1, '', 3);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (9, 'client_session', 'client_ip', 0, 1, '', 3);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (9, 'client_session', 'ssid', 0, 1, '', 3);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (9, 'client_session', 'rssi', 0, 1, 'dBm', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (9, 'client_session', 'tx_bytes', 0, 1, 'Bytes', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (9, 'client_session', 'rx_bytes', 0, 1, 'Bytes', 2);
INSERT INTO monitor_config (configId, monitorId, tableName, pmClass, deviceType, sourceType, description, enable, `interval`, allFlag, updateBy, updateTime) VALUES (10, 'disk_temperature', 'disk_temperature', 'DiskTemperatureCommand', '7', '8', 'Storage disk temperature', 1, 5, 1, 'admin', NOW());
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (10, 'disk_temperature', 'diskNumber', 0, 1, '', 3);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (10, 'disk_temperature', 'diskTemperature', 1, 1, 'C', 0);
INSERT INTO monitor_config (configId, monitorId, tableName, pmClass, deviceType, sourceType, description, enable, `interval`, allFlag, updateBy, updateTime) VALUES (11, 'nas_fan_speed', 'nas_fan_speed', 'FanCommand', '7', '8', 'Storage fan speed', 1, 5, 1, 'admin', NOW());
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (11, 'nas_fan_speed', 'fan_speed', 0, 1, 'RPM', 0);
INSERT INTO monitor_config (configId, monitorId, tableName, pmClass, deviceType, sourceType, description, enable, `interval`, allFlag, updateBy, updateTime) VALUES (12, 'nas_temperature', 'nas_temperature', 'TemperatureCommand', '7', '8', 'Storage temperature', 1, 5, 1, 'admin', NOW());
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (12, 'nas_temperature', 'temperature', 1, 1, 'C', 0);
INSERT INTO monitor_config (configId, monitorId, tableName, pmClass, deviceType, sourceType, description, enable, `interval`, allFlag, updateBy, updateTime) VALUES (13, 'nms_system_monitor', 'nms_system_monitor', 'NMSServerMonitor', '-1', '1', 'NMS server CPU, memory and disk', 1, 5, 1, 'admin', NOW());
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (13, 'nms_system_monitor', 'cpu_used', 0, 1, '%', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (13, 'nms_system_monitor', 'memory_used', 0, 1, '%', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (13, 'nms_system_monitor', 'jvm_memory_used', 0, 1, '%', 0);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (13, 'nms_system_monitor', 'disk_used', 0, 1, '%', 0);
INSERT INTO monitor_config (configId, monitorId, tableName, pmClass, deviceType, sourceType, description, enable, `interval`, allFlag, updateBy, updateTime) VALUES (14, 'ac_traffic', 'ac_traffic', 'WirelessAcTraffic', '1', '1', 'Controller traffic of its wireless clients', 0, 5, 1, 'admin', NOW());
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (14, 'ac_traffic', 'rx_bytes', 0, 1, 'KB', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (14, 'ac_traffic', 'tx_bytes', 0, 1, 'KB', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (14, 'ac_traffic', 'rx_packets', 0, 1, '', 2);
INSERT INTO monitor_parameter (configId, monitorId, parameterName, thresholdEnable, parameterEnable, unit, summaryType) VALUES (14, 'ac_traffic', 'tx_packets', 0, 1, '', 2);

-- The heat map's root row (HeatMapController reads it; saveMapcarpet only updates it)
INSERT INTO maproot (id, label, icon, path, layer) VALUES (1, NULL, 'rootClass', NULL, 3);

-- The built-in MIB group (MibController lists "RFC Standard MIBs" first) and its files under WEB-INF/mibs/rfc/;
-- buildin '1' files can't be deleted from the MIB browser
INSERT INTO mib_config (id, `group`, path, buildin) VALUES (1, 'RFC Standard MIBs', 'rfc/', '1');
INSERT INTO mib_file (id, parentId, text, data, buildin) VALUES (1, 1, 'SNMPv2-MIB', 'SNMPv2-MIB.txt', '1');
INSERT INTO mib_file (id, parentId, text, data, buildin) VALUES (2, 1, 'IF-MIB', 'IF-MIB.txt', '1');

-- The inventory polling job (business type 6) the settings page reschedules (JobService.getInventoryJob;
-- it can't be deleted): enabled, recurrent (execution type 3), daily (recurrent type 2, every day) at
-- 01:00, no end date (end type "0"). JobManager puts it on the scheduler at start.
INSERT INTO job_table (jobName, description, businessType, enable, executionType, recurrentType, scheduleDay, startDateTime,
  endType, status, createBy, createTime)
VALUES ('Inventory Polling', 'Daily inventory polling of the managed devices', 6, 1, 3, 2, 1, '2026-01-01 01:00:00', '0', 0,
  'admin', NOW());
