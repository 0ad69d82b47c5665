/*
 * Upgrades a switch's firmware over HTTP. upgrade logs in, polls the login status to get a
 * tracking cookie and session value, and refreshes the XSRF token. It then checks the restore
 * status, posts the image through postFile, waits, activates the chosen image slot, waits again
 * and reboots. postFile builds a multipart body, and checkResonse decides from the reply whether
 * the upload worked. The steps share the COOKIE, XSRF and AUTHID values held in ThreadUtils, so
 * getLoginStatus must set the cookie before postFile reads it.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smiRealtek.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.ThreadUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.BusinessUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.IOperationHandler;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.OperationUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.BaseMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_2.http.common.mo.LoginStatusMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.RestoreStatusMo;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.utils.GSONUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class UD_Action_Common extends CommonUpgradeAction {

	/**
	 * Upload path tried first; upgrade falls back to upload_file_F4 whenever the post to this path
	 * throws, for any reason.
	 */
	private String upload_file = "/cgi-bin/httpupload.cgi";
	private String upload_file_F4 = "/cgi/httpupload.cgi";

	/**
	 * Sets the base wait that upgrade multiplies: 6 × 20000 ms = 120 s after upload, 3× = 60 s
	 * after activation, and 1× = 20 s before returning.
	 */
	public UD_Action_Common() {
		// default : 20s
		autoRebootSleep_Time = 20000;
	}

	/**
	 * Sends four multipart parts in this order: xsrf, fileType, imgName, then the file bytes under
	 * fileName. The cookie header is always set, but the CSRF, Host and Referer headers are added
	 * only when csrfXsid is non-empty. The finally block closes both streams and disconnects
	 * whether or not the request succeeded.
	 */
	protected void postFile(String host, String urlLink, File file, String csrfXsid, String imageActive) throws Throwable {
		HttpURLConnection connection = null;
		DataInputStream in = null;
		DataOutputStream out = null;
		try {
			// The same boundary goes into the Content-Type header and every part delimiter; only
			// the closing delimiter in end_data adds the trailing "--".
			String BOUNDARY = "---------------------------23456862710224";
			URL url = new URL(currentProtocal + host + urlLink);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			setHttpsConnection(connection);
			connection.setRequestProperty("Cookie", ThreadUtils.COOKIE.get());
			if (StringUtils.isNotEmpty(csrfXsid)) {
				connection.setRequestProperty("X-CSRF-XSID", csrfXsid);
				connection.setRequestProperty("Host", host);
				connection.setRequestProperty("Referer", currentProtocal + host + "/html/main_download_http.html");
			}
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			connection.connect();
			out = new DataOutputStream(connection.getOutputStream());
			byte[] end_data = ("\r\n--" + BOUNDARY + "--" + "\r\n").getBytes();// 定义最后数据分隔线

			StringBuilder sbxsrf = new StringBuilder();
			sbxsrf.append("--" + BOUNDARY + "\r\n");
			sbxsrf.append("Content-Disposition: form-data;name=\"xsrf\"" + "\r\n" + "\r\n");
			byte[] xsrf = sbxsrf.toString().getBytes();
			out.write(xsrf);
			// The part value is the current XSRF value from ThreadUtils; a null there throws
			// NullPointerException before any file data is sent.
			out.write(ThreadUtils.XSRF.get().getBytes(), 0, ThreadUtils.XSRF.get().getBytes().length);
			out.write("\r\n".getBytes());

			StringBuilder sbx = new StringBuilder();
			sbx.append("--" + BOUNDARY + "\r\n");
			sbx.append("Content-Disposition: form-data; name=\"fileType\"" + "\r\n" + "\r\n");
			byte[] datax = sbx.toString().getBytes();
			out.write(datax);
			// Firmware
			out.write("0".getBytes(), 0, "0".getBytes().length);
			out.write("\r\n".getBytes());

			StringBuilder sby = new StringBuilder();
			sby.append("--" + BOUNDARY + "\r\n");
			sby.append("Content-Disposition: form-data; name=\"imgName\"" + "\r\n" + "\r\n");
			byte[] datay = sby.toString().getBytes();
			out.write(datay);
			// imgName carries the slot chosen in upgrade, "0" or "1", which is the same value
			// later passed to activation.
			out.write(imageActive.getBytes(), 0, imageActive.getBytes().length);
			out.write("\r\n".getBytes());

			StringBuilder sb = new StringBuilder();
			sb.append("--" + BOUNDARY + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"fileName\"; filename=\"" + file.getName() + "\"" + "\r\n");
			sb.append("Content-Type: application/octet-stream" + "\r\n" + "\r\n");
			byte[] data = sb.toString().getBytes();
			out.write(data);

			in = new DataInputStream(new FileInputStream(file));
			int bytes = 0;
			byte[] bufferOut = new byte[1024];
			// Copies the file in 1024-byte chunks and writes only the count actually read, so a
			// 2500-byte file goes out as 1024, 1024 and 452 bytes.
			while ((bytes = in.read(bufferOut)) != -1) {
				out.write(bufferOut, 0, bytes);
			}
			out.write("\r\n".getBytes());
			// Closed here so the file is released before the reply is read; the second close in
			// finally ignores any error.
			in.close();
			out.write(end_data);
			out.flush();
			out.close();
			// Asking for the response code completes the request before the body is read and
			// passed to checkResonse.
			connection.getResponseCode();
			BufferedReader inReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			checkResonse(inReader, printFlag);

		} catch (Throwable ex) {
			// Rethrown unchanged so upgrade can retry on the alternative path.
			throw ex;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	public List<String> upgrade(String host, List<SystemCredential> credentials, String fileType, String imageType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName) throws Exception {
		// The credential chosen by checkProtocal supplies the port and password; the port is
		// appended to host so every later URL uses it, e.g. "switch" becomes "switch:8443".
		SystemCredential credential = this.checkProtocal(currentProtocal+ host, credentials);
		host = host + ":" + credential.getPort();
		IOperationHandler handler = OperationUtils.getHandler(currentProtocal + host);
		String xsid = BusinessUtils.login(handler, credential.getPassword());
		LoginStatusMo loginStatus = getLoginStatus(currentProtocal + host);
		ThreadUtils.COOKIE.set(loginStatus.getCookie());
		// The xsid returned by login is replaced: the session value from the login status is
		// decoded and re-encoded, and that result is used for every later call.
		String decodeSess = OperationUtils.decode(loginStatus.getData().getSess());
		xsid = OperationUtils.encodeStr(decodeSess);
		BusinessUtils.refresXsrf(handler, xsid);
		// Slot "0" unless imageType matches IMAGE_Type_2, ignoring case, in which case slot "1".
		String imageActive = "0";
		if (imageType.equalsIgnoreCase(CommonHttpSession.IMAGE_Type_2)) {
			imageActive = "1";
		}
		try {
			// Nothing is uploaded unless restoreV2 reports "OK"; any other status throws the
			// generic failure message.
			RestoreStatusMo mo = handler.restoreV2(xsid, ThreadUtils.COOKIE.get());
			if (mo.getData().getStatus().equalsIgnoreCase("OK")) {
				// The image path joins the FTP user folder, configFilePath and configFileName with
				// "/".
				String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
				try {
					postFile(host, upload_file, new File(ftpPath + "/" + configFilePath + "/" + configFileName), xsid, imageActive);
				} catch (Throwable ex) {
					postFile(host, upload_file_F4, new File(ftpPath + "/" + configFilePath + "/" + configFileName), xsid, imageActive);
				}
				Thread.sleep(autoRebootSleep_Time * 6);

				// active image
				BaseMo baseMo = handler.activeImageV2(xsid, imageActive, ThreadUtils.XSRF.get(), ThreadUtils.COOKIE.get());
				// Keeps the newer token only when the activation reply carries one.
				if (StringUtils.isNotEmpty(baseMo.getXsrf())) {
					ThreadUtils.XSRF.set(baseMo.getXsrf());
				}
				System.out.println(GSONUtils.getGSON().toJson(baseMo));
				// The error text is chosen in order: msg, then reason, then the generic activation
				// failure message.
				if (!baseMo.getStatus().equalsIgnoreCase("OK")) {
					if (StringUtils.isNotEmpty(baseMo.getMsg())) {
						throw new Exception(baseMo.getMsg());
					} else if (StringUtils.isNotEmpty(baseMo.getReason())) {
						throw new Exception(baseMo.getReason());
					} else {
						throw new Exception(CommonHttpSession.Exception_activeFailedMessage);
					}
				}
				Thread.sleep(autoRebootSleep_Time * 3);
				// reboot
				BusinessUtils.reboot(handler, xsid);
			} else {
				throw new Exception(CommonHttpSession.Exception_failedMessage);
			}

		} catch (Throwable ex) {
			// On any failure, logout is attempted and its own errors are ignored; the original
			// error is then rethrown through throwExceptionByCustom as an upload-module failure.
			try {
				BusinessUtils.logout(handler, xsid);
			} catch (Exception e) {
			}
			this.throwExceptionByCustom(ex, CommonHttpSession.Exception_failedMessage, CommonHttpSession.MODULE_FILE_UPLOAD);
		}
		// A final 20 s wait by default; the method returns null rather than a list.
		Thread.sleep(autoRebootSleep_Time);
		return null;
	}

	/**
	 * Reads the whole body, and success needs at least one line that, lower-cased, contains
	 * "httpuploadimg="; an empty body therefore throws Exception_failedMessage.
	 */
	public void checkResonse(BufferedReader in, boolean printFlag) throws Exception {
		String s = null;
		boolean errors = true;
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}
				s = s.toLowerCase();
				if (s.indexOf("httpuploadimg=") >= 0) {
					errors = false;
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		if (errors) {
			throw new Exception(Exception_failedMessage);
		}
	}

	/**
	 * Polls at most three times in all, 2 s apart, while the status is "Authing" or "Not Auth".
	 * For example, Authing, Authing, OK succeeds on the third call, while three Authing replies
	 * fail. A null data block stops the loop and fails, and a failReason, when present, becomes
	 * the error text.
	 */
	public LoginStatusMo getLoginStatus(String link) throws Exception {
		LoginStatusMo loginStatusMo = null;
		try {
			loginStatusMo = getLoginStatusAPI(link);
			int retry = 0;
			while (loginStatusMo.getData() != null && (loginStatusMo.getData().getStatus().equalsIgnoreCase("Authing") || loginStatusMo.getData().getStatus().equalsIgnoreCase("Not Auth")) && retry++ < 2) {
				Thread.sleep(2000);
				loginStatusMo = getLoginStatusAPI(link);
				System.out.println(GSONUtils.getGSON().toJson(loginStatusMo) + "[Retry:" + retry + "]");
			}
			if (loginStatusMo.getData() == null || !loginStatusMo.getData().getStatus().equalsIgnoreCase("OK")) {
				if (loginStatusMo.getData() != null && StringUtils.isNotEmpty(loginStatusMo.getData().getFailReason())) {
					throw new Exception(loginStatusMo.getData().getFailReason());
				}
				throw new Exception(CommonHttpSession.Exception_loginMessage);
			}
		} catch (Throwable ex) {
			this.throwExceptionByCustom(ex, CommonHttpSession.Exception_loginMessage, CommonHttpSession.MODULE_LOGIN);
		}
		return loginStatusMo;
	}

	/**
	 * POSTs the login-status command with the current AUTHID in the body, joins the reply lines
	 * without separators and parses them as JSON. It then looks for the tracking cookie in the
	 * first Set-Cookie header.
	 */
	public LoginStatusMo getLoginStatusAPI(String link) throws Exception {
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			connection = createUrlWithHeaders(link + "/cgi/set.cgi?cmd=home_loginStatus&dummy=1624199397397&bj4=4ce3bd65940016e29cd1950060373e0d", "{\"_ds=1&authId=" + ThreadUtils.AUTHID.get() + "&xsrf=undefined&_de=1\":{}}", null, null, "POST");
			if (connection != null) {
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String line = null;
				String message = new String();
				while ((line = in.readLine()) != null) {
					message += line;
				}
				System.out.println(message);
				LoginStatusMo loginStatusMo = GSONUtils.getGSON().fromJson(message, LoginStatusMo.class);
				Map<String, List<String>> map = connection.getHeaderFields();
				List<String> cookieHeader = map.get("Set-Cookie");
				if (cookieHeader != null) {
					String[] arr = cookieHeader.get(0).split(";");
					for (int i = 0; i < arr.length; i++) {
						if (arr[i].contains(this.currentProtocal.substring(0, currentProtocal.length() - 3).toUpperCase() + "_TRACKID")) {
							loginStatusMo.setCookie(arr[i] + ";");
							break;
						}
					}
				}
				return loginStatusMo;
			}
		} catch (Throwable ex) {
			this.throwExceptionByCustom(ex, CommonHttpSession.Exception_loginMessage, CommonHttpSession.MODULE_LOGIN);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		// Reached when createUrlWithHeaders gives no connection.
		return null;
	}

}
