/*
 * Restores a saved configuration file onto a device through its web interface. The code logs in
 * with a stored credential and posts the file as a multipart upload to the master page, with menu
 * fields that select Restore Settings. It then waits for the device to reboot. The constructor
 * fixes the login, logout and restore paths that restoreCFG appends to protocol plus host and
 * port, and checkResonse scans a response body for markers of a duplicate session or a failed
 * login.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.http.restore;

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
		loginUrl = "/login.php";
		logoutUrl = "/logout.php?logout=logout&emptySession&id=18615";
		restoreCFGUrl = "/index.php?page=master";
	}

	@Override
	public List<String> restoreCFG(String host, List<SystemCredential> cres,
			String fileType, String transferMode, String addressType,
			String tftpServerIP, String configFilePath, String configFileName)
			throws Exception {
		// Picks the credential in cres that matches this protocol and host; its port is then
		// appended so every later URL targets host:port.
		SystemCredential cre = this.checkProtocal(currentProtocal + host, cres);
		host += ":" + cre.getPort();
		String loginPara = "username=" + cre.getUserName() + "&password="
				+ cre.findPasswordEncode() + "&id=208983";
		// The returned cookie carries the session into postFile and into logout on the error path.
		String cookie = login(currentProtocal + host + super.loginUrl, loginPara);
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("menu1", "Maintenance");
			param.put("menu2", "Upgrade");
			param.put("menu3", "Restore Settings");
			param.put("menu4", "Restore Settings");
			param.put("mode7", null);
			param.put("mode8", null);
			param.put("mode9", null);
			param.put("Action", "apply");
			param.put("dummy", null);

			// The uploaded file is read from the local FTP folder of the account named user; e.g.
			// folder /srv/user, path cfg and name a.cfg give /srv/user/cfg/a.cfg.
			String ftpPath = FtpUserManager.getInstance().getUserFolder("user");

			postFile(currentProtocal + host + super.restoreCFGUrl, new File(
					ftpPath + "/" + configFilePath + "/" + configFileName),
					"restoreSettingsFile", param, cookie, connectTimeout,
					readTimeout);
			// Blocks for autoRebootSleep_Time milliseconds so the caller does not move on while
			// the device applies the file.
			Thread.sleep(autoRebootSleep_Time);
		} catch (Throwable ex) {
			// Any Throwable, including an interruption of the sleep, logs out first and is then
			// rethrown as a file-upload failure.
			logout(currentProtocal + host + super.logoutUrl, cookie);

			super.throwExceptionByCustom(ex, super.Exception_failedMessage,
					super.MODULE_FILE_UPLOAD);
		}

		// Returns null on success as well.
		return null;
	}

	@Override
	public Map<String, String> checkResonse(BufferedReader in,
			List<String> pType, boolean isDebug) throws Exception {
		String line = null;
		StringBuilder buf = new StringBuilder();
		try {
			while ((line = in.readLine()) != null) {
				if (isDebug) {
					System.out.println(line);
				}
				buf.append(line);
			}

			// Lines are joined without separators before matching, and sessionexists is tested
			// before failed.
			if (buf.indexOf("sessionexists") >= 0) {
				super.throwExceptionByCustom(super.Exception_loginMultipleMessage);
			}

			if (buf.indexOf("failed") >= 0) {
				super.throwExceptionByCustom(super.Exception_loginMessage);
			}
		} catch (Exception ex) {
			throw ex;
		}

		// Returns null when neither marker is present.
		return null;
	}

}
