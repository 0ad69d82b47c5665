/*
 * Downloads a switch's startup configuration over HTTP into a file under the FTP user's folder.
 * backupCFG picks a credential through checkProtocal, logs in, requests an upload-page URL whose
 * response is ignored, then streams the configuration file into the target file. Every path ends
 * with a logout using the same session ID and with all streams closed. checkResonse reads an HTML
 * response line by line, collecting status fields into a map, adding new status keys to a progress
 * list and throwing when the page carries an error flag followed by a message.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_1.http.backup;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class BK_Action_Common extends CommonBackUpAction {

	/**
	 * Size of each read when copying the download; a read may return fewer bytes, and only those
	 * are written.
	 */
	private static int BUFFER_SIZE = 8096;
	//响应信息对应参数标识
	private String v_2_4_1 = "v_2_4_1";
	private String v_2_3_1 = "v_2_3_1";
	private String v_2_2_1 = "v_2_2_1";

	private String Process_None = "None";
	private String Process_Starting = "Starting";
	private String Process_Success = "transfer success";
	private String Process_Failed = "transfer failed.";

	/**
	 * Query submitted to the upload page so it selects HTTP transfer of the startup-config as text
	 * configuration; it is requested only to prepare the device before the download.
	 */
	private String backupCFGUrlInit = "/HTTPFileUpload.html/a1?v_1_1_1=HTTP&v_1_1_2=startup-config&v_1_2_1=Text%20Configuration&v_1_2_1=Text%20Configuration&v_1_4_1=startup-config&v_1_4_1=startup-config&v_1_5_1=1&submit_flag=8&submit_target=HTTPFileUpload.html&err_flag=0&err_msg=&clazz_information=HTTPFileUpload.html&v_1_6_2=APPLY";

	/**
	 * These paths are appended to the protocol and host:port string that the inherited login,
	 * logout and request methods receive.
	 */
	public BK_Action_Common() {
		this.loginUrl = "/base/cheetah_login.html";
		this.logoutUrl = "/base/main_login.html";
		this.backupCFGUrl = "/filesystem//mnt/download//startup-config";
	}

	/**
	 * Order matters: the port must be appended to the host before any URL is built, and login must
	 * succeed before either request, because both requests carry its session ID. With a credential
	 * on port 443, host x becomes x:443 and every later URL uses it.
	 */
	@Override
	public List<String> backupCFG(String host, List<SystemCredential> credentials, String fileType,
			String transferMode,String addressType, String tftpServerIP, String configFilePath,
			String configFileName) throws Exception {
		//根据ip和验证账号信息，检测协议类型，初始化port和url
		SystemCredential credential = this.checkProtocal(this.currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();
		//初始化登录验证信息，并尝试连接，若连接成功，返回当前session
		String sessionID = this.login(this.currentProtocal + host + loginUrl, "pwd=" + credential.findPasswordEncode()
				+ "&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt=");
		HttpURLConnection connection = null;

		BufferedInputStream bis = null;
		FileOutputStream fos = null;

		// Turns an empty path into "" so the trim and the concatenation below always get a real
		// string.
		if (StringUtils.isEmpty(configFilePath)) {
			configFilePath = "";
		}
		configFilePath = configFilePath.trim();

		List<String> list = new ArrayList<String>();

		try {
			//进入备份操作页面
			String urlStrInit = this.currentProtocal + host + this.backupCFGUrlInit;

			// Reading the response code forces the preparing request to finish before the
			// connection is dropped and the download is requested.
			connection = this.createUrl(urlStrInit, sessionID);
			connection.connect();
			//只用于初始化备份功能，不检查响应数据
			connection.getResponseCode();
			connection.disconnect();
			//下载或备份配置文件
			String urlStr = this.currentProtocal + host + this.backupCFGUrl;

			connection = this.createUrl(urlStr, sessionID);
			bis = new BufferedInputStream(connection.getInputStream());

			list.add(super.Process_startMessage);
			File userFolder = new File(FtpUserManager.getInstance().getUserFolder("user") + "/");
			// Path and name are joined with no separator, so the path must end with one: "cfg/"
			// plus "sw1" gives cfg/sw1, but "cfg" gives cfgsw1.
			File file = new File(FtpUserManager.getInstance().getUserFolder("user") + "/" + configFilePath
					+ configFileName);
			// Rejects names that resolve outside the user folder, such as "../x", before any file
			// is created or opened.
			if (!isInsideFolder(userFolder, file))
				throw new IOException("Invalid backup file path: " + configFilePath + configFileName);
			if (!file.exists())
				file.createNewFile();

			fos = new FileOutputStream(file);
			byte[] buf = new byte[BK_Action_Common.BUFFER_SIZE];
			int size = 0;
			while ((size = bis.read(buf)) != -1) {
				fos.write(buf, 0, size);
			}
			list.add(super.Process_finishMessage);
		} catch (Throwable ex) {
			// Any failure, including a path rejection or an I/O error, is handed to the base class
			// with the backup-download module tag and the generic failure message.
			super.throwExceptionByCustom(ex, super.Exception_failedMessage, super.MODULE_BACKUP_DOWNLOAD);
		}
		finally {
			// Runs on success and failure alike, so the device session is released even when the
			// copy breaks off.
			this.logout(this.currentProtocal + host + this.logoutUrl, sessionID);
			if (connection != null)
				connection.disconnect();

			// Close errors are swallowed so a failing close neither skips the next close nor hides
			// the earlier exception.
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
	 * Canonical paths resolve ".." and links first, and Path.startsWith compares whole name
	 * elements, so /data/user2/f is not inside /data/user.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
	}

	/**
	 * Each line is lowercased before matching, so the field names must match in lowercase. An
	 * error-flag line with value "1" arms the error state, and only a message line that comes
	 * after it causes the log entry and the exception.
	 */
	@Override
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag)
			throws Exception {
		String s = null;
		boolean error_flag = false;
		String key = null;

		Map<String, String> map = new HashMap<String, String>();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag)
					System.out.println(s);
				s = s.toLowerCase();
				// Status fields are matched without quotes around the name, while the error fields
				// below are matched with quotes.
				if (s.indexOf("name=" + this.v_2_4_1 + "") >= 0) {
					key = this.transferParamFromResponseTD(s, this.v_2_4_1, map);
				}
				if (s.indexOf("name=" + this.v_2_3_1 + "") >= 0) {
					this.transferParamFromResponseTD(s, this.v_2_3_1, map);
				}

				if (s.indexOf("name=\"" + this.Response_Err_Flag + "\"") >= 0) {
					String flag = this.transferParamFromResponseTag(s, this.Response_Err_Flag, map);
					if (flag.equals("1"))
						error_flag = true;
				}
				else if (s.indexOf("name=\"" + this.Response_Err_Msg + "\"") >= 0 && error_flag) {
					String msg = this.transferParamFromResponseTag(s, this.Response_Err_Msg, map);
					log.error("backup error info with Smi6 : " + msg);
					throw new Exception(msg);
				}
			}
			// Adds the key only when it differs, ignoring case, from the last entry. For example,
			// if the last entry is "Starting" and the key is "starting", nothing is added, so
			// repeated polls do not duplicate a status.
			if (StringUtils.isNotEmpty(key) && process != null) {
				if (process.size() > 0) {
					if (!process.get(process.size() - 1).equalsIgnoreCase(key))
						process.add(key);
				}
				else
					process.add(key);
			}

		} catch (Exception ex) {
			throw ex;
		}
		return map;
	}

}
