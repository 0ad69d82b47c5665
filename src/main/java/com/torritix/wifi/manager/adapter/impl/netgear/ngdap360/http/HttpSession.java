package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap930.http.login.LG_Action_Common;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;

import java.io.BufferedReader;
import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web interface of the WNDAP360 for the firmware upgrade: the same php pages as the wcap930
 * actions (login, multipart post of the image to the master page, logout), driven with the
 * account stored on the node and one session kept by the caller.
 */
public class HttpSession extends CommonHttpSession {

	public HttpSession() {
		currentProtocal = urlProtocal;
		loginUrl = "/login.php";
		logoutUrl = "/logout.php?logout=logout&emptySession&id=7291";
		upgradImageUrl = "/index.php?page=master";
	}

	/**
	 * Returns the session cookie; a rejected login or another open session throws.
	 */
	public String login(String ip, String userName, String password) throws Exception {
		return login(currentProtocal + ip + loginUrl, "username=" + userName + "&password="
				+ URLEncoder.encode(password == null ? "" : password, "UTF-8") + "&id=50533");
	}

	/**
	 * Posts the image, a path relative to the FTP folder of "user", on the firmware upgrade form.
	 * The device reboots on its own afterwards.
	 */
	public void upgrade(String ip, String userName, String password, String serverIP, String imageFile, String sessionId)
			throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("menu1", "Maintenance");
		param.put("menu2", "Upgrade");
		param.put("menu3", "Firmware Upgrade");
		param.put("menu4", "Firmware Upgrade");
		param.put("mode7", null);
		param.put("mode8", null);
		param.put("mode9", null);
		param.put("Action", "apply");
		File image = new File(FtpUserManager.getInstance().getUserFolder("user") + "/" + imageFile);
		try {
			postFile(currentProtocal + ip + upgradImageUrl, image, "firmwareFile", param, sessionId, connectTimeout, readTimeout);
		} catch (Throwable e) {
			throwExceptionByCustom(e, Exception_failedMessage, MODULE_FILE_UPLOAD);
		}
	}

	public void logout(String ip, String sessionId) throws Exception {
		super.logout(currentProtocal + ip + logoutUrl, sessionId);
	}

	/**
	 * Login and upload answers are read as the wcap930 login page reads them.
	 */
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
		return new LG_Action_Common().checkResonse(in, process, printFlag);
	}
}
