-- Schema of the database `nms` (MariaDB/MySQL, InnoDB, utf8). The server runs with
-- lower_case_table_names=1: the code spells some tables in mixed case (NodeInfo, MapDevice...).
-- Loaded by src/main/sql/setup.sh after it recreates the database, then data.sql.
-- Column names are the entity property names the Hibernate mappings (*.hbm.xml under src/main/resources,
-- in the entities' packages) use; columns that are reserved words (`key`, `from`, `group`, `interval`) are
-- quoted here and in the mappings.

-- ---------------------------------------------------------------------------------------------
-- Entity tables (one per mapped class, sorted by table name).
-- ---------------------------------------------------------------------------------------------

-- com.torritix.wifi.manager.persistent.eo.alert.AlertType
CREATE TABLE alert_type (
  alertTypeId BIGINT NOT NULL AUTO_INCREMENT,
  alertName VARCHAR(255) NULL,
  alertType INT NULL,
  sourceId VARCHAR(255) NULL,
  severity VARCHAR(255) NULL,
  trapTypeOid VARCHAR(255) NULL,
  mibName VARCHAR(255) NULL,
  category INT NULL,
  threshold DOUBLE NULL,
  thresholdType INT NULL,
  bigThreshold INT NULL,
  calculateType INT NULL,
  calculateValue INT NULL,
  enable TINYINT(1) NULL,
  isBuildin TINYINT(1) NULL,
  tenantId INT NULL,
  createBy VARCHAR(255) NULL,
  createTime DATETIME NULL,
  updateBy VARCHAR(255) NULL,
  updateTime DATETIME NULL,
  PRIMARY KEY (alertTypeId),
  KEY idx_alert_type_sourceId (sourceId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.ApRadioInterface
CREATE TABLE apradiointerface (
  radioId BIGINT NOT NULL AUTO_INCREMENT,
  nodeId BIGINT NULL,
  radioIndex SMALLINT NULL,
  wlanIndex VARCHAR(255) NULL,
  macAddress VARCHAR(255) NULL,
  mode SMALLINT NULL,
  channel VARCHAR(255) NULL,
  transmittedPower SMALLINT NULL,
  channelBandwidth SMALLINT NULL,
  rf DOUBLE NULL,
  pt DOUBLE NULL,
  gt DOUBLE NULL,
  lft DOUBLE NULL,
  gr DOUBLE NULL,
  lfr DOUBLE NULL,
  PRIMARY KEY (radioId),
  KEY idx_apradiointerface_nodeId (nodeId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.admin.AuditLog
CREATE TABLE audit_log (
  logId BIGINT NOT NULL AUTO_INCREMENT,
  userId BIGINT NULL,
  userName VARCHAR(255) NULL,
  category VARCHAR(255) NULL,
  operation TEXT NULL,
  target VARCHAR(255) NULL,
  status SMALLINT NULL,
  description TEXT NULL,
  loginIp VARCHAR(255) NULL,
  loginMac VARCHAR(255) NULL,
  operationTime DATETIME NULL,
  PRIMARY KEY (logId),
  KEY idx_audit_log_operationTime (operationTime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.config.BackupProfile
CREATE TABLE backup_profile (
  backupId BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255) NULL,
  description VARCHAR(1000) NULL,
  fileName VARCHAR(255) NULL,
  version VARCHAR(255) NULL,
  sendEmail TINYINT(1) NULL,
  mailTo TEXT NULL,
  createBy VARCHAR(255) NULL,
  createTime DATETIME NULL,
  updateBy VARCHAR(255) NULL,
  updateTime DATETIME NULL,
  PRIMARY KEY (backupId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.config.BackupTarget
CREATE TABLE backup_target (
  backTargetId BIGINT NOT NULL AUTO_INCREMENT,
  backupId BIGINT NULL,
  conditionType INT NULL,
  conditionId BIGINT NULL,
  description VARCHAR(255) NULL,
  PRIMARY KEY (backTargetId),
  KEY idx_backup_target_backupId (backupId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.adminconfig.CompanyInfo
CREATE TABLE company_info (
  id INT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255) NULL,
  address VARCHAR(255) NULL,
  city VARCHAR(255) NULL,
  country VARCHAR(255) NULL,
  postalCode VARCHAR(255) NULL,
  phone VARCHAR(255) NULL,
  email VARCHAR(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.adminconfig.CompanyMenu
CREATE TABLE company_menu (
  id INT NOT NULL AUTO_INCREMENT,
  company VARCHAR(255) NULL,
  mainMenu TEXT NULL,
  subMenu TEXT NULL,
  roles TEXT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentAccount
CREATE TABLE config_agent_account (
  id INT NOT NULL AUTO_INCREMENT,
  customerType VARCHAR(255) NULL,
  customerID VARCHAR(255) NULL,
  email VARCHAR(255) NULL,
  phone VARCHAR(255) NULL,
  firstName VARCHAR(255) NULL,
  lastName VARCHAR(255) NULL,
  city VARCHAR(255) NULL,
  state VARCHAR(255) NULL,
  postcode VARCHAR(255) NULL,
  country VARCHAR(255) NULL,
  address VARCHAR(255) NULL,
  address2 VARCHAR(255) NULL,
  password VARCHAR(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentBrconfig
CREATE TABLE config_agent_brconfig (
  agentId INT NOT NULL AUTO_INCREMENT,
  tenantId INT NULL,
  serverIp VARCHAR(255) NULL,
  suserName VARCHAR(255) NULL,
  spassword VARCHAR(255) NULL,
  directoryPath VARCHAR(255) NULL,
  count INT NULL,
  createBy VARCHAR(255) NULL,
  createId BIGINT NULL,
  createTime DATETIME NULL,
  PRIMARY KEY (agentId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentEmail
CREATE TABLE config_agent_email (
  agentId INT NOT NULL AUTO_INCREMENT,
  tenantId INT NULL,
  emailServer VARCHAR(255) NULL,
  emailPort VARCHAR(255) NULL,
  emailAddress VARCHAR(255) NULL,
  emailPassword VARCHAR(255) NULL,
  authenEnable TINYINT(1) NULL,
  sslEnable TINYINT(1) NULL,
  createBy VARCHAR(255) NULL,
  createId BIGINT NULL,
  createTime DATETIME NULL,
  PRIMARY KEY (agentId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentFile
CREATE TABLE config_agent_file (
  agentId INT NOT NULL AUTO_INCREMENT,
  tenantId INT NULL,
  serverIp VARCHAR(255) NULL,
  suserName VARCHAR(255) NULL,
  spassword VARCHAR(255) NULL,
  directoryPath VARCHAR(255) NULL,
  enable INT NULL,
  createBy VARCHAR(255) NULL,
  createId BIGINT NULL,
  createTime DATETIME NULL,
  PRIMARY KEY (agentId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentSMS
CREATE TABLE config_agent_sms (
  agentId INT NOT NULL AUTO_INCREMENT,
  tenantId INT NULL,
  corpid VARCHAR(255) NULL,
  pwd VARCHAR(255) NULL,
  createBy VARCHAR(255) NULL,
  createId BIGINT NULL,
  createTime DATETIME NULL,
  PRIMARY KEY (agentId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentSource
CREATE TABLE config_agent_source (
  id BIGINT NOT NULL AUTO_INCREMENT,
  nodeId BIGINT NULL,
  interfaceId BIGINT NULL,
  PRIMARY KEY (id),
  KEY idx_config_agent_source_nodeId (nodeId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentTraffic
CREATE TABLE config_agent_traffic (
  agentId INT NOT NULL AUTO_INCREMENT,
  tenantId INT NULL,
  createTime DATETIME NULL,
  createBy VARCHAR(255) NULL,
  createId BIGINT NULL,
  dayType INT NULL,
  trafficIp VARCHAR(255) NULL,
  trafficPort INT NULL,
  sampleRate INT NULL,
  headerSize INT NULL,
  PRIMARY KEY (agentId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigDataRetention
CREATE TABLE config_data_retention (
  retentionId INT NOT NULL AUTO_INCREMENT,
  tenantId INT NULL,
  currentAlert INT NULL,
  historyAlert INT NULL,
  trap INT NULL,
  syslog INT NULL,
  auditlog INT NULL,
  rawPerformance INT NULL,
  sumaryPerformance INT NULL,
  trafficAnalyzer INT NULL,
  report INT NULL,
  conAndImg INT NULL,
  imageInfo INT NULL,
  jobSummary INT NULL,
  createTime DATETIME NULL,
  createBy VARCHAR(255) NULL,
  createId BIGINT NULL,
  updateTime DATETIME NULL,
  updateBy VARCHAR(255) NULL,
  updateId BIGINT NULL,
  PRIMARY KEY (retentionId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.config.ConfigFile
CREATE TABLE config_file (
  fileId BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255) NULL,
  ipAddress VARCHAR(255) NULL,
  nodeId BIGINT NULL,
  fileName VARCHAR(255) NULL,
  realFileName VARCHAR(255) NULL,
  realName VARCHAR(255) NULL,
  fileType VARCHAR(255) NULL,
  fromType VARCHAR(255) NULL,
  vendor VARCHAR(255) NULL,
  deviceType VARCHAR(255) NULL,
  deviceModel VARCHAR(255) NULL,
  version VARCHAR(255) NULL,
  description TEXT NULL,
  promoted VARCHAR(255) NULL DEFAULT '2',
  promotedParam TEXT NULL,
  passwordType VARCHAR(255) NULL,
  generalConfig TEXT NULL,
  wirelessConfig TEXT NULL,
  md5 VARCHAR(255) NULL,
  size BIGINT NULL,
  tenantId INT NULL,
  createBy VARCHAR(255) NULL,
  createId BIGINT NULL,
  createTime DATETIME NULL,
  updateBy VARCHAR(255) NULL,
  updateId BIGINT NULL,
  updateTime DATETIME NULL,
  PRIMARY KEY (fileId),
  KEY idx_config_file_nodeId (nodeId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigLoginIP
CREATE TABLE config_login_ip (
  id BIGINT NOT NULL AUTO_INCREMENT,
  ipAddress VARCHAR(255) NULL,
  createBy VARCHAR(255) NULL,
  createTime DATETIME NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigSystem
CREATE TABLE config_system (
  configId INT NOT NULL AUTO_INCREMENT,
  tenantId INT NULL,
  logImage VARCHAR(255) NULL,
  severitySound VARCHAR(255) NULL,
  chartInterval BIGINT NULL,
  chartNumber INT NULL,
  logLevel VARCHAR(255) NULL,
  loginExpireTime INT NULL,
  createBy VARCHAR(255) NULL,
  createTime DATETIME NULL,
  updateBy VARCHAR(255) NULL,
  updateTime DATETIME NULL,
  loginIpFlag TINYINT(1) NULL,
  systemTitle VARCHAR(255) NULL,
  severityEnable VARCHAR(255) NULL,
  salt VARCHAR(255) NULL,
  PRIMARY KEY (configId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.alert.CurrentAlert
CREATE TABLE current_alert (
  alertId BIGINT NOT NULL AUTO_INCREMENT,
  alertTypeId BIGINT NULL,
  alertName VARCHAR(255) NULL,
  nodeId BIGINT NULL,
  sourceId BIGINT NULL,
  deviceName VARCHAR(255) NULL,
  sourceType VARCHAR(255) NULL,
  sourceKey VARCHAR(255) NULL,
  trapTypeOid VARCHAR(255) NULL,
  ipAddress VARCHAR(255) NULL,
  category VARCHAR(255) NULL,
  severity VARCHAR(255) NULL,
  alertTime DATETIME NULL,
  acknowledge TINYINT(1) NULL,
  acknowledgeBy VARCHAR(255) NULL,
  acknowledgeTime DATETIME NULL,
  alertDetail TEXT NULL,
  alertCount INT NULL,
  comment TEXT NULL,
  PRIMARY KEY (alertId),
  KEY idx_current_alert_nodeId (nodeId),
  KEY idx_current_alert_sourceId (sourceId),
  KEY idx_current_alert_alertTime (alertTime),
  KEY idx_current_alert_alertTypeId (alertTypeId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.dashboard.DashViewParam
CREATE TABLE dash_view_param (
  paramId BIGINT NOT NULL AUTO_INCREMENT,
  viewId BIGINT NULL,
  monitorId VARCHAR(255) NULL,
  paramName VARCHAR(255) NULL,
  summaryType INT NULL,
  PRIMARY KEY (paramId),
  KEY idx_dash_view_param_viewId (viewId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.dashboard.DashViewTarget
CREATE TABLE dash_view_target (
  targetId BIGINT NOT NULL AUTO_INCREMENT,
  viewId BIGINT NULL,
  nodeId BIGINT NULL,
  sourceType INT NULL,
  interfaceIndex INT NULL,
  PRIMARY KEY (targetId),
  KEY idx_dash_view_target_viewId (viewId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.dashboard.DashboardConfig
CREATE TABLE dashboard_config (
  dashboardId BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255) NULL,
  type VARCHAR(255) NULL,
  monitorId VARCHAR(255) NULL,
  sourceType INT NULL,
  timeType INT NULL,
  realTimePolling INT NULL,
  defaultChartType VARCHAR(255) NULL,
  createBy VARCHAR(255) NULL,
  createTime DATETIME NULL,
  updateBy VARCHAR(255) NULL,
  updateTime DATETIME NULL,
  PRIMARY KEY (dashboardId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.dashboard.DashboardParam
CREATE TABLE dashboard_param (
  paramId BIGINT NOT NULL AUTO_INCREMENT,
  dashboardId BIGINT NULL,
  indexParam INT NULL,
  monitorId VARCHAR(255) NULL,
  paramName VARCHAR(255) NULL,
  summaryType INT NULL,
  PRIMARY KEY (paramId),
  KEY idx_dashboard_param_dashboardId (dashboardId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.dashboard.DashboardTarget
CREATE TABLE dashboard_target (
  targetId BIGINT NOT NULL AUTO_INCREMENT,
  dashboardId BIGINT NULL,
  nodeId BIGINT NULL,
  sourceType INT NULL,
  interfaceIndex INT NULL,
  PRIMARY KEY (targetId),
  KEY idx_dashboard_target_dashboardId (dashboardId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.dashboard.DashboardViews
CREATE TABLE dashboard_views (
  viewId BIGINT NOT NULL AUTO_INCREMENT,
  dashboardId BIGINT NULL,
  name VARCHAR(255) NULL,
  indexValue INT NULL,
  timeType INT NULL,
  realTimePolling INT NULL,
  defaultChartType VARCHAR(255) NULL,
  sourceType INT NULL,
  monitorId VARCHAR(255) NULL,
  appandParms TEXT NULL,
  appandTargets TEXT NULL,
  PRIMARY KEY (viewId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.discover.DiscoverCredential
CREATE TABLE discover_credential (
  discoverCreId BIGINT NOT NULL AUTO_INCREMENT,
  discoverId BIGINT NULL,
  credentialId BIGINT NULL,
  PRIMARY KEY (discoverCreId),
  KEY idx_discover_credential_discoverId (discoverId),
  KEY idx_discover_credential_credentialId (credentialId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.discover.DiscoverProfile
CREATE TABLE discover_profile (
  discoverId BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255) NULL,
  jobId BIGINT NULL,
  discoverType INT NULL,
  ipAddresses TEXT NULL,
  remoteHostname TINYINT(1) NULL,
  icmpPing TINYINT(1) NULL,
  manageIcmpOnly TINYINT(1) NULL,
  manageUnclassified TINYINT(1) NULL,
  enableLldp TINYINT(1) NULL,
  createBy VARCHAR(255) NULL,
  createTime DATETIME NULL,
  updateBy VARCHAR(255) NULL,
  updateTime DATETIME NULL,
  description VARCHAR(1000) NULL,
  byVendor VARCHAR(255) NULL,
  byLocation VARCHAR(255) NULL,
  byDeviceType VARCHAR(255) NULL,
  credentialSimple TEXT NULL,
  PRIMARY KEY (discoverId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.alert.Event
CREATE TABLE event (
  alertId BIGINT NOT NULL AUTO_INCREMENT,
  alertTypeId BIGINT NULL,
  alertName VARCHAR(255) NULL,
  nodeId BIGINT NULL,
  sourceId BIGINT NULL,
  deviceName VARCHAR(255) NULL,
  sourceType VARCHAR(255) NULL,
  sourceKey VARCHAR(255) NULL,
  trapTypeOid VARCHAR(255) NULL,
  ipAddress VARCHAR(255) NULL,
  category VARCHAR(255) NULL,
  severity VARCHAR(255) NULL,
  alertTime DATETIME NULL,
  acknowledge TINYINT(1) NULL,
  acknowledgeBy VARCHAR(255) NULL,
  acknowledgeTime DATETIME NULL,
  alertDetail TEXT NULL,
  alertCount INT NULL,
  comment TEXT NULL,
  PRIMARY KEY (alertId),
  KEY idx_event_nodeId (nodeId),
  KEY idx_event_alertTime (alertTime),
  KEY idx_event_alertTypeId (alertTypeId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.map.FloorAP
CREATE TABLE floorap (
  id INT NOT NULL AUTO_INCREMENT,
  floorId INT NULL,
  apId BIGINT NULL,
  macAddress VARCHAR(255) NULL,
  x DOUBLE NULL,
  y DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_floorap_apId (apId),
  KEY idx_floorap_floorId (floorId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.map.FloorWall
CREATE TABLE floorwall (
  id INT NOT NULL AUTO_INCREMENT,
  floorId INT NULL,
  x1 DOUBLE NULL,
  y1 DOUBLE NULL,
  x2 DOUBLE NULL,
  y2 DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_floorwall_floorId (floorId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.google.GoogleIcon
CREATE TABLE google_icon (
  id VARCHAR(255) NOT NULL,
  mapId VARCHAR(255) NULL,
  type VARCHAR(255) NULL,
  label VARCHAR(255) NULL,
  tooltip VARCHAR(255) NULL,
  status VARCHAR(255) NULL,
  scolor VARCHAR(255) NULL,
  `from` VARCHAR(255) NULL,
  longitude VARCHAR(255) NULL,
  latitude VARCHAR(255) NULL,
  PRIMARY KEY (id),
  KEY idx_google_icon_type (type),
  KEY idx_google_icon_mapId (mapId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.google.GoogleMap
CREATE TABLE google_map (
  id VARCHAR(255) NOT NULL,
  label VARCHAR(255) NULL,
  type VARCHAR(255) NULL,
  tooltip VARCHAR(255) NULL,
  status VARCHAR(255) NULL,
  scolor VARCHAR(255) NULL,
  `from` VARCHAR(255) NULL,
  latitude VARCHAR(255) NULL,
  longitude VARCHAR(255) NULL,
  zoom VARCHAR(255) NULL,
  tenantId INT NULL,
  createId BIGINT NULL,
  createBy VARCHAR(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.google.GooglePath
CREATE TABLE google_path (
  id VARCHAR(255) NOT NULL,
  mapId VARCHAR(255) NULL,
  type VARCHAR(255) NULL,
  tooltip VARCHAR(255) NULL,
  status VARCHAR(255) NULL,
  scolor VARCHAR(255) NULL,
  alpha DOUBLE NULL,
  weight DOUBLE NULL,
  alarm VARCHAR(255) NULL,
  fromIcon VARCHAR(255) NULL,
  toIcon VARCHAR(255) NULL,
  PRIMARY KEY (id),
  KEY idx_google_path_mapId (mapId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.alert.HistoryAlert
CREATE TABLE history_alert (
  alertId BIGINT NOT NULL AUTO_INCREMENT,
  alertTypeId BIGINT NULL,
  alertName VARCHAR(255) NULL,
  nodeId BIGINT NULL,
  sourceId BIGINT NULL,
  deviceName VARCHAR(255) NULL,
  sourceType VARCHAR(255) NULL,
  sourceKey VARCHAR(255) NULL,
  trapTypeOid VARCHAR(255) NULL,
  ipAddress VARCHAR(255) NULL,
  category VARCHAR(255) NULL,
  severity VARCHAR(255) NULL,
  alertTime DATETIME NULL,
  acknowledge TINYINT(1) NULL,
  acknowledgeBy VARCHAR(255) NULL,
  acknowledgeTime DATETIME NULL,
  alertDetail TEXT NULL,
  alertCount INT NULL,
  comment TEXT NULL,
  clearBy VARCHAR(255) NULL,
  clearTime DATETIME NULL,
  PRIMARY KEY (alertId),
  KEY idx_history_alert_nodeId (nodeId),
  KEY idx_history_alert_clearTime (clearTime),
  KEY idx_history_alert_alertTypeId (alertTypeId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.config.ImageInfo
CREATE TABLE image_info (
  imageId BIGINT NOT NULL AUTO_INCREMENT,
  fileName VARCHAR(255) NULL,
  realFileName VARCHAR(255) NULL,
  realName VARCHAR(255) NULL,
  vendor VARCHAR(255) NULL,
  deviceType VARCHAR(255) NULL,
  deviceModel VARCHAR(255) NULL,
  version VARCHAR(255) NULL,
  size BIGINT NULL,
  md5 VARCHAR(255) NULL,
  description TEXT NULL,
  tenantId INT NULL,
  createBy VARCHAR(255) NULL,
  createId BIGINT NULL,
  createTime DATETIME NULL,
  updateId BIGINT NULL,
  updateTime DATETIME NULL,
  PRIMARY KEY (imageId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.job.JobTable
CREATE TABLE job_table (
  jobId BIGINT NOT NULL AUTO_INCREMENT,
  jobName VARCHAR(255) NULL,
  description TEXT NULL,
  businessType INT NULL,
  templateId BIGINT NULL,
  enable TINYINT(1) NULL,
  executionType INT NULL,
  recurrentType INT NULL,
  scheduleDay INT NULL,
  scheduleHour INT NULL,
  scheduleWeek VARCHAR(255) NULL,
  scheduleMonth VARCHAR(255) NULL,
  monthDay INT NULL,
  startDateTime DATETIME NULL,
  endType VARCHAR(255) NULL,
  endDate DATETIME NULL,
  status INT NULL,
  lastExecStatus INT NULL,
  lastExecDate DATETIME NULL,
  nextExecDate DATETIME NULL,
  processCount INT NULL,
  params TEXT NULL,
  createBy VARCHAR(255) NULL,
  createTime DATETIME NULL,
  updateBy VARCHAR(255) NULL,
  updateTime DATETIME NULL,
  PRIMARY KEY (jobId),
  KEY idx_job_table_templateId (templateId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.job.JobTarget
CREATE TABLE job_target (
  targetId BIGINT NOT NULL AUTO_INCREMENT,
  jobId BIGINT NULL,
  conditionType INT NULL,
  conditionId BIGINT NULL,
  description VARCHAR(255) NULL,
  PRIMARY KEY (targetId),
  KEY idx_job_target_jobId (jobId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.map.LayerDevice
CREATE TABLE layer_device (
  rowid BIGINT NOT NULL AUTO_INCREMENT,
  id VARCHAR(255) NULL,
  xmove DOUBLE NULL,
  ymove DOUBLE NULL,
  viewid VARCHAR(255) NULL,
  PRIMARY KEY (rowid),
  KEY idx_layer_device_viewid (viewid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.map.LayerPath
CREATE TABLE layer_path (
  rowid BIGINT NOT NULL AUTO_INCREMENT,
  id VARCHAR(255) NULL,
  source VARCHAR(255) NULL,
  target VARCHAR(255) NULL,
  aid VARCHAR(255) NULL,
  zid VARCHAR(255) NULL,
  viewid VARCHAR(255) NULL,
  PRIMARY KEY (rowid),
  KEY idx_layer_path_viewid (viewid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.map.LayerView
CREATE TABLE layer_view (
  id VARCHAR(255) NOT NULL,
  name VARCHAR(255) NULL,
  label VARCHAR(255) NULL,
  icon VARCHAR(255) NULL,
  edge VARCHAR(255) NULL,
  layout TEXT NULL,
  subnet VARCHAR(255) NULL,
  vendor VARCHAR(255) NULL,
  tenantId INT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.adminconfig.MapPicture
CREATE TABLE map_picture (
  id INT NOT NULL AUTO_INCREMENT,
  pictureType VARCHAR(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.map.MapBuilding
CREATE TABLE mapbuilding (
  id INT NOT NULL AUTO_INCREMENT,
  campusId INT NULL,
  label VARCHAR(255) NULL,
  icon VARCHAR(255) NULL,
  path VARCHAR(255) NULL,
  layer SMALLINT NULL,
  x DOUBLE NULL,
  y DOUBLE NULL,
  width DOUBLE NULL,
  height DOUBLE NULL,
  color VARCHAR(255) NULL,
  fillStart VARCHAR(255) NULL,
  fillEnd VARCHAR(255) NULL,
  tooltip VARCHAR(255) NULL,
  alpha DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_mapbuilding_campusId (campusId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.map.MapCampus
CREATE TABLE mapcampus (
  id INT NOT NULL AUTO_INCREMENT,
  rootId INT NULL,
  label VARCHAR(255) NULL,
  icon VARCHAR(255) NULL,
  path VARCHAR(255) NULL,
  layer SMALLINT NULL,
  type VARCHAR(255) NULL,
  x DOUBLE NULL,
  y DOUBLE NULL,
  createId BIGINT NULL,
  updateId BIGINT NULL,
  createTime DATETIME NULL,
  updateTime DATETIME NULL,
  PRIMARY KEY (id),
  KEY idx_mapcampus_rootId (rootId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.map.MapDevice
CREATE TABLE mapdevice (
  id VARCHAR(255) NOT NULL,
  viewid VARCHAR(255) NULL,
  longitude VARCHAR(255) NULL,
  latitude VARCHAR(255) NULL,
  fromSource VARCHAR(255) NULL,
  PRIMARY KEY (id),
  KEY idx_mapdevice_viewid (viewid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.map.MapFloor
CREATE TABLE mapfloor (
  id INT NOT NULL AUTO_INCREMENT,
  buildingId INT NULL,
  label VARCHAR(255) NULL,
  icon VARCHAR(255) NULL,
  path VARCHAR(255) NULL,
  layer SMALLINT NULL,
  scale DOUBLE NULL,
  floorName VARCHAR(255) NULL,
  url VARCHAR(255) NULL,
  floorArea VARCHAR(255) NULL,
  floorIndex INT NULL,
  contact VARCHAR(255) NULL,
  status VARCHAR(255) NULL,
  anClients INT NULL,
  anClientsColor VARCHAR(255) NULL,
  anClientsTextDecoration INT NULL,
  totalAps INT NULL,
  anRadios INT NULL,
  bgnRadios VARCHAR(255) NULL,
  criticalRadioAlarms INT NULL,
  bgnClients INT NULL,
  unit VARCHAR(255) NULL,
  PRIMARY KEY (id),
  KEY idx_mapfloor_buildingId (buildingId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.map.MapPath
CREATE TABLE mappath (
  rowid BIGINT NOT NULL AUTO_INCREMENT,
  id VARCHAR(255) NULL,
  viewid VARCHAR(255) NULL,
  source VARCHAR(255) NULL,
  target VARCHAR(255) NULL,
  aid VARCHAR(255) NULL,
  zid VARCHAR(255) NULL,
  PRIMARY KEY (rowid),
  KEY idx_mappath_viewid (viewid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.map.MapRoot
CREATE TABLE maproot (
  id INT NOT NULL AUTO_INCREMENT,
  label VARCHAR(255) NULL,
  icon VARCHAR(255) NULL,
  path VARCHAR(255) NULL,
  layer SMALLINT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.map.MapSite
CREATE TABLE mapsite (
  id VARCHAR(255) NOT NULL,
  viewid VARCHAR(255) NULL,
  longitude VARCHAR(255) NULL,
  latitude VARCHAR(255) NULL,
  PRIMARY KEY (id),
  KEY idx_mapsite_viewid (viewid)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.map.MapView
CREATE TABLE mapview (
  id VARCHAR(255) NOT NULL,
  parentId VARCHAR(255) NULL,
  label VARCHAR(255) NULL,
  icon VARCHAR(255) NULL,
  path VARCHAR(255) NULL,
  edge VARCHAR(255) NULL,
  tenantId INT NULL,
  createName VARCHAR(255) NULL,
  updateName VARCHAR(255) NULL,
  updateTime DATETIME NULL,
  PRIMARY KEY (id),
  KEY idx_mapview_parentId (parentId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.mib.MibConfig
CREATE TABLE mib_config (
  id BIGINT NOT NULL AUTO_INCREMENT,
  `group` VARCHAR(255) NULL,
  path VARCHAR(255) NULL,
  buildin VARCHAR(255) NULL DEFAULT '0',
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.mib.MibFile
CREATE TABLE mib_file (
  id BIGINT NOT NULL AUTO_INCREMENT,
  parentId BIGINT NULL,
  text VARCHAR(255) NULL,
  data VARCHAR(255) NULL,
  buildin VARCHAR(255) NULL DEFAULT '0',
  uniqueId VARCHAR(255) NULL,
  PRIMARY KEY (id),
  KEY idx_mib_file_parentId (parentId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.pm.MonitorConfig
CREATE TABLE monitor_config (
  configId BIGINT NOT NULL AUTO_INCREMENT,
  monitorId VARCHAR(255) NULL,
  tableName VARCHAR(255) NULL,
  pmClass VARCHAR(255) NULL,
  deviceType VARCHAR(255) NULL,
  sourceType VARCHAR(255) NULL,
  description VARCHAR(1000) NULL,
  enable TINYINT(1) NULL,
  `interval` INT NULL,
  allFlag TINYINT(1) NULL,
  updateBy VARCHAR(255) NULL,
  updateTime DATETIME NULL,
  PRIMARY KEY (configId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.pm.MonitorDevice
CREATE TABLE monitor_device (
  monitorDeviceId BIGINT NOT NULL AUTO_INCREMENT,
  configId BIGINT NULL,
  conditionType INT NULL,
  conditionId BIGINT NULL,
  description VARCHAR(255) NULL,
  PRIMARY KEY (monitorDeviceId),
  KEY idx_monitor_device_configId (configId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.pm.MonitorParameter
CREATE TABLE monitor_parameter (
  paramId BIGINT NOT NULL AUTO_INCREMENT,
  configId BIGINT NULL,
  parameterName VARCHAR(255) NULL,
  thresholdEnable TINYINT(1) NULL,
  parameterEnable TINYINT(1) NULL,
  unit VARCHAR(255) NULL,
  summaryType INT NULL,
  monitorId VARCHAR(255) NULL,
  PRIMARY KEY (paramId),
  KEY idx_monitor_parameter_configId (configId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.credential.NodeCredential
CREATE TABLE node_credential (
  nodeCreId BIGINT NOT NULL AUTO_INCREMENT,
  nodeId BIGINT NULL,
  credentialId BIGINT NULL,
  PRIMARY KEY (nodeCreId),
  KEY idx_node_credential_nodeId (nodeId),
  KEY idx_node_credential_credentialId (credentialId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.NodeExtend
CREATE TABLE nodeextend (
  keyCode VARCHAR(255) NOT NULL,
  valueObj TEXT NULL,
  PRIMARY KEY (keyCode)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.NodeGroup
CREATE TABLE nodegroup (
  groupId BIGINT NOT NULL AUTO_INCREMENT,
  groupName VARCHAR(255) NULL,
  groupType INT NULL,
  deviceCount INT NULL,
  description VARCHAR(1000) NULL,
  filterVendor VARCHAR(255) NULL,
  filterDeviceType VARCHAR(255) NULL,
  filterModel VARCHAR(255) NULL,
  filterLocation VARCHAR(255) NULL,
  filterContact VARCHAR(255) NULL,
  createBy VARCHAR(255) NULL,
  createId BIGINT NULL,
  createTime DATETIME NULL,
  updateBy VARCHAR(255) NULL,
  updateId BIGINT NULL,
  updateTime DATETIME NULL,
  PRIMARY KEY (groupId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.NodeGroupDtl
CREATE TABLE nodegroupdtl (
  dtlId BIGINT NOT NULL AUTO_INCREMENT,
  groupId BIGINT NULL,
  nodeId BIGINT NULL,
  PRIMARY KEY (dtlId),
  KEY idx_nodegroupdtl_groupId (groupId),
  KEY idx_nodegroupdtl_nodeId (nodeId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.NodeInfo
CREATE TABLE nodeinfo (
  nodeId BIGINT NOT NULL AUTO_INCREMENT,
  groupName VARCHAR(255) NULL,
  deviceType VARCHAR(255) NULL,
  deviceModel VARCHAR(255) NULL,
  parentId BIGINT NULL,
  status VARCHAR(255) NULL,
  name VARCHAR(255) NULL,
  ipAddress VARCHAR(255) NULL,
  macAddress VARCHAR(255) NULL,
  vendor VARCHAR(255) NULL,
  firmwareVersion VARCHAR(255) NULL,
  hardwareVersion VARCHAR(255) NULL,
  softwareVersion VARCHAR(255) NULL,
  serialNumber VARCHAR(255) NULL,
  cpuType VARCHAR(255) NULL,
  location VARCHAR(255) NULL,
  contact VARCHAR(255) NULL,
  description VARCHAR(1000) NULL,
  lastChange VARCHAR(255) NULL,
  lastestStart VARCHAR(255) NULL,
  configVersion VARCHAR(255) NULL,
  isClusterController TINYINT(1) NULL,
  clusterControllerIp VARCHAR(255) NULL,
  operationStatus VARCHAR(255) NULL,
  pollingStatus TINYINT(1) NULL,
  managerStatus TINYINT(1) NULL,
  hwType VARCHAR(255) NULL,
  adapterClass VARCHAR(255) NULL,
  userId BIGINT NULL,
  userName VARCHAR(255) NULL,
  discoverTime DATETIME NULL,
  managedAp INT NULL,
  gougeAp INT NULL,
  totalClient INT NULL,
  totalAssociatedClient INT NULL,
  wlanUtilization VARCHAR(255) NULL,
  loopBackInterfaceIp VARCHAR(255) NULL,
  mapLocation VARCHAR(255) NULL,
  mapLocationId VARCHAR(255) NULL,
  profileName VARCHAR(255) NULL,
  sysObjID VARCHAR(255) NULL,
  accountName VARCHAR(255) NULL,
  accountPassword VARCHAR(255) NULL,
  cpuUsed INT NULL,
  memoryUsed INT NULL,
  simulatorFlag INT NULL,
  netflowItems TEXT NULL,
  partNumber VARCHAR(255) NULL,
  osName VARCHAR(255) NULL,
  credentials TEXT NULL,
  temperature VARCHAR(255) NULL,
  lastBackupTime DATETIME NULL,
  lastUpdateTime DATETIME NULL,
  sysName VARCHAR(255) NULL,
  sysContact VARCHAR(255) NULL,
  sysDescription VARCHAR(1000) NULL,
  sysLocation VARCHAR(255) NULL,
  supportType VARCHAR(255) NULL,
  bandwidthInterface TEXT NULL,
  managedApUp INT NULL,
  managedApDown INT NULL,
  hostname VARCHAR(255) NULL,
  managedBy INT NOT NULL DEFAULT 0,
  register INT NOT NULL DEFAULT 0,
  registerTime DATETIME NULL,
  totalSpace DOUBLE NULL,
  assignedSpace DOUBLE NULL,
  freeSpace DOUBLE NULL,
  country VARCHAR(255) NULL,
  macServicePort VARCHAR(255) NULL,
  enableLable INT NOT NULL DEFAULT 0,
  sFlowSupport INT NOT NULL DEFAULT 0,
  ipServicePort VARCHAR(255) NULL,
  gateway VARCHAR(255) NULL,
  subnet VARCHAR(255) NULL,
  stack VARCHAR(255) NULL,
  PRIMARY KEY (nodeId),
  KEY idx_nodeinfo_parentId (parentId),
  KEY idx_nodeinfo_ipAddress (ipAddress),
  KEY idx_nodeinfo_macAddress (macAddress),
  KEY idx_nodeinfo_deviceType (deviceType)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.NodeInterface
CREATE TABLE nodeinterface (
  interfaceId BIGINT NOT NULL AUTO_INCREMENT,
  nodeId BIGINT NULL,
  interface_index INT NULL,
  interface_name VARCHAR(255) NULL,
  mtu BIGINT NULL,
  adminStatus VARCHAR(255) NULL,
  operationalStatus VARCHAR(255) NULL,
  interfaceType VARCHAR(255) NULL,
  description VARCHAR(1000) NULL,
  speed BIGINT NULL,
  updateTime DATETIME NULL,
  interfaceMTU BIGINT NULL,
  interfaceSpeed BIGINT NULL,
  lastChangeTime VARCHAR(255) NULL,
  transmittedOctets DECIMAL(30,0) NULL,
  receivedOctets DECIMAL(30,0) NULL,
  inboundErrors BIGINT NULL,
  outboundErrors BIGINT NULL,
  inboundDiscards BIGINT NULL,
  outboundDiscards BIGINT NULL,
  macAddress VARCHAR(255) NULL,
  deviceName VARCHAR(255) NULL,
  PRIMARY KEY (interfaceId),
  KEY idx_nodeinterface_nodeId (nodeId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.NodeLLDP
CREATE TABLE nodelldp (
  id BIGINT NOT NULL AUTO_INCREMENT,
  aInterfaceId BIGINT NULL,
  zInterfaceId BIGINT NULL,
  speed BIGINT NULL,
  updateTime DATETIME NULL,
  zNodeId BIGINT NULL,
  aNodeId BIGINT NULL,
  PRIMARY KEY (id),
  KEY idx_nodelldp_aNodeId (aNodeId),
  KEY idx_nodelldp_zNodeId (zNodeId),
  KEY idx_nodelldp_aInterfaceId (aInterfaceId),
  KEY idx_nodelldp_zInterfaceId (zInterfaceId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.NodeSsid
CREATE TABLE nodessid (
  ssidId BIGINT NOT NULL AUTO_INCREMENT,
  ssid VARCHAR(255) NULL,
  vapIndex INT NULL,
  radioIndex VARCHAR(255) NULL,
  wlanIndex VARCHAR(255) NULL,
  enable TINYINT(1) NULL,
  nodeId BIGINT NULL,
  PRIMARY KEY (ssidId),
  KEY idx_nodessid_nodeId (nodeId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.NodeStack
CREATE TABLE nodestack (
  stackId BIGINT NOT NULL AUTO_INCREMENT,
  nodeId BIGINT NULL,
  serialNum VARCHAR(255) NULL,
  macAddress VARCHAR(255) NULL,
  master INT NULL,
  PRIMARY KEY (stackId),
  KEY idx_nodestack_nodeId (nodeId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.NodeStorageDisk
CREATE TABLE nodestoragedisk (
  storageId BIGINT NOT NULL AUTO_INCREMENT,
  nodeId BIGINT NULL,
  diskNumber INT NULL,
  diskId VARCHAR(255) NULL,
  diskSlotName VARCHAR(255) NULL,
  diskSerial VARCHAR(255) NULL,
  diskModel VARCHAR(255) NULL,
  ataError BIGINT NULL,
  diskCapacity DOUBLE NULL,
  diskInterface VARCHAR(255) NULL,
  diskState VARCHAR(255) NULL,
  diskTemperature INT NULL,
  PRIMARY KEY (storageId),
  KEY idx_nodestoragedisk_nodeId (nodeId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.NodeStorageVolume
CREATE TABLE nodestoragevolume (
  volumeId BIGINT NOT NULL AUTO_INCREMENT,
  nodeId BIGINT NULL,
  volumeNumber INT NULL,
  volumeName VARCHAR(255) NULL,
  radioLevel VARCHAR(255) NULL,
  volumeStatus VARCHAR(255) NULL,
  volumeSize DOUBLE NULL,
  volumeFreeSize DOUBLE NULL,
  PRIMARY KEY (volumeId),
  KEY idx_nodestoragevolume_nodeId (nodeId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.alert.Notification
CREATE TABLE notification (
  profileId BIGINT NOT NULL AUTO_INCREMENT,
  groupId BIGINT NULL,
  profileName VARCHAR(255) NULL,
  tenantId INT NULL,
  selectedAlert SMALLINT NULL,
  alertSeverity VARCHAR(255) NULL,
  enable TINYINT(1) NULL,
  alertTimeRange SMALLINT NULL,
  alertTimeFrom VARCHAR(255) NULL,
  alertTimeTo VARCHAR(255) NULL,
  sendEmail TINYINT(1) NULL,
  mailTo TEXT NULL,
  sendSms TINYINT(1) NULL,
  smsTo TEXT NULL,
  createBy VARCHAR(255) NULL,
  createTime DATETIME NULL,
  updateBy VARCHAR(255) NULL,
  updateTime DATETIME NULL,
  createId BIGINT NULL,
  updateId BIGINT NULL,
  description VARCHAR(1000) NULL,
  alertTypeSimple TEXT NULL,
  oneAlertName VARCHAR(255) NULL,
  PRIMARY KEY (profileId),
  KEY idx_notification_groupId (groupId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.alert.NotifyAlertType
CREATE TABLE notify_alerttype (
  nofityAlertId BIGINT NOT NULL AUTO_INCREMENT,
  alertTypeId BIGINT NULL,
  profileId BIGINT NULL,
  PRIMARY KEY (nofityAlertId),
  KEY idx_notify_alerttype_alertTypeId (alertTypeId),
  KEY idx_notify_alerttype_profileId (profileId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.report.ReportHistory
CREATE TABLE report_history (
  id BIGINT NOT NULL AUTO_INCREMENT,
  reportId BIGINT NULL,
  title VARCHAR(255) NULL,
  reportType VARCHAR(255) NULL,
  category VARCHAR(255) NULL,
  period VARCHAR(255) NULL,
  format VARCHAR(255) NULL,
  runWay INT NULL,
  htmlPath VARCHAR(255) NULL,
  pdfPath VARCHAR(255) NULL,
  xlsPath VARCHAR(255) NULL,
  description TEXT NULL,
  createBy VARCHAR(255) NULL,
  createId BIGINT NULL,
  createTime DATETIME NULL,
  PRIMARY KEY (id),
  KEY idx_report_history_createTime (createTime),
  KEY idx_report_history_reportId (reportId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.report.ReportProfile
CREATE TABLE report_profile (
  reportId BIGINT NOT NULL AUTO_INCREMENT,
  title VARCHAR(255) NULL,
  reportType VARCHAR(255) NULL,
  category VARCHAR(255) NULL,
  period VARCHAR(255) NULL,
  format VARCHAR(255) NULL,
  startTime DATETIME NULL,
  endTime DATETIME NULL,
  startHour VARCHAR(255) NULL,
  endHour VARCHAR(255) NULL,
  deviceTop VARCHAR(255) NULL,
  sortDevice VARCHAR(255) NULL,
  sortAttribute VARCHAR(255) NULL,
  deviceAsc VARCHAR(255) NULL,
  attributeAsc VARCHAR(255) NULL,
  includeFields TEXT NULL,
  email TEXT NULL,
  saved VARCHAR(255) NULL,
  buildin VARCHAR(255) NULL,
  language VARCHAR(255) NULL,
  country VARCHAR(255) NULL,
  description TEXT NULL,
  tenantId INT NULL,
  createBy VARCHAR(255) NULL,
  createId BIGINT NULL,
  createTime DATETIME NULL,
  PRIMARY KEY (reportId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.report.ReportTarget
CREATE TABLE report_target (
  reportTargetId BIGINT NOT NULL AUTO_INCREMENT,
  conditionType INT NULL,
  conditionId BIGINT NULL,
  description VARCHAR(255) NULL,
  reportId BIGINT NULL,
  PRIMARY KEY (reportTargetId),
  KEY idx_report_target_reportId (reportId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.alert.Syslog
CREATE TABLE syslog (
  syslogId BIGINT NOT NULL AUTO_INCREMENT,
  sourceIp VARCHAR(255) NULL,
  facility VARCHAR(255) NULL,
  severity VARCHAR(255) NULL,
  message TEXT NULL,
  receiveTime DATETIME NULL,
  PRIMARY KEY (syslogId),
  KEY idx_syslog_sourceIp (sourceIp),
  KEY idx_syslog_receiveTime (receiveTime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.credential.SystemCredential
CREATE TABLE system_credential (
  credentialId BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255) NULL,
  description VARCHAR(1000) NULL,
  protocol INT NULL,
  port INT NULL,
  readCommunit VARCHAR(255) NULL,
  writeCommunit VARCHAR(255) NULL,
  snmpUsername VARCHAR(255) NULL,
  securityLevel VARCHAR(255) NULL,
  authenProtocol VARCHAR(255) NULL,
  authenPwd VARCHAR(255) NULL,
  privacyProtocol VARCHAR(255) NULL,
  privacyPwd VARCHAR(255) NULL,
  userName VARCHAR(255) NULL,
  password VARCHAR(255) NULL,
  timeout INT NULL,
  retries INT NULL,
  createBy VARCHAR(255) NULL,
  createTime DATETIME NULL,
  selectDeviceIds TEXT NULL,
  isDefault TINYINT(1) NULL,
  passwordEnable VARCHAR(255) NULL,
  passwordEncode VARCHAR(255) NULL,
  passwordEnableEncode VARCHAR(255) NULL,
  authenPwdEncode VARCHAR(255) NULL,
  privacyPwdEncode VARCHAR(255) NULL,
  PRIMARY KEY (credentialId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.adminconfig.SystemFile
CREATE TABLE system_file (
  id INT NOT NULL AUTO_INCREMENT,
  realName VARCHAR(255) NULL,
  customeName VARCHAR(255) NULL,
  fileType VARCHAR(255) NULL,
  filePath VARCHAR(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.adminconfig.SystemLicense
CREATE TABLE system_license (
  id BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255) NULL,
  `key` TEXT NULL,
  secret TEXT NULL,
  maxCount INT NULL,
  register INT NULL,
  isDefault INT NULL,
  endTime DATETIME NULL,
  createBy VARCHAR(255) NULL,
  createTime DATETIME NULL,
  updateBy VARCHAR(255) NULL,
  updateTime DATETIME NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.Tenant
CREATE TABLE tenant (
  tenantId INT NOT NULL AUTO_INCREMENT,
  tenantName VARCHAR(255) NULL,
  contact VARCHAR(255) NULL,
  email VARCHAR(255) NULL,
  phone VARCHAR(255) NULL,
  address1 VARCHAR(255) NULL,
  address2 VARCHAR(255) NULL,
  securityPolicy VARCHAR(255) NULL,
  tenantType VARCHAR(255) NULL,
  groupId BIGINT NULL,
  createBy VARCHAR(255) NULL,
  createId BIGINT NULL,
  createTime DATETIME NULL,
  updateBy VARCHAR(255) NULL,
  updateId BIGINT NULL,
  updateTime DATETIME NULL,
  PRIMARY KEY (tenantId),
  KEY idx_tenant_groupId (groupId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.alert.TrapAlert
CREATE TABLE trap_alert (
  trapId BIGINT NOT NULL AUTO_INCREMENT,
  receiveTime DATETIME NULL,
  sourceIp VARCHAR(255) NULL,
  trapVersion VARCHAR(255) NULL,
  trapType VARCHAR(255) NULL,
  trapDetail TEXT NULL,
  createTime DATETIME NULL,
  tenantId INT NULL,
  sysTime VARCHAR(255) NULL,
  sysTimeLong BIGINT NULL,
  enterprise VARCHAR(255) NULL,
  trapTypeOid VARCHAR(255) NULL,
  PRIMARY KEY (trapId),
  KEY idx_trap_alert_sourceIp (sourceIp),
  KEY idx_trap_alert_receiveTime (receiveTime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.UserCustome
CREATE TABLE user_custome (
  customeId BIGINT NOT NULL AUTO_INCREMENT,
  userId BIGINT NULL,
  titleImage VARCHAR(255) NULL,
  netHomePage TEXT NULL,
  alertColor TEXT NULL,
  homePage TEXT NULL,
  refreshTime INT NULL,
  top10Page TEXT NULL,
  createTime DATETIME NULL,
  soundEnable INT NULL,
  defaultDashboard BIGINT NULL,
  PRIMARY KEY (customeId),
  KEY idx_user_custome_userId (userId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.UserInfo
CREATE TABLE user_info (
  userId BIGINT NOT NULL AUTO_INCREMENT,
  userName VARCHAR(255) NULL,
  password VARCHAR(255) NULL,
  salt VARCHAR(255) NULL,
  email VARCHAR(255) NULL,
  firstName VARCHAR(255) NULL,
  lastName VARCHAR(255) NULL,
  telphone VARCHAR(255) NULL,
  status VARCHAR(255) NULL,
  tenantId INT NULL,
  profileId INT NULL,
  initialized VARCHAR(255) NULL,
  PRIMARY KEY (userId),
  KEY idx_user_info_userName (userName),
  KEY idx_user_info_profileId (profileId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.UserProfile
CREATE TABLE user_profile (
  profileId INT NOT NULL AUTO_INCREMENT,
  profileName VARCHAR(255) NULL,
  readProfiles TEXT NULL,
  writeProfiles TEXT NULL,
  isDefault TINYINT(1) NULL,
  createBy VARCHAR(255) NULL,
  createId BIGINT NULL,
  createTime DATETIME NULL,
  PRIMARY KEY (profileId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.adminconfig.UserTableFields
CREATE TABLE user_table_fields (
  id INT NOT NULL AUTO_INCREMENT,
  userId BIGINT NULL,
  tableName VARCHAR(255) NULL,
  defaultFields TEXT NULL,
  createTime DATETIME NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.virtual.VirtualCredential
CREATE TABLE virtual_credential (
  credentialId BIGINT NOT NULL AUTO_INCREMENT,
  name VARCHAR(255) NULL,
  userName VARCHAR(255) NULL,
  password VARCHAR(255) NULL,
  protocol VARCHAR(255) NULL,
  port INT NULL,
  tenantId INT NULL,
  createBy VARCHAR(255) NULL,
  createTime DATETIME NULL,
  PRIMARY KEY (credentialId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.virtual.VirtualHost
CREATE TABLE virtual_host (
  hostId BIGINT NOT NULL AUTO_INCREMENT,
  credentialId BIGINT NULL,
  name VARCHAR(255) NULL,
  ipAddress VARCHAR(255) NULL,
  hostType VARCHAR(255) NULL,
  status SMALLINT NULL,
  pollingStatus SMALLINT NULL,
  cpuNum INT NULL,
  tenantId INT NULL,
  memorySize DOUBLE NULL,
  createBy VARCHAR(255) NULL,
  createTime DATETIME NULL,
  productionName VARCHAR(255) NULL,
  productionVersion VARCHAR(255) NULL,
  credentials TEXT NULL,
  PRIMARY KEY (hostId),
  KEY idx_virtual_host_credentialId (credentialId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.virtual.VirtualMachine
CREATE TABLE virtual_machine (
  machineId BIGINT NOT NULL AUTO_INCREMENT,
  hostId BIGINT NULL,
  name VARCHAR(255) NULL,
  osName VARCHAR(255) NULL,
  iosImage VARCHAR(255) NULL,
  cpuNumber INT NULL,
  memorySize DOUBLE NULL,
  powerStatus VARCHAR(255) NULL,
  description VARCHAR(255) NULL,
  PRIMARY KEY (machineId),
  KEY idx_virtual_machine_hostId (hostId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.job.WorkDetail
CREATE TABLE work_detail (
  detailId BIGINT NOT NULL AUTO_INCREMENT,
  workId BIGINT NULL,
  nodeId BIGINT NULL,
  deviceName VARCHAR(255) NULL,
  ipAddress VARCHAR(255) NULL,
  status INT NULL,
  description TEXT NULL,
  startTime DATETIME NULL,
  endTime DATETIME NULL,
  PRIMARY KEY (detailId),
  KEY idx_work_detail_workId (workId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.job.WorkDiscover
CREATE TABLE work_discover (
  discoverId BIGINT NOT NULL AUTO_INCREMENT,
  workId BIGINT NULL,
  ipAddress VARCHAR(255) NULL,
  deviceName VARCHAR(255) NULL,
  deviceType VARCHAR(255) NULL,
  model VARCHAR(255) NULL,
  vendor VARCHAR(255) NULL,
  location VARCHAR(255) NULL,
  status INT NULL,
  PRIMARY KEY (discoverId),
  KEY idx_work_discover_workId (workId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- com.torritix.wifi.manager.persistent.eo.job.WorkProcess
CREATE TABLE work_process (
  workId BIGINT NOT NULL AUTO_INCREMENT,
  jobId BIGINT NULL,
  businessId BIGINT NULL,
  businessType INT NULL,
  name VARCHAR(255) NULL,
  description TEXT NULL,
  params TEXT NULL,
  percent INT NULL,
  workStatus INT NULL,
  startTime DATETIME NULL,
  endTime DATETIME NULL,
  createBy VARCHAR(255) NULL,
  createId BIGINT NULL,
  acknowledge TINYINT(1) NULL,
  PRIMARY KEY (workId),
  KEY idx_work_process_jobId (jobId),
  KEY idx_work_process_startTime (startTime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- ---------------------------------------------------------------------------------------------
-- PM tables: one per monitor_config.tableName (raw rows written by PMCollectTask through
-- MonitorDao.insertMonitorInfo: node_Id, source, the enabled parameters, updtime) and its "_sum"
-- table (filled daily by PMSummaryThread: <param>_min/_max/_avg for summaryType 0, _avg for 1,
-- _total for 2, the value itself for 3).
-- ---------------------------------------------------------------------------------------------

-- monitor device_status (DeviceStatusCommand)
CREATE TABLE device_status (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  device_status VARCHAR(16) NULL,
  PRIMARY KEY (id),
  KEY idx_device_status_node (node_Id, updtime),
  KEY idx_device_status_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- daily availability of device_status
CREATE TABLE device_status_sum (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  device_status_availability INT NULL,
  PRIMARY KEY (id),
  KEY idx_device_status_sum_node (node_Id, updtime),
  KEY idx_device_status_sum_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- monitor device_icmp_ping (ICMPPingCommand)
CREATE TABLE device_icmp_ping (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  packet_loss DOUBLE NULL,
  min_res_time DOUBLE NULL,
  max_res_time DOUBLE NULL,
  avg_res_time DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_device_icmp_ping_node (node_Id, updtime),
  KEY idx_device_icmp_ping_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- daily summary of device_icmp_ping
CREATE TABLE device_icmp_ping_sum (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  packet_loss_min DOUBLE NULL,
  packet_loss_max DOUBLE NULL,
  packet_loss_avg DOUBLE NULL,
  min_res_time_min DOUBLE NULL,
  min_res_time_max DOUBLE NULL,
  min_res_time_avg DOUBLE NULL,
  max_res_time_min DOUBLE NULL,
  max_res_time_max DOUBLE NULL,
  max_res_time_avg DOUBLE NULL,
  avg_res_time_min DOUBLE NULL,
  avg_res_time_max DOUBLE NULL,
  avg_res_time_avg DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_device_icmp_ping_sum_node (node_Id, updtime),
  KEY idx_device_icmp_ping_sum_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- monitor device_cpu (CPUCommand)
CREATE TABLE device_cpu (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  cpu_used DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_device_cpu_node (node_Id, updtime),
  KEY idx_device_cpu_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- daily summary of device_cpu
CREATE TABLE device_cpu_sum (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  cpu_used_min DOUBLE NULL,
  cpu_used_max DOUBLE NULL,
  cpu_used_avg DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_device_cpu_sum_node (node_Id, updtime),
  KEY idx_device_cpu_sum_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- monitor device_memory (MemoryCommand)
CREATE TABLE device_memory (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  memory_used DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_device_memory_node (node_Id, updtime),
  KEY idx_device_memory_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- daily summary of device_memory
CREATE TABLE device_memory_sum (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  memory_used_min DOUBLE NULL,
  memory_used_max DOUBLE NULL,
  memory_used_avg DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_device_memory_sum_node (node_Id, updtime),
  KEY idx_device_memory_sum_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- monitor device_temperature (DeviceTemperatureCommand)
CREATE TABLE device_temperature (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  temperature DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_device_temperature_node (node_Id, updtime),
  KEY idx_device_temperature_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- daily summary of device_temperature
CREATE TABLE device_temperature_sum (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  temperature_min DOUBLE NULL,
  temperature_max DOUBLE NULL,
  temperature_avg DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_device_temperature_sum_node (node_Id, updtime),
  KEY idx_device_temperature_sum_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- monitor device_interface (DeviceInterfaceCommand)
CREATE TABLE device_interface (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  interface_index INT NULL,
  interface_desc VARCHAR(255) NULL,
  in_ocets DOUBLE NULL,
  out_ocets DOUBLE NULL,
  in_packets DOUBLE NULL,
  out_packets DOUBLE NULL,
  in_errors DOUBLE NULL,
  out_errors DOUBLE NULL,
  in_discards DOUBLE NULL,
  out_discards DOUBLE NULL,
  in_ocets_rate DOUBLE NULL,
  out_ocets_rate DOUBLE NULL,
  interface_rate DOUBLE NULL,
  in_packets_rate DOUBLE NULL,
  out_packets_rate DOUBLE NULL,
  packets_rate DOUBLE NULL,
  packets_loss DOUBLE NULL,
  packets_loss_in DOUBLE NULL,
  packets_loss_out DOUBLE NULL,
  interface_used_in DOUBLE NULL,
  interface_used_out DOUBLE NULL,
  interface_used DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_device_interface_node (node_Id, updtime),
  KEY idx_device_interface_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- daily summary of device_interface
CREATE TABLE device_interface_sum (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  interface_index INT NULL,
  in_ocets_total DOUBLE NULL,
  out_ocets_total DOUBLE NULL,
  in_packets_total DOUBLE NULL,
  out_packets_total DOUBLE NULL,
  in_errors_total DOUBLE NULL,
  out_errors_total DOUBLE NULL,
  in_discards_total DOUBLE NULL,
  out_discards_total DOUBLE NULL,
  in_ocets_rate_min DOUBLE NULL,
  in_ocets_rate_max DOUBLE NULL,
  in_ocets_rate_avg DOUBLE NULL,
  out_ocets_rate_min DOUBLE NULL,
  out_ocets_rate_max DOUBLE NULL,
  out_ocets_rate_avg DOUBLE NULL,
  interface_rate_min DOUBLE NULL,
  interface_rate_max DOUBLE NULL,
  interface_rate_avg DOUBLE NULL,
  in_packets_rate_min DOUBLE NULL,
  in_packets_rate_max DOUBLE NULL,
  in_packets_rate_avg DOUBLE NULL,
  out_packets_rate_min DOUBLE NULL,
  out_packets_rate_max DOUBLE NULL,
  out_packets_rate_avg DOUBLE NULL,
  packets_rate_min DOUBLE NULL,
  packets_rate_max DOUBLE NULL,
  packets_rate_avg DOUBLE NULL,
  packets_loss_min DOUBLE NULL,
  packets_loss_max DOUBLE NULL,
  packets_loss_avg DOUBLE NULL,
  packets_loss_in_min DOUBLE NULL,
  packets_loss_in_max DOUBLE NULL,
  packets_loss_in_avg DOUBLE NULL,
  packets_loss_out_min DOUBLE NULL,
  packets_loss_out_max DOUBLE NULL,
  packets_loss_out_avg DOUBLE NULL,
  interface_used_in_min DOUBLE NULL,
  interface_used_in_max DOUBLE NULL,
  interface_used_in_avg DOUBLE NULL,
  interface_used_out_min DOUBLE NULL,
  interface_used_out_max DOUBLE NULL,
  interface_used_out_avg DOUBLE NULL,
  interface_used_min DOUBLE NULL,
  interface_used_max DOUBLE NULL,
  interface_used_avg DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_device_interface_sum_node (node_Id, updtime),
  KEY idx_device_interface_sum_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- monitor wn_traffic (WirelessDeviceTraffic)
CREATE TABLE wn_traffic (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  wlanIndex VARCHAR(64) NULL,
  radioIndex VARCHAR(64) NULL,
  client_count DOUBLE NULL,
  rx_packets DOUBLE NULL,
  tx_packets DOUBLE NULL,
  rx_bytes DOUBLE NULL,
  tx_bytes DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_wn_traffic_node (node_Id, updtime),
  KEY idx_wn_traffic_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- daily summary of wn_traffic
CREATE TABLE wn_traffic_sum (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  wlanIndex VARCHAR(64) NULL,
  client_count_min DOUBLE NULL,
  client_count_max DOUBLE NULL,
  client_count_avg DOUBLE NULL,
  rx_packets_total DOUBLE NULL,
  tx_packets_total DOUBLE NULL,
  rx_bytes_total DOUBLE NULL,
  tx_bytes_total DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_wn_traffic_sum_node (node_Id, updtime),
  KEY idx_wn_traffic_sum_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- monitor wn_ssid (WirelessSSIDmonitor)
CREATE TABLE wn_ssid (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  ssid VARCHAR(255) NULL,
  wlanIndex VARCHAR(64) NULL,
  ssid_Index INT NULL,
  client_count DOUBLE NULL,
  tx_bytes DOUBLE NULL,
  rx_bytes DOUBLE NULL,
  tx_frames DOUBLE NULL,
  rx_frames DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_wn_ssid_node (node_Id, updtime),
  KEY idx_wn_ssid_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- daily summary of wn_ssid
CREATE TABLE wn_ssid_sum (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  ssid VARCHAR(255) NULL,
  wlanIndex VARCHAR(64) NULL,
  client_count_min DOUBLE NULL,
  client_count_max DOUBLE NULL,
  client_count_avg DOUBLE NULL,
  tx_bytes_total DOUBLE NULL,
  rx_bytes_total DOUBLE NULL,
  tx_frames_total DOUBLE NULL,
  rx_frames_total DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_wn_ssid_sum_node (node_Id, updtime),
  KEY idx_wn_ssid_sum_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- monitor client_session (WirelessClientCmd)
CREATE TABLE client_session (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  client_mac VARCHAR(255) NULL,
  associated_ap VARCHAR(64) NULL,
  client_ip VARCHAR(255) NULL,
  ssid VARCHAR(255) NULL,
  rssi DOUBLE NULL,
  tx_bytes DOUBLE NULL,
  rx_bytes DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_client_session_node (node_Id, updtime),
  KEY idx_client_session_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- daily summary of client_session
CREATE TABLE client_session_sum (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  client_mac VARCHAR(255) NULL,
  client_ip VARCHAR(255) NULL,
  ssid VARCHAR(255) NULL,
  rssi_min DOUBLE NULL,
  rssi_max DOUBLE NULL,
  rssi_avg DOUBLE NULL,
  tx_bytes_total DOUBLE NULL,
  rx_bytes_total DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_client_session_sum_node (node_Id, updtime),
  KEY idx_client_session_sum_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- monitor ac_traffic (WirelessAcTraffic; read in real time, aged by the nightly purge like the others)
CREATE TABLE ac_traffic (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  rx_bytes DOUBLE NULL,
  tx_bytes DOUBLE NULL,
  rx_packets DOUBLE NULL,
  tx_packets DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_ac_traffic_node (node_Id, updtime),
  KEY idx_ac_traffic_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- daily summary of ac_traffic
CREATE TABLE ac_traffic_sum (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  rx_bytes_total DOUBLE NULL,
  tx_bytes_total DOUBLE NULL,
  rx_packets_total DOUBLE NULL,
  tx_packets_total DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_ac_traffic_sum_node (node_Id, updtime),
  KEY idx_ac_traffic_sum_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- monitor disk_temperature (DiskTemperatureCommand)
CREATE TABLE disk_temperature (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  diskNumber VARCHAR(255) NULL,
  diskTemperature DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_disk_temperature_node (node_Id, updtime),
  KEY idx_disk_temperature_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- daily summary of disk_temperature
CREATE TABLE disk_temperature_sum (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  diskNumber VARCHAR(255) NULL,
  diskTemperature_min DOUBLE NULL,
  diskTemperature_max DOUBLE NULL,
  diskTemperature_avg DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_disk_temperature_sum_node (node_Id, updtime),
  KEY idx_disk_temperature_sum_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- monitor nas_fan_speed (FanCommand)
CREATE TABLE nas_fan_speed (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  fan_speed DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_nas_fan_speed_node (node_Id, updtime),
  KEY idx_nas_fan_speed_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- daily summary of nas_fan_speed
CREATE TABLE nas_fan_speed_sum (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  fan_speed_min DOUBLE NULL,
  fan_speed_max DOUBLE NULL,
  fan_speed_avg DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_nas_fan_speed_sum_node (node_Id, updtime),
  KEY idx_nas_fan_speed_sum_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- monitor nas_temperature (TemperatureCommand)
CREATE TABLE nas_temperature (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  temperature DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_nas_temperature_node (node_Id, updtime),
  KEY idx_nas_temperature_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- daily summary of nas_temperature
CREATE TABLE nas_temperature_sum (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  temperature_min DOUBLE NULL,
  temperature_max DOUBLE NULL,
  temperature_avg DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_nas_temperature_sum_node (node_Id, updtime),
  KEY idx_nas_temperature_sum_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- monitor nms_system_monitor (NMSServerMonitor)
CREATE TABLE nms_system_monitor (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  cpu_used DOUBLE NULL,
  memory_used DOUBLE NULL,
  jvm_memory_used DOUBLE NULL,
  disk_used DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_nms_system_monitor_node (node_Id, updtime),
  KEY idx_nms_system_monitor_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- daily summary of nms_system_monitor
CREATE TABLE nms_system_monitor_sum (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  cpu_used_min DOUBLE NULL,
  cpu_used_max DOUBLE NULL,
  cpu_used_avg DOUBLE NULL,
  memory_used_min DOUBLE NULL,
  memory_used_max DOUBLE NULL,
  memory_used_avg DOUBLE NULL,
  jvm_memory_used_min DOUBLE NULL,
  jvm_memory_used_max DOUBLE NULL,
  jvm_memory_used_avg DOUBLE NULL,
  disk_used_min DOUBLE NULL,
  disk_used_max DOUBLE NULL,
  disk_used_avg DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_nms_system_monitor_sum_node (node_Id, updtime),
  KEY idx_nms_system_monitor_sum_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- UTM security counters (SQL_Monitor_utm*)
CREATE TABLE utm_security_pm (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  httpMalware BIGINT NULL,
  httpsMalware BIGINT NULL,
  ftpMalware BIGINT NULL,
  smtpMalware BIGINT NULL,
  pop3Malware BIGINT NULL,
  imapMalware BIGINT NULL,
  httpMalwareQuarantine BIGINT NULL,
  httpsMalwareQuarantine BIGINT NULL,
  ftpMalwareQuarantined BIGINT NULL,
  smtpMalwareQuarantine BIGINT NULL,
  pop3MalwareQuarantine BIGINT NULL,
  imapMalwareQuarantine BIGINT NULL,
  smtpSpamQuarantine BIGINT NULL,
  httpUrlBlocked BIGINT NULL,
  httpsUrlBlocked BIGINT NULL,
  httpBlocked BIGINT NULL,
  httpsBlocked BIGINT NULL,
  ftpBlocked BIGINT NULL,
  smtpBlocked BIGINT NULL,
  pop3Blocked BIGINT NULL,
  imapBlocked BIGINT NULL,
  httpScanned BIGINT NULL,
  httpsScanned BIGINT NULL,
  ftpScanned BIGINT NULL,
  smtpScanned BIGINT NULL,
  pop3Scanned BIGINT NULL,
  imapScanned BIGINT NULL,
  smtpSpam BIGINT NULL,
  pop3Spam BIGINT NULL,
  httpActiveConnections BIGINT NULL,
  httpsActiveConnections BIGINT NULL,
  ftpActiveConnections BIGINT NULL,
  pop3ActiveConnections BIGINT NULL,
  smtpActiveConnections BIGINT NULL,
  imapActiveConnections BIGINT NULL,
  PRIMARY KEY (id),
  KEY idx_utm_security_pm_node (node_Id, updtime),
  KEY idx_utm_security_pm_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- UTM blocked-application counters
CREATE TABLE utm_security_tab_pm (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  mediaBlocked BIGINT NULL,
  imBlocked BIGINT NULL,
  p2pBlocked BIGINT NULL,
  PRIMARY KEY (id),
  KEY idx_utm_security_tab_pm_node (node_Id, updtime),
  KEY idx_utm_security_tab_pm_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;


-- ---------------------------------------------------------------------------------------------
-- Tables reached only through JDBC.
-- ---------------------------------------------------------------------------------------------

-- Wireless client sessions (ClientSessionManager, MonitorDao; one row per client/AP/SSID).
CREATE TABLE active_client (
  id BIGINT NOT NULL AUTO_INCREMENT,
  node_Id BIGINT NULL,
  source VARCHAR(255) NULL,
  updtime DATETIME NULL,
  client_mac VARCHAR(64) NULL,
  client_ip VARCHAR(64) NULL,
  client_name VARCHAR(255) NULL,
  client_bssid VARCHAR(64) NULL,
  client_rssi DOUBLE NULL,
  client_snr DOUBLE NULL,
  client_tx_data_rate DOUBLE NULL,
  client_location VARCHAR(255) NULL,
  client_ap_name VARCHAR(255) NULL,
  client_ac_name VARCHAR(255) NULL,
  client_oui VARCHAR(255) NULL,
  client_bios_name VARCHAR(255) NULL,
  associated_ap VARCHAR(64) NULL,
  connect_mode VARCHAR(64) NULL,
  connect_ssid VARCHAR(255) NULL,
  connect_channel VARCHAR(32) NULL,
  auth_type VARCHAR(64) NULL,
  van_id VARCHAR(32) NULL,
  support_dotn VARCHAR(16) NULL,
  radio_interface VARCHAR(64) NULL,
  radio_mac VARCHAR(64) NULL,
  radio_index VARCHAR(64) NULL,
  radio_channel VARCHAR(32) NULL,
  radio_protocol VARCHAR(64) NULL,
  radioIndex VARCHAR(64) NULL,
  roam_id VARCHAR(64) NULL,
  vap_mac VARCHAR(64) NULL,
  ssid VARCHAR(255) NULL,
  ap_mac VARCHAR(64) NULL,
  ap_ip VARCHAR(64) NULL,
  ap_name VARCHAR(255) NULL,
  ac_name VARCHAR(255) NULL,
  connected_time DATETIME NULL,
  duration VARCHAR(64) NULL,
  transmitted_bytes DOUBLE NULL,
  received_bytes DOUBLE NULL,
  transmitted_packets DOUBLE NULL,
  received_packets DOUBLE NULL,
  transmitted_frames DOUBLE NULL,
  received_frames DOUBLE NULL,
  PRIMARY KEY (id),
  KEY idx_active_client_node (node_Id),
  KEY idx_active_client_mac (client_mac),
  KEY idx_active_client_ap (associated_ap)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- Ended wireless client sessions: the columns of active_client plus disconnected_time.
CREATE TABLE history_client LIKE active_client;
ALTER TABLE history_client ADD COLUMN disconnected_time DATETIME NULL, ADD KEY idx_history_client_time (updtime);

-- Latest client list of a controller or AP (MonitorService.refreshDeviceClient; key column nodeId).
CREATE TABLE client_temp (
  id BIGINT NOT NULL AUTO_INCREMENT,
  nodeId BIGINT NULL,
  updtime DATETIME NULL,
  apId BIGINT NULL,
  client_mac VARCHAR(64) NULL,
  client_ip VARCHAR(64) NULL,
  client_name VARCHAR(255) NULL,
  client_location VARCHAR(255) NULL,
  macAddress VARCHAR(64) NULL,
  radioIndex VARCHAR(64) NULL,
  associationTime VARCHAR(64) NULL,
  wirelessMode VARCHAR(64) NULL,
  ssid VARCHAR(255) NULL,
  bssid VARCHAR(64) NULL,
  snr VARCHAR(32) NULL,
  channelWidth VARCHAR(32) NULL,
  sessionStatus VARCHAR(64) NULL,
  rssi VARCHAR(32) NULL,
  idletime VARCHAR(64) NULL,
  stationChannel VARCHAR(32) NULL,
  txPower VARCHAR(32) NULL,
  tx_rate VARCHAR(32) NULL,
  rx_rate VARCHAR(32) NULL,
  station_state VARCHAR(64) NULL,
  authenType VARCHAR(64) NULL,
  aid VARCHAR(32) NULL,
  tx_seq VARCHAR(32) NULL,
  rx_seq VARCHAR(32) NULL,
  stationCapability VARCHAR(255) NULL,
  cipher VARCHAR(64) NULL,
  tx_bytes DOUBLE NULL,
  rx_bytes DOUBLE NULL,
  tx_packets DOUBLE NULL,
  rx_packets DOUBLE NULL,
  apName VARCHAR(255) NULL,
  ap_ip VARCHAR(64) NULL,
  ap_mac VARCHAR(64) NULL,
  deviceType VARCHAR(32) NULL,
  associateAc VARCHAR(255) NULL,
  connectTime DATETIME NULL,
  PRIMARY KEY (id),
  KEY idx_client_temp_node (nodeId)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- sFlow traffic records (SflowProcessor through MonitorDao.insertDataInfo).
CREATE TABLE device_sflow (
  id BIGINT NOT NULL AUTO_INCREMENT,
  destNodeId BIGINT NULL,
  destInInterfaceId BIGINT NULL,
  destOutInterfaceId BIGINT NULL,
  sourceIp VARCHAR(64) NULL,
  sourcePort INT NULL,
  targetIp VARCHAR(64) NULL,
  targetPort INT NULL,
  protocol VARCHAR(64) NULL,
  total BIGINT NULL,
  updtime DATETIME NULL,
  PRIMARY KEY (id),
  KEY idx_device_sflow_node (destNodeId, updtime),
  KEY idx_device_sflow_time (updtime)
) ENGINE=InnoDB DEFAULT CHARSET=utf8;

-- MapFloorDAO's alarm count names the current alerts "currentalert".
CREATE VIEW currentalert AS SELECT * FROM current_alert;
