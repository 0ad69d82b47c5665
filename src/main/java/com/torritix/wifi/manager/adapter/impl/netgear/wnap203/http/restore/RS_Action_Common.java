/*
 * Restores a device configuration over HTTP: the host is resolved to a credential and port, two
 * form logins open a session, the file from the FTP user folder is posted to the upload CGI, and
 * the call then waits out the reboot time. The URLs set in the constructor feed the inherited
 * login, upload and logout calls. checkResonse scans each reply for two login_option codes that
 * raise login errors.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.List;
import java.util.Map;

public class RS_Action_Common extends CommonRestoreAction {

	public RS_Action_Common() {
		this.loginUrl = "/cgi-bin/api.cgi";
		this.logoutUrl = "/cgi-bin/setup.cgi?mode=config&option=logout";
		this.restoreCFGUrl = "/cgi-bin/upload_config.cgi";
	}

	public List<String> restoreCFG(String host,
			List<SystemCredential> credentials, String fileType, String transferMode,
			String addressType, String tftpServerIP, String configFilePath, String configFileName)
			throws Exception {
		SystemCredential credential = this.checkProtocal(currentProtocal
				+ host, credentials);
		// Appends the credential's port so every later URL targets it; a host h with port 8080
		// becomes h:8080.
		host += ":" + credential.getPort();

		/*
		 * Step 1: Login
		 */
		this.login(currentProtocal + host + loginUrl, "login_user="
				+ credential.getUserName() + "&login_pass="
				+ credential.findPasswordEncode()
				+ "&login_action=&option=login&mode=submit", false);

		// Both logins run before the try, so a failed login throws without reaching the logout
		// below.
		this.login(currentProtocal + host + "/cgi-bin/setup.cgi",
				"login_user=" + credential.getUserName() + "&login_pass="
						+ credential.findPasswordEncode()
						+ "&login_action=login&option=submit&mode=login", false);
		try {
			try {
				/*
				 * Step 2: Upload the file
				 */
				String ftpPath = FtpUserManager.getInstance().getUserFolder(
						"user");
				
				postFile(currentProtocal + host + restoreCFGUrl, new File(
						ftpPath+"/"+configFilePath+"/"+ configFileName), "config_file", null, null,
						connectTimeout, readTimeout);

				// The wait uses the inherited autoRebootSleep_Time, which this constructor does
				// not change; an interrupt here lands in the catch.
				Thread.sleep(this.autoRebootSleep_Time);
			} catch (Throwable ex) {
				// Logout runs only on failure, before the error is rethrown tagged with the
				// file-upload module; on success the method returns null without logging out.
				this.logout(currentProtocal + host + logoutUrl, null);
				this.throwExceptionByCustom(ex, Exception_failedMessage,
						MODULE_FILE_UPLOAD);
			}

			return null;
		} finally {
		}
	}

	public Map<String, String> checkResonse(BufferedReader in,
			List<String> process, boolean printFlag) throws Exception {
		String s = null;
		StringBuilder content = new StringBuilder();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}

				content.append(s);
			}

			// Lines are joined without separators, so a marker split across lines still matches;
			// code 3 raises the login error and code 1 the multiple-login error.
			if (content.indexOf("<login_option>3</login_option>") >= 0) {
				this.throwExceptionByCustom(Exception_loginMessage);
			}

			if (content.indexOf("<login_option>1</login_option>") >= 0) {
				this.throwExceptionByCustom(Exception_loginMultipleMessage);
			}

		} catch (Exception ex) {
			throw ex;
		}

		return null;
	}

}
