/*
 * Moves configuration directories for each device type between the local WEB-INF/ftp tree and an
 * external file share, keeping all of its state in static fields. refresh runs at class load: it
 * looks up the Spring services and passes the share's login and root directory to JCIFSFileUtils.
 * runProcess records a WorkProcess and starts one import or export thread per comma-separated id.
 * It returns the job id at once. Each thread calls finishCurrentThread, which closes the job when
 * the finished count reaches the expected total. Until then _active makes a second runProcess call
 * fail.
 */
package com.torritix.wifi.manager.business.fileProcess;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentFile;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigSystem;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.utils.AESSaltEncryptUtil;
import com.torritix.wifi.manager.utils.JCIFS.JCIFSFileUtils;
import com.torritix.wifi.manager.utils.SecretConstant;
import com.torritix.wifi.manager.web.ContextContainer;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class FileProcessingHandler {
	/**
	 * Set by runProcess and cleared by endTransfer, either when every expected thread has reported
	 * or when creating the job record throws.
	 */
	private static Boolean _active = false;
	private static ConfigAgentFile _fileConfiguration = null;
	private static AdminConfigService _adminConfigService = null;
	private static WorkProcessService _workProcessService = null;
	private static WorkProcess _workProcess = null;
	/**
	 * Threads expected for the current job, one per comma-separated id. The success and failure
	 * counters below are compared against it.
	 */
	private static int _transfer_sum = 0;
	private static int _current_success = 0;
	private static int _current_failure = 0;
	
	static {
		refresh();
	}
	
	/**
	 * Returns true when no share configuration was loaded or its enable value is 0; any other
	 * enable value returns false.
	 */
	public static boolean isInternalServer()
	{
		if(_fileConfiguration==null)
			return true;
		else if(_fileConfiguration.getEnable()==0)
			return true;
		else
			return false;
	}
	
	public static void refresh()
	{
		// The services are fetched from Spring only on the first call. Later calls reuse them and
		// only reload the configuration.
		if(_adminConfigService==null)
		{
			_adminConfigService = (AdminConfigService) SpringUtils.getBean("adminConfigService");
			_workProcessService = (WorkProcessService) SpringUtils.getBean("workProcessService");
		}
		
		_fileConfiguration = _adminConfigService.getUserSystemAgentFile();
		ConfigSystem config = _adminConfigService.getUserConfigSystem();
		
		if(_fileConfiguration!=null)
		{
			// The stored password is decrypted with the server key and the salt from the system
			// config. The directory has backslashes turned into slashes and a trailing slash
			// added, so share\cfg becomes share/cfg/; an empty path becomes "/".
			JCIFSFileUtils.getInstance().refresh(_fileConfiguration.getSuserName(), 
					AESSaltEncryptUtil.decrypt(_fileConfiguration.getSpassword(),SecretConstant.AESServerKey,config.getSalt()),
					_fileConfiguration.getServerIp(), StringUtils.isEmpty(_fileConfiguration.getDirectoryPath())?"/":_fileConfiguration.getDirectoryPath().replaceAll("\\\\", "/")+"/");
		}
	}
	
	public static WorkProcessService getWorkProcessService(){
		return _workProcessService;
	}
	
	public static WorkProcess getWorkProcess(){
		return _workProcess;
	}
	
	public static void startTransfer()
	{
		_active=true;
	}

	public static void endTransfer()
	{
		_active=false;
	}
	
	/**
	 * Synchronized so that threads finishing together update the counters one at a time. For
	 * example, with 3 ids, 2 successes and 1 failure give PartiallySuccess, 3 failures give
	 * Failure, and 3 successes give Success.
	 */
	public static synchronized void finishCurrentThread(boolean success)
	{
		if(success==true)
			_current_success++;
		else
			_current_failure++;
		
		if((_current_success+_current_failure)==_transfer_sum)
		{
			if(_current_success==0)
				_workProcess.setWorkStatus(JobConstants.JOB_STATUS_Failure);
			else if(_current_failure==0)
				_workProcess.setWorkStatus(JobConstants.JOB_STATUS_Success);
			else
				_workProcess.setWorkStatus(JobConstants.JOB_STATUS_PartiallySuccess);
			
			_workProcess.setPercent(100);
			_workProcess.setDescription("");
			_workProcess.setEndTime(new Date());
			_workProcessService.updateWorkProcess(_workProcess);
			endTransfer();
		}
	}
		
	public static Long runProcess(String type,String directoryIds) throws Throwable {
		if(_active==true)
			throw new WiFiRuntimeException(ErrorCode.FILE_TRANSFER_RUNNING_ERROR);
		else{
			// Runs before _active is set, so if it throws, the handler stays free for another run.
			JCIFSFileUtils.getInstance().checkDirectory(JCIFSFileUtils.getInstance().directoryPath);
			String rootPath = "config_file/";		
			// For example, "3,5,7" expects 3 threads. The counters are reset before any thread can
			// report.
			_transfer_sum = directoryIds.split(",").length;
			_current_success = 0;
			_current_failure = 0;
			// The catch below clears the flag again if building or storing the job record throws,
			// so a failed start does not block later runs.
			startTransfer();
			try {
			_workProcess = new WorkProcess();
			_workProcess.setName(PropertyCache.getPropertyCache().getPropertyLable("file.processing.type", type));
			UserInfo user = ContextContainer.getSessionUserInfo();
			if(user!=null){
				_workProcess.setCreateBy(user.getUserName());
				_workProcess.setCreateId(user.getUserId());
			}
			_workProcess.setPercent(1);
			_workProcess.setBusinessType(8);
			_workProcess.setStartTime(new Date());
			_workProcess.setWorkStatus(JobConstants.JOB_STATUS_InProgress);
			_workProcessService.addWorkProcess(_workProcess);
			} catch (Throwable t) {
				endTransfer();
				throw t;
			}

			// Type "0" imports from the share and "1" exports to it. Each id maps to a
			// subdirectory under config_file/ and to a device-type label, which the thread uses as
			// the detail's device name.
			for(String directoryId : directoryIds.split(","))
			{
				if(type.equalsIgnoreCase("0"))				
					new ImportFileProcessThread(rootPath+PropertiesUtils.getUploadSubByDeviceType(directoryId,false),
							 PropertyCache.getPropertyLable("device.deviceType.file",directoryId)).start();
				else if(type.equalsIgnoreCase("1"))
					new ExportFileProcessThread(rootPath+PropertiesUtils.getUploadSubByDeviceType(directoryId,false),
							PropertyCache.getPropertyLable("device.deviceType.file",directoryId)).start();
			}
			
			// Returns without waiting for the threads; their outcomes are recorded against this
			// job id.
			return _workProcess.getWorkId();
		}
	}
}
