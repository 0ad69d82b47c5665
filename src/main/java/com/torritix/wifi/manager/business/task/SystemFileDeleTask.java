/*
 * Periodic retention sweep: deleteSystemObjects reads the data-retention settings once and asks
 * the monitor, report, config, image, job and work-process services to remove records older than
 * each category's day count. Each count is taken back from midnight of the current day. Most steps
 * register an AuditLogMo in ContextContainer before they run and then fill in the deleted count or
 * the error text; at the end the collected entries are written through the audit-log service and
 * the container state is cleared. Every step sits in its own try/catch, so one failure is logged
 * and the sweep goes on, and file-system sweeps of temporary downloads, the ftp folder and the
 * config and image upload folders come last.
 */
package com.torritix.wifi.manager.business.task;

import com.torritix.wifi.manager.business.fileProcess.FileProcessingHandler;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.admin.AuditlogService;
import com.torritix.wifi.manager.dbservice.config.ConfigFileService;
import com.torritix.wifi.manager.dbservice.config.ImageFileService;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.dbservice.mib.MibService;
import com.torritix.wifi.manager.dbservice.monitor.MonitorConfigService;
import com.torritix.wifi.manager.dbservice.monitor.MonitorService;
import com.torritix.wifi.manager.dbservice.report.ReportService;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentTraffic;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigDataRetention;
import com.torritix.wifi.manager.persistent.eo.config.ConfigFile;
import com.torritix.wifi.manager.persistent.eo.config.ImageInfo;
import com.torritix.wifi.manager.persistent.eo.mib.MibFile;
import com.torritix.wifi.manager.persistent.eo.pm.MonitorConfig;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.utils.FileOptionUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Holds no state besides the lazily cached service references, so repeated calls to
 * deleteSystemObjects reuse the same beans.
 */
public class SystemFileDeleTask {
	protected Logger log = Logger.getLogger(SystemFileDeleTask.class);
	/**
	 * Service fields start null and are filled on first use by the matching getter; the code here
	 * always reaches them through the getters, not the fields.
	 */
	private MonitorService monitorService;
	private MonitorConfigService monitorConfigservice;
	private ReportService reportService;
	private ImageFileService imageFileService;
	private ConfigFileService configFileService;
	private JobService jobService;
	private AdminConfigService adminConfigService;
	private MibService mibService;
	private AuditlogService auditLogService;

	public void deleteSystemObjects() {
		Date current = new Date();
		// Formatting to yyyy-MM-dd and parsing back drops the time of day, so formatDate is
		// midnight at the start of today; a run at 14:37 yields 00:00 of the same day, making
		// every cutoff a whole-day boundary whenever the task fires.
		String date = DateUtils.getStringTimeByPattern(current, DateUtils.DATE_TYPE_YYYY_MM_DD);
		Date formatDate = DateUtils.getTimeByPattern(date, DateUtils.DATE_TYPE_YYYY_MM_DD);
		// Resets the ContextContainer user state before any step adds to it; the same call is
		// repeated after the audit entries are saved.
		ContextContainer.clearUserAll();
		// 1 delete alert date include normal alert ,history alert and trap logs.
		ConfigDataRetention configDataRe = getAdminConfigService().getUserSystemDataRetention();
		// The settings are read once, above, and shared by every step; each getter supplies one
		// category's day count. That read sits outside any try, so an exception there ends the
		// whole sweep before any deletion, while a null settings object only makes each step throw
		// inside its own try.
		try {
			// The helpers also catch internally, so these outer catches mostly see errors raised
			// before a helper's own try, such as reading the retention value or registering the
			// audit entry.
			deleteEventDatas(formatDate, configDataRe.getCurrentAlert());
		} catch (Throwable e) {
			log.error(e);
		}
		try {
			deleteHistoryDatas(formatDate, configDataRe.getHistoryAlert());
		} catch (Throwable e) {
			log.error(e);
		}
		try {
			deleteTrapDatas(formatDate, configDataRe.getTrap());
		} catch (Throwable e) {
			log.error(e);
		}
		try {
			deleteSyslogDatas(formatDate, configDataRe.getSyslog());
		} catch (Throwable e) {
			log.error(e);
		}
		try {
			deleteAduitLogDatas(formatDate, configDataRe.getAuditlog());
		} catch (Throwable e) {
			log.error(e);
		}

		// delete monitor info
		try {
			// Raw and summary cleanups share this monitor config list and one try block, so an
			// exception escaping the raw pass skips the summary pass.
			List<MonitorConfig> listCofings = getMonitorConfigservice().getAllMonitorConfigs();
			deleteMonitorDatas(formatDate, configDataRe.getRawPerformance(), listCofings);
			deleteMonitorSumDatas(formatDate, configDataRe.getSumaryPerformance(), listCofings);
		} catch (Throwable e) {
			log.error(e);
		}

		// delete sflow data
		try {
			// sFlow retention comes from the agent traffic setting, not the data retention
			// settings; its day type is used as the day count, and nothing is deleted when that
			// setting is absent.
			ConfigAgentTraffic trafficSetting = getAdminConfigService().getUserSystemAgentTraffic();
			if (trafficSetting != null) {
				deleteSFlowDatas(formatDate, trafficSetting.getDayType());
			}
		} catch (Throwable e) {
			log.error(e);
		}

		// delete report
		try {
			deleteResportDatas(formatDate, configDataRe.getReport());
		} catch (Throwable e) {
			log.error(e);
		}
		// delete config file
		try {
			// deleteConfigDatas, deleteImageDatas and the job-info call in deleteJobDatas register
			// no audit entry, so their failures show up only in this log.
			deleteConfigDatas(formatDate, configDataRe.getConAndImg());
		} catch (Throwable e) {
			log.error(e);
		}
		// delete image file
		try {
			deleteImageDatas(formatDate, configDataRe.getImageInfo());
		} catch (Throwable e) {
			log.error(e);
		}
		// delete job file
		try {
			deleteJobDatas(formatDate, configDataRe.getJobSummary());
		} catch (Throwable e) {
			log.error(e);
		}

		// save audit log
		List<AuditLogMo> audiltLogMos = ContextContainer.getAuditLog();
		// Each saved entry gets its own try so one bad entry does not block the rest; a null
		// target is stored as "NMS System".
		for (AuditLogMo audiltLogMo : audiltLogMos) {
			try {
				getAuditLogService().addAuditLog(null, audiltLogMo.getCategory(), audiltLogMo.getOperation(),
						(audiltLogMo.getTarget() == null ? "NMS System" : audiltLogMo.getTarget()),
						audiltLogMo.getStatus(), audiltLogMo.getDescription());
			} catch (Throwable e) {
				log.error(e);
			}
		}
		// The list and the remaining container state are cleared only after every entry has been
		// written, because the entries are read from that container.
		audiltLogMos.clear();
		audiltLogMos = null;
		ContextContainer.clearLimit();
		ContextContainer.clearErrorMsgs();
		ContextContainer.clearNodeGroupId();
		ContextContainer.clearUserAll();
		// delete tmp file
		deleteTmpFile();
		// These file sweeps write no audit entries; the last three each wrap their whole body in
		// try/catch and only log failures.
		deleteRedundancyFile();
		deleteRedundancyFileForConfig();
		deleteRedundancyFileForImage();
	}

	/**
	 * delete event info
	 * 
	 * @param formatDate
	 * @param saveDays
	 */
	private void deleteEventDatas(Date formatDate, int saveDays) {
		// The audit entry is registered before the deletion so it is saved even when the deletion
		// throws, in which case it is marked as a failure with the exception message. On success,
		// saveDays 30 and 120 deleted rows give the description "30days before, delete size =
		// 120". The cutoff comes from getNextDay on today's midnight with -saveDays and is checked
		// against the event table's alertTime column.
		log.debug("delete Event Datas:" + saveDays + " days before.");
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.deleteEvent}", null);
		ContextContainer.addAuditLog(auditLog);
		try {
			int size = getMonitorService().deleteMonitorData("event", "alertTime",
					DateUtils.getNextDay(formatDate, -saveDays));
			auditLog.setDescription(saveDays + "days before, delete size = " + size);
		} catch (Throwable ex) {
			log.error(ex);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
		}
	}

	/**
	 * delete history Alert info
	 * 
	 * @param formatDate
	 * @param saveDays
	 */
	private void deleteHistoryDatas(Date formatDate, int saveDays) {
		// history_alert rows are matched on clearTime rather than alert time; audit handling is
		// the same as for events.
		log.debug("delete History Alert Datas:" + saveDays + " days before.");
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.deleteHistoryAlert}", null);
		ContextContainer.addAuditLog(auditLog);
		try {
			int size = getMonitorService().deleteMonitorData("history_alert", "clearTime",
					DateUtils.getNextDay(formatDate, -saveDays));
			auditLog.setDescription(saveDays + " days before, delete size = " + size);
		} catch (Throwable ex) {
			log.error(ex);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
		}
	}

	/**
	 * delete trap alert info
	 * 
	 * @param formatDate
	 * @param saveDays
	 */
	private void deleteTrapDatas(Date formatDate, int saveDays) {
		// Trap rows are matched on receiveTime, as are syslog rows below.
		log.debug("delete TrapAlert Datas:" + saveDays + " days before.");
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.deleteTrap}", null);
		ContextContainer.addAuditLog(auditLog);
		try {
			int size = getMonitorService().deleteMonitorData("trap_alert", "receiveTime",
					DateUtils.getNextDay(formatDate, -saveDays));
			auditLog.setDescription(saveDays + " days before, delete size = " + size);
		} catch (Throwable ex) {
			log.error(ex);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
		}
	}

	/**
	 * delete syslog info
	 * 
	 * @param formatDate
	 * @param saveDays
	 */
	private void deleteSyslogDatas(Date formatDate, int saveDays) {
		log.debug("delete Syslog Datas:" + saveDays + " days before.");
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.deleteSyslog}", null);
		ContextContainer.addAuditLog(auditLog);
		try {
			int size = getMonitorService().deleteMonitorData("syslog", "receiveTime",
					DateUtils.getNextDay(formatDate, -saveDays));
			auditLog.setDescription(saveDays + "days before, delete size = " + size);
		} catch (Throwable ex) {
			log.error(ex);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
		}
	}

	/**
	 * delete audit log info
	 * 
	 * @param formatDate
	 * @param saveDays
	 */
	private void deleteAduitLogDatas(Date formatDate, int saveDays) {
		// Audit rows go through the same generic monitor-service deletion on operationTime; this
		// step's own audit entry is written only later in deleteSystemObjects, after this deletion
		// has run.
		log.debug("delete AuditLog Datas:" + saveDays + " days before.");
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.deleteAuditLog}", null);
		ContextContainer.addAuditLog(auditLog);
		try {
			int size = getMonitorService().deleteMonitorData("audit_log", "operationTime",
					DateUtils.getNextDay(formatDate, -saveDays));
			auditLog.setDescription(saveDays + "days before, delete size = " + size);
		} catch (Throwable ex) {
			log.error(ex);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
		}
	}

	/**
	 * delete raw monitor info
	 * 
	 * @param formatDate
	 * @param saveDays
	 * @param listCofings
	 */
	private void deleteMonitorDatas(Date formatDate, int saveDays, List<MonitorConfig> listCofings) {
		log.debug("delete Monitor Datas:" + saveDays + " days before.");
		// The cutoff is computed once and reused for every monitor table.
		Date date = DateUtils.getNextDay(formatDate, -saveDays);
		for (MonitorConfig config : listCofings) {
			String tableName = config.getTableName();
			String monitorId = config.getMonitorId();
			// Every monitor table is cleaned on the updtime column; the client_session monitor
			// also owns the active_client table, which gets its own call and audit entry.
			deleteMonitor(date, saveDays, monitorId, "{admin.deleteMonitorData}", tableName);
			if (monitorId.equals("client_session")) {
				deleteMonitor(date, saveDays, "client_session", "{admin.deleteMonitorData}", "active_client");
			}
		}
	}

	private void deleteMonitor(Date fromDate, int saveDays, String monitorId, String dataType, String tableName) {
		// Handles a single table with its own audit entry, so a failure marks only that entry and
		// the callers' loops move on to the next table.
		log.info("delete Monitor Datas:" + monitorId + "," + tableName + ": save daty: " + saveDays + " days before.");
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, dataType, null);
		ContextContainer.addAuditLog(auditLog);
		try {
			int size = getMonitorService().deleteMonitorData(tableName, "updtime", fromDate);
			auditLog.setDescription(saveDays + " days before, delete size = " + size);
		} catch (Throwable ex) {
			log.error(ex);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
		}
	}

	/**
	 * delete monitor summary info
	 * 
	 * @param formatDate
	 * @param saveDays
	 * @param listCofings
	 */
	private void deleteMonitorSumDatas(Date formatDate, int saveDays, List<MonitorConfig> listCofings) {
		log.debug("delete Monitor Summary Datas:" + saveDays + " days before.");
		Date date = DateUtils.getNextDay(formatDate, -saveDays);
		for (MonitorConfig config : listCofings) {
			String tableName = config.getTableName();
			// skip temp monitor table like device_temperature、device_icmp_ping
			// type.
			if ("device_temperature".equals(tableName) || "device_icmp_ping".equals(tableName)) {
				continue;
			}
			// Summary tables take the raw table name plus "_sum", so a table named abc is cleaned
			// as abc_sum; the two tables skipped above get no summary call.
			tableName += "_sum";
			String monitorId = config.getMonitorId();
			deleteMonitor(date, saveDays, monitorId, "{admin.deleteMonitorSumData}", tableName);
			if (monitorId.equals("client_session")) {
				// For client_session the summary pass also cleans history_client, labelled with
				// the raw-data audit type.
				deleteMonitor(date, saveDays, "client_session", "{admin.deleteMonitorData}", "history_client");
			}
		}
	}

	/**
	 * delete sflow info
	 * 
	 * @param formatDate
	 * @param saveDays
	 */
	private void deleteSFlowDatas(Date formatDate, int saveDays) {
		log.debug("delete sFlow Datas:" + saveDays + " days before.");
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.deleteSFlow}", null);
		ContextContainer.addAuditLog(auditLog);
		try {
			int size = getMonitorService().deleteMonitorData("device_sflow", "updtime",
					DateUtils.getNextDay(formatDate, -saveDays));
			auditLog.setDescription(saveDays + "days before, delete size = " + size);
		} catch (Throwable ex) {
			log.error(ex);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
		}
	}

	/**
	 * delete sflow traffic info
	 * 
	 * @param formatDate
	 * @param saveDays
	 */
	private void deleteTrafficDatas(Date formatDate, int saveDays) {
		Date saveDate = DateUtils.getNextDay(formatDate, -saveDays);
	}

	/**
	 * delete report file
	 * 
	 * @param formatDate
	 * @param saveDays
	 */
	private void deleteResportDatas(Date formatDate, int saveDays) {
		log.debug("delete Report file:" + saveDays + " days before.");
		// Report cleanup is left wholly to the report service with this cutoff; the count it
		// returns goes into the audit description.
		Date saveDate = DateUtils.getNextDay(formatDate, -saveDays);
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.deleteReport}", null);
		ContextContainer.addAuditLog(auditLog);
		try {
			int size = getReportService().deleteReport(saveDate);
			auditLog.setDescription(saveDays + "days before, delete size = " + size);
		} catch (Throwable ex) {
			log.error(ex);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
		}
	}

	/**
	 * delete config file
	 * 
	 * @param formatDate
	 * @param saveDays
	 */
	private void deleteConfigDatas(Date formatDate, int saveDays) {
		log.debug("delete config file:" + saveDays + " days before.");
		// No audit entry and no local catch; any exception rises to the matching try in
		// deleteSystemObjects.
		Date saveDate = DateUtils.getNextDay(formatDate, -saveDays);
		getConfigService().deleteCofigFile(saveDate);
	}

	/**
	 * delete image file
	 * 
	 * @param formatDate
	 * @param saveDays
	 */
	private void deleteImageDatas(Date formatDate, int saveDays) {
		log.debug("delete image file:" + saveDays + " days before.");
		// Handled like the config cleanup: no audit entry, errors rise to the caller.
		Date saveDate = DateUtils.getNextDay(formatDate, -saveDays);
		getImageService().deleteImageFile(saveDate);
	}

	/**
	 * delete job file
	 * 
	 * @param formatDate
	 * @param saveDays
	 */
	private void deleteJobDatas(Date formatDate, int saveDays) {
		log.debug("delete job file:" + saveDays + " days before.");
		// Job info is deleted first and outside any try, so an exception there skips the
		// work-process step below together with its audit entry.
		Date saveDate = DateUtils.getNextDay(formatDate, -saveDays);
		getJobService().deleteJobInfo(saveDate);
		// delete work process
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.deleteJob}", null);
		ContextContainer.addAuditLog(auditLog);
		try {
			int size = getWorkProcessService().deleteWorkProcess(saveDate);
			// With saveDays 30 and 5 rows removed, the description reads "30 job process before,
			// delete size = 5".
			auditLog.setDescription(saveDays + " job process before, delete size = " + size);
		} catch (Throwable ex) {
			log.error(ex);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
		}

	}

	/**
	 * delete tmp file
	 */
	private void deleteTmpFile() {
		log.debug("delete tmp file");
		// Both temporary download folders live under the system path; deleteFile removes only the
		// plain files directly inside them.
		String tmpExcel = PropertiesUtils.getSystemPath() + FileOptionUtils.downloadExcelTmpPath;
		deleteFile(tmpExcel);
		String tmpPdf = PropertiesUtils.getSystemPath() + FileOptionUtils.downloadPdfTmpPath;
		deleteFile(tmpPdf);
	}

	private void deleteRedundancyFile() {
		try {
			// delete file 1 day before
			Long currentTime = Calendar.getInstance().getTimeInMillis();
			// Only plain files directly in WEB-INF/ftp are considered; subfolders and their
			// contents are left alone.
			String rootPath = PropertiesUtils.getSystemPath() + "WEB-INF/ftp/";
			File rootFile = new File(rootPath);
			if (rootFile.exists()) {
				File[] files = rootFile.listFiles();
				for (File file : files) {
					if (file.isFile()) {
						Long time = file.lastModified();
						// 1000*60*60*24 is 86,400,000 ms, well inside int range; a file modified
						// 25 hours ago differs by 90,000,000 ms and is deleted, while one exactly
						// 24 hours old is kept because the test is strictly greater.
						if (currentTime - time > 1000 * 60 * 60 * 24) {
							try {
								// File.delete signals failure by returning false, not by throwing,
								// so a file that cannot be removed is skipped silently; the catch
								// only sees runtime errors such as SecurityException.
								file.delete();
							} catch (Throwable fth) {
								log.error(fth);
							}
						}
					}
				}
			}
		} catch (Throwable th) {
			log.error(th);
			log.error("delete redundancyFile. Error");
		}
	}

	/**
	 * Deletes config uploads that no database record points to: it builds per-folder file-name
	 * lists from every ConfigFile record, then walks the config upload root, deleting loose files
	 * older than a day and, inside each device-type subfolder, files not listed for that folder.
	 */
	private void deleteRedundancyFileForConfig() {
		try {
			// get config file's informations
			List<ConfigFile> configFiles = getConfigService().findAllConfigFile();
			Map<String, List<String>> cacheMap = new HashMap<String, List<String>>();
			for (ConfigFile configFile : configFiles) {
				// Every slash is stripped so keys match plain directory names from File.getName; a
				// subpath "abc/" becomes key "abc". Records sharing a folder append to one list,
				// and duplicate names do no harm since only contains is used.
				String folder = PropertiesUtils.getUploadSubByDeviceType(configFile.getDeviceType(), false).replaceAll("/",
						"");
				String fileName = configFile.getRealFileName();
				if (!cacheMap.containsKey(folder)) {
					cacheMap.put(folder, new ArrayList<String>());
				}
				cacheMap.get(folder).add(fileName);
			}
			// delete file 1 day before
			Long currentTime = Calendar.getInstance().getTimeInMillis();
			String rootPath = PropertiesUtils.getUploadPath("config", false);
			File rootFile = new File(rootPath);
			if (rootFile.exists()) {
				// listFiles returns null when the root is not a readable directory; the loop then
				// throws and the outer catch logs it.
				File[] files = rootFile.listFiles();
				for (File file : files) {
					if (file.isFile()) {
						Long time = file.lastModified();
						if (currentTime - time > 1000 * 60 * 60 * 24) {
							try {
								file.delete();
							} catch (Throwable fth) {
								log.error(fth);
							}
						}
					} else if (file.isDirectory()) {
						// according to the deviceType to get the folder
						String subFolder = file.getName();
						String subPath = rootPath + "/" + subFolder;
						File subRootFile = new File(subPath);
						// get database cache
						List<String> cacheList = cacheMap.get(subFolder);
						// A subfolder with no records gets a null list, which makes every file in
						// it a deletion candidate.
						if (subRootFile.exists()) {
							File[] subFiles = subRootFile.listFiles();
							// On an internal server unlisted files are deleted at once; otherwise
							// they must also be older than a day.
							if (FileProcessingHandler.isInternalServer()) {
								for (File subFile : subFiles) {
									// file is not exist on database
									if (cacheList == null || cacheList.size() == 0
											|| !cacheList.contains(subFile.getName())) {
										// File.delete fails on a non-empty directory and returns
										// false, so nested directories with content survive this
										// pass.
										subFile.delete();
									}
								}
							} else {
								// just delete file one day before.
								for (File subFile : subFiles) {
									if (cacheList == null || cacheList.size() == 0
											|| !cacheList.contains(subFile.getName())) {
										Long time = subFile.lastModified();
										if (currentTime - time > 1000 * 60 * 60 * 24) {
											try {
												subFile.delete();
											} catch (Throwable fth) {
												log.error(fth);
											}
										}
									}
								}
							}
						}

					}
				}
			}
		} catch (Throwable th) {
			log.error(th);
			log.error("delete redundancyFile for config. Error");
		}
	}

	/**
	 * Same walk as the config cleanup but over the image upload root; unlisted files inside
	 * device-type subfolders are removed at once with no age check and no internal-server branch,
	 * while loose root files still need to be older than a day.
	 */
	private void deleteRedundancyFileForImage() {
		try {
			// get image file's informations
			List<ImageInfo> imageFiles = getImageService().findAllImageFile();
			Map<String, List<String>> cacheMap = new HashMap<String, List<String>>();
			for (ImageInfo imageFile : imageFiles) {
				String folder = PropertiesUtils.getUploadSubByDeviceType(imageFile.getDeviceType(), false).replaceAll("/",
						"");
				String fileName = imageFile.getRealFileName();
				if (!cacheMap.containsKey(folder)) {
					cacheMap.put(folder, new ArrayList<String>());
				}
				cacheMap.get(folder).add(fileName);
			}
			// delete file 1 day before
			Long currentTime = Calendar.getInstance().getTimeInMillis();
			String rootPath = PropertiesUtils.getUploadPath("image", false);
			File rootFile = new File(rootPath);
			if (rootFile.exists()) {
				File[] files = rootFile.listFiles();
				for (File file : files) {
					if (file.isFile()) {
						Long time = file.lastModified();
						if (currentTime - time > 1000 * 60 * 60 * 24) {
							try {
								file.delete();
							} catch (Throwable fth) {
								log.error(fth);
							}
						}
					} else if (file.isDirectory()) {
						// according to the deviceType to get the folder
						String subFolder = file.getName();
						String subPath = rootPath + "/" + subFolder;
						File subRootFile = new File(subPath);
						// get database cache
						List<String> cacheList = cacheMap.get(subFolder);
						if (subRootFile.exists()) {
							File[] subFiles = subRootFile.listFiles();
							for (File subFile : subFiles) {
								// file is not exist on database
								if (cacheList == null || cacheList.size() == 0
										|| !cacheList.contains(subFile.getName())) {
									subFile.delete();
								}
							}
						}
					}
				}
			}
		} catch (Throwable th) {
			log.error(th);
			log.error("delete redundancyFile for image. Error");
		}
	}

	/**
	 * Looks only in the Customized folder under the mib upload path; a file there is removed when
	 * it is older than a day and its name matches no getData value of the mib records whose
	 * buildin property is "0".
	 */
	private void deleteRedundancyFileForMib() {
		try {
			// get mib file's informations
			List<MibFile> mibFiles = getMibService().findByPropertyForMibFile("buildin", "0");
			List<String> cacheList = new ArrayList<String>();
			for (MibFile mibFile : mibFiles) {
				String fileName = mibFile.getData();
				cacheList.add(fileName);
			}
			// delete file 1 day before
			Long currentTime = Calendar.getInstance().getTimeInMillis();
			String rootPath = PropertiesUtils.getUploadPath("mib", false);
			File rootFile = new File(rootPath + "Customized");
			if (rootFile.exists()) {
				File[] files = rootFile.listFiles();
				for (File file : files) {
					if (file.isFile()) {
						Long time = file.lastModified();
						if (currentTime - time > 1000 * 60 * 60 * 24) {
							try {
								// The age test comes before the name lookup, so a file younger
								// than a day is kept whatever its name.
								if (!cacheList.contains(file.getName())) {
									file.delete();
								}
							} catch (Throwable fth) {
								log.error(fth);
							}
						}
					}
				}
			}
		} catch (Throwable th) {
			log.error(th);
			log.error("delete redundancyFile for mib. Error");
		}
	}

	/**
	 * delete file
	 * 
	 * @param path
	 */
	private void deleteFile(String path) {
		// If path is not an existing directory, listFiles returns null and the loop throws; the
		// outer catch logs that with the path, so a missing temp folder only produces an error
		// log.
		try {
			File file = new File(path);
			File[] files = file.listFiles();
			for (File f : files) {
				if (!f.isDirectory()) {
					try {
						// A try per file keeps one failing file from stopping the rest.
						f.delete();
					} catch (Throwable e) {
						log.error(e);
						log.error(f.getPath() + " : " + "delete error!");
					}
				}
			}
		} catch (Throwable e) {
			log.error(e);
			log.error("delete tmpfile:" + path + ". Error");
		}
	}

	/**
	 * Looks up the bean by name on the first call and caches it in the field; the cast throws
	 * ClassCastException if the bean has another type. The getters below follow the same lazy
	 * pattern.
	 */
	public AdminConfigService getAdminConfigService() {
		if (adminConfigService == null) {
			adminConfigService = (AdminConfigService) SpringUtils.getBean("adminConfigService");
		}
		return adminConfigService;
	}

	public JobService getJobService() {
		if (jobService == null) {
			jobService = (JobService) SpringUtils.getBean("jobService");
		}
		return jobService;
	}

	public ConfigFileService getConfigService() {
		if (configFileService == null) {
			configFileService = (ConfigFileService) SpringUtils.getBean("configFileService");
		}
		return configFileService;
	}

	public MibService getMibService() {
		if (mibService == null) {
			mibService = (MibService) SpringUtils.getBean("mibService");
		}
		return mibService;
	}

	public ImageFileService getImageService() {
		if (imageFileService == null) {
			imageFileService = (ImageFileService) SpringUtils.getBean("imageFileService");
		}
		return imageFileService;
	}

	/**
	 * get report service object
	 * 
	 * @return
	 */
	public ReportService getReportService() {
		if (reportService == null) {
			reportService = (ReportService) SpringUtils.getBean("reportService");
		}
		return reportService;
	}

	/**
	 * get monitor service object
	 * 
	 * @return
	 */
	public MonitorService getMonitorService() {
		if (monitorService == null) {
			monitorService = (MonitorService) SpringUtils.getBean("monitorService");
		}
		return monitorService;
	}

	/**
	 * get monitorconfig service object
	 * 
	 * @return
	 */
	public MonitorConfigService getMonitorConfigservice() {
		if (monitorConfigservice == null) {
			monitorConfigservice = (MonitorConfigService) SpringUtils.getBean("monitorConfigService");
		}
		return monitorConfigservice;
	}

	private AuditlogService getAuditLogService() {
		if (auditLogService == null) {
			auditLogService = (AuditlogService) SpringUtils.getBean("auditlogService");
		}
		return auditLogService;
	}

	/**
	 * Declared apart from the other service fields but filled the same lazy way, by
	 * getWorkProcessService.
	 */
	private WorkProcessService workProcessService = null;

	private WorkProcessService getWorkProcessService() {
		if (workProcessService == null) {
			workProcessService = (WorkProcessService) SpringUtils.getBean("workProcessService");
		}
		return workProcessService;
	}
}
