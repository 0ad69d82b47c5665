/*
 * Downloads the access point's configuration into the FTP user folder. backupCFG resolves a
 * credential and logs in with a form post to get a session ID. It then requests the download URL
 * with that ID and copies the response body to a file. Logout runs in the finally block, so the
 * session ends whether or not the copy succeeds. checkResonse reads a whole response and raises
 * the multiple-login or login error when it finds the matching marker.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.http.backup;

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
	/**
	 * Chunk size for the copy loop; each pass writes only the byte count that read returned.
	 */
	private static int BUFFER_SIZE = 8096;

	public BK_Action_Common() {
		loginUrl = "/login.php";
		logoutUrl = "/logout.php?logout=logout&emptySession&id=176134";
		backupCFGUrl = "/downloadFile.php?file=config&dummy=";
	}

	// download the config into the FTP user folder
	@Override
	public List<String> backupCFG(String host, List<SystemCredential> credentials, String fileType, String transferMode, String addressType,
			String tftpServerIP, String configFilePath, String configFileName) throws Exception {
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();

		// login
		String sessionID = login(currentProtocal + host + loginUrl,
				"username=" + credential.getUserName() + "&password=" + credential.findPasswordEncode() + "&id=50533");
		
		HttpURLConnection connection = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		// A null or empty path becomes an empty prefix, so trim cannot fail and the file lands
		// directly in the user folder.
		if (StringUtils.isEmpty(configFilePath)) {
			configFilePath = "";
		}
		configFilePath = configFilePath.trim();
		List<String> list = new ArrayList<String>();
		try {
			String urlStr = currentProtocal + host + backupCFGUrl;
			connection = createUrl(urlStr, sessionID);

			bis = new BufferedInputStream(connection.getInputStream());

			list.add(Process_startMessage);

			String userFolder = String.valueOf(FtpUserManager.getInstance().getUserFolder("user"));
			// Path and name are joined with no separator, so a non-empty path must end with one:
			// "cfg/" plus "ap.cfg" gives user/cfg/ap.cfg, but "cfg" gives user/cfgap.cfg.
			File file = new File(userFolder + "/" + configFilePath + configFileName);
			// Names that resolve outside the user folder, for example through "..", are refused
			// here; the exception reaches the catch below like any other failure.
			if (!isInsideFolder(new File(userFolder), file)) {
				throw new IllegalArgumentException("Invalid config file path: " + configFilePath + configFileName);
			}
			if (!file.exists()) {
				file.createNewFile();
			}

			// An existing file is truncated, so a repeated backup replaces the old content.
			fos = new FileOutputStream(file);

			byte[] buf = new byte[BUFFER_SIZE];
			int size = 0;
			while ((size = bis.read(buf)) != -1) {
				fos.write(buf, 0, size);
			}

			list.add(Process_finishMessage);
		} catch (Throwable ex) {
			// Every failure, including a refused path, goes to throwExceptionByCustom with the
			// failure message and the backup-download module.
			throwExceptionByCustom(ex, Exception_failedMessage, MODULE_BACKUP_DOWNLOAD);
		} finally {
			// logout
			logout(currentProtocal + host + logoutUrl, sessionID);
			if (connection != null) {
				connection.disconnect();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ex) {
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception ex) {
				}
			}
		}

		return list;
	}

	/**
	 * The separator is appended before comparing so that a sibling folder sharing the prefix
	 * fails: with base /ftp/user, the target /ftp/user2/a.cfg gives false and /ftp/user/a.cfg
	 * gives true.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	@Override
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
		String s = null;
		final StringBuilder content = new StringBuilder();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}
				content.append(s);
			}

			// Lines are joined without separators before searching; sessionexists is tested first,
			// so it wins when both markers appear, and with neither the method returns null.
			if (content.indexOf("sessionexists") >= 0) {
				throwExceptionByCustom(Exception_loginMultipleMessage);
			}

			if (content.indexOf("failed") >= 0) {
				throwExceptionByCustom(Exception_loginMessage);
			}
		} catch (Exception ex) {
			throw ex;
		}

		return null;
	}
}
