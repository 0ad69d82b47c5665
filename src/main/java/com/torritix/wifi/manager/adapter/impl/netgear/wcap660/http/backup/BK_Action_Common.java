/*
 * Downloads an access point's configuration file over its web interface and saves it under the FTP
 * user folder. backupCFG picks a credential, logs in to get a session ID, opens the download
 * address with that session, streams the body into a local file, and logs out in a finally block.
 * checkResonse scans a response for marker words and raises the matching error. Every URL is the
 * protocol prefix, then host:port, then one of the paths set in the constructor.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.http.backup;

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

public class BK_Action_Common extends CommonBackUpAction {
	private static int BUFFER_SIZE = 8096;// 缓存

	public BK_Action_Common() {
		this.loginUrl = "/login.php";
		this.logoutUrl = "/logout.php?logout=logout&emptySession&id=576206";
		this.backupCFGUrl = "/downloadFile.php?file=config&dummy=";
	}

	@Override
	public List<String> backupCFG(String ip,
			List<SystemCredential> systemCredentials, String fileType,
			String transferMode, String addressType, String tftpServerIP,
			String configFilePath, String configFileName) throws Exception {
		// The credential is chosen using the bare host, before the port is appended. Its port then
		// turns a host h into h:443 for the port-443 entry, and every URL below is built from that
		// form.
		SystemCredential httpscredential = checkProtocal(this.currentProtocal
				+ ip, systemCredentials);
		ip = ip + ":" + httpscredential.getPort();
		// Login form body: the user name, the credential's encoded password and a fixed id field.
		String loginParams = "username=" + httpscredential.getUserName() + "&"
				+ "password=" + httpscredential.findPasswordEncode() + "&"
				+ "id=833722";
		// Login happens before the try block, so if login fails the method exits without running
		// the logout in finally.
		String sessionID = login(this.currentProtocal + ip + this.loginUrl, loginParams);
		HttpURLConnection httpsConn = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;

		// An empty path becomes the empty string, so the file is written directly into the user
		// folder.
		if (StringUtils.isEmpty(configFilePath)) {
			configFilePath = "";
		}
		configFilePath = configFilePath.trim();

		List<String> list = new ArrayList<String>();
		try {
			String backupURI = this.currentProtocal + ip + this.backupCFGUrl;
			httpsConn = createUrl(backupURI, sessionID);

			bis = new BufferedInputStream(httpsConn.getInputStream());
			// The start message is recorded only after the download stream has opened.
			list.add(Process_startMessage);
			String userFolder = FtpUserManager.getInstance()
					.getUserFolder("user")
					+ "/";
			// Both paths are compared in canonical form, which resolves '..' segments. A
			// configFilePath of '../' therefore resolves outside the folder and is rejected. That
			// IOException is caught below and reported like any other failure.
			File baseFolder = new File(userFolder).getCanonicalFile();
			File backupFile = new File(userFolder + configFilePath + configFileName);
			if (!backupFile.getCanonicalFile().toPath().startsWith(baseFolder.toPath())) {
				throw new IOException("Backup file is outside the user folder: " + configFilePath + configFileName);
			}
			if (!backupFile.exists()) {
				backupFile.createNewFile();
			}
			fos = new FileOutputStream(backupFile);

			// Copies the body in BUFFER_SIZE chunks until read returns -1. The finish message is
			// added only after the whole body has been written.
			byte[] buf = new byte[BUFFER_SIZE];
			int size = 0;
			while ((size = bis.read(buf)) != -1) {
				fos.write(buf, 0, size);
			}
			list.add(Process_finishMessage);
		} catch (Throwable e) {
			// Every failure, including the folder check above, goes through throwExceptionByCustom
			// with the backup-download module tag.
			throwExceptionByCustom(e, Exception_failedMessage, MODULE_BACKUP_DOWNLOAD);
		} finally {
			// Logout is attempted first, then the connection and both streams are released. Close
			// errors are ignored, so a failed close on one stream does not skip the other.
			logout(this.currentProtocal + ip + this.logoutUrl, sessionID);
			if (httpsConn != null) {
				httpsConn.disconnect();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
				}
			}
		}
		return list;
	}


	/**
	 * Reads the whole response, joining lines without separators and echoing each line when
	 * printFlag is set. 'sessionexists' is tested before 'failed', so a page containing both
	 * reports the multiple-login error; if neither appears, null is returned.
	 */
	@Override
	public Map<String, String> checkResonse(BufferedReader in,
			List<String> process, boolean printFlag) throws Exception {
		String s = null;
		StringBuilder content = new StringBuilder();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}
				content.append(s);
			}
			if (content.indexOf("sessionexists") >= 0) {
				throwExceptionByCustom(CommonBackUpAction.Exception_loginMultipleMessage);
			}
			if (content.indexOf("failed") >= 0) {
				throwExceptionByCustom(CommonBackUpAction.Exception_loginMessage);
			}
			return null;
		} catch (Exception e) {
			throw e;
		}

	}

}
