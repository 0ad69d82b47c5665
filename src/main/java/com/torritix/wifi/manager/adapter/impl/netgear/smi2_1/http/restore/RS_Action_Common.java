/*
 * Restores a device configuration over HTTP. restoreCFG logs in through the handler, then polls a
 * login-status endpoint for a tracking cookie and a session value, and encodes that session into
 * the xsid used as the CSRF token. It then asks the device to prepare a restore, uploads a file
 * from the FTP user folder as multipart form data and triggers a reboot. The cookie and xsrf
 * values pass between methods through ThreadUtils thread-locals, so postFile must run on the same
 * thread after the cookie is set. A failure after login tries a logout before the error goes to
 * throwExceptionByCustom.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.ThreadUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.BusinessUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.IOperationHandler;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.OperationUtils;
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
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class RS_Action_Common extends CommonRestoreAction {
	/**
	 * Path on the device, appended to protocol plus host, that receives the uploaded
	 * configuration.
	 */
	private String upload_file = "/cgi/httprestorecfg.cgi";

	public RS_Action_Common() {
		// 60 * 1000 = 60000 ms, the time restoreCFG sleeps after requesting the reboot.
		super.autoRebootSleep_Time=60*1000;
	}

	/**
	 * Builds the multipart body by hand in this order: the file part named fileName, an optional
	 * xsrf part, fileType "1", imgName "0", then the closing boundary. Success is decided by
	 * checkResonse on the response body, not by the HTTP status.
	 */
	protected void postFile(String host, File file, String csrfXsid) throws Throwable {
		HttpURLConnection connection = null;
		DataInputStream in = null;
		DataOutputStream out = null;
		try {
			String BOUNDARY = "---------------------------23456862710224";
			URL url = new URL(currentProtocal + host + upload_file);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(readTimeout);
			setHttpsConnection(connection);
			connection.setRequestProperty("Cookie", ThreadUtils.COOKIE.get());
			// The CSRF, Host and Referer headers are sent together, and only when an xsid is
			// given.
			if (StringUtils.isNotEmpty(csrfXsid)) {
				connection.setRequestProperty("X-CSRF-XSID", csrfXsid);
				connection.setRequestProperty("Host", host);
				connection.setRequestProperty("Referer", currentProtocal + host + "/html/main_download_http.html");
			}
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			connection.connect();
			out = new DataOutputStream(connection.getOutputStream());
			// The closing delimiter is "\r\n--BOUNDARY--\r\n". Its leading CRLF also ends the
			// imgName value, which is why no CRLF is written after "0".
			byte[] end_data = new StringBuilder().append("\r\n--").append(BOUNDARY).append("--\r\n").toString().getBytes();
			StringBuilder sb = new StringBuilder();
			sb.append("--" + BOUNDARY + "\r\n");
			sb.append("Content-Disposition: form-data;" + "name=\"fileName\";filename=\"" + file.getName() + "\"\r\n");
			sb.append("Content-Type:application/octet-stream\r\n\r\n");
			byte[] data = sb.toString().getBytes();
			out.write(data);
			in = new DataInputStream(new FileInputStream(file));
			int bytes = 0;
			byte[] bufferOut = new byte[1024];
			while ((bytes = in.read(bufferOut)) != -1) {
				out.write(bufferOut, 0, bytes);
			}
			// This CRLF ends the file bytes so the next part's boundary starts on its own line.
			out.write("\r\n".getBytes()); 
			in.close();
			// The xsrf part is included only when the thread-local holds a non-empty value.
			if (StringUtils.isNotEmpty(ThreadUtils.XSRF.get())) {
				StringBuilder sbxsrf = new StringBuilder();
				sbxsrf.append("--" + BOUNDARY + "\r\n");
				sbxsrf.append("Content-Disposition: form-data;" + "name=\"xsrf\"" + "\r\n\r\n");
				byte[] xsrf = sbxsrf.toString().getBytes();
				out.write(xsrf);
				out.write((ThreadUtils.XSRF.get()).getBytes(), 0, (ThreadUtils.XSRF.get()).getBytes().length);
				out.write("\r\n".getBytes());
			}
			StringBuilder sbx = new StringBuilder();
			sbx.append("--" + BOUNDARY + "\r\n");
			sbx.append("Content-Disposition: form-data;" + "name=\"fileType\"" + "\r\n\r\n");
			byte[] datax = sbx.toString().getBytes();
			out.write(datax);
			out.write("1".getBytes(), 0, "1".getBytes().length);
			out.write("\r\n".getBytes());
			StringBuilder sby = new StringBuilder();
			sby.append("--" + BOUNDARY + "\r\n");
			sby.append("Content-Disposition: form-data;" + "name=\"imgName\"" + "\r\n\r\n");
			byte[] datay = sby.toString().getBytes();
			out.write(datay);
			out.write("0".getBytes(), 0, "0".getBytes().length);
			out.write(end_data);
			out.flush();
			out.close();

			// Calling getResponseCode makes the request complete. The code it returns is not
			// checked.
			connection.getResponseCode();
			BufferedReader inReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			checkResonse(inReader, printFlag);
		} catch (Throwable ex) {
			throw ex;
		} finally {
			// The file stream is closed again here to cover an exception thrown partway through
			// the copy loop.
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

	public List<String> restoreCFG(String host, List<SystemCredential> credentials, String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName) throws Exception {
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();

		IOperationHandler handler = OperationUtils.getHandler(currentProtocal + host);

		// This xsid is replaced below by the encoded session value taken from the login status.
		String xsid = BusinessUtils.login(handler, credential.getPassword());
		LoginStatusMo loginStatus = null;
		try {
			// The GET variant is tried first. Any exception falls back to the POST variant.
			loginStatus = getLoginStatus(currentProtocal + host, "GET");
		} catch (Exception ex) {
			loginStatus = getLoginStatus(currentProtocal + host, "POST");
		}
		// Stored in the thread-local so that postFile and restoreV2 send the tracking cookie.
		ThreadUtils.COOKIE.set(loginStatus.getCookie());
		String decodeSess = OperationUtils.decode(loginStatus.getData().getSess());
		xsid = OperationUtils.encodeStr(decodeSess);
		BusinessUtils.refresXsrf(handler, xsid);
		try {
			RestoreStatusMo mo = handler.restoreV2( xsid, ThreadUtils.COOKIE.get());
			// The device must answer "OK" (compared case-insensitively) before anything is
			// uploaded.
			if (!mo.getData().getStatus().equalsIgnoreCase("OK")) {
				throw new Exception(Exception_failedMessage);
			}

			String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
			File configFile = new File(ftpPath + "/" + configFilePath + "/" + configFileName);
			// Compares canonical paths, so a configFilePath such as "../other" that resolves
			// outside the FTP folder is rejected. Path.startsWith compares whole name elements, so
			// "/ftp/user2" does not count as inside "/ftp/user".
			if (!isInsideFolder(new File(ftpPath + "/"), configFile)) {
				throw new Exception(Exception_failedMessage);
			}
			postFile(host, configFile, xsid);
			BusinessUtils.reboot(handler, xsid);
		} catch (Throwable ex) {
			try {
				BusinessUtils.logout(handler, xsid);
			} catch (Exception e) {
			}
			throwExceptionByCustom(ex,Exception_failedMessage,MODULE_FILE_UPLOAD);
		}
		// Waits for the device to reboot before returning. The result is always null.
		Thread.sleep(this.autoRebootSleep_Time);
		return null;
	}

	private static boolean isInsideFolder(File folder, File file) throws java.io.IOException {
		return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
	}

	/**
	 * Reads the whole body and lowercases each line. Any line containing "httprestorecfg=1" marks
	 * success, so "HttpRestoreCfg=1" also counts. An empty body throws.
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
				if (s.indexOf("httprestorecfg=1") >= 0) {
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
	 * While the status is "Authing", it waits 2 s and asks again. retry++ < 2 passes for retry
	 * values 0 and 1, so there are at most three calls in total. The final status must be "OK".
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
				// The device's fail reason becomes the exception message when present; otherwise
				// the generic login message is used.
				if (StringUtils.isNotEmpty(loginStatusMo.getData().getFailReason())) {
					throw new Exception(loginStatusMo.getData().getFailReason());
				} else {
					throw new Exception(CommonHttpSession.Exception_loginMessage);
				}
			}
		} catch (Throwable ex) {
			throwExceptionByCustom(ex,Exception_loginMessage,MODULE_LOGIN);
		}
		return loginStatusMo;

	}

	/**
	 * GET queries get.cgi. Any other method posts to set.cgi with a body carrying the authId
	 * thread-local. Response lines are joined without separators and parsed as JSON.
	 */
	public LoginStatusMo getLoginStatusAPI(String link, String method) throws Exception {
		HttpURLConnection connection = null;
		BufferedReader in = null;

		try {
			if (method.equalsIgnoreCase("GET")) {
				connection = createUrl(link + "/cgi/get.cgi?cmd=home_loginStatus&dummy=1521185962608&bj4=b57b78b683411102f648ded932ba00d0", null, null, null, method);
			} else {
				connection = createUrlWithHeaders(link + "/cgi/set.cgi?cmd=home_loginStatus&dummy=1624199397397&bj4=4ce3bd65940016e29cd1950060373e0d", "{\"_ds=1&authId=" + ThreadUtils.AUTHID.get() + "&xsrf=undefined&_de=1\":{}}", null, null, method);
			}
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

				// keep only the <PROTOCOL>_TRACKID part of the first Set-Cookie header
				List<String> cookieHeader = map.get("Set-Cookie");
				if (cookieHeader != null) {
					String[] arr = cookieHeader.get(0).split(";");
					for (int i = 0; i < arr.length; i++) {
						if (arr[i].contains(currentProtocal.substring(0, currentProtocal.length() - 3).toUpperCase() + "_TRACKID")) {
							loginStatusMo.setCookie(arr[i] + ";");
							break;
						}
					}
				}
				return loginStatusMo;
			}
		} catch (Throwable ex) {
			throwExceptionByCustom(ex,Exception_loginMessage,MODULE_LOGIN);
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

		// Reached when createUrl or createUrlWithHeaders returns no connection.
		return null;
	}

}
