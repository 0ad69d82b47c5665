/*
 * Backs up an SMI2_1 switch over its cgi JSON API. It logs in, reads the login status through a
 * restore action to get the cookie and session, and refreshes the XSRF token. It then asks the
 * switch to export its configuration and streams the exported file into the FTP user folder. The
 * COOKIE and XSRF holders of ThreadUtils carry the cookie and token between these calls, so they
 * must run in this order. Logout always runs in the finally block, and its errors are swallowed.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.ThreadUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.BusinessUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.IOperationHandler;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.OperationUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.BackupMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_2.http.common.mo.LoginStatusMo;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports the switch configuration over the cgi JSON API and downloads the exported file into the
 * FTP user folder. Login and session handling are those of the restore action.
 */
public class BK_Action_Common extends CommonBackUpAction {
	/**
	 * Size of the read buffer, in bytes, used for the download.
	 */
	private static int BUFFER_SIZE = 8096;

	public List<String> backupCFG(String host, List<SystemCredential> credentials, String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath,
			String configFileName) throws Exception {
		// Picks the credential for this protocol and host and appends its port, so host "sw" with
		// port 443 becomes "sw:443".
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();

		IOperationHandler handler = OperationUtils.getHandler(currentProtocal + host);
		String xsid = BusinessUtils.login(handler, credential.getPassword());

		RS_Action_Common status = new RS_Action_Common();
		status.setCurrentProtocal(currentProtocal);
		status.setCurrentTrustType(currentTrustType);
		LoginStatusMo loginStatus = null;
		try {
			// Reads the login status with GET first; only if GET throws is it read again with
			// POST.
			loginStatus = status.getLoginStatus(currentProtocal + host, "GET");
		} catch (Exception ex) {
			loginStatus = status.getLoginStatus(currentProtocal + host, "POST");
		}
		// The cookie from the login status is stored for the XSRF refresh, the export and the file
		// download.
		ThreadUtils.COOKIE.set(loginStatus.getCookie());
		// The session value is decoded and then re-encoded into the form the later calls take.
		xsid = OperationUtils.encodeStr(OperationUtils.decode(loginStatus.getData().getSess()));
		// Refreshes the XSRF token, which backupV2 then reads from ThreadUtils.XSRF.
		BusinessUtils.refresXsrf(handler, xsid);

		List<String> list = new ArrayList<String>();
		HttpURLConnection connection = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			BackupMo backupMo = handler.backupV2(xsid, ThreadUtils.XSRF.get(), ThreadUtils.COOKIE.get());
			// Any status other than "OK" (case ignored) aborts before a file is created.
			if (!backupMo.getStatus().equalsIgnoreCase("OK")) {
				throw new Exception(MODULE_BACKUP_DOWNLOAD);
			}
			String userFolder = FtpUserManager.getInstance().getUserFolder("user");
			File baseDir = new File(userFolder + "/").getCanonicalFile();
			// The path and name are joined with no separator, so configFilePath should end in "/":
			// "cfg/" with "sw.txt" gives userFolder/cfg/sw.txt. A null configFilePath counts as
			// empty.
			File file = new File(userFolder + "/" + (configFilePath == null ? "" : configFilePath.trim()) + configFileName).getCanonicalFile();
			// The target must resolve inside the user folder.
			if (!file.toPath().startsWith(baseDir.toPath()) || file.equals(baseDir)) {
				throw new Exception(MODULE_BACKUP_DOWNLOAD);
			}
			// The export's filename is used as a URL path on the same host and port, fetched with
			// the stored cookie.
			connection = createUrl(currentProtocal + host + backupMo.getFilename(), ThreadUtils.COOKIE.get());
			in = connection.getInputStream();
			// The start message is added only once the download stream is open; the finish message
			// follows a complete copy.
			list.add(Process_startMessage);
			out = new FileOutputStream(file);
			byte[] buf = new byte[BUFFER_SIZE];
			int size = 0;
			while ((size = in.read(buf)) != -1) {
				out.write(buf, 0, size);
			}
			list.add(Process_finishMessage);
		} catch (Throwable e) {
			// Any failure is passed with its cause to throwExceptionByCustom, tagged with the
			// backup-download module.
			throwExceptionByCustom(e, Exception_failedMessage, MODULE_BACKUP_DOWNLOAD);
		} finally {
			try {
				// Logout errors are ignored, so they cannot mask the outcome of the backup.
				BusinessUtils.logout(handler, xsid);
			} catch (Exception e) {
			}
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Holds the start and finish messages when the copy completed.
		return list;
	}
}
