/*
 * Restores a wc7600 controller configuration through its PHP pages. The constructor sets the
 * login, logout and restore URLs. restoreCFG logs in with a form body that holds the user name and
 * the encoded password, posts the file from the FTP "user" folder as the part "upload_file", and
 * logs out in finally. Progress messages are collected in the returned list, and response parsing
 * is delegated to this family's upgrade action.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.wc7600.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuration restore for this controller's web interface: log in, upload the settings file
 * from the FTP folder of "user" the way the backup page hands it out, and always log out.
 */
public class RS_Action_Common extends CommonRestoreAction {

	public RS_Action_Common() {
		loginUrl = "/login_handler.php";
		logoutUrl = "/request_handler.php";
		restoreCFGUrl = "/restore_settings.php";
	}

	public List<String> restoreCFG(String host, List<SystemCredential> credentials, String fileType, String transferMode,
			String addressType, String tftpServerIP, String configFilePath, String configFileName) throws Exception {
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();
		// The session ID returned by login is used for both the upload and the logout in finally.
		String sessionID = login(
				currentProtocal + host + loginUrl,
				"reqMethod=auth_user&jsonData={'user_name':'" + credential.getUserName() + "','password':'"
						+ credential.findPasswordEncode() + "'}");
		List<String> list = new ArrayList<String>();
		try {
			// The start message is added before the upload, and the finish message is added only
			// after postFile returns.
			list.add(Process_startMessage);
			Map<String, String> param = new HashMap<String, String>();
			// forward_ip is sent as an empty form field along with the file.
			param.put("forward_ip", "");
			String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
			postFile(currentProtocal + host + restoreCFGUrl, new File(ftpPath + "/" + configFilePath + "/" + configFileName),
					"upload_file", param, sessionID, connectTimeout, readTimeout);
			list.add(Process_finishMessage);
		} catch (Throwable ex) {
			throwExceptionByCustom(ex, Exception_failedMessage, MODULE_FILE_UPLOAD);
		} finally {
			// Logout runs in finally with the same session ID, whether the upload succeeded or
			// not.
			logout(currentProtocal + host + logoutUrl, "reqMethod=logout&jsonData=", sessionID);
		}
		return list;
	}

	/**
	 * The controller answers every request in the same JSON form as the upgrade page.
	 */
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
		// A new upgrade action parses each response, so both pages read the JSON answer the same
		// way.
		return new UD_Action_Common().checkResonse(in, process, printFlag);
	}
}
