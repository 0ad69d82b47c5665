/*
 * Uploads a firmware image to a switch over HTTP, activates it and reboots the device. upgrade
 * logs in with the same two-step sequence as the login action. It then posts the file from the FTP
 * user folder to the download form for the chosen image slot, posts the dual-image activation form
 * and then the reboot form, all on the /accept.asp session cookie, and waits two minutes before
 * returning null. A failure in any of these steps logs out and rethrows the error as an upload
 * failure. setCommonHeader adds browser-style headers on top of the inherited ones.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class UD_Action_Common extends CommonUpgradeAction {

	public UD_Action_Common() {
		super();
		loginUrl = "/goform/formLogin";
		// _image_ is a placeholder that upgrade replaces with the zero-based image slot number.
		upgradImageUrl = "/goform/formHTTPDloadFile?file_type=1&localfilename=_image_&download_status=&txstatus=0&submt=16&cncel=&err_flag=0&err_msg=&select_id=0";
		activeUrl = "/goform/formDualImgcfg";
		rebootUrl = "/goform/formSystemReboot";
		this.logoutUrl = "/main_login.asp";
	}

	public List<String> upgrade(String host, List<SystemCredential> credentials, String fileType, String imageType, String transferMode, String addressType,
			String tftpServerIP, String configFilePath, String configFileName) throws Exception {

		SystemCredential credential = checkProtocal(this.currentProtocal + host, credentials);
		// Appends the port of the credential that checkProtocal picked; every later URL uses this
		// host:port form.
		host = host + ":" + credential.getPort();

		// check current url loginUrl of device configure
		String sessionID = this.login(this.currentProtocal + host + loginUrl, "pwd=" + credential.findPasswordEncode()
				+ "&login.x=36&login.y=9&err_flag=0&err_msg=", false);

		// The password-post session id is replaced by the /accept.asp cookie, which must be
		// non-empty. Upload, activation, reboot and logout all use this cookie.
		sessionID = this.login(this.currentProtocal + host + "/accept.asp", "", true);

		// A null or empty folder becomes "" so the trim below cannot fail; the file path then
		// contains an empty segment, as in ftpPath + "//" + configFileName.
		if (StringUtils.isEmpty(configFilePath)) {
			configFilePath = "";
		}

		configFilePath = configFilePath.trim();

		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {

			//1. upgrade
			int index = Integer.parseInt(imageType.toLowerCase().replace("image", ""));
			// imageType names a one-based slot: "Image2" lowercases to "image2", strips to "2" and
			// becomes index 1. Text that leaves anything but digits throws NumberFormatException,
			// which the catch below turns into an upload failure after logging out.
			index--;
			// The image file is read from the FTP folder of the user "user", below configFilePath.
			String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
			// replaceAll treats "_image_" as a regex, which has no special characters here, so
			// each occurrence becomes the zero-based index.
			this.postFile(this.currentProtocal + host + upgradImageUrl.replaceAll("_image_", String.valueOf(index)),new File( ftpPath + "/"
					+ configFilePath + "/" + configFileName), ".filename_handle", null,sessionID,this.connectTimeout, this.readTimeout, null, null, true);
			
			//2. active
			String activeParam="image_name=" + index + "&current_active=image2&image_descrip=&act_img=checkbox&";
			activeParam+="delete=&refrsh=&clear=&submt=16&activate_flag=1&update_flag=&err_flag=0&err_msg=&delete_flag=0";
			
			// Activation must come after the upload it refers to, and the reboot comes last; all
			// three requests share one session cookie.
			active(this.currentProtocal + host + activeUrl, activeParam, sessionID);
			
			//3. reboot
			reboot(this.currentProtocal+host+rebootUrl, "CBox_2=checkbox&submt=16&cncel=&err_flag=0&err_msg=&reset_status=0",sessionID);
			
			
			// Blocks the calling thread for 120000 ms (two minutes) after the reboot request,
			// before upgrade returns.
			Thread.sleep(120000);
			
		} catch (Throwable ex) {
			// Logging out before rethrowing ends the session on the device; the error is then
			// rewrapped with the failed message and the upload module.
			this.logout(this.currentProtocal + host + logoutUrl, sessionID);
			this.throwExceptionByCustom(ex, Exception_failedMessage, MODULE_FILE_UPLOAD);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}
		}
		// Returns null on success; no per-step results are collected.
		return null;

	}
	
	@Override
	public void setCommonHeader(HttpURLConnection connection, String urlPath, String sessionID) throws Throwable {
		// The inherited headers are set first, so the same-named values set below replace them.
		super.setCommonHeader(connection, urlPath, sessionID);
		
		connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		connection.setRequestProperty("Accept-Encoding","gzip, deflate");
		connection.setRequestProperty("Accept-Language", "zh-cn,zh;q=0.8,en-us;q=0.5,en;q=0.3");
		connection.setRequestProperty("Connection", "keep-alive");
		connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
	}


	/**
	 * Uses the same line scan as the login action. Lowercased lines are searched for the
	 * login-failure marker, and for a download page reference that carries err_flag=1.
	 */
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
		String s = null;
		Map<String, String> map = new HashMap();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}
				s = s.toLowerCase();
				if (s.indexOf("err_flag=1&err_msg=login failure")>= 0) {
					this.throwExceptionByCustom(Exception_loginMessage);
				}
				if (s.indexOf("http_file_download.asp?")>= 0 && s.indexOf("err_flag=1")>= 0) {
					this.throwExceptionByCustom(MODULE_FILE_UPLOAD);
				}
			}
		} catch (Exception ex) {
			throw ex;
		}

		return map;
	}
	
	/**
	 * Works like the login action's five-argument login. The Set-Cookie value becomes the session
	 * id, failure markers trigger multipleLoginAutoLogout, and every error is rewrapped as a login
	 * failure.
	 */
	public String login(String loginUrl, String param, String logoutUrl, String logoutParam, boolean sessionCheck) throws Exception {

		String sessionID = null;
		String urlStr = loginUrl;
		HttpURLConnection connection = null;
		BufferedReader in = null;

		try {
			connection = this.createUrl(urlStr, param, null);

			if (connection != null) {
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String cookieHeader = connection.getHeaderField("set-cookie");
				if (cookieHeader != null) {
					sessionID = cookieHeader;
				}

				try {
					this.checkResonse(in, null, printFlag);
				} catch (Throwable ex) {
					multipleLoginAutoLogout(ex, logoutUrl, logoutParam, sessionID);
					throw ex;
				}
			}
		} catch (Throwable ex) {
			logCredential(loginUrl,param);
			this.throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}
		}

		// With sessionCheck set, a missing or empty cookie fails the login.
		if (sessionCheck && StringUtils.isEmpty(sessionID)) {
			this.throwExceptionByCustom(Exception_loginMessage);
			logCredential(loginUrl,param);
		}
		return sessionID;
	}

}
