/*
 * Uploads a firmware image to a device over its web interface and waits for it to reboot. The
 * constructor fixes the page paths and the protocol, and sets a three-minute wait. upgrade logs in
 * with the stored credential for the host's protocol, posts the image file as "firmwareFile" with
 * fixed menu fields, then sleeps. checkResonse scans a full reply for session and failure markers.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UD_Action_Common extends CommonUpgradeAction {
	public UD_Action_Common() {
		this.loginUrl = "/login.php";
		this.logoutUrl = "/logout.php?logout=logout&emptySession&id=7291";
		this.upgradImageUrl = "/index.php?page=master";
		// The protocol is set here, so every URL built in upgrade starts with urlProtocal.
		this.currentProtocal = urlProtocal;
		this.autoRebootSleep_Time = 180000;// 3min
	}

	public List<String> upgrade(String mainIP, List<SystemCredential> list, String HTTP_Url, String imageType,
			String protocol, String method, String ipAddress, String backRestoreFilePath,
			String backRestoreFileName) throws Exception {
		// The matching credential supplies the port, which is appended to mainIP. All later URLs
		// are then protocol + host:port + path.
		SystemCredential sc = checkProtocal(currentProtocal + mainIP, list);
		mainIP += ":" + sc.getPort();
		// The returned session ID is sent with the image post and with the logout on failure.
		String sessionID = login(currentProtocal + mainIP + loginUrl, "username=" + sc.getUserName() + "&password="
				+ sc.findPasswordEncode() + "&id=50533");

		try {
			// These are the form fields posted with the image. The mode keys carry null values.
			Map<String, String> otherParmeter = new HashMap();
			otherParmeter.put("menu1", "Maintenance");
			otherParmeter.put("menu2", "Upgrade");
			otherParmeter.put("menu3", "Firmware Upgrade");
			otherParmeter.put("menu4", "Firmware Upgrade");

			otherParmeter.put("mode7", null);
			otherParmeter.put("mode8", null);
			otherParmeter.put("mode9", null);
			otherParmeter.put("Action", "apply");
			File sourceFile = null;
			String ftpPath = FtpUserManager.getInstance().getUserFolder("user");

			// The image path is the "user" FTP folder joined with backRestoreFilePath and
			// backRestoreFileName using forward slashes.
			sourceFile = new File(ftpPath + "/" + backRestoreFilePath + "/" + backRestoreFileName);
			this.postFile(currentProtocal + mainIP + upgradImageUrl, sourceFile, "firmwareFile", otherParmeter,
					sessionID, this.connectTimeout, this.readTimeout);
			// Waits autoRebootSleep_Time, which is 180000 ms from the constructor, so a call
			// returns at least three minutes after the post.
			Thread.sleep(this.autoRebootSleep_Time);
		} catch (Throwable e) {
			logout(currentProtocal + mainIP + logoutUrl, sessionID);
			throwExceptionByCustom(e, Exception_failedMessage, MODULE_FILE_UPLOAD);
		}
		return null;
	}

	/**
	 * Reads the whole reply into one string, printing each line when flag is true. The
	 * "sessionexists" check comes before the "failed" check.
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
