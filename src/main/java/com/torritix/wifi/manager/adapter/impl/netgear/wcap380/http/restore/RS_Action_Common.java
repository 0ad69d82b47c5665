/*
 * Restores a device configuration by uploading a file over HTTP. The constructor sets the login,
 * logout and upload paths. restoreCFG picks a credential with checkProtocal and adds its port to
 * the host. It then logs in twice, posts the file taken from the FTP user folder, and blocks for
 * the reboot delay. checkResonse reads a whole response body and turns login_option markers into
 * login errors.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap380.http.restore;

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

	public List<String> restoreCFG(String host, List<SystemCredential> credentials,
			String fileType, String transferMode, String addressType, String tftpServerIP,
			String configFilePath, String configFileName) throws Exception {

		SystemCredential lastCredential = checkProtocal(
				currentProtocal + host, credentials);

		host = host + ":" + lastCredential.getPort();

		// cgi-bin/api.cgi
		login(currentProtocal + host + loginUrl,
				"login_user=" + lastCredential.getUserName() + "&"
						+ "login_pass="
						+ lastCredential.findPasswordEncode()
						+ "&login_action=&option=login&mode=submit", false);
		// A second login posts the same user name and encoded password to setup.cgi with different
		// form fields; both logins finish before the upload starts.
		login(currentProtocal + host + "/cgi-bin/setup.cgi",
				"login_user=" + lastCredential.getUserName() + "&"
						+ "login_pass="
						+ lastCredential.findPasswordEncode()
						+ "&login_action=login&option=submit&mode=login", false);

		try {

			// The file path joins the FTP folder of "user", configFilePath and configFileName with
			// "/"; fileType, transferMode, addressType and tftpServerIP are not read.
			String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
			postFile(currentProtocal + host + restoreCFGUrl, new File(ftpPath+"/"+configFilePath+"/"+configFileName),
					"config_file", null, null, connectTimeout, readTimeout);
			
			
			// Blocks the calling thread for autoRebootSleep_Time milliseconds after the post.
			Thread.sleep(autoRebootSleep_Time);

		} catch (Throwable ex) {
			// On any Throwable, the session is logged out first and the error is then passed to
			// throwExceptionByCustom under MODULE_FILE_UPLOAD.
			logout(currentProtocal + host + logoutUrl, null);
			throwExceptionByCustom(ex, Exception_failedMessage,
					MODULE_FILE_UPLOAD);
		}
		return null;

	}

	public Map<String, String> checkResonse(BufferedReader in,
			List<String> process, boolean printFlag) throws Exception {

		String s = null;
		StringBuilder content = new StringBuilder();

		try {
			// Lines are appended with no separator, so markers are matched across the joined body.
			while ((s = in.readLine()) != null) {
				if (printFlag)
					System.out.println(s);
				content.append(s);
			}
			
			// The marker with value 3 maps to Exception_loginMessage and is tested before the
			// marker with value 1.
			if(content.indexOf("<login_option>3</login_option>")>=0){
				this.throwExceptionByCustom(Exception_loginMessage);
			}
			if(content.indexOf("<login_option>1</login_option>")>=0){
				this.throwExceptionByCustom(Exception_loginMultipleMessage);
			}

			return null;
		} catch (Exception ex) {
			throw ex;
		}
	}

}
