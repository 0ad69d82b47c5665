/*
 * Uploads a firmware image to a device over its HTTP interface and then asks the device to make
 * the uploaded partition active. upgrade logs in at loginUrl and sends a JSON credential body. It
 * then posts the image file, taken from the FTP user folder, with partition form fields, and sends
 * an upgrade_wnc request carrying the same partition value. checkResonse turns a JSON reply into
 * an exception when the reply reports failure or an err flag. On any error upgrade restores the
 * read timeout, logs out and rethrows through throwExceptionByCustom; on success it sleeps
 * autoRebootSleep_Time and returns null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class UD_Action_Common extends CommonUpgradeAction {

	/**
	 * Connect and read timeouts are 300000 ms (five minutes); the paths are joined to protocol,
	 * host and port to form every request URL.
	 */
	public UD_Action_Common() {
		connectTimeout = 300000;
		readTimeout = 300000;

		loginUrl = "/login_handler.php";
		logoutUrl = "/request_handler.php";
		upgradImageUrl = "/firmware_upload.php";
	}

	/**
	 * Path of the request that applies the uploaded image; it is the same path as logoutUrl.
	 */
	private String afterUpgradeImage = "/request_handler.php";

	public List<String> upgrade(String ipAddress, List<SystemCredential> listCredential, String fileType, String imageType,
			String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName)
			throws Exception {
		// checkProtocal picks the credential for this address, and its port is appended so that
		// every later URL targets host:port.
		SystemCredential credential = checkProtocal(currentProtocal + ipAddress, listCredential);
		ipAddress += ":" + credential.getPort();

		String sessionID = login(
				currentProtocal + ipAddress + loginUrl, "reqMethod=auth_user&jsonData={'user_name':'"
						+ credential.getUserName() + "','password':'" + credential.findPasswordEncode() + "'}");

		int readTimeoutDefault = readTimeout;
		try {

			// imageActive stays 0 unless imageType matches IMAGE_Type_2, in which case it is 1;
			// this one value fills both upgrade_partition and boot_partition here and in the
			// second request.
			int imageActive = 0;
			// 0 is active
			if (imageType.equalsIgnoreCase(CommonHttpSession.IMAGE_Type_2)) {
				imageActive = 1;
			}
			
			Map<String, String> param = new HashMap<String, String>();
			param.put("options", "0");
			param.put("forward_ip", "");
			param.put("current_partition", "0");
			param.put("upgrade_partition", String.valueOf(imageActive));
			param.put("boot_partition", String.valueOf(imageActive));
			param.put("daynow", "1");
			// upload image file to system
			String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
			postFile(currentProtocal + ipAddress + upgradImageUrl,
					new File(ftpPath + "/" + configFilePath + "/" + configFileName), "upload_file", param, sessionID,
					connectTimeout, readTimeout);

			// update image to active or inactive
			readTimeout = readTimeoutDefault * 2;
			// Runs with twice the saved read timeout; jsonData is percent-encoded JSON (%7B is {,
			// %22 is ", %3A is :, %2C is ,) with imageActive spliced into both partition fields.
			createSingleUrl(
					currentProtocal + ipAddress + afterUpgradeImage,
					"reqMethod=upgrade_wnc&jsonData=%7B%22options%22%3A%220%22%2C%22server_ip%22%3A%22%22%2C%22file_name%22%3A%22%22%2C%22forward_ip%22%3A%22%22%2C%22user_name%22%3A%22%22%2C%22password%22%3A%22%22%2C%22current_partition%22%3A%220%22%2C%22upgrade_partition%22%3A%22"
							+ imageActive
							+ "%22%2C%22"
							+ "boot_partition%22%3A%22"
							+ imageActive
							+ "%22%2C%22"
							+ "expires_at_hr%22%3A%222%22%2C%22"
							+ "expires_at_min%22%3A%2242%22%2C%22"
							+ "expires_at_month%22%3A%229%22%2C%22"
							+ "expires_at_date%22%3A%2212%22%2C%22"
							+ "expires_at_year%22%3A%222013%22%2C%22"
							+ "daynow%22%3A%221%22%7D", sessionID, true);
		} catch (Throwable ex) {
			readTimeout = readTimeoutDefault;
			logout(currentProtocal + ipAddress + logoutUrl, "reqMethod=logout&jsonData=", sessionID);
			throwExceptionByCustom(ex, Exception_failedMessage, MODULE_FILE_UPLOAD);
		}
		// Waits autoRebootSleep_Time after the apply request before returning null.
		Thread.sleep(autoRebootSleep_Time);
		return null;
	}

	/**
	 * Joins all reply lines without separators, echoing each to stdout when printFlag is set, and
	 * swaps single quotes for double quotes so the reply parses as JSON; status "failure" throws
	 * with the error text, and a non-empty value other than the text "null" is parsed again,
	 * throwing the multiple-login message when its err is "true"; process is not read, and the
	 * result is null.
	 */
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
		String s = null;
		StringBuilder content = new StringBuilder();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}
				content.append(s);
			}

			JSONObject obj = (JSONObject) JSONValue.parse(content.toString().replaceAll("\'", "\""));
			if (obj.get("status").toString().equalsIgnoreCase("failure")) {
				throw new Exception(obj.get("error").toString());
			}

			Object data = obj.get("value");
			if (data != null && StringUtils.isNotEmpty(data.toString())) {
				if (!data.toString().equalsIgnoreCase("null")) {
					JSONObject error = (JSONObject) JSONValue.parse(data.toString());
					if (error.get("err").toString().equalsIgnoreCase("true")) {
						throw new Exception(this.Exception_loginMultipleMessage);
					}
				}
			}

		} catch (Exception ex) {
			throw ex;
		}
		return null;
	}
}
