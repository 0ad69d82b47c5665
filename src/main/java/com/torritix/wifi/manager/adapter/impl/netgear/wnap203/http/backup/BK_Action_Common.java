/*
 * Downloads a device configuration over HTTP and saves it in the FTP user folder. backupCFG picks
 * a credential, appends its port to the host and posts two login forms in order. It then streams
 * the download URL's response into a file whose canonical path must stay inside that folder, and
 * sends logout once the logins have returned. checkResonse turns the login-option markers in
 * replies into exceptions.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.http.backup;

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

	private static int BUFFER_SIZE = 8096;
	
	public BK_Action_Common(){
		loginUrl = "/cgi-bin/api.cgi";
		logoutUrl = "/cgi-bin/setup.cgi?mode=config&option=logout";
		backupCFGUrl = "/cgi-bin/download_config.cgi?x=28&y=4";

	}

	@Override
	public List<String> backupCFG(String host,
			List<SystemCredential> credentials, String fileType,
			String transferMode, String addressType, String tftpServerIP,
			String configFilePath, String configFileName) throws Exception {
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		// The port comes from the chosen credential, so host h with port 443 becomes h:443, which
		// every later URL reuses.
		host = host +":"+credential.getPort();
		login(currentProtocal + host + loginUrl, "login_user="
				+ credential.getUserName() + "&login_pass="
				+ credential.findPasswordEncode()
				+ "&login_action=&option=login&mode=submit", false);
		// Both logins run outside the try, so if either one throws, no logout is sent.
		login(currentProtocal + host + "/cgi-bin/setup.cgi", "login_user="
				+ credential.getUserName() + "&login_pass="
				+ credential.findPasswordEncode()
				+ "&login_action=login&option=submit&mode=login", false);

		HttpURLConnection connection = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		// A missing or empty path becomes an empty string, so the concatenation below never
		// inserts null.
		if(StringUtils.isEmpty(configFilePath)){
			configFilePath = "";
		}
		configFilePath = configFilePath.trim();
		List<String> list = new ArrayList<String>();
		try {
			String urlStr = currentProtocal + host + backupCFGUrl;
			connection = createUrl(urlStr, null);	
			
			bis = new BufferedInputStream(connection.getInputStream());
			list.add(Process_startMessage);
			File userFolder = new File(FtpUserManager.getInstance().getUserFolder("user") + "/");
			File file = new File(FtpUserManager.getInstance().getUserFolder("user") + "/"
					+ configFilePath + configFileName);
			// Rejects names such as ../x that resolve outside the user folder, before any file is
			// created or written.
			if (!isInsideFolder(userFolder, file)) {
				throw new IOException("Config file path is outside the user folder");
			}
			if(!file.exists()){
				file.createNewFile();
			}
			fos = new FileOutputStream(file);

			byte[] buf = new byte[BUFFER_SIZE];
			int size = 0;
			// Copies in 8096-byte chunks until read returns -1; the last chunk may be shorter,
			// which is why write gets the size.
			while ((size = bis.read(buf)) != -1) {
				fos.write(buf, 0, size);
			}
			list.add(Process_finishMessage);
		} catch (Throwable ex) {
			throwExceptionByCustom(ex, Exception_failedMessage, MODULE_BACKUP_DOWNLOAD);
		} finally {
			// Logout runs on both success and failure, before the connection and streams are
			// closed; errors while closing are ignored.
			logout(currentProtocal + host + logoutUrl, null);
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
	 * Compares canonical paths, which resolve .. and symbolic links; the trailing separator stops
	 * a sibling such as /data/user2/a from matching the base /data/user.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	@Override
	public Map<String, String> checkResonse(BufferedReader in,
			List<String> process, boolean printFlag) throws Exception {
		String s = null;
		StringBuilder content = new StringBuilder();
		try {
			// Lines are joined without separators, so a marker split across lines still matches.
			while ((s = in.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}
				content.append(s);
			}
			// Marker 3 raises the login-failure exception and marker 1 the multiple-login one; if
			// neither appears, the method returns null.
			if (content.indexOf("<login_option>3</login_option>") >= 0) {
				throwExceptionByCustom(Exception_loginMessage);
			}
			if (content.indexOf("<login_option>1</login_option>") >= 0) {
				throwExceptionByCustom(Exception_loginMultipleMessage);
			}
		} catch (Exception ex) {
			throw ex;
		}
		return null;
	}
	

}
