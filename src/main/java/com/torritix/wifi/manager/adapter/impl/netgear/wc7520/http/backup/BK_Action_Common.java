/*
 * Downloads a device's saved configuration over HTTP into a file under the FTP folder of "user".
 * backupCFG logs in for a session ID, opens the backup URL with that session and copies the
 * response bytes into the target file. In the finally block it then posts a logout and closes the
 * connection and streams. checkResonse turns a failure status or a set err flag in the device's
 * JSON replies into exceptions, and isWithinFolder keeps the written file inside the user folder.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7520.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class BK_Action_Common extends CommonBackUpAction {
	private static int BUFFER_SIZE = 8096;

	public BK_Action_Common() {
		this.loginUrl = "/login_handler.php";
		this.logoutUrl = "/request_handler.php";
		this.backupCFGUrl = "/backup_settings.php?forward_ip=";
	}

	@Override
	public List<String> backupCFG(String host, List<SystemCredential> credentials, String fileType, String transferMode, String addressType,
			String tftpServerIP, String configFilePath, String configFileName) throws Exception {
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();
		System.out.println(currentProtocal + host + loginUrl);
		// The body carries single-quoted JSON with the user name and the value findPasswordEncode
		// returns; the session ID is needed for both the download and the logout.
		String sessionID = login(currentProtocal + host + loginUrl,
				"reqMethod=auth_user&jsonData={'user_name':'" + credential.getUserName() + "','password':'" + credential.findPasswordEncode()
						+ "'}");
		HttpURLConnection connection = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		// A missing path becomes empty so trim cannot fail and the file lands directly in the user
		// folder.
		if (StringUtils.isEmpty(configFilePath))
			configFilePath = "";
		configFilePath = configFilePath.trim();
		List<String> list = new ArrayList<String>();
		try {
			String urlStr = currentProtocal + host + backupCFGUrl;
			connection = createUrl(urlStr, sessionID);
			bis = new BufferedInputStream(connection.getInputStream());
			// The start message is added only after the input stream opened, so a connection
			// failure leaves it out.
			list.add(Process_startMessage);
			String userFolder = FtpUserManager.getInstance().getUserFolder("user") + "/";
			File file = new File(userFolder + configFilePath + configFileName);
			// Checked before any file is created, so a path with ../ that resolves outside the
			// folder creates nothing.
			if (!isWithinFolder(new File(userFolder), file))
				throw new IOException("Config file path is outside the user folder");
			if (!file.exists())
				file.createNewFile();
			fos = new FileOutputStream(file);
			byte[] buf = new byte[BUFFER_SIZE];
			int size = 0;
			// Writes only the bytes each read returns, since the last chunk is usually shorter
			// than the buffer.
			while ((size = bis.read(buf)) != -1) {
				fos.write(buf, 0, size);
			}
			list.add(Process_finishMessage);
		} catch (Throwable ex) {
			throwExceptionByCustom(ex, Exception_failedMessage, MODULE_BACKUP_DOWNLOAD);
		} finally {
			logout(currentProtocal + host + logoutUrl, "reqMethod=logout&jsonData=", sessionID);
			if (connection != null)
				connection.disconnect();
			if (fos != null)
				try {
					fos.close();
				} catch (Exception e) {
				}
			if (bis != null)
				try {
					bis.close();
				} catch (Exception e) {
				}
		}
		return list;
	}

	private static boolean isWithinFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		// The trailing separator stops a sibling such as /data/user2 from matching the folder
		// /data/user by prefix.
		if (!folderPath.endsWith(File.separator))
			folderPath = folderPath + File.separator;
		return file.getCanonicalPath().startsWith(folderPath);
	}

	@Override
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
		String s = null;
		StringBuilder content = new StringBuilder();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag)
					System.out.println(s);
				content.append(s);
			}
			// the device answers with single-quoted JSON
			JSONObject obj = (JSONObject) JSONValue.parse(content.toString().replaceAll("'", "\""));
			// A reply like {'status':'failure','error':'x'} throws an exception whose message is
			// x.
			if (obj.get("status").toString().equalsIgnoreCase("failure")) {
				throw new Exception(obj.get("error").toString());
			}
			Object data = obj.get("value");
			// value may be absent, empty or the literal text null; only otherwise is it parsed as
			// JSON, and an err of true raises the multiple-login message.
			if (data != null && StringUtils.isNotEmpty(data.toString()) && !data.toString().equalsIgnoreCase("null")) {
				JSONObject error = (JSONObject) JSONValue.parse(data.toString());
				if (error.get("err").toString().equalsIgnoreCase("true"))
					throw new Exception(Exception_loginMultipleMessage);
			}
			return null;
		} catch (Exception ex) {
			throw ex;
		}
	}

}
