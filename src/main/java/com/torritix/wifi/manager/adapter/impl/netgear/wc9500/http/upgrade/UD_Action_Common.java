/*
 * Upgrades an access point's firmware through its web interface in three HTTP steps. It logs in
 * for a session ID, uploads the image file as a multipart post, then sends an upgrade request
 * naming the target partition. The session ID from login goes with every later request, and the
 * shared read timeout is widened for the slow upgrade call. A failure after login logs out and is
 * rethrown through the parent's custom exception handler, while success waits out the reboot
 * delay. checkResonse parses the device's JSON replies and turns error flags into exceptions.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.http.upgrade;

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
	 * Path that receives the upgrade command after the upload; logoutUrl is set to the same path
	 * in the constructor.
	 */
	private String afterUpgradeImage = "/request_handler.php";

	public UD_Action_Common() {
		super();
		// Both timeouts start at 300000, and the upgrade call later doubles the read timeout.
		connectTimeout = 300000;
		readTimeout = 300000;
		loginUrl = "/login_handler.php";
		logoutUrl = "/request_handler.php";
		upgradImageUrl = "/firmware_upload.php";
	}

	@Override
	public List<String> upgrade(String host, List<SystemCredential> userList,
			String fileTypeC, String imageType, String transferTypeC,
			String addressType, String serverIp, String filepath, String filename)
			throws Exception {
		// The credential chosen here supplies the port, the user name and the encoded password for
		// the login body.
		SystemCredential user = checkProtocal(currentProtocal + host, userList);
		// From here on host carries the port, so every URL below is built as protocol + host:port
		// + path.
		host = host + ":" + user.getPort();
		String sessionID = login(currentProtocal + host + loginUrl,
				"reqMethod=auth_user&jsonData={'user_name':'"
						+ user.getUserName() + "','password':'"
						+ user.findPasswordEncode() + "'}");
		// Kept so the failure path can set the read timeout back after it has been doubled.
		int readTimeoutDefault = readTimeout;
		try {

			int imageActive = 0; // partition: 0 is image 1, 1 is image 2
			// Any image type other than IMAGE_Type_2 targets partition 0, and the same index is
			// sent as both upgrade and boot partition.
			if (imageType.equalsIgnoreCase(CommonHttpSession.IMAGE_Type_2)) {
				imageActive = 1;
			}
			Map<String, String> param = new HashMap();
			param.put("options", "0");
			param.put("forward_ip", "");
			param.put("current_partition", "0");
			param.put("upgrade_partition", String.valueOf(imageActive));
			param.put("boot_partition", String.valueOf(imageActive));
			param.put("daynow", "1");

			// upload image
			String ftpPath = FtpUserManager.getInstance().getUserFolder("user");

			// The image is read from the "user" FTP folder joined with filepath and filename, for
			// example folder/fw/image.bin, and sent as the upload_file part.
			postFile(currentProtocal + host + upgradImageUrl, new File(ftpPath+ "/" + filepath + "/" + filename),
					"upload_file", param, sessionID, connectTimeout, readTimeout);
			// For example, 300000 becomes 600000 for the upgrade command that follows.
			readTimeout = readTimeoutDefault*2;// after the image upload, need wait more time
			// The URL-encoded jsonData embeds imageActive twice, as upgrade_partition and
			// boot_partition, matching the form fields sent with the upload.
			createSingleUrl(
					currentProtocal + host + afterUpgradeImage,
					"reqMethod=upgrade_wnc&jsonData=%7B%22options%22%3A%220%22%2C%22server_ip%22%3A%22%22%2C%22file_name%22%3A%22%22%2C%22forward_ip%22%3A%22%22%2C%22user_name%22%3A%22%22%2C%22password%22%3A%22%22%2C%22current_partition%22%3A%220%22%2C%22upgrade_partition%22%3A%22"
							+ imageActive + "%22%2C%22" + "boot_partition%22%3A%22"
							+ imageActive + "%22%2C%22"
							+ "expires_at_hr%22%3A%222%22%2C%22"
							+ "expires_at_min%22%3A%2242%22%2C%22"
							+ "expires_at_month%22%3A%229%22%2C%22"
							+ "expires_at_date%22%3A%2212%22%2C%22"
							+ "expires_at_year%22%3A%222013%22%2C%22"
							+ "daynow%22%3A%221%22%7D", sessionID, true);

		} catch (Throwable e) {
			// Catching Throwable means errors as well as exceptions end the session before being
			// rethrown.
			readTimeout = readTimeoutDefault; // restore timeout
			logout(currentProtocal + host + logoutUrl,
					"reqMethod=logout&jsonData=", sessionID);
			throwExceptionByCustom(e, Exception_failedMessage,
					MODULE_FILE_UPLOAD);
		}
		// Reached only when nothing escaped the try block; it gives the device time to reboot
		// before returning.
		Thread.sleep(autoRebootSleep_Time);
		return null;
	}

	@Override
	public Map<String, String> checkResonse(BufferedReader reader,
			List<String> process, boolean isDebug) throws Exception {
		String line = null;
		StringBuilder builder = new StringBuilder();
		try {
			while ((line = reader.readLine()) != null) {
				if (isDebug)
					System.out.println(line);
				builder.append(line);
			}
			// Single quotes become double quotes so the device's single-quoted JSON can be parsed;
			// a quote inside a value is changed too.
			JSONObject obj = (JSONObject) JSONValue.parse(builder.toString().replaceAll("'", "\""));
			// A status of failure becomes an exception carrying the device's error text.
			if (obj.get("status").toString().equalsIgnoreCase("failure")) {
				throw new Exception(obj.get("error").toString());
			}
			Object data = obj.get("value");
			// The value field may be absent, empty or the literal text null. Only otherwise is it
			// parsed as nested JSON, and err set to true is reported with the login-multiple
			// message.
			if (data != null && StringUtils.isNotEmpty(data.toString()) && !data.toString().equalsIgnoreCase("null")) {
				JSONObject error = (JSONObject) JSONValue.parse(data.toString());
				if (error.get("err").toString().equalsIgnoreCase("true")) {
					throw new Exception(Exception_loginMultipleMessage);
				}
			}

		} catch (Exception ex) {
			throw ex;
		}
		return null;
	}

}
