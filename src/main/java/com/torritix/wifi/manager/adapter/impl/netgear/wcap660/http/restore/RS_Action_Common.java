/*
 * Restores a saved configuration to the access point through its web interface. It resolves a
 * credential for the address, logs in to get a session, then posts the configuration file with a
 * fixed set of form fields and waits for the device to reboot. The file is read from the folder
 * FtpUserManager gives for the user "user". On any failure it logs out with that session and
 * rethrows through throwExceptionByCustom. checkResonse scans the device's replies for markers of
 * a login problem.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RS_Action_Common extends CommonRestoreAction {
	/**
	 * Sets the relative URLs that the inherited login, logout and post helpers use; each one is
	 * appended to currentProtocal plus "ip:port".
	 */
	public RS_Action_Common() {
		// 登陆地址. 从此地址进入登陆页面
		loginUrl = "/login.php";
		logoutUrl = "/logout.php?logout=logout&emptySession&id=576206";
		restoreCFGUrl = "/index.php?page=master";
	}

	/**
	 * 恢复配置的方法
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
	public List<String> restoreCFG(String ipAddress,
			List<SystemCredential> credentials, String fileType,
			String transferMode, String addressType,
			String tftpServerIP, String configFilePath, String configFileName) throws Exception {

		// The credential is resolved against the bare address, and its port is appended next, so
		// every later URL targets "ip:port".
		SystemCredential credential = checkProtocal(currentProtocal+ipAddress,credentials);
		ipAddress += ":"+credential.getPort();
		String sessionID = login(currentProtocal+ipAddress + loginUrl, "username="
				+ credential.getUserName() + "&password="
				+ credential.findPasswordEncode() + "&id=833722");
		try {
				// 使用http POST 方式 上传配置，返回内容写入StringBuffer
				Map<String, String> map = new HashMap<String, String>();
				// These form fields reproduce the device page's menu path to Restore Settings,
				// with Action "apply" to submit it.
				map.put("menu1", "Maintenance");
				map.put("menu2", "Upgrade");
				map.put("menu3", "Restore Settings");
				map.put("menu4", "Restore Settings");
				map.put("mode7", null);
				map.put("mode8", null);
				map.put("mode9", null);
				map.put("Action", "apply");
				map.put("dummy", null);
				//ucpe file is in the ftp server,change the filepath.
				String userName = "user";
				String ftpPath = FtpUserManager.getInstance().getUserFolder(userName);
				// The uploaded file path is the folder, path and name joined by "/". For example,
				// folder "/srv/ftp/user", path "cfg" and name "a.cfg" give
				// "/srv/ftp/user/cfg/a.cfg"; the file goes out as form part "restoreSettingsFile".
				postFile(currentProtocal+ipAddress + restoreCFGUrl, new File(ftpPath + "/"
						+ configFilePath + "/" + configFileName), "restoreSettingsFile", map,
						sessionID, connectTimeout, readTimeout);
				// Blocks for autoRebootSleep_Time milliseconds so the call returns only after the
				// device has had time to restart with the new settings.
				Thread.sleep(autoRebootSleep_Time);
		} catch (Throwable ex) {
			// Logout runs only on the failure path, using the session from login, before the error
			// is rethrown under the upload module tag.
			logout(currentProtocal+ipAddress + logoutUrl, sessionID);
			throwExceptionByCustom(ex, Exception_failedMessage,
					MODULE_FILE_UPLOAD);
		}
		return null;
	}

	@Override
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag)
			throws Exception {
		// Joins all reply lines without separators, echoing each line to stdout when printFlag is
		// set.
		String s = null;
		StringBuilder content = new StringBuilder();
		// 循环读取返回内容
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag)
				System.out.println(s);
				content.append(s);
			}
			// "sessionexists" is checked before "failed", so a reply containing both raises the
			// multiple-login error. When neither marker appears, null is returned.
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
