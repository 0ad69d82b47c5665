/*
 * Upgrades smi9 firmware in several steps. The method logs in and runs the same readiness probe as
 * restore. It checks that the image path stays inside the FTP "user" folder and uploads the image
 * into the chosen slot. After waiting for the switch to store it, the method activates that slot
 * and reboots. A failure at any step leads to a logout attempt, and the error is rethrown through
 * throwExceptionByCustom.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.BaseMo;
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

import org.apache.commons.lang.StringUtils;

/**
 * Firmware upgrade over the cgi API: the image from the FTP user folder is uploaded into image
 * slot 0 (IMAGE_Type_1) or 1 (IMAGE_Type_2), made the active image, and the switch is rebooted.
 */
public class UD_Action_Common extends CommonUpgradeAction {
	/**
	 * The image upload path is different from the configuration restore path.
	 */
	private String upload_file = "/cgi-bin/httpupload.cgi";

	public UD_Action_Common() {
		// The 20,000 ms value is used twice. It is tripled to 60,000 ms after the upload and used
		// as is after the reboot.
		autoRebootSleep_Time = 20000;
	}

	public List<String> upgrade(String host, List<SystemCredential> credentials, String fileType, String imageType,
			String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName)
			throws Exception {
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();
		IOperationHandler handler = OperationUtils.getHandler(currentProtocal + host);
		String xsid = BusinessUtils.login(handler, credential.getPassword());
		// If imageType matches IMAGE_Type_2 ignoring case, slot "1" is chosen. Any other value,
		// including null, gives "0".
		String imageActive = CommonHttpSession.IMAGE_Type_2.equalsIgnoreCase(imageType) ? "1" : "0";
		try {
			// The readiness probe is the same restore-status call the restore action makes. Only
			// "OK" lets the upgrade continue.
			RestoreStatusMo mo = handler.restore(xsid);
			if (!mo.getData().getStatus().equalsIgnoreCase("OK")) {
				throw new Exception(Exception_failedMessage);
			}
			String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
			File image = new File(ftpPath + "/" + configFilePath + "/" + configFileName);
			// An image path that resolves outside the user folder is rejected before any upload.
			if (!image.getCanonicalFile().toPath().startsWith(new File(ftpPath + "/").getCanonicalFile().toPath())) {
				throw new Exception(Exception_failedMessage);
			}
			Map<String, String> param = new HashMap<String, String>();
			// fileType "0" marks this upload apart from the configuration restore's "1". imgName
			// carries the slot that is activated later.
			param.put("fileType", "0");
			param.put("imgName", imageActive);
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("X-CSRF-XSID", xsid);
			postFile(currentProtocal + host + upload_file, image, "fileName", param, null, connectTimeout, readTimeout, null, null, false, headers);
			// The switch stores the image before it can be activated.
			Thread.sleep(this.autoRebootSleep_Time * 3);
			// The same slot string goes to activeImage, so the image that was just uploaded is the
			// one made active.
			BaseMo baseMo = handler.activeImage(xsid, imageActive);
			// For a non-OK status, the exception text comes from msg if it is present, otherwise
			// from reason, and otherwise from the shared activation-failed message.
			if (!baseMo.getStatus().equalsIgnoreCase("OK")) {
				if (StringUtils.isNotEmpty(baseMo.getMsg()))
					throw new Exception(baseMo.getMsg());
				else if (StringUtils.isNotEmpty(baseMo.getReason()))
					throw new Exception(baseMo.getReason());
				else
					throw new Exception(CommonHttpSession.Exception_activeFailedMessage);
			}
			// The reboot is sent only after activation succeeds, so the switch starts from the new
			// image.
			BusinessUtils.reboot(handler, xsid);
		} catch (Throwable ex) {
			try {
				BusinessUtils.logout(handler, xsid);
			} catch (Exception e) {
			}
			throwExceptionByCustom(ex, Exception_failedMessage, MODULE_FILE_UPLOAD);
		}
		// There is a further 20-second wait after the reboot request before null is returned.
		Thread.sleep(this.autoRebootSleep_Time);
		return null;
	}
}
