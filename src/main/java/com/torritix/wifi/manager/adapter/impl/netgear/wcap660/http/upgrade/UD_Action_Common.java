/*
 * Upgrades the access point's firmware through its web interface. It resolves a credential for the
 * address, logs in for a session, and posts the image from the "user" folder given by
 * FtpUserManager. The constructor fixes the protocol and a 180000 ms (three minute) reboot wait,
 * and the upload call blocks for that whole wait after posting. On any failure it logs out with
 * the session and rethrows through throwExceptionByCustom. checkResonse reads the device's reply
 * and raises login errors on known markers.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UD_Action_Common extends
		CommonUpgradeAction {
	/**
	 * Fixes the relative URLs, the protocol prefix every URL starts with, and the post-upload wait
	 * of 180000 ms (3 minutes).
	 */
	public UD_Action_Common() {
		loginUrl = "/login.php";
		logoutUrl = "/logout.php?logout=logout&emptySession&id=576206";
		upgradImageUrl = "/index.php?page=master";
		currentProtocal = urlProtocal;
		autoRebootSleep_Time  = 180000;
	}

	/**
	 * 上传镜像 ---使用http 协议
	 * 1、登录取得session
	 * 2、上传镜像文件
	 * 3、等待设备重启
	 * 
	 * @param ipAddress
	 *            IP地址
	 * @param fileType
	 *            文件类型 enums.upgrade.fileType
	 *            
	 * @param configFilePath
	 *            文件路径
	 * @param configFileName
	 *            文件名称
	 * @throws Exception
	 *             异常.根据器材不同,会抛出不同异常.例如登录失败
	 */
	@Override
	public List<String> upgrade(String ipAddress,
			List<SystemCredential> credentials, String fileType, String imageType, 
			String transferMode, String addressType,
			String tftpServerIP, String configFilePath, String configFileName) throws Exception {

		SystemCredential credential = checkProtocal(currentProtocal+ipAddress,credentials);
		// The port from the chosen credential is appended only after checkProtocal has used the
		// bare address, so later URLs all read "ip:port".
		ipAddress += ":"+credential.getPort();
		String sessionID = login(currentProtocal+ipAddress + loginUrl, "username="
				+ credential.getUserName() + "&password="
				+ credential.findPasswordEncode() + "&id=833722");
		try {
				// 使用http POST 方式 上传配置，返回内容写入StringBuffer
				Map<String, String> map = new HashMap<String, String>();
				// Form fields reproduce the device page's menu path to Firmware Upgrade, with
				// Action "apply" to submit it.
				map.put("menu1", "Maintenance");
				map.put("menu2", "Upgrade");
				map.put("menu3", "Firmware Upgrade");
				map.put("menu4", "Firmware Upgrade");
				map.put("mode7", null);
				map.put("mode8", null);
				map.put("mode9", null);
				map.put("Action", "apply");
				
				//ucpe file is in the ftp server,change the filepath.
				String userName = "user";
				String ftpPath = FtpUserManager.getInstance().getUserFolder(userName);
				// Posts the file at folder/configFilePath/configFileName as form part
				// "firmwareFile". It also passes a fixed file name string to the inherited
				// postFile as its last argument.
				postFile(currentProtocal+ipAddress + upgradImageUrl, new File(ftpPath + "/"
						+ configFilePath + "/" + configFileName), "firmwareFile",map, sessionID, connectTimeout,readTimeout,"WNDAP660_V2.0.0_firmware.tar");
				// Waits the full autoRebootSleep_Time, 3 minutes unless changed, so the caller
				// resumes only after the device should be back up.
				Thread.sleep(autoRebootSleep_Time);
		} catch (Throwable ex) {
			// Logout happens only when a step fails, before the error is wrapped under the upload
			// module tag and rethrown.
			logout(currentProtocal+ipAddress + logoutUrl, sessionID);
			throwExceptionByCustom(ex, Exception_failedMessage,
					MODULE_FILE_UPLOAD);
		}
		return null;
	}

	@Override
	public Map<String, String> checkResonse(BufferedReader in,
			List<String> process, boolean printFlag) throws Exception {
		// Collects the whole reply as one string without line breaks, printing each line to stdout
		// when printFlag is true.
		String s = null;
		StringBuilder content = new StringBuilder();
		// 循环读取返回内容
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag)
				System.out.println(s);
				content.append(s);
			}
			// "sessionexists" is tested first, so a reply holding both markers reports the
			// multiple-login error. If neither marker appears, null is returned.
			if (content.indexOf("sessionexists") >= 0)// 返回内容包含 sessionexists
			{
				throwExceptionByCustom(Exception_loginMultipleMessage);
			}
			if (content.indexOf("failed") >= 0)// 返回内容包含 failed
			{
				throwExceptionByCustom(Exception_loginMessage);
			}
			
		} catch (Exception ex) {
			throw ex;
		}
		return null;
	}
}
