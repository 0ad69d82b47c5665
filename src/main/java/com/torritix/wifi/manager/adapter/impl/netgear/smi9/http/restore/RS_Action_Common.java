/*
 * Restores an smi9 switch configuration. The method logs in, asks the switch through
 * handler.restore whether it will take a transfer, and checks that the requested file resolves
 * inside the FTP "user" folder. It then posts the file as a multipart upload with the session
 * token in the X-CSRF-XSID header and reboots the switch. If anything fails, a logout is tried and
 * the error goes to throwExceptionByCustom.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.RestoreStatusMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.common.BusinessUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.common.IOperationHandler;
import com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.common.OperationUtils;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Restore over the cgi API: once the switch accepts the HTTP file transfer, the configuration is
 * uploaded from the FTP user folder and the switch is rebooted to load it.
 */
public class RS_Action_Common extends CommonRestoreAction {
	/**
	 * This cgi path is appended to protocol plus host:port to form the upload URL.
	 */
	private String upload_file = "/cgi/httprestorecfg.cgi";

	public RS_Action_Common() {
		// 60 * 1000 gives 60,000 ms, the wait after the reboot request at the end of restoreCFG.
		autoRebootSleep_Time = 60 * 1000;
	}

	public List<String> restoreCFG(String host, List<SystemCredential> credentials, String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName) throws Exception {
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();
		IOperationHandler handler = OperationUtils.getHandler(currentProtocal + host);
		String xsid = BusinessUtils.login(handler, credential.getPassword());
		try {
			RestoreStatusMo mo = handler.restore(xsid);
			// A status other than "OK" (compared ignoring case) stops the restore before any file
			// is read or sent.
			if (!mo.getData().getStatus().equalsIgnoreCase("OK")) {
				throw new Exception(Exception_failedMessage);
			}
			String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
			File configFile = new File(ftpPath + "/" + configFilePath + "/" + configFileName);
			// Canonical paths resolve ".." and links. A configFilePath such as "../other" that
			// lands outside the user folder therefore fails with the generic failure message.
			if (!configFile.getCanonicalFile().toPath().startsWith(new File(ftpPath + "/").getCanonicalFile().toPath())) {
				throw new Exception(Exception_failedMessage);
			}
			Map<String, String> param = new HashMap<String, String>();
			// These form fields go with the file; the upgrade action sends fileType "0" and a
			// chosen slot instead.
			param.put("fileType", "1");
			param.put("imgName", "0");
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("X-CSRF-XSID", xsid);
			// The file goes in the multipart part "fileName", and the session token goes in the
			// custom header map.
			postFile(currentProtocal + host + upload_file, configFile, "fileName", param, null, connectTimeout, readTimeout, null, null, false, headers);
			BusinessUtils.reboot(handler, xsid);
		} catch (Throwable ex) {
			try {
				BusinessUtils.logout(handler, xsid);
			} catch (Exception e) {
			}
			throwExceptionByCustom(ex, Exception_failedMessage, MODULE_FILE_UPLOAD);
		}
		// The switch gets autoRebootSleep_Time (one minute) after the reboot request before the
		// method returns null.
		Thread.sleep(this.autoRebootSleep_Time);
		return null;
	}
}
