/*
 * Upgrades device firmware over HTTP in the same order as the restore action: resolve credential
 * and port, log in through two CGI form posts, post the image from the FTP user folder under the
 * field upfile, then sleep two minutes. A failure during upload or sleep logs out and rethrows a
 * custom upload error. checkResonse also parses realtime status lines into a map keyed by STATUS,
 * besides raising errors for the two login_option codes.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UD_Action_Common extends CommonUpgradeAction {

	public UD_Action_Common() {
		this.loginUrl = "/cgi-bin/api.cgi";
		this.logoutUrl = "/cgi-bin/setup.cgi?mode=config&option=logout";
		this.upgradImageUrl = "/cgi-bin/firmware.cgi";
		// 120000 ms, so upgrade blocks for two minutes after the upload before it returns.
		autoRebootSleep_Time = 120000;
	}

	/**
	 * Key under which transferParamFromResponseXml stores the parsed status line.
	 */
	private final String STATUS = "status";
	private final String statusUrl = "/realtime_status.xml?AjaxRequestUniqueId=";

	private String Process_Doing = "Firmware Upgrading";
	private String Process_Starting = "Starting Up";
	private String Process_Success = "Running";

	public List<String> upgrade(String host,
			List<SystemCredential> credentials, String fileType,
			String imageType, String transferMode, String addressType,
			String tftpServerIP, String configFilePath, String configFileName)
			throws Exception {
		SystemCredential credential = this.checkProtocal(currentProtocal
				+ host, credentials);
		host += ":" + credential.getPort();

		/*
		 * Step 1: Login
		 */
		this.login(currentProtocal + host + loginUrl, "login_user="
				+ credential.getUserName() + "&login_pass="
				+ credential.findPasswordEncode()
				+ "&login_action=&option=login&mode=submit", false);

		// The second login posts to setup.cgi with action login; both logins run outside the try,
		// so their failures skip the logout.
		this.login(currentProtocal + host + "/cgi-bin/setup.cgi",
				"login_user=" + credential.getUserName() + "&login_pass="
						+ credential.findPasswordEncode()
						+ "&login_action=login&option=submit&mode=login", false);

		HttpURLConnection connection = null;
		BufferedReader in = null;
		Map<String, Object> keyAndValues = new HashMap<String, Object>();
		try {
			try {
				/*
				 * Step 2: Upload the file
				 */
				String ftpPath = FtpUserManager.getInstance().getUserFolder(
						"user");
				
				postFile(currentProtocal + host + upgradImageUrl, new File(
						ftpPath+"/"+configFilePath+"/"+ configFileName), "upfile", null, null,
						connectTimeout, readTimeout);

				// Any Throwable, including an interrupt of this sleep, goes to the catch, which
				// logs out and rethrows.
				Thread.sleep(this.autoRebootSleep_Time);
			} catch (Throwable ex) {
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
		Map<String, String> map = new HashMap<String, String>();
		String s = null;
		StringBuilder content = new StringBuilder();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}

				// Uppercasing makes the tag check case-insensitive, but the replaceAll below
				// strips only the lowercase <realtime_status> tag before parsing.
				if ((s.toUpperCase()).indexOf("<REALTIME_STATUS><POLEPOINT_STATUS>") >= 0) {
					transferParamFromResponseXml(s.replaceAll("<realtime_status>", ""), STATUS, map);
				}

				content.append(s);
			}

			// Checked on the whole joined reply after reading, so a login error is raised even
			// when status lines were already parsed.
			if (content.indexOf("<login_option>3</login_option>") >= 0) {
				this.throwExceptionByCustom(Exception_loginMessage);
			}

			if (content.indexOf("<login_option>1</login_option>") >= 0) {
				this.throwExceptionByCustom(Exception_loginMultipleMessage);
			}

		} catch (Exception ex) {
			throw ex;
		}

		// The map is empty when no line carried the realtime status tags.
		return map;
	}
}
