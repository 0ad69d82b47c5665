/*
 * Restores a saved configuration file to a device over its web interface. The constructor sets the
 * login, logout and restore page paths. restoreCFG logs in with a stored credential and uploads
 * the file in a multipart post with fixed menu fields, then waits for the device to reboot. The
 * session ID from login must be obtained before the upload, because the post and any logout reuse
 * it. checkResonse reads a whole reply and turns known marker strings into errors.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RS_Action_Common extends CommonRestoreAction {
	public RS_Action_Common() {
		this.loginUrl = "/login.php";
		this.logoutUrl = "/logout.php?logout=logout&emptySession&id=7291";
		this.restoreCFGUrl = "/index.php?page=master";
	}

	public List<String> restoreCFG(String mainIP, List<SystemCredential> list, String HTTP_Url, String protocol,
			String method, String ipAddress, String backRestoreFilePath, String backRestoreFileName)
			throws Exception {
		SystemCredential sc = checkProtocal(currentProtocal + mainIP, list);
		mainIP += ":" + sc.getPort();
		String sessionID = login(currentProtocal + mainIP + loginUrl, "username=" + sc.getUserName() + "&password="
				+ sc.findPasswordEncode() + "&id=50533");

		try {
			// These form fields go with the file upload. The mode and dummy keys are added with
			// null values.
			Map<String, String> otherParmeter = new HashMap();
			otherParmeter.put("menu1", "Maintenance");
			otherParmeter.put("menu2", "Upgrade");
			otherParmeter.put("menu3", "Restore Settings");
			otherParmeter.put("menu4", "Restore Settings");

			otherParmeter.put("mode7", null);
			otherParmeter.put("mode8", null);
			otherParmeter.put("mode9", null);
			otherParmeter.put("Action", "apply");
			otherParmeter.put("dummy", null);
			File sourceFile = null;
			// The restore file is looked up under the FTP folder of the "user" account as
			// ftpPath/backRestoreFilePath/backRestoreFileName.
			String ftpPath = FtpUserManager.getInstance().getUserFolder("user");

			sourceFile = new File(ftpPath + "/" + backRestoreFilePath + "/" + backRestoreFileName);
			this.postFile(currentProtocal + mainIP + restoreCFGUrl, sourceFile, "restoreSettingsFile", otherParmeter,
					sessionID, this.connectTimeout, this.readTimeout);
			// This blocks the calling thread for autoRebootSleep_Time milliseconds after the
			// upload. The constructor does not set that value here, so the inherited value
			// applies.
			Thread.sleep(this.autoRebootSleep_Time);
		} catch (Throwable e) {
			logout(currentProtocal + mainIP + logoutUrl, sessionID);
			throwExceptionByCustom(e, Exception_failedMessage, MODULE_FILE_UPLOAD);
		}
		return null;
	}

	/**
	 * Every line of the reader is joined into one string with no line breaks, and each line is
	 * echoed to stdout when flag is set. "sessionexists" is checked before "failed", so a reply
	 * that contains both reports the multiple-login error.
	 */
	public Map<String, String> checkResonse(BufferedReader in, List<String> loginInfo, boolean flag) throws Exception {
		try {
			String decodedString = null;
			StringBuilder data = new StringBuilder();
			while ((decodedString = in.readLine()) != null) {
				if (flag) {
					System.out.println(decodedString);
				}
				data.append(decodedString);
			}
			if (data.indexOf("sessionexists") >= 0) {
				throwExceptionByCustom(this.Exception_loginMultipleMessage);
			}
			if (data.indexOf("failed") >= 0) {
				throwExceptionByCustom(this.Exception_loginMessage);
			}
			return null;
		} catch (Exception e) {
			throw e;
		}
	}
}
