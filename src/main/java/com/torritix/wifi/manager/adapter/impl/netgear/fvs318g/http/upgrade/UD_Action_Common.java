/*
 * Uploads a firmware image to a device over HTTP. `upgrade` logs in and resolves the image under
 * the FTP "user" folder. It refuses any path that resolves outside that folder, then posts the
 * file as multipart form data to upgradeImage.cgi. `postFile` reads the device reply through the
 * two-argument `checkResonse`, which throws on an error cell. On failure the session is logged out
 * and the error rewrapped; on success the method waits the reboot time and returns null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs318g.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

/**
 * Image upgrade over HTTP
 */
public class UD_Action_Common extends CommonUpgradeAction {
	/**
	 * 5 * 60 * 1000 = 300000 ms; used only as the read timeout of the upload POST, while the
	 * connect timeout comes from the inherited field.
	 */
	private int readTimeoutPost = 5 * 60 * 1000;  //5 minutes
	
	public UD_Action_Common() {
		loginUrl = "/platform.cgi";
		logoutUrl = "/index.htm";
		upgradImageUrl = "/upgradeImage.cgi";
	}
	
	
	/* Multiple login,so auto logout the system */
	protected void multipleLoginAutoLogout(Throwable ex, String logoutUrl, String logoutParam, String sessionID){
		if (StringUtils.isNotEmpty(logoutUrl) && ex.getMessage().equalsIgnoreCase(
				CommonHttpSession.Exception_loginMultipleMessage)){
			try{
				createSingleUrl(logoutUrl, logoutParam, sessionID, false);
			} catch (Throwable e){
			}
		}
	}
	
	/**
	 * Post file to device
	 */
	protected void postFile(String urlPath, File file, String sessionID) throws Throwable {
		HttpURLConnection connection = null;
		DataInputStream in = null;
		DataOutputStream out = null;
		try {
			String BOUNDARY = "---------------------------23456862710224";
			URL url = new URL(urlPath);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(this.connectTimeout);
			connection.setReadTimeout(this.readTimeoutPost);
			setHttpsConnection(connection);
			if (StringUtils.isNotEmpty(sessionID)) {
				// The session ID returned by login is sent as the raw Cookie header; without it
				// the upload is unauthenticated.
				connection.setRequestProperty("Cookie", sessionID);
			}
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");

			connection.setRequestProperty("Charsert", "UTF-8");
			connection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			connection.connect();
			out = new DataOutputStream(connection.getOutputStream());
			byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();// 定义最后数据分隔线

			StringBuilder sb = new StringBuilder();
			sb.append("--" + BOUNDARY + "\r\n");
			// The device reads the file from the form field "txtUploadFile"; the filename sent is
			// the local file's name.
			sb.append("Content-Disposition: form-data;name=\"txtUploadFile\";filename=\""
					+ file.getName() + "\"\r\n");
			sb.append("Content-Type:application/octet-stream\r\n\r\n");
			byte[] data = sb.toString().getBytes();
			out.write(data);
			in = new DataInputStream(new FileInputStream(file));
			int bytes = 0;
			byte[] bufferOut = new byte[1024];
			// Only the `bytes` actually read are written, so the last partial 1024-byte chunk is
			// not padded.
			while ((bytes = in.read(bufferOut)) != -1) {
				out.write(bufferOut, 0, bytes);
			}
			out.write(end_data);
			out.flush();

			// The response is read only after the closing boundary is flushed; any error cell in
			// it makes `checkResonse` throw out of `postFile`.
			BufferedReader inReader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			this.checkResonse(inReader, printFlag);
		} catch (Throwable e) {
			throw e;
		} finally {
			// Each close is attempted separately and its errors are ignored, so one failing close
			// does not skip the others or hide the original exception.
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

	
	/* Upload the image file over HTTP */
	public List<String> upgrade(String ip, 
			List<SystemCredential> credentials, 
			String fileType,
			String imageType,
			String transferMode,
			String addressType,
			String tftpServerIP,
			String configFilePath,
			String configFileName) throws Exception{
		
		SystemCredential credential = checkProtocal(currentProtocal + ip, credentials);
		ip = ip + ":" + credential.getPort();
		String sessionID = login(currentProtocal + ip + loginUrl, "web0x120010=" + credential.getUserName() + "&web0x120011="
				+ credential.findPasswordEncode() + "&web0x120019=LOCALDOMAIN"
				+ "&umi.loginAuth=Login", currentProtocal + ip + loginUrl, "umi.loginLogout=Cancel");
		
		try {
			try {
				// The image path is FTP user folder + "/" + configFilePath + "/" + configFileName.
				String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
				File imageFile = new File(ftpPath + "/" + configFilePath + "/" + configFileName);
				// This check runs before any upload, so a configFilePath like "../other" that
				// resolves outside the folder is rejected.
				if (!isInsideFolder(new File(ftpPath + "/"), imageFile)) {
					throw new IOException("Image file is outside the FTP user folder");
				}
				postFile(currentProtocal + ip + this.upgradImageUrl, imageFile , sessionID);
			} catch (Throwable ex){
				// Logout happens only on failure here; the success path does not log out and goes
				// straight to the reboot wait.
				logout(currentProtocal + ip + logoutUrl, sessionID);
				throwExceptionByCustom(ex, Exception_failedMessage, MODULE_FILE_UPLOAD);
			}
		} catch (Throwable e) {
			throw e;
		}
		
		// Blocks the calling thread for `autoRebootSleep_Time` so the caller returns only after
		// the device has had time to reboot.
		Thread.sleep(autoRebootSleep_Time);	
		
		return null;
	}

	/* Whether the file resolves to a location inside the given folder */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// Canonical paths resolve ".." and symbolic links before the comparison.
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator stops sibling folders from matching; for example
		// "/srv/ftp/userX/a.bin" does not start with "/srv/ftp/user/".
		String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
		return filePath.startsWith(prefix);
	}

	/**
	 * Same line scan as the SNMP update action; the returned map is always empty.
	 */
	public Map<String, String> checkResonse(BufferedReader in,
			List<String> process, boolean printFlag) throws Exception {
		String s = null;
		Map<String, String> map = new HashMap<String, String>();
		boolean errors = false;
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag){
					System.out.println(s);
				}
				s = s.toLowerCase();
				if (errors) {
					String msg = s.substring(0, s.indexOf("</td>"));
					if (msg.indexOf("invalid username or password") >= 0) {
						throw new Exception(msg);
					}
					errors = false;
				}

				if (s.indexOf("<tr><td class=\"error\">") >= 0) {
					errors = true;
				} 
				
				if (s.indexOf("class=\"error2\"><label class=\"error1\">") >= 0
						&& s.indexOf("user has already logged in") >= 0){
					throw new Exception(Exception_loginMultipleMessage);
				}
			}
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			throw ex;
		}
		return map;
	}
	
	
	/* Method for upgradeImage.cgi upgrade */
	public void checkResonse(BufferedReader in,
			boolean printFlag) throws Exception {
		String s = null;
		boolean errors = false;
		try {

			while ((s = in.readLine()) != null) {
				if (printFlag){
					System.out.println(s);
				}
				s = s.toLowerCase();
				if (errors) {
					if (s.indexOf("<br>") > 0) {
						throw new Exception(s.substring(0, s.indexOf("<br>")));
					} else {
						throw new Exception(s);
					}
				}
				if (s.indexOf("<td class=\"error\">") >= 0) {
					errors = true;
				} 
			}
		} catch (Exception ex) {
			throw ex;
		}
	}
}
