/*
 * Serves the web pages that manage stored device configuration files: listing metadata, upload,
 * delete, view and edit, promotion, comparison, restore jobs, export, and job results. Every
 * handler shares one URL, and Spring picks the handler by the "method" request parameter. Each
 * handler returns a JSON map with a "success" flag, and on error it passes the exception to
 * ExceptionUtils to fill that map. Stored files live at the upload path plus a device-type
 * subfolder plus the stored file name. When FileProcessingHandler reports a non-internal server,
 * the file is held remotely under "config_file/..." and is first copied to that local path, then
 * the local copy is usually deleted afterwards. Handlers that change data register an AuditLogMo
 * with ContextContainer before doing any work, and mark it as failed in their catch block.
 */
package com.torritix.wifi.manager.web.action.config;

import com.torritix.wifi.manager.business.fileProcess.FileProcessingHandler;
import com.torritix.wifi.manager.business.shedule.JobScheduleService;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseBackupMappingConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFileSupportConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseImageSupportConfigXml;
import com.torritix.wifi.manager.comm.xml.ParsePromoteMappingConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.dbservice.config.ConfigFileService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.config.ConfigFile;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.persistent.eo.job.JobTarget;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.utils.CompareListUtils;
import com.torritix.wifi.manager.utils.FTPFileUtility;
import com.torritix.wifi.manager.utils.FileOptionUtils;
import com.torritix.wifi.manager.utils.FileUploadUtils;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.utils.JCIFS.JCIFSFileUtils;
import com.torritix.wifi.manager.utils.MD5DigestUtil;
import com.torritix.wifi.manager.utils.ScanUtils;
import com.torritix.wifi.manager.utils.StepUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * All handlers below answer on this one path, and the "params" attribute of each mapping chooses
 * which one runs, such as "method=add" or "method=export".
 */
@Controller
@RequestMapping("data/config/file.do")
public class ConfigFileController {
	/**
	 * One logger is shared by all requests, since the controller is a Spring singleton.
	 */
	private static Logger log = Logger.getLogger(ConfigFileController.class);
	/**
	 * Used for lookup by id, upload, delete, content editing and promotion of config file records.
	 */
	@Autowired
	private ConfigFileService configFileService;
	@Autowired
	private NodeService nodeService;
	@Autowired
	private JobService jobService;
	/**
	 * Gives the work-process records that the result page reads.
	 */
	@Autowired
	private WorkProcessService workProcessService;

	/**
	 * Builds the metadata the config-file page needs in a single response: table layouts,
	 * sections, vendors, the add, edit, promote, schedule and compare forms, restore steps, and
	 * several property lists from the cache. If any lookup throws, the keys added before it stay
	 * in the map and ExceptionUtils adds the error.
	 */
	@RequestMapping(params = "method=initPage")
	@ResponseBody
	public Map<String, Object> initPage() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("configFile");
			map.put("table", tableMo);
			map.put("section", ParseSectionConfig.getSectionByConfig("configFile"));

			map.put("vendor", ParseImageSupportConfigXml.getVendorByImageConfig());

			map.put("addForm", ParseFormConfigXml.getFiedlConfigByType("configFileFrom"));
			map.put("editForm", ParseFormConfigXml.getFiedlConfigByType("configFileEdit"));
			map.put("promotedForm", ParseFormConfigXml.getFiedlConfigByType("promotedForm"));
			map.put("scheduleOneForm", ParseFormConfigXml.getFiedlConfigByType("scheduleOneForm"));
			map.put("compareForm", ParseFormConfigXml.getFiedlConfigByType("compareForm"));
			map.put("deiviceSimple", ParseFieldConfigXml.getDefaultTableByType("deiviceSimpleIn"));
			map.put("groupSimple", ParseFieldConfigXml.getDefaultTableByType("groupSimple"));

			map.put("step", StepUtils.getStepMap("step.restore"));

			// Each of these lists comes from the shared PropertyCache by its property key, so the
			// page gets the same option values as other screens.
			List<PropertyMo> data = PropertyCache.getPropertyCache()
					.getProperty("report.schedule");
			map.put("data", data);
			List<PropertyMo> jobSchedule = PropertyCache.getPropertyCache()
					.getProperty("job.execute.status");
			map.put("JobExecuteStatus", jobSchedule);
			
			List<PropertyMo> deviceType = PropertyCache.getPropertyCache().getProperty("device.deviceType.config");
			map.put("deviceType", deviceType);
			
			// The layout is returned as "resultList", and it is the same "resultListConfig" layout
			// that discoverResult uses to convert its rows.
			TableMo result = ParseFieldConfigXml.getDefaultTableByType("resultListConfig");
			map.put("resultList", result);
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Gets the values already saved for a promoted file and the values parsed from its content, so
	 * the promote form can be filled in. Parsing of the content only runs for one hard-coded
	 * device model. For other models the map holds only "selected" (when promoted) and "step".
	 */
	@RequestMapping(params = "method=getPromotedForm")
	@ResponseBody
	public Map<String, Object> getPromotedForm(@RequestParam("fileId") Long fileId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			ConfigFile configFile = configFileService.getConfigFileById(fileId);
			// The saved parameter string is split by commas and mapped by position onto the
			// WiFiConstants.PromotArr keys. For example, "a,b" gives PromotArr[0]=a and
			// PromotArr[1]=b. String.split drops trailing empty items, so "a,b," also gives only
			// two entries. This is the reverse of the string that promotedFirewallConfigFile
			// builds.
			if (configFile.getPromoted().equalsIgnoreCase("1")) {
				Map<String, Object> selectMap = new HashMap<String, Object>();
				String param = configFile.getPromotedParam();
				String[] params = param.split(",");
				for (int i = 0; i < params.length; i++) {
					selectMap.put(WiFiConstants.PromotArr[i], params[i]);
				}
				map.put("selected", selectMap);
			}
			// The local path is built as upload base + device-type subfolder + stored name. The
			// same rule is used by every handler here that reads a file.
			String fileName = PropertiesUtils.getUploadPath("config", false)
					+ PropertiesUtils.getUploadSubByDeviceType(configFile.getDeviceType(), false)
					+ configFile.getRealFileName();
			 // In remote mode the file is copied down to the local path before it is read. A
			 // return value of 0 from getFile is treated as "not found".
			 if(!FileProcessingHandler.isInternalServer())
	          {
	              String fileNameRemote = "config_file/"
	                      + PropertiesUtils.getUploadSubByDeviceType(configFile.getDeviceType(), false)
						+ configFile.getRealFileName();
	              
	              if (0 == JCIFSFileUtils.getInstance().getFile(JCIFSFileUtils.getInstance().directoryPath + fileNameRemote, fileName, false))
	              {
	                  throw new WiFiRuntimeException(ErrorCode.Error_ConfigFile_Notfind, new Object[] { configFile.getFileName() });
	              }
	          }
			// This check also covers internal mode, where no copy happens and the file has to be
			// present locally already.
			File file = new File(fileName);
			if (!file.exists()) {
				throw new WiFiRuntimeException(ErrorCode.Error_ConfigFile_Notfind, new Object[] { configFile.getName() });
			}
			BufferedReader read = new BufferedReader(new FileReader(fileName));
			String tempString = null;
			if ("FVS318G".equals(configFile.getDeviceModel())) {
				Map<String, List<PropertyMo>> mapping = ParseBackupMappingConfigXml
						.getBackupMappingConfigByModal(configFile.getDeviceModel());
				if (mapping != null && mapping.size() != 0) {
					while ((tempString = read.readLine()) != null) {
						for (String key : mapping.keySet()) {
							if (tempString.toLowerCase().indexOf(key.toLowerCase()) >= 0) {
								List<PropertyMo> list = mapping.get(key);
								for (PropertyMo propertyMo : list) {
									int index = tempString.indexOf('"' + propertyMo.getValue() + "=\\\"");
									if (index >= 0) {
										index += ('"' + propertyMo.getValue() + "=\\\"").length();
										int endIndex = tempString.indexOf("\\\"\"", index);
										String valueStr = tempString.substring(index, endIndex).toString().trim();
										// When the PropertyMo has a param, the raw value is turned
										// into its display label through the property cache
										// instead of being returned as it is.
										if (StringUtils.isNotEmpty(propertyMo.getParam())) {
											map.put(propertyMo.getLabel(),
													PropertyCache.getPropertyLable(propertyMo.getParam(), valueStr));
										} else if (propertyMo.getLabel()
												.equalsIgnoreCase("WAN1SETUP_ISP_LOGIN_PASSWORD")
												|| propertyMo.getLabel()
														.equalsIgnoreCase("DDNSORAY_BROADBAND_DDNS_PASSWORD")) {
											// password values are masked with one '*' per character
											if (StringUtils.isNotEmpty(valueStr)) {
												StringBuilder valueStr2 = new StringBuilder("");
												for (int n = 0; n < valueStr.length(); n++) {
													valueStr2.append("*");
												}
												map.put(propertyMo.getLabel(), valueStr2.toString());
											} else {
												map.put(propertyMo.getLabel(), valueStr);
											}
										} else {
											map.put(propertyMo.getLabel(), valueStr);
										}
									}
								}
							}
						}
					}
				}
			}
			// Tries a model-specific step key first. For example, model "ABC" uses
			// "step.restore.promot.abc". Any error from that lookup is ignored, and a null or
			// empty result falls back to the generic "step.restore.promot" steps.
			Map<String, Object> step = null;
			try {
				step = StepUtils
						.getStepMap("step.restore.promot." + configFile.getDeviceModel().toLowerCase());
			} catch (Throwable e) {
			}
			if (step == null || step.size() == 0) {
				step = StepUtils.getStepMap("step.restore.promot");
			}

			map.put("step", step);
			// The reader is closed only after all parsing is done.
			read.close();

			// Deletes the temporary local copy made in remote mode, so the remote store remains
			// the only copy.
			if (!FileProcessingHandler.isInternalServer()) {
				FileUploadUtils.deleteExistsFile(fileName);
			}
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Returns the device model choices for a file type and key. A missing or empty "key" gives a
	 * single blank entry labelled "group.groupName.all". A key with no configured models gives a
	 * single "Unknown" entry. In every case the result is under "list".
	 */
	@RequestMapping(params = "method=getModels")
	@ResponseBody
	public Map<String, Object> getDeviceModelByType(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			List<PropertyMo> mos = new ArrayList<PropertyMo>();
			if (request.getParameter("key") == null
					|| request.getParameter("key").toString().equals("")) {
				PropertyMo mo = new PropertyMo("");
				mo.setConfig("group.groupName.all");
				mos.add(0, mo);
			} else {
				List<PropertyMo> list = ParseFileSupportConfigXml
						.getFileConfigByType(request.getParameter("type"), request.getParameter("key"));
				if (list != null && list.size() != 0) {
					mos.addAll(list);
				} else {
					PropertyMo mo = new PropertyMo("Unknown");
					mo.setConfig("wifimanage.unknown");
					mos.add(0, mo);
				}
			}
			map.put("list", mos);
		} catch (Throwable e) {
			log.error(e);
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Registers a file whose content was already uploaded to the local config folder under
	 * realName. The steps run in this order: check the names, keep both paths inside the config
	 * base, check an optional MD5 side file, push the file to remote storage when needed, record
	 * the size, and persist the record.
	 */
	@RequestMapping(params = "method=add")
	@ResponseBody
	public Map<String, Object> addConfigFile(ConfigFile configFile, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		String fileName = configFile.getFileName();
		String realName = configFile.getRealName();
		// The audit entry is registered before anything can fail, so that early rejections are
		// still logged, with their status set in the catch block.
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile,
				"{configfile.addConfigFile}:" + fileName, "");
		ContextContainer.addAuditLog(auditLog);
		// realFileName is the name that the other handlers later use to build the stored file
		// path.
		configFile.setRealFileName(realName);
		log.info("add config file: fileName=" + fileName);
		File md5NewFile = null;
		File normalFile = null;
		String normalPath = null;
		try {
			String md5Name = configFile.getMd5();

			// Both names must pass ScanUtils.validationScan. The MD5 name is checked only when one
			// was given, because the MD5 file is optional.
			if (!ScanUtils.validationScan(fileName) || !ScanUtils.validationScan(realName)) {
				throw new WiFiRuntimeException(ErrorCode.SYSTEM_SCAN_DENY, new Object[0]);
			}
			if (StringUtils.isNotEmpty(md5Name) && !ScanUtils.validationScan(md5Name)) {
				throw new WiFiRuntimeException(ErrorCode.SYSTEM_SCAN_DENY, new Object[0]);
			}

			String devicetype = configFile.getDeviceType();
			String configBase = PropertiesUtils.getUploadPath("config", false);
			// Both paths must resolve to a place inside the config base folder. A name such as
			// "../x" that climbs out of it is rejected with the same scan-deny error.
			normalPath = configBase
					+ PropertiesUtils.getUploadSubByDeviceType(devicetype, false) + realName;
			File uploadFile = new File(normalPath);
			if (!isInsideFolder(configBase, uploadFile)) {
				throw new WiFiRuntimeException(ErrorCode.SYSTEM_SCAN_DENY, new Object[0]);
			}
			normalFile = uploadFile;

			if (StringUtils.isNotEmpty(md5Name)) {
				String md5File = configBase
						+ PropertiesUtils.getUploadSubByDeviceType(devicetype, false) + md5Name;
				File md5UploadFile = new File(md5File);
				if (!isInsideFolder(configBase, md5UploadFile)) {
					throw new WiFiRuntimeException(ErrorCode.SYSTEM_SCAN_DENY, new Object[0]);
				}
				md5NewFile = md5UploadFile;

				// On an MD5 mismatch, both files are deleted and a failure map is returned
				// directly instead of being thrown, so the catch block does not run. The finally
				// block still runs.
				Boolean mdbCheck = MD5DigestUtil.checkMD5(normalFile, md5NewFile);
				if (!mdbCheck) {
					FileOptionUtils.deleteFile(normalFile);
					FileOptionUtils.deleteFile(md5NewFile);
					map.put("success", false);
					String md5Error = SpringUtils.getMessage("operation.md5.error", null);
					map.put("message", md5Error);
					auditLog.setStatus(AuditLogConstant.StatusFailure);
					auditLog.setDescription(md5Error);
					log.debug("add config file error." + md5Error);
					return map;
				}
			}

			configFile.setFileName(fileName);

			// In remote mode, the file has to reach remote storage before the record is saved. If
			// the transfer fails (a return of 0), the local files are deleted and the thrown
			// WiFiException sends control to the catch block.
			if (!FileProcessingHandler.isInternalServer()) {

				String path = "config_file/"
						+ PropertiesUtils.getUploadSubByDeviceType(devicetype, false) + realName;
				if (0 == JCIFSFileUtils.getInstance().putFile(
						JCIFSFileUtils.getInstance().directoryPath + path, normalFile.getAbsolutePath(), true)) {
					FileOptionUtils.deleteFile(normalFile);
					if (md5NewFile != null) {
						FileOptionUtils.deleteFile(md5NewFile);
					}
					throw new WiFiException(ErrorCode.FILE_TRANSFER_EXPORT_ERROR, new Object[0]);
				}
			}

			// The size is taken from the entity through FTPFileUtility just before the record is
			// persisted.
			configFile.setSize(FTPFileUtility.getFileSize(configFile));

			configFileService.uploadConfigFile(configFile);
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success", null));
			log.debug("add config file success.");
		} catch (Throwable ex) {
			// Any failure after the path check removes the uploaded content file, so no
			// unregistered file is left behind.
			if (normalFile != null) {
				FileOptionUtils.deleteFile(normalFile);
			}
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			log.error("add config file error:" + fileName);
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		} finally {
			// The MD5 side file is only needed for the check. It is removed on every path where it
			// was resolved, including success and the early return.
			if (md5NewFile != null) {
				FileOptionUtils.deleteFile(md5NewFile);
			}
		}
		return map;
	}

	/**
	 * Checks path confinement by comparing canonical paths, so ".." and symbolic links are
	 * resolved first. An empty base means the current directory. Adding a trailing separator stops
	 * "/up/config" from matching "/up/config2/x". For example, "/up/config/ap/../../etc/x" becomes
	 * "/up/etc/x" and gives false.
	 */
	private static boolean isInsideFolder(String baseDir, File file) throws IOException {
		File base = new File(StringUtils.isEmpty(baseDir) ? "." : baseDir).getCanonicalFile();
		String basePath = base.getPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Deletes the listed file ids, and the service reports one overall job status. Success and
	 * partial success keep success=true with their own message. Failure sets success=false. Any
	 * other status returns success=true with no message.
	 */
	@RequestMapping(params = "method=clear")
	@ResponseBody
	public Map<String, Object> clearConfigFile(@RequestParam("ids") String fileIds) {
		Map<String, Object> map = new HashMap<String, Object>();

		try {
			map.put("success", true);

			int jobStatus = configFileService.deleteConfigFiles(fileIds);
			if (jobStatus == JobConstants.JOB_STATUS_Success) {
				map.put("message", SpringUtils.getMessage("operation.success", null));
			} else if (jobStatus == JobConstants.JOB_STATUS_PartiallySuccess) {
				map.put("message", SpringUtils.getMessage("operation.partially.success", null));
			} else if (jobStatus == JobConstants.JOB_STATUS_Failure) {
				map.put("success", false);
				map.put("message", SpringUtils.getMessage("operation.failure", null));
			}
			log.debug("clear config file success:fileIds=" + fileIds);
		} catch (WiFiRuntimeException e) {
			log.error(e);
			// When the delete is refused because a related job is still running, the error is
			// replaced with a config-file-specific code, so the page can show a clearer message.
			if (e.getErrorCode() == ErrorCode.JOB_Delete_isRunning) {
				e = new WiFiRuntimeException(ErrorCode.Config_File_Del_Job_Processing, new Object[0]);
			}
			ExceptionUtils.setExceptionMessage(e, map);
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Passes the id list to the service and returns its result, unchanged, under "data".
	 */
	@RequestMapping(params = "method=clearEnable")
	@ResponseBody
	public Map<String, Object> clearEnableConfigFile(@RequestParam("ids") String fileIds) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("success", true);
			map.put("data", configFileService.deleteEnabelConfigFiles(fileIds));
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Returns the full text of a stored file, with every line ending in CRLF whatever line endings
	 * the file used, plus the promote mapping for its model. Closing the reader and removing the
	 * temporary remote copy both run after success and after failure.
	 */
	@RequestMapping(params = "method=getFileContext")
	@ResponseBody
	public Map<String, Object> getFileContext(@RequestParam("fileId") Long fileId,
			@RequestParam("fileName") String name, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		BufferedReader read = null;
		String fileNameLocal = null;
		try {
			try {
				ConfigFile configFile = configFileService.getConfigFileById(fileId);

				// The stored name is scanned before it is used to build a path, because it comes
				// from the database record and not from the request.
				if (!ScanUtils.validationScan(configFile.getRealFileName())) {
					throw new WiFiRuntimeException(ErrorCode.SYSTEM_SCAN_DENY, new Object[0]);
				}
				fileNameLocal = PropertiesUtils.getUploadPath("config", false)
						+ PropertiesUtils.getUploadSubByDeviceType(configFile.getDeviceType(), false)
						+ configFile.getRealFileName();
				 if(!FileProcessingHandler.isInternalServer())
		          {
		              String fileNameRemote = "config_file/"
		                      + PropertiesUtils.getUploadSubByDeviceType(configFile.getDeviceType(), false)
							+ configFile.getRealFileName();
		              
		              if (0 == JCIFSFileUtils.getInstance().getFile(JCIFSFileUtils.getInstance().directoryPath + fileNameRemote, fileNameLocal, false))
		              {
		                  throw new WiFiRuntimeException(ErrorCode.Error_ConfigFile_Notfind, new Object[] { name });
		              }
		          }
				
				read = new BufferedReader(new FileReader(fileNameLocal));
				String tempString = null;
				StringBuffer fileContext = new StringBuffer();
				while ((tempString = read.readLine()) != null) {
					fileContext.append(tempString + "\r\n");
				}
				map.put("html", fileContext.toString());

				map.put("list", ParsePromoteMappingConfigXml.getPromoteMappingConfigByModal(configFile.getDeviceModel()));

				map.put("success", true);
				log.debug("get config file info success:" + configFile.getRealFileName());
			} catch (FileNotFoundException e) {
				// A missing local file is reported with the name given in the request, the same as
				// a failed remote fetch.
				throw new WiFiRuntimeException(ErrorCode.Error_ConfigFile_Notfind, new Object[] { name });
			}
		} catch (Throwable e) {
			log.debug("get config file info eror.");
			log.error(e);
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		if (read != null) {
			IOUtils.closeQuietly(read);
		}

		// fileNameLocal is set only after the lookup and scan succeed, so no delete is attempted
		// when the request failed before a path existed.
		if (!FileProcessingHandler.isInternalServer()
				&& org.apache.commons.lang.StringUtils.isNotEmpty(fileNameLocal)) {
			FileUploadUtils.deleteExistsFile(fileNameLocal);
		}

		return map;
	}

	/**
	 * Replaces a stored file's content through the service. The audit operation starts as a
	 * generic text and gets the file name once the record has loaded.
	 */
	@RequestMapping(params = "method=edit")
	@ResponseBody
	public Map<String, Object> editConfigFile(@RequestParam("fileId") Long fileId,
			@RequestParam("fileContext") String fileContext, HttpServletRequest request) {
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile, "{configfile.editConfigFile}", "");
		ContextContainer.addAuditLog(auditLog);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);

		ConfigFile configFile = null;
		try {
			configFile = configFileService.getConfigFileById(fileId);
			auditLog.setOperation("{configfile.editConfigFile}:" + configFile.getFileName());
			configFileService.setConfigFileContext(configFile, fileContext);
			log.debug("save edit config file info success:" + configFile.getFileName());
		} catch (Throwable e) {
			log.error(e);
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			if (configFile != null) {
				auditLog.setOperation("{configfile.editConfigFile}:" + configFile.getFileName());
			}
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Promotes a file with the given content. The audit operation is named from the entity that
	 * the service returns.
	 */
	@RequestMapping(params = "method=promoted")
	@ResponseBody
	public Map<String, Object> promotedConfigFile(@RequestParam("fileId") Long fileId,
			@RequestParam("fileContext") String fileContext, HttpServletRequest request) {
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile, "{configfile.promotedConfigFile}",
				"");
		ContextContainer.addAuditLog(auditLog);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			configFileService.getConfigFileById(fileId);
			ConfigFile config = configFileService.promotedConfigFile(fileId, fileContext);
			auditLog.setOperation("{configfile.promotedConfigFile}:" + config.getFileName());
			log.debug("save promoted config file info success:" + config.getFileName());
		} catch (Throwable e) {
			log.error(e);
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Promotes a file using its stored content, not content sent from the client, together with
	 * form values read from the request. It fetches the remote copy first when the server is not
	 * internal.
	 */
	@RequestMapping(params = "method=promotedFirewall")
	@ResponseBody
	public Map<String, Object> promotedFirewallConfigFile(@RequestParam("fileId") Long fileId,
			HttpServletRequest request) {
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile, "{configfile.promotedConfigFile}",
				"");
		ContextContainer.addAuditLog(auditLog);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		BufferedReader read = null;
		try {
			ConfigFile configFile = configFileService.getConfigFileById(fileId);
			String fileName = PropertiesUtils.getUploadPath("config", false)
					+ PropertiesUtils.getUploadSubByDeviceType(configFile.getDeviceType(), false)
					+ configFile.getRealFileName();
			if(!FileProcessingHandler.isInternalServer())
          {
              String fileNameRemote = "config_file/"
                      + PropertiesUtils.getUploadSubByDeviceType(configFile.getDeviceType(), false)
					+ configFile.getRealFileName();
              
              if (0 == JCIFSFileUtils.getInstance().getFile(JCIFSFileUtils.getInstance().directoryPath + fileNameRemote, fileName, false))
              {
                  throw new WiFiRuntimeException(ErrorCode.Error_ConfigFile_Notfind, new Object[] { configFile.getFileName() });
              }
          }
			
			read = new BufferedReader(new FileReader(fileName));
			String tempString = null;
			StringBuffer fileContext = new StringBuffer();
			while ((tempString = read.readLine()) != null) {
				fileContext.append(tempString + "\r\n");
			}
			// Builds the comma-joined parameter in WiFiConstants.PromotArr order, which is the
			// format getPromotedForm splits. Each value is prefixed with a comma, and substring(1)
			// removes the first one. For example, values x and y give ",x,y", which becomes "x,y".
			StringBuilder param = new StringBuilder();
			for (String key : WiFiConstants.PromotArr) {
				param.append("," + request.getParameter(key).toString());
			}
			read.close();
			ConfigFile config = configFileService.promotedConfigFileParam(fileId, fileContext.toString(),
					param.toString().substring(1));
			auditLog.setOperation("{configfile.promotedConfigFile}:" + config.getFileName());
			log.debug("save promoted config file info success:" + config.getFileName());
		} catch (Throwable e) {
			log.error(e);
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Compares two stored files. Each file is fetched locally in remote mode, then
	 * CompareListUtils turns the two files into an HTML diff under "compareResut". The display
	 * names go to "leftFile" and "rightFile".
	 */
	@RequestMapping(params = "method=compare")
	@ResponseBody
	public Map<String, Object> compareConfigFile(@RequestParam("fileId1") Long fileId1,
			@RequestParam("fileId2") Long fileId2, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			ConfigFile configFile1 = configFileService.getConfigFileById(fileId1);
			map.put("leftFile", configFile1.getFileName());
			String realFile1 = PropertiesUtils.getUploadPath("config", false)
					+ PropertiesUtils.getUploadSubByDeviceType(configFile1.getDeviceType(), false)
					+ configFile1.getRealFileName();
			 if(!FileProcessingHandler.isInternalServer())
			 {
	              String fileNameRemote = "config_file/"
	                      + PropertiesUtils.getUploadSubByDeviceType(configFile1.getDeviceType(), false)
								+ configFile1.getRealFileName();
	              
	              if (0 == JCIFSFileUtils.getInstance().getFile(JCIFSFileUtils.getInstance().directoryPath + fileNameRemote, realFile1, false))
	              {
	                  throw new WiFiRuntimeException(ErrorCode.Error_ConfigFile_Notfind, new Object[] { configFile1.getRealFileName() });
	              }
	          }
			
			
			ConfigFile configFile2 = configFileService.getConfigFileById(fileId2);
			map.put("rightFile", configFile2.getFileName());
			String realFile2 = PropertiesUtils.getUploadPath("config", false)
					+ PropertiesUtils.getUploadSubByDeviceType(configFile2.getDeviceType(), false)
					+ configFile2.getRealFileName();
			if(!FileProcessingHandler.isInternalServer())
			 {
	              String fileNameRemote = "config_file/"
	                      + PropertiesUtils.getUploadSubByDeviceType(configFile2.getDeviceType(), false)
								+ configFile2.getRealFileName();
	              
	              if (0 == JCIFSFileUtils.getInstance().getFile(JCIFSFileUtils.getInstance().directoryPath + fileNameRemote, realFile2, false))
	              {
	                  throw new WiFiRuntimeException(ErrorCode.Error_ConfigFile_Notfind, new Object[] { configFile2.getRealFileName() });
	              }
	          }
			
			map.put("compareResut", CompareListUtils.compareFileToHtml(realFile1, realFile2));
			log.debug("compare config file info success");
			map.put("success", true);
			
			if(!FileProcessingHandler.isInternalServer())
			{
				FileUploadUtils.deleteExistsFile(realFile1);
			    FileUploadUtils.deleteExistsFile(realFile2);
			}
			
			
		} catch (Throwable e) {
			log.error(e);
			// The "compareError" flag lets the page tell a compare failure apart from other errors
			// in the same response.
			map.put("compareError", "E");
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Creates a restore job that sends the stored file to the chosen targets. An empty
	 * "addEntitys" returns failure before any job is created. The job either runs at once,
	 * returning "workId" with next=true, or is scheduled, with next=false. success=true is set
	 * only after the try block completes.
	 */
	@RequestMapping(params = "method=restore")
	@ResponseBody
	public Map<String, Object> saveUpload(@RequestParam("fileId") Long fileId,
			@RequestParam("addEntitys") String addEntitys, @RequestParam("fileName") String fileName,
			HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile,
				"{job.addConfigUploadJob}: " + fileName, "");
		ContextContainer.addAuditLog(auditLog);
		try {
			log.debug("upload config file begin :configid=" + fileId);

			ConfigFile configFile = configFileService.getConfigFileById(fileId);

			Set<JobTarget> jobTargets = new HashSet<JobTarget>();
			if (StringUtils.isEmpty(addEntitys)) {
				map.put("success", false);
				map.put("message", SpringUtils.getMessage("entity.select.error", null));
				return map;
			}
			String executionTypeStr = request.getParameter("executionType");
			// Immediate execution is the default when "executionType" is missing or empty. A value
			// that is not a number throws from parseInt, and that is reported through the catch
			// block.
			int executionType = JobConstants.executionType_Immediately;
			if (StringUtils.isNotEmpty(executionTypeStr)) {
				executionType = Integer.parseInt(executionTypeStr);
			}
			JobTable jobTable = JobConstants.getJobTable(true, JobConstants.JOB_BUSINESS_CONFIG_RESTORE, executionType,
					request);
			// The job refers to the file through its file id in a "FILE_NAME=<id>" parameter, and
			// also stores the same file id as its template id.
			String params = TaskContext.FILE_NAME + "=" + configFile.getFileId();
			jobTable.setParams(params);
			jobTable.setJobName(fileName);
			jobTargets = JobConstants.getJobTargets(addEntitys, jobTable);
			jobTable.setJobTargets(jobTargets);
			jobTable.setTemplateId(fileId);
			jobService.addJobTable(jobTable);
			if (executionType == JobConstants.executionType_Immediately) {
				map.put("next", true);
				Long workId = new JobScheduleService().immediatelyExecuteJob(jobTable.getJobId());
				map.put("workId", workId);
			} else {
				map.put("next", false);
				new JobScheduleService().addAndScheduleJob(jobTable.getJobId());
				map.put("message", SpringUtils.getMessage("operation.success", null));
			}

			log.debug("config upgrade end :configid=" + fileId);
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.debug("upload config file job error.");
			log.error(e);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			ExceptionUtils.setExceptionMessage(e, map);
			return map;
		}
		map.put("success", true);
		return map;
	}

	/**
	 * Only checks that the file exists, without moving any data. It checks remote storage in
	 * remote mode and the local path otherwise, so the page can report a missing file before it
	 * starts a download.
	 */
	@RequestMapping(params = "method=exportCheck")
	@ResponseBody
	public Map<String, Object> exportCheck(@RequestParam("fileId") Long fileId, HttpServletRequest request,
			HttpServletResponse response) {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("success", true);
		try {
			ConfigFile configFile = configFileService.getConfigFileById(fileId);
			if(!FileProcessingHandler.isInternalServer())
			{
				String fileName = "config_file/"
	           			+ PropertiesUtils.getUploadSubByDeviceType(configFile.getDeviceType(), false)
							+ configFile.getRealFileName();
				
				
				if (JCIFSFileUtils.getInstance().exists(JCIFSFileUtils.getInstance().directoryPath + fileName) == false)
				{
					
					throw new WiFiRuntimeException(ErrorCode.Error_ConfigFile_Notfind, new Object[] { configFile.getFileName() });
				
				}
				
			}else{
			
				String fileName = PropertiesUtils.getUploadPath("config", false)
						+ PropertiesUtils.getUploadSubByDeviceType(configFile.getDeviceType(), false)
						+ configFile.getRealFileName();
				File file = new File(fileName);
				if (!file.exists()) {
					throw new WiFiRuntimeException(ErrorCode.Error_ConfigFile_Notfind,
							new Object[] { configFile.getFileName() });
				}
			}
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Streams the stored file to the response as an attachment in 1 KB chunks. In remote mode the
	 * file is first copied to the local path. The getFile result is not checked here, so a missing
	 * file shows up when FileInputStream opens the path and fails.
	 */
	@RequestMapping(params = "method=export")
	@ResponseBody
	public Map<String, Object> export(@RequestParam("fileId") Long fileId, HttpServletRequest request,
			HttpServletResponse response) {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("success", true);
		try {
			ConfigFile configFile = configFileService.getConfigFileById(fileId);
			String fileNameLocal = PropertiesUtils.getUploadPath("config", false)
					+ PropertiesUtils.getUploadSubByDeviceType(configFile.getDeviceType(), false)
					+ configFile.getRealFileName();
			if(!FileProcessingHandler.isInternalServer())
			{
				
				String fileNameRemote = "config_file/"
	                 	+ PropertiesUtils.getUploadSubByDeviceType(configFile.getDeviceType(), false)
							+ configFile.getRealFileName();
	        
				
				JCIFSFileUtils.getInstance().getFile(JCIFSFileUtils.getInstance().directoryPath + fileNameRemote, fileNameLocal, false);
			}
			
			response.setCharacterEncoding("utf-8");
			response.setContentType("multipart/form-data");

			// The download is offered under the display name, not under the stored real file name.
			response.setHeader("Content-Disposition", "attachment;fileName=" + configFile.getFileName());
			ServletOutputStream outputStream = response.getOutputStream();
			BufferedInputStream read = new BufferedInputStream(new FileInputStream(fileNameLocal));
			byte[] buf = new byte[1024];
			int len = 0;

			while ((len = read.read(buf)) > 0) {
				outputStream.write(buf, 0, len);
			}
			read.close();
			outputStream.close();
			map.put("success", true);
			if(!FileProcessingHandler.isInternalServer())
            {
                FileUploadUtils.deleteExistsFile(fileNameLocal);
            }
		} catch (Throwable e) {
			log.debug("get image file info eror.");
			log.error(e);
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Returns one page of per-target results for a work process. A "workId" parameter takes
	 * priority. Otherwise the newest work process of "jobId" is used. If neither finds a record, a
	 * JOB_WorkProcess_isNull error is raised.
	 */
	@RequestMapping(params = "method=result")
	@ResponseBody
	public Map<String, Object> discoverResult(Page page, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			// The paging limit and page must be set in the request context before the service
			// call, because getPageWorkDetail reads its paging from there rather than from its
			// arguments.
			PageUtil.setLimit(request);
			ContextContainer.setPage(page);
			String jobId = request.getParameter("jobId");
			String workIdStr = request.getParameter("workId");
			Long workId = null;
			WorkProcess workProcess = null;
			if (!StringUtils.isEmpty(workIdStr)) {
				workId = Long.valueOf(workIdStr);
				workProcess = workProcessService.getWorkProcessById(workId);
			} else if (!StringUtils.isEmpty(jobId)) {
				workProcess = workProcessService.getLastestWorkProcessByJob(Long.valueOf(jobId));
			}
			if (workProcess == null) {
				throw new WiFiRuntimeException(ErrorCode.JOB_WorkProcess_isNull, new Object[0]);
			}
			// The detail page is loaded by the id of the work process that was found.
			Result result = workProcessService.getPageWorkDetail(workProcess.getWorkId());
			map.put("workProcess", workProcess);
			// Rows are converted with the "resultListConfig" layout, so they match the
			// "resultList" table that initPage sends.
			map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(), "resultListConfig"));
			map.put("page", result.getPage());
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}
}
