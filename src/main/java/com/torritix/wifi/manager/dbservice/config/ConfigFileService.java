/*
 * Spring service that keeps config file records in the database in step with their files on disk.
 * Each file lives under the "config" upload path plus a device-type subfolder, named by its real
 * file name. When FileProcessingHandler reports a server that is not internal, the same relative
 * path under "config_file/" is also kept on a remote share through the JCIFSFileUtils singleton.
 * Edits follow a fixed order: pull the remote copy, write locally, push it back, then persist the
 * record. Promotion writes edited content to a new timestamped file and a new record flagged "1",
 * unless the source is already promoted. Deletion removes dependent restore jobs, the system file
 * entry, the physical file and the record, logging an audit entry for each file.
 */
package com.torritix.wifi.manager.dbservice.config;

import com.torritix.wifi.manager.business.fileProcess.FileProcessingHandler;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.dao.adminconfig.SystemFileDao;
import com.torritix.wifi.manager.persistent.dao.config.ConfigFileDAO;
import com.torritix.wifi.manager.persistent.dao.job.JobTableDAO;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.config.BackupProfile;
import com.torritix.wifi.manager.persistent.eo.config.ConfigFile;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.utils.FTPFileUtility;
import com.torritix.wifi.manager.utils.FileUploadUtils;
import com.torritix.wifi.manager.utils.JCIFS.JCIFSFileUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.page.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a transaction that rolls back on any exception that leaves it;
 * exceptions caught inside a method do not roll anything back.
 */
@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class, RuntimeException.class })
public class ConfigFileService {

	// Prefix added to the display name of a promoted copy. A name that already contains it is not
	// prefixed again, so promoting a promoted name never yields a double prefix.
	public static String PromotedFileNameAppend = "[Promoted]";

	// Values stored in ConfigFile.fromType: "1" for manual uploads and "2" for records created
	// from a backup download.
	public static String ConfigFileFromUpload = "1";
	public static String ConfigFileFromBackup = "2";

	@Autowired
	private ConfigFileDAO configFileDao;

	@Autowired
	private JobService jobService;

	@Autowired
	private JobTableDAO jobTableDao;

	@Autowired
	private AdminConfigService adminService;

	@Autowired
	private SystemFileDao systemFileDao;

	private static Logger log = Logger.getLogger(ConfigFileService.class);

	/**
	 * List<ConfigFile> findAllConfigFile(). (find all config files)
	 *
	 * @return List<ConfigFile>
	 */
	public List<ConfigFile> findAllConfigFile() {
		// Returns every config file record with no filtering.
		return configFileDao.findAll();
	}

	/**
	 * deleteCofigFile deletes the config files returned by findDeleteData for the given date.
	 */
	public void deleteCofigFile(Date saveDate) {
		// The DAO picks which records count as deletable for saveDate. Each one gets its own audit
		// entry before deletion is tried, so a failure only marks that entry failed and the loop
		// goes on with the rest.
		List<ConfigFile> listConfig = configFileDao.findDeleteData(saveDate);
		for (ConfigFile configFile : listConfig) {
			AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile, "{admin.deleteConfigFile}:" + configFile.getFileName(), null);
			ContextContainer.addAuditLog(auditLog);

			try {
				// delete configFile
				deleteConfigFileById(configFile);
			} catch (Throwable ex) {
				log.error(ex);
				auditLog.setStatus(AuditLogConstant.StatusFailure);
				auditLog.setDescription(ex.getMessage());
			}
		}
		// An empty selection still leaves one audit entry, with the extra text " delete size = 0",
		// so each run shows up in the audit log.
		if (listConfig.size() == 0) {
			AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile, "{admin.deleteConfigFile}", " delete size = 0");
			ContextContainer.addAuditLog(auditLog);
		}

	}

	public Result getPageConfigFile() {
		return configFileDao.getPageConfigFile();
	}

	/**
	 * existsFile
	 * 
	 * @param fileName
	 * @param deviceType
	 * @return
	 */
	public Boolean existsFile(String fileName,String deviceType) {
		return configFileDao.existsFile(fileName,deviceType);
	}

	/**
	 * getConfigFileById find one ConfigFile record by fileId.
	 * 
	 * @param fileId
	 * @return ConfigFile
	 */
	public ConfigFile getConfigFileById(Long fileId) {
		return configFileDao.findById(fileId);
	}

	public List<ConfigFile> getLastestConfigFilesByNodeId(Long nodeId) {
		return configFileDao.getLastestConfigFilesByNodeId(nodeId);
	}

	public ConfigFile promotedConfigFile(Long fileId, String fileContext) {

		ConfigFile configFile = configFileDao.findById(fileId);

		String fileNameRemote=null;

		//If this is promoted file, Update context and return. Otherwise, create a new promoted file.
		if (configFile.getPromoted() != null
				&& configFile.getPromoted().equalsIgnoreCase("1")) {
			FileOutputStream fos = null;
			try {
				String fileName = PropertiesUtils
						.getUploadPath("config", false)
						+ PropertiesUtils.getUploadSubByDeviceType(
								configFile.getDeviceType(), false)
						+ configFile.getRealFileName();

				// Off the internal server the local copy may be stale or missing, so the remote
				// file is fetched over it first. A return of 0 from getFile is treated as file not
				// found.
				if(!FileProcessingHandler.isInternalServer()){
					//如果不是内部服务器，需要到FTP服务器上FTPFileUtils
					fileNameRemote="config_file/"+ PropertiesUtils.getUploadSubByDeviceType(
							configFile.getDeviceType(), false)+configFile.getRealFileName();
					// Because the catch for Throwable below wraps anything that is not an
					// IOException, this WiFiRuntimeException reaches the caller as the cause of a
					// RuntimeException.
					if(JCIFSFileUtils.getInstance().getFile(JCIFSFileUtils.getInstance().directoryPath+fileNameRemote,fileName,false)==0){
						throw new WiFiRuntimeException(
								ErrorCode.Error_ConfigFile_Notfind,
								new Object[] { configFile.getFileName() });
					}
				}
				
				File newFile = new File(fileName);
				if (!newFile.exists()) {
					newFile.createNewFile();
				}
				fos = new FileOutputStream(newFile);
				// getBytes() encodes with the platform default charset, so the stored size depends
				// on that charset for non-ASCII content.
				fos.write(fileContext.getBytes());
				// The stream must be closed before length() is read, or the size could miss bytes
				// that are still buffered.
				IOUtils.closeQuietly(fos);
				configFile.setSize(newFile.length());
				if(!FileProcessingHandler.isInternalServer()){
					//如果不是内部服务器，需要到FTP服务器上FTPFileUtils
					int ftpUploadRet = JCIFSFileUtils.getInstance().putFile(
							JCIFSFileUtils.getInstance().directoryPath + fileNameRemote,
							fileName, true);
					// If the push back fails, the local copy is deleted so that no edited content
					// is left that exists only locally.
					if (ftpUploadRet == 0) {
						FileUploadUtils.deleteExistsFile(fileName);
						throw new WiFiRuntimeException(
								ErrorCode.FILE_TRANSFER_EXPORT_ERROR, new Object[] {});
					}
				}
				// The record is only reattached after the file write and remote push succeed, so a
				// failure never saves a new size for content that was not stored.
				configFileDao.attachDirty(configFile);
			} catch (IOException e1) {
				throw new WiFiRuntimeException(
						ErrorCode.Error_ConfigFile_Promoted,
						new Object[] { configFile.getRealFileName() });
			} catch (Throwable e) {
				log.error(e);
				if (PropertiesUtils.getSystemDebug()) {
					e.printStackTrace();
				}
				throw new RuntimeException(e);
			}

			return configFile;
		} else {
			ConfigFile promotedConfigFile = new ConfigFile();
			String realFileName = configFile.getFileName();
			// The current time in milliseconds makes the new real file name distinct. With value
			// 123, "ap.cfg" becomes "ap_123.cfg" and "ap" becomes "ap_123". For ".cfg" the dot is
			// at index 0, which is not > 0, so it becomes ".cfg_123".
			long random = Calendar.getInstance().getTimeInMillis();
			if (realFileName.lastIndexOf(".") > 0) {
				realFileName = realFileName.substring(0, realFileName.lastIndexOf("."))
						+ "_" + random + realFileName.substring(realFileName.lastIndexOf("."));
			} else {
				realFileName = realFileName + "_" + random;
			}
			FileOutputStream fos = null;
			try {
				// Creator fields come from the session user. The new record keeps only the display
				// name and metadata of its source, never its real file name.
				UserInfo user = ContextContainer.getSessionUserInfo();
				String fileName = PropertiesUtils
						.getUploadPath("config", false)
						+ PropertiesUtils.getUploadSubByDeviceType(
								configFile.getDeviceType(), false) + realFileName;
				File newFile = new File(fileName);
				if (!newFile.exists()) {
					newFile.createNewFile();
				}

				fos = new FileOutputStream(newFile);
				fos.write(fileContext.getBytes());
				IOUtils.closeQuietly(fos);

				promotedConfigFile.setRealFileName(realFileName);
				if (configFile.getFileName().indexOf(PromotedFileNameAppend) >= 0) {
					promotedConfigFile.setFileName(configFile.getFileName());
				} else {
					promotedConfigFile.setFileName(PromotedFileNameAppend
							+ configFile.getFileName());
				}
				// These copies carry every descriptive field of the source over to the promoted
				// record, so it appears under the same node, device type and tenant.
				promotedConfigFile.setVendor(configFile.getVendor());
				promotedConfigFile.setDeviceType(configFile.getDeviceType());
				promotedConfigFile.setDeviceModel(configFile.getDeviceModel());
				promotedConfigFile.setVersion(configFile.getVersion());
				promotedConfigFile.setDescription(configFile.getDescription());
				promotedConfigFile.setName(configFile.getName());
				promotedConfigFile.setIpAddress(configFile.getIpAddress());
				promotedConfigFile.setNodeId(configFile.getNodeId());
				promotedConfigFile.setTenantId(configFile.getTenantId());

				promotedConfigFile.setFromType(configFile.getFromType());
				promotedConfigFile.setFileType(configFile.getFileType());
				promotedConfigFile.setPasswordType(configFile.getPasswordType());
				promotedConfigFile.setWirelessConfig(configFile.getWirelessConfig());
				promotedConfigFile.setGeneralConfig(configFile.getGeneralConfig());

				promotedConfigFile.setSize(newFile.length());
				promotedConfigFile.setPromoted("1");
				promotedConfigFile.setCreateId(user.getUserId());
				promotedConfigFile.setCreateBy(user.getUserName());
				promotedConfigFile.setCreateTime(new Date());
				
				// The new file is pushed to the remote share before the record is saved. A push
				// that returns 0 deletes the local file and aborts, so no record is left pointing
				// at a file that is missing.
				if(!FileProcessingHandler.isInternalServer()){
					//如果不是内部服务器，需要到FTP服务器上FTPFileUtils
					fileNameRemote="config_file/"+ PropertiesUtils.getUploadSubByDeviceType(
							configFile.getDeviceType(), false)+realFileName;
					int ftpUploadRet = JCIFSFileUtils.getInstance().putFile(
							JCIFSFileUtils.getInstance().directoryPath + fileNameRemote,
							fileName, true);
					if (ftpUploadRet == 0) {
						FileUploadUtils.deleteExistsFile(fileName);
						throw new WiFiRuntimeException(
								ErrorCode.FILE_TRANSFER_EXPORT_ERROR, new Object[] {});
					}
				}
				
				// save inserts a new row, whereas the in-place branch uses attachDirty on the
				// loaded entity.
				configFileDao.save(promotedConfigFile);
			} catch (IOException e1) {
				throw new WiFiRuntimeException(
						ErrorCode.Error_ConfigFile_Promoted,
						new Object[] { realFileName });
			} catch (Throwable e) {
				log.error(e);
				if (PropertiesUtils.getSystemDebug()) {
					e.printStackTrace();
				}
				throw new RuntimeException(e);
			}
			return promotedConfigFile;
		}
	}

	// Works like promotedConfigFile but also stores param as promotedParam.
	public ConfigFile promotedConfigFileParam(Long fileId, String fileContext,String param) {
	
		ConfigFile configFile = configFileDao.findById(fileId);
		
		String fileNameRemote=null;

		// On a record that is already promoted only promotedParam is updated. fileContext is
		// ignored and neither the local nor the remote file is touched.
		if (configFile.getPromoted() != null
				&& configFile.getPromoted().equalsIgnoreCase("1")) {
			configFile.setPromotedParam(param);
			configFileDao.attachDirty(configFile);

			return configFile;
		}
		// From here the steps match the new-copy branch of promotedConfigFile, including the
		// timestamped real file name and the "[Promoted]" prefix rule, plus setPromotedParam.
		ConfigFile promotedConfigFile = new ConfigFile();
		String realFileName = configFile.getFileName();
		long random = Calendar.getInstance().getTimeInMillis();
		if (realFileName.lastIndexOf(".") > 0) {
			realFileName = realFileName.substring(0, realFileName.lastIndexOf("."))
					+ "_" + random + realFileName.substring(realFileName.lastIndexOf("."));
		} else {
			realFileName = realFileName + "_" + random;
		}
		FileOutputStream fos = null;
		try {
			UserInfo user = ContextContainer.getSessionUserInfo();
			String fileName = PropertiesUtils
					.getUploadPath("config", false)
					+ PropertiesUtils.getUploadSubByDeviceType(
							configFile.getDeviceType(), false) + realFileName;
			File newFile = new File(fileName);
			if (!newFile.exists()) {
				newFile.createNewFile();
			}

			fos = new FileOutputStream(newFile);
			fos.write(fileContext.getBytes());
			IOUtils.closeQuietly(fos);

			promotedConfigFile.setRealFileName(realFileName);
			if (configFile.getFileName().indexOf(PromotedFileNameAppend) >= 0) {
				promotedConfigFile.setFileName(configFile.getFileName());
			} else {
				promotedConfigFile.setFileName(PromotedFileNameAppend
						+ configFile.getFileName());
			}
			promotedConfigFile.setVendor(configFile.getVendor());
			promotedConfigFile.setDeviceType(configFile.getDeviceType());
			promotedConfigFile.setDeviceModel(configFile.getDeviceModel());
			promotedConfigFile.setVersion(configFile.getVersion());
			promotedConfigFile.setDescription(configFile.getDescription());
			promotedConfigFile.setName(configFile.getName());
			promotedConfigFile.setIpAddress(configFile.getIpAddress());
			promotedConfigFile.setNodeId(configFile.getNodeId());
			promotedConfigFile.setTenantId(configFile.getTenantId());

			promotedConfigFile.setFromType(configFile.getFromType());
			promotedConfigFile.setFileType(configFile.getFileType());
			promotedConfigFile.setPasswordType(configFile.getPasswordType());
			promotedConfigFile.setWirelessConfig(configFile.getWirelessConfig());
			promotedConfigFile.setGeneralConfig(configFile.getGeneralConfig());

			promotedConfigFile.setSize(newFile.length());
			promotedConfigFile.setPromoted("1");
			promotedConfigFile.setPromotedParam(param);
			promotedConfigFile.setCreateId(user.getUserId());
			promotedConfigFile.setCreateBy(user.getUserName());
			promotedConfigFile.setCreateTime(new Date());
			
			if(!FileProcessingHandler.isInternalServer()){
				//如果不是内部服务器，需要到FTP服务器上FTPFileUtils
				fileNameRemote="config_file/"+ PropertiesUtils.getUploadSubByDeviceType(
						configFile.getDeviceType(), false)+realFileName;
				int ftpUploadRet = JCIFSFileUtils.getInstance().putFile(
						JCIFSFileUtils.getInstance().directoryPath + fileNameRemote,
						fileName, true);
				if (ftpUploadRet == 0) {
					FileUploadUtils.deleteExistsFile(fileName);
					throw new WiFiRuntimeException(
							ErrorCode.FILE_TRANSFER_EXPORT_ERROR, new Object[] {});
				}
			}
			
			configFileDao.save(promotedConfigFile);
		} catch (IOException e1) {
			throw new WiFiRuntimeException(
					ErrorCode.Error_ConfigFile_Promoted,
					new Object[] { realFileName });
		} catch (Throwable e) {
			log.error(e);
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			throw new RuntimeException(e);
		}

		return promotedConfigFile;
	}

	// Overwrites the content of an existing record's file under its current real file name, then
	// stamps updater fields from the session user. No new record or file name is created.
	public void setConfigFileContext(ConfigFile configFile, String fileContext) {
		FileOutputStream fos = null;
		String realFileName=null;
		String fileNameRemote=null;
		try {
			UserInfo user = ContextContainer.getSessionUserInfo();
			realFileName = configFile.getRealFileName();

			String fileName = PropertiesUtils
					.getUploadPath("config", false)
					+ PropertiesUtils.getUploadSubByDeviceType(
							configFile.getDeviceType(), false) + realFileName;
			
			if(!FileProcessingHandler.isInternalServer()){
				//如果不是内部服务器，需要到FTP服务器上FTPFileUtils
				fileNameRemote="config_file/"+ PropertiesUtils.getUploadSubByDeviceType(
						configFile.getDeviceType(), false)+configFile.getRealFileName();
				// The remote copy is pulled before writing, for the same reason as in
				// promotedConfigFile. fileNameRemote is set only on this branch and reused by the
				// push below, which runs under the same condition.
				if(JCIFSFileUtils.getInstance().getFile(JCIFSFileUtils.getInstance().directoryPath+fileNameRemote,fileName,false)==0){
					throw new WiFiRuntimeException(
							ErrorCode.Error_ConfigFile_Notfind,
							new Object[] { configFile.getFileName() });
				}
			}
			
			// No createNewFile call is needed here because FileOutputStream creates a missing
			// file. It throws an IOException, reported as Error_ConfigFile_Notfind, when the
			// directory cannot be written.
			File newFile = new File(fileName);
			fos = new FileOutputStream(newFile);
			fos.write(fileContext.getBytes());
			IOUtils.closeQuietly(fos);
			configFile.setSize(newFile.length());
			
			if(!FileProcessingHandler.isInternalServer()){
				//如果不是内部服务器，需要到FTP服务器上FTPFileUtils
				int ftpUploadRet = JCIFSFileUtils.getInstance().putFile(
						JCIFSFileUtils.getInstance().directoryPath + fileNameRemote,
						fileName, true);
				if (ftpUploadRet == 0) {
					FileUploadUtils.deleteExistsFile(fileName);
					throw new WiFiRuntimeException(
							ErrorCode.FILE_TRANSFER_EXPORT_ERROR, new Object[] {});
				}
			}
		
			// Updater fields are set only after the file is stored, so a failed write leaves the
			// record's audit fields unchanged.
			configFile.setUpdateTime(new Date());
			configFile.setUpdateBy(user.getUserName());
			configFile.setUpdateId(user.getUserId());
			configFileDao.attachDirty(configFile);
		} catch (IOException e1) {
			throw new WiFiRuntimeException(ErrorCode.Error_ConfigFile_Notfind,
					new Object[] { realFileName });
		} catch (Throwable e) {
			log.error(e);
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			throw new RuntimeException(e);
		}

	}

	// fileIds is a comma-separated list of record ids. A non-numeric entry, including the single
	// "" produced by an empty string, makes Long.valueOf throw before any try block.
	public int deleteConfigFiles(String fileIds) {
		int total_cnt = fileIds.split(",").length;
		int total_succeed = 0;
		int total_failed = 0;
		for (String fileIdS : fileIds.split(",")) {
			ConfigFile configFile = configFileDao.findById(Long
					.valueOf(fileIdS));

			// Restore jobs that use this file as a template are removed before the file itself.
			// This step is outside the try, so a failure here ends the whole call instead of
			// counting as one failed file.
			List<JobTable> oldTables = jobTableDao
					.getJobTableByTemplateId(
							configFile.getFileId(),
							JobConstants.JOB_BUSINESS_CONFIG_RESTORE);
			for (JobTable jobTable : oldTables) {
				jobService.removeJob(jobTable.getJobId());
			}

			AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile,
					"{configfile.deleteConfigFile}:" + configFile.getFileName(), null);
			ContextContainer.addAuditLog(auditLog);
			try {
				// delete configFile
				deleteConfigFileById(configFile);
				total_succeed++;
			} catch (Throwable e) {
				auditLog.setStatus(AuditLogConstant.StatusFailure);
				auditLog.setDescription(e.getMessage());
				total_failed++;
			}
		}

		// Result example: for "1,2,3", three successes give Success, three failures give Failure,
		// and one failure among three gives PartiallySuccess. total_cnt is computed but does not
		// enter the result.
		if (total_failed == 0) {
			return JobConstants.JOB_STATUS_Success;
		}
		if (total_succeed == 0) {
			return JobConstants.JOB_STATUS_Failure;
		}

		return JobConstants.JOB_STATUS_PartiallySuccess;
	}

	// Returns true as soon as any listed id is the template of a restore job still in Init status,
	// and false only after every id has been checked. As with deleteConfigFiles, a non-numeric id
	// throws NumberFormatException.
	public boolean deleteEnabelConfigFiles(String fileIds) {

		for (String fileIdS : fileIds.split(",")) {
			List<JobTable> oldTables = jobTableDao
					.getJobTableByTemplateId(
							Long.parseLong(fileIdS),
							JobConstants.JOB_BUSINESS_CONFIG_RESTORE);
			for (JobTable jobTable : oldTables) {
				if (jobTable.getStatus() == JobConstants.JOB_STATUS_Init) {
					return true;
				}
			}
		}

		return false;
	}

	// Removes the system file entry registered under the real file name with type "config", then
	// the physical file, then the database row. An exception at any step propagates to the caller
	// and skips the steps after it.
	public void deleteConfigFileById(ConfigFile configFile) throws Throwable {
		String fileName = PropertiesUtils
				.getUploadPath("config", false)
				+ PropertiesUtils.getUploadSubByDeviceType(
						configFile.getDeviceType(), false)
				+ configFile.getRealFileName();
		adminService.deleteSystemFileByNameAndType(
				configFile.getRealFileName(), "config");
		
		FileUploadUtils.deleteExistsFile(configFile);
		configFileDao.delete(configFile);
	}

	// Only persists metadata for an uploaded file. It marks the record as an upload and fills
	// creator, updater and tenant from the session user, so the caller must have set file names,
	// type and size beforehand.
	public void uploadConfigFile(ConfigFile configFile) {
		UserInfo user = ContextContainer.getSessionUserInfo();

		configFile.setFromType(ConfigFileFromUpload);
		configFile.setCreateBy(user.getUserName());
		configFile.setCreateId(user.getUserId());
		configFile.setTenantId(user.getTenantId());
		configFile.setCreateTime(new Date());
		configFile.setUpdateTime(new Date());
		// manual upload: updater info is filled on insert as well
		configFile.setUpdateBy(user.getUserName());
		configFile.setUpdateId(user.getUserId());
		configFileDao.save(configFile);

	}

	/**
	 * saveConfigFile save the file downloaded from BACKUP server.
	 * 
	 * @param configFileName
	 * @param fileType
	 * @param nodeId
	 * @param profile
	 */
	public void saveConfigFile(String configFileName, String fileType, Long nodeId,
			BackupProfile profile) {
		// Every exception, including a missing node or profile, is logged and swallowed. The
		// caller is never told, and no record is written when one occurs.
		try {
			log.info("saveConfigFile for job:" + configFileName);

			NodeInfo catchNode = HHNEConnection.getInstance().getNode(nodeId);

			// Backslashes are normalised to slashes so that one separator rule applies. For
			// "dir\\sub\\ap.cfg" the path becomes "dir/sub/ap.cfg" and the stored real name
			// "ap.cfg". A path starting with "/" has lastIndex 0, so it is kept whole.
			configFileName = configFileName.replaceAll("\\\\", "/");
			int lastIndex = configFileName.lastIndexOf("/");
			String deviceType = catchNode.getDeviceType();
			String fileName = configFileName;
			if (lastIndex > 0) {
				// Only the part after the last separator is kept as the stored real file name.
				fileName = configFileName.substring(lastIndex + 1, configFileName.length());
			}
			ConfigFile configFile = new ConfigFile();
			configFile.setNodeId(nodeId);
			configFile.setFileType(fileType);
			configFile.setCreateTime(new Date());
			// Creator, version, description and display name come from the backup profile. Vendor,
			// model, device type, name and IP come from the cached node returned by
			// HHNEConnection.
			configFile.setCreateBy(profile.getCreateBy());
			configFile.setVersion(profile.getVersion());
			configFile.setVendor(catchNode.getVendor());
			configFile.setDeviceModel(catchNode.getDeviceModel());
			if (catchNode != null) {
				configFile.setName(catchNode.getName());
				configFile.setIpAddress(catchNode.getIpAddress());
			}
			configFile.setFileName(profile.getFileName());
			configFile.setRealFileName(fileName);
			configFile.setFromType(ConfigFileFromBackup);
			configFile.setDeviceType(deviceType);
			configFile.setUpdateBy(profile.getCreateBy());
			configFile.setUpdateTime(new Date());
			configFile.setDescription(profile.getDescription());
			
			// The size is read through FTPFileUtility from the file the new record describes,
			// which is why it is set only after all name and device-type fields are filled in.
			configFile.setSize(FTPFileUtility.getFileSize(configFile));
			// attachDirty persists the new, unsaved entity here; the other insert paths in this
			// service use save.
			configFileDao.attachDirty(configFile);
		} catch (Exception ex) {
			log.error(ex);
			log.error("saveConfigFile:" + ex.getMessage() + ":" + configFileName);
		}
	}

	/**
	 * getFTPFileById
	 * returns the remote file path and the promoted flag (1: promoted config file)
	 * 
	 * @param imageId
	 * @return
	 */
	public String[] getFTPFileById(Long imageId) {
		// Builds the remote path with the same "config_file/" plus device-type subfolder layout
		// that the edit and promotion methods push to.
		ConfigFile configFile = configFileDao.findById(imageId);
		if(configFile!=null){
			String fileName = "config_file/"+ PropertiesUtils.getUploadSubByDeviceType(
							configFile.getDeviceType(), false)+configFile.getRealFileName();

		    // Element 0 is the remote path and element 1 the promoted flag, which may be null for
		    // records that were never promoted. The whole result is null when no record has this
		    // id.
		    return new String[]{fileName,configFile.getPromoted()};
		}
		return null;
	}

	public ConfigFile getConfigFileInfo(Long imageId) {
		// Plain lookup by id, returning the same result as getConfigFileById.
		return configFileDao.findById(imageId);
	}

}
