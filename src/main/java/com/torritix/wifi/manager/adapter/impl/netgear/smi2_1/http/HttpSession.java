/*
 * Forwards each SMI2_1 config operation (backup, restore, image upgrade, reboot) to a new action
 * object of its kind, passing host, credentials and transfer arguments unchanged. Each forwarding
 * method ignores its trailing type argument. The object keeps no state of its own, so one instance
 * can be reused or a new one made per call.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http;

import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.List;

/**
 * Entry point of the SMI2_1 web-interface actions used by the config commands. Each call creates a
 * fresh action object; the type argument (the device model) is not passed on.
 */
public class HttpSession {

	/**
	 * Delegates to a new backup action; the type argument is dropped.
	 */
	public List<String> backupCFG(String host, List<SystemCredential> systemCredentials, String fileType,
			String transferMode, String addressType, String tftpServerIP, String configFilePath,
			String configFileName, String type) throws Exception {
		return new BK_Action_Common().backupCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP,
				configFilePath, configFileName);
	}

	/**
	 * Delegates to a new restore action; the type argument is dropped.
	 */
	public List<String> restoreCFG(String host, List<SystemCredential> systemCredentials, String fileType,
			String transferMode, String addressType, String tftpServerIP, String configFilePath,
			String configFileName, String type) throws Exception {
		return new RS_Action_Common().restoreCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP,
				configFilePath, configFileName);
	}

	/**
	 * Delegates to a new upgrade action; fileType and imageType are passed as separate arguments,
	 * and type is dropped.
	 */
	public List<String> upgrade(String host, List<SystemCredential> systemCredentials, String fileType, String imageType,
			String transferMode, String addressType, String tftpServerIP, String configFilePath,
			String configFileName, String type) throws Exception {
		return new UD_Action_Common().upgrade(host, systemCredentials, fileType, imageType, transferMode, addressType,
				tftpServerIP, configFilePath, configFileName);
	}

	/**
	 * Delegates to rebootSys of a new reboot action, with only host and credentials.
	 */
	public void reboot(String host, List<SystemCredential> systemCredentials, String type) throws Exception {
		new RB_Action_Common().rebootSys(host, systemCredentials);
	}
}
