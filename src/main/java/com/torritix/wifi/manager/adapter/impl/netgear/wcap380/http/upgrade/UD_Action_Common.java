/*
 * Upgrades device firmware by uploading an image over HTTP. The constructor sets the endpoint
 * paths, takes the protocol from the static urlProtocal and sets a 150000 ms (150 s) reboot wait.
 * upgrade picks a credential, adds its port to the host and logs in at two endpoints. It then
 * posts the image from the FTP user folder as "upfile" and sleeps for the reboot wait.
 * checkResonse turns login_option markers in a response into login errors.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap380.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.List;
import java.util.Map;

public class UD_Action_Common extends CommonUpgradeAction {

	
	public UD_Action_Common() {

		this.loginUrl = "/cgi-bin/api.cgi";
		this.logoutUrl = "/cgi-bin/setup.cgi?mode=config&option=logout";
		this.upgradImageUrl = "/cgi-bin/firmware.cgi";
		this.currentProtocal = UD_Action_Common.urlProtocal;
		this.autoRebootSleep_Time = 150000;

	}

	public List<String> upgrade(String host, List<SystemCredential> credentials,
			String fileType, String imageType, String transferMode, String addressType,
			String tftpServerIP, String configFilePath, String configFileName) throws Exception {

		SystemCredential lastCredential = checkProtocal(currentProtocal
				+ host, credentials);

		host = host + ":" + lastCredential.getPort();

		// cgi-bin/api.cgi
		login(currentProtocal + host + loginUrl,
				"login_user=" + lastCredential.getUserName() + "&"
						+ "login_pass="
						+ lastCredential.findPasswordEncode()
						+ "&login_action=&option=login&mode=submit", false);
		// The second login repeats the credentials against setup.cgi with other form fields, and
		// both logins run before the upload.
		login(currentProtocal + host + "/cgi-bin/setup.cgi",
				"login_user=" + lastCredential.getUserName() + "&"
						+ "login_pass="
						+ lastCredential.findPasswordEncode()
						+ "&login_action=login&option=submit&mode=login", false);
		
		try {
			
			// The image path is the FTP folder of "user" joined with configFilePath and
			// configFileName; fileType, imageType, transferMode, addressType and tftpServerIP are
			// unused.
			String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
			postFile(currentProtocal + host + upgradImageUrl, new File(ftpPath+"/"+configFilePath+"/"+configFileName),
					"upfile", null, null, connectTimeout, readTimeout);
			
			
			// Holds the thread for autoRebootSleep_Time, 150 seconds as set in the constructor.
			Thread.sleep(autoRebootSleep_Time);

		} catch (Throwable ex) {
			// On failure, logout runs before the error is passed to throwExceptionByCustom under
			// MODULE_FILE_UPLOAD.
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
			while ((s = in.readLine()) != null) {
				if (printFlag)
					System.out.println(s);
				content.append(s);
			}
			
			// A body containing the value-3 marker yields Exception_loginMessage; this check comes
			// before the value-1 multiple-login check.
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
