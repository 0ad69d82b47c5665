/*
 * Upgrades a device's firmware image over HTTP or HTTPS. upgrade resolves a credential and port,
 * logs in through the handler, then reads the login status (GET first, POST as fallback). The
 * login status cookie is stored in the ThreadUtils thread locals and its session value is
 * re-encoded as the xsid. The device is then asked for restore status, a file from the FTP user
 * folder is uploaded through postFile, and after timed waits the chosen image is activated and the
 * device rebooted. postFile reads ThreadUtils.COOKIE and XSRF, so both must be set before it runs,
 * and checkResonse decides from the response body whether the upload worked.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.ThreadUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.BusinessUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.IOperationHandler;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.OperationUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.BaseMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.RestoreStatusMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_2.http.common.mo.LoginStatusMo;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.utils.GSONUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class UD_Action_Common extends CommonUpgradeAction {

	/**
	 * Appended to protocol and host to form the upload URL, e.g. currentProtocal + "host:port" +
	 * this path.
	 */
	private String upload_file = "/cgi-bin/httpupload.cgi";

	public UD_Action_Common() {
		// Base wait of 20000 ms: upgrade sleeps three times this (60 s) before activation and
		// again before reboot, then once more (20 s) before returning.
		this.autoRebootSleep_Time = 20000;
	}

	/**
	 * Sends the file as multipart form data with these fields in order: xsrf (only when the
	 * thread's XSRF is non-empty), fileType, imgName and then the file bytes; the response body
	 * goes to checkResonse, which throws unless it finds the success marker.
	 */
	protected void postFile(String host, File file, String csrfXsid, String imageActive) throws Throwable {
		HttpURLConnection con = null;
		DataInputStream in = null;
		DataOutputStream out = null;
		try {
			// Each part opens with "--" plus this boundary, and end_data closes the body with "--"
			// boundary "--".
			String BOUNDARY = "---------------------------23456862710224";
			URL url = new URL(currentProtocal + host + upload_file);
			con = (HttpURLConnection) url.openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setConnectTimeout(connectTimeout);
			con.setReadTimeout(readTimeout);
			setHttpsConnection(con);
			con.setRequestProperty("Cookie", ThreadUtils.COOKIE.get());
			// The CSRF, Host and Referer headers are sent only when a token is supplied.
			if (StringUtils.isNotEmpty(csrfXsid)) {
				con.setRequestProperty("X-CSRF-XSID", csrfXsid);
				con.setRequestProperty("Host", host);
				con.setRequestProperty("Referer", currentProtocal + host + "/html/main_download_http.html");
			}
			con.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			con.connect();
			out = new DataOutputStream(con.getOutputStream());
			byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();
			if (StringUtils.isNotEmpty(ThreadUtils.XSRF.get())) {
				StringBuilder sb1 = new StringBuilder();
				sb1.append("--" + BOUNDARY + "\r\n");
				sb1.append("Content-Disposition: form-data;name=\"xsrf\"\r\n\r\n");
				byte[] data1 = sb1.toString().getBytes();
				out.write(data1);
				out.write(ThreadUtils.XSRF.get().getBytes(), 0, ThreadUtils.XSRF.get().getBytes().length);
				out.write("\r\n".getBytes());
			}
			StringBuilder sb2 = new StringBuilder();
			sb2.append("--" + BOUNDARY + "\r\n");
			sb2.append("Content-Disposition: form-data; name=\"fileType\"\r\n\r\n");
			byte[] data2 = sb2.toString().getBytes();
			out.write(data2);
			// fileType is always sent as "0".
			out.write("0".getBytes(), 0, "0".getBytes().length);
			out.write("\r\n".getBytes());
			StringBuilder sb3 = new StringBuilder();
			sb3.append("--" + BOUNDARY + "\r\n");
			sb3.append("Content-Disposition: form-data; name=\"imgName\"\r\n\r\n");
			byte[] data3 = sb3.toString().getBytes();
			out.write(data3);
			// imgName carries the "0" or "1" chosen in upgrade; a null imageActive fails here with
			// a NullPointerException.
			out.write(imageActive.getBytes(), 0, imageActive.getBytes().length);
			out.write("\r\n".getBytes());
			StringBuilder sb4 = new StringBuilder();
			sb4.append("--" + BOUNDARY + "\r\n");
			sb4.append("Content-Disposition: form-data; name=\"fileName\"; filename=\"" + file.getName() + "\"\r\n");
			sb4.append("Content-Type: application/octet-stream\r\n\r\n");
			byte[] data4 = sb4.toString().getBytes();
			out.write(data4);
			in = new DataInputStream(new FileInputStream(file));
			int bytes = 0;
			byte[] bufferOut = new byte[1024];
			// Copies the file in 1 KB chunks, e.g. a 2500-byte file is written as 1024, 1024 and
			// 452 bytes.
			while ((bytes = in.read(bufferOut)) != -1) {
				out.write(bufferOut, 0, bytes);
			}
			out.write("\r\n".getBytes());
			in.close();
			out.write(end_data);
			out.flush();
			out.close();
			// Forces the request to complete; for an HTTP error status, getInputStream on the next
			// line throws IOException instead of returning a body.
			con.getResponseCode();
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			this.checkResonse(reader, this.printFlag);
		} catch (Throwable ex) {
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
			if (con != null)
				con.disconnect();
		}
	}

	public List<String> upgrade(String host, List<SystemCredential> credentials, String fileType, String imageType,
			String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName)
			throws Exception {
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		// The port is appended here, so every later URL, including the one built in postFile,
		// targets the credential's port.
		host = host + ":" + credential.getPort();
		// 登陆smi2_1
		IOperationHandler handler = OperationUtils.getHandler(currentProtocal + host);
		String xsid = BusinessUtils.login(handler, credential.getPassword());
		// 登陆smi2_2
		LoginStatusMo loginStatusMo = null;
		try {
			// Any exception from the GET attempt triggers one POST attempt; a POST failure
			// propagates without a logout.
			loginStatusMo = getLoginStatus(currentProtocal + host, "GET");
		} catch (Exception e) {
			loginStatusMo = getLoginStatus(currentProtocal + host, "POST");

		}
		// Stored per thread, so later handler calls and postFile reuse this session cookie.
		ThreadUtils.COOKIE.set(loginStatusMo.getCookie());
		String decodeSess = OperationUtils.decode(loginStatusMo.getData().getSess());
		// Replaces the xsid from BusinessUtils.login with the re-encoded session value; all later
		// calls use this one.
		xsid = OperationUtils.encodeStr(decodeSess);
		BusinessUtils.refresXsrf(handler, xsid);
		// 设置 镜像
		String imageActive = "0";
		if (imageType.equalsIgnoreCase(CommonHttpSession.IMAGE_Type_2)) {
			imageActive = "1";
		}
		try {
			RestoreStatusMo restoreStatusMo = handler.restoreV2(xsid, ThreadUtils.COOKIE.get());
			if (restoreStatusMo.getData().getStatus().equalsIgnoreCase("OK")) {
				String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
				// Path is FTP user folder + configFilePath + configFileName; if ".." segments
				// resolve it outside the folder, the upgrade fails.
				File uploadFile = new File(ftpPath + "/" + configFilePath + "/" + configFileName);
				if (!isInsideFolder(new File(ftpPath + "/"), uploadFile)) {
					throw new Exception(Exception_failedMessage);
				}
				// 上传本地文件
				this.postFile(host, uploadFile, xsid, imageActive);
			} else {
				throw new Exception(Exception_failedMessage);
			}
			// With the default sleep time this waits 60 s before activating the image.
			Thread.sleep(this.autoRebootSleep_Time * 3);
			BaseMo baseMo = handler.activeImageV2(xsid, imageActive, ThreadUtils.XSRF.get(),
					ThreadUtils.COOKIE.get());
			// A new XSRF token from the activation response replaces the thread's token for later
			// calls.
			if (StringUtils.isNotEmpty(baseMo.getXsrf())) {
				ThreadUtils.XSRF.set(baseMo.getXsrf());
			}
			System.out.println(GSONUtils.getGSON().toJson(baseMo));
			// The error message prefers msg, then reason, then the default activation-failure
			// text.
			if (!baseMo.getStatus().equalsIgnoreCase("OK")) {
				if (StringUtils.isNotEmpty(baseMo.getMsg()))
					throw new Exception(baseMo.getMsg());
				else if (StringUtils.isNotEmpty(baseMo.getReason()))
					throw new Exception(baseMo.getReason());
				else
					throw new Exception(CommonHttpSession.Exception_activeFailedMessage);
			}
			Thread.sleep(this.autoRebootSleep_Time * 3);
			BusinessUtils.reboot(handler, xsid);
		} catch (Throwable ex) {
			try {
				BusinessUtils.logout(handler, xsid);
			} catch (Exception e) {
			}
			throwExceptionByCustom(ex, Exception_failedMessage, MODULE_FILE_UPLOAD);
		}
		// A final 20 s wait after the reboot request; on completion the method returns null.
		Thread.sleep(this.autoRebootSleep_Time);
		return null;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links; Path.startsWith compares whole name
	 * elements, so /ftp/user2/x is not inside /ftp/user.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
	}

	/**
	 * Reads the whole body and succeeds if any line contains "httpuploadimg=" ignoring case; an
	 * empty body or no match throws Exception_failedMessage.
	 */
	public void checkResonse(BufferedReader in, boolean printFlag) throws Exception {
		String s = null;
		boolean errors = true;
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag)
					System.out.println(s);
				s = s.toLowerCase();
				if (s.indexOf("httpuploadimg=") >= 0) {
					errors = false;
				}
			}
		} catch (Exception e) {
			throw e;
		}
		if (errors) {
			throw new Exception(Exception_failedMessage);
		}
	}

	/**
	 * Polls while the status is "Authing": retry++ < 2 passes at 0 and 1 and fails at 2, so at
	 * most three requests are made, 2 s apart. A final status other than OK throws failReason or
	 * the default login message, passed through throwExceptionByCustom.
	 */
	public LoginStatusMo getLoginStatus(String link, String method) throws Exception {
		LoginStatusMo loginStatusMo = null;
		try {
			loginStatusMo = getLoginStatusAPI(link, method);
			int retry = 0;
			while (loginStatusMo.getData() != null && loginStatusMo.getData().getStatus().equalsIgnoreCase("Authing")
					&& retry++ < 2) {
				Thread.sleep(2000);
				loginStatusMo = getLoginStatusAPI(link, method);
				System.out.println(GSONUtils.getGSON().toJson(loginStatusMo) + "[Retry:" + retry + "]");
			}
			if (loginStatusMo.getData() == null || !loginStatusMo.getData().getStatus().equalsIgnoreCase("OK")) {
				if (loginStatusMo.getData() != null && StringUtils.isNotEmpty(loginStatusMo.getData().getFailReason()))
					throw new Exception(loginStatusMo.getData().getFailReason());
				else
					throw new Exception(CommonHttpSession.Exception_loginMessage);
			}
		} catch (Throwable ex) {
			throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
		}
		return loginStatusMo;
	}

	public LoginStatusMo getLoginStatusAPI(String link, String method) throws Exception {
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try {
			// GET queries get.cgi with no body; any other method posts to set.cgi with a body
			// carrying the thread's AUTHID.
			if (method.equalsIgnoreCase("GET"))
				connection = createUrl(link
						+ "/cgi/get.cgi?cmd=home_loginStatus&dummy=1521185962608&bj4=b57b78b683411102f648ded932ba00d0",
						null, null, null, method);
			else
				connection = createUrlWithHeaders(
						link
								+ "/cgi/set.cgi?cmd=home_loginStatus&dummy=1624199397397&bj4=4ce3bd65940016e29cd1950060373e0d",
						"{\"_ds=1&authId=" + ThreadUtils.AUTHID.get() + "&xsrf=undefined&_de=1\":{}}", null, null,
						method);
			if (connection != null) {
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String line = null;
				String response = new String();
				// Lines are joined without separators before JSON parsing, which JSON tolerates.
				while ((line = reader.readLine()) != null) {
					response = response + line;
				}
				System.out.println(response);
				LoginStatusMo result = GSONUtils.getGSON().fromJson(response, LoginStatusMo.class);
				Map<String, List<String>> map = connection.getHeaderFields();
				List<String> cookies = map.get("Set-Cookie");
				if (cookies != null) {
					// Only the first Set-Cookie value is split on ";"; its first matching segment
					// plus ";" becomes the cookie, and if none matches the cookie is left unset.
					String arr[] = cookies.get(0).split(";");
					for (int i = 0; i < arr.length; i++) {
						// session cookie is named after the protocol, e.g. HTTP_TRACKID / HTTPS_TRACKID
						if (arr[i].contains(currentProtocal.substring(0, currentProtocal.length() - 3).toUpperCase()
								+ "_TRACKID")) {
							result.setCookie(arr[i] + ";");
							break;
						}
					}
				}
				return result;
			}
		} catch (Throwable ex) {
			throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
		} finally {
			if (connection != null)
				connection.disconnect();
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

}
