/*
 * Holds process-wide state for the backup and restore jobs: the Spring services they use, the
 * file-server settings, and two flags that mark a backup or restore as running. Loading the class
 * runs refresh, which looks the services up and then pushes the stored server settings into the
 * shared JCIFSBrUtils instance. Backup and restore code set a flag before transferring and clear
 * it afterwards, and both entry points check the two flags before starting, so overlapping
 * transfers are refused.
 */
package com.torritix.wifi.manager.business.shedule.bkrs;

import com.torritix.wifi.manager.comm.cache.UserSessionCache;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentBrconfig;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigSystem;
import com.torritix.wifi.manager.utils.AESSaltEncryptUtil;
import com.torritix.wifi.manager.utils.JCIFS.JCIFSBrUtils;
import com.torritix.wifi.manager.utils.SecretConstant;

import org.apache.commons.lang.StringUtils;

public class NMS300Handle {

	/**
	 * Set by startBackupTransfer and cleared by endBackupTransfer; BkrsJob and
	 * BkrsProcessingHandler read it to refuse a start.
	 */
	private static Boolean _activeBackup = false;

	private static Boolean _activeRestore = false;
	
	private static ConfigAgentBrconfig _bkConfiguration = null;
	
	private static AdminConfigService _adminConfigService = null;
	
	private static WorkProcessService _workProcessService = null;
	
	private static UserSessionCache _userSessionCache = null;

	static {
		refresh();
	}
	
	/**
	 * 重新加载配置、缓存信息
	 */
	public static void refresh() {
		// The beans are looked up only on the first call; later calls only reload the
		// configuration.
		if (_adminConfigService == null) {
			_adminConfigService = (AdminConfigService)SpringUtils.getBean("adminConfigService");
			_workProcessService = (WorkProcessService)SpringUtils.getBean("workProcessService");
			_userSessionCache = (UserSessionCache)SpringUtils.getBean("userSessionCache");
		}
		
		_bkConfiguration = _adminConfigService.getUserSystemAgentBrconfig();
		ConfigSystem config = _adminConfigService.getUserConfigSystem();
		
		// With no stored backup config, the file-server settings are left as they were. The stored
		// password is decrypted with the system salt. The directory gets forward slashes and a
		// trailing slash, so a\b becomes a/b/, and an empty path becomes /.
		if (_bkConfiguration != null) {
			JCIFSBrUtils.getInstance().refresh(_bkConfiguration.getSuserName(),
					AESSaltEncryptUtil.decrypt(_bkConfiguration.getSpassword(), SecretConstant.AESServerKey, config.getSalt()), 
					_bkConfiguration.getServerIp(), 
					StringUtils.isEmpty(_bkConfiguration.getDirectoryPath())?"/":_bkConfiguration.getDirectoryPath().replaceAll("\\\\", "/") + "/",
					_bkConfiguration.getCount());
		}
	}

	public static WorkProcessService getWorkProcessService() {
		return _workProcessService;
	}

	public static UserSessionCache getUserSessionCache() {
		return _userSessionCache;
	}

	public static void startBackupTransfer() {
		_activeBackup = true;
	}

	public static void endBackupTransfer() {
		_activeBackup = false;
	}
	
	public static boolean isBackupTransfer() {
		return _activeBackup;
	}
	
	
	public static void startRestoreTransfer() {
		_activeRestore = true;
	}

	public static void endRestoreTransfer() {
		_activeRestore = false;
	}
	
	public static boolean isRestoreTransfer() {
		return _activeRestore;
	}
	
}
