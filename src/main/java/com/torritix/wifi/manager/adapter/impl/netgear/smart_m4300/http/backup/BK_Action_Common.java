/*
 * Runs a configuration backup through the device's web interface over HTTP. backupCFG logs in with
 * the credential and protocol chosen by checkProtocal, then posts one form that starts the
 * transfer. It then polls the same URL until the reported status is no longer "Starting", and
 * always logs out at the end. Each response goes through checkResonse, which returns the status
 * and progress fields in a map and appends each new status label to the list that backupCFG
 * finally returns as the transfer's history.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class BK_Action_Common extends CommonBackUpAction {
	/**
	 * Form field names in the device page; checkResonse matches "name=" plus these against
	 * lowercased lines, so they must stay lowercase.
	 */
	private String statusParamName = "v_2_4_1";
	private String progressParamName = "v_2_3_1";
	private String labelParamName = "v_2_2_1";
	
	private String Process_None = "None";
	/**
	 * Sent as the status in every poll, and the status value that keeps the loop polling.
	 */
	private String Process_Starting = "Starting";
	private String Process_Success = "transfer success";
	private String Process_Failed = "transfer failed.";

	public BK_Action_Common() {
		this.loginUrl = "/base/cheetah_login.html";
		this.logoutUrl = "/base/main_login.html";
		this.backupCFGUrl = "/FileUpload.html/a1";
	}

	@Override
	public List<String> backupCFG(String host, List<SystemCredential> credentials, String fileType, String transferMode,
			String addressType, String tftpServerIP, String configFilePath, String configFileName) throws Exception {
		SystemCredential credential = this.checkProtocal(currentProtocal + host, credentials);
		// From here on host includes the port, so every later URL, including the logout in
		// finally, uses host:port.
		host += ":" + credential.getPort();
		String sessionID = this.login(currentProtocal + host + this.loginUrl,
				"pwd=" + credential.findPasswordEncode() + "&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt=");
		HttpURLConnection connection = null;
		BufferedReader in = null;
		// A null or empty path becomes "", and slashes are sent as %2F because the path goes into
		// a form body, e.g. "cfg/sw1" becomes "cfg%2Fsw1"; no other character is encoded.
		if (StringUtils.isEmpty(configFilePath)) {
			configFilePath = "";
		}
		configFilePath = configFilePath.trim();
		if (configFilePath.length() != 0)
		{
			configFilePath = configFilePath.replaceAll("/", "%2F");
		}
		Map<String, String> process = new HashMap<String, String>();
		List<String> list = new ArrayList<String>();
		try {
			String urlStr = currentProtocal + host + this.backupCFGUrl;
			String commonParam = "submit_flag=8&submit_target=FileUpload.html&err_flag=0&err_msg=&clazz_information=FileUpload.html";
			// The caller's fileType is not used; the request always asks for a text configuration.
			fileType = "Text+Configuration";
			String paramBackup = commonParam + "&v_1_15_1=" + addressType + "&v_1_1_1=" + fileType;
			paramBackup += "&v_1_4_1=" + transferMode + "&v_1_5_1=" + addressType + "&v_1_6_1=" + tftpServerIP
					+ "&v_1_13_1=" + configFilePath + "&v_1_8_1=" + configFileName;
			paramBackup += "&v_1_9_1=startup-config";
			paramBackup += "&v_1_12_1=1" + "&v_2_3_1=+not+in+progress" + "&v_2_4_1=" + this.Process_None
					+ "&v_1_18_2=APPLY";
			// A poll carries only the common fields and the in-progress status, so it does not
			// resend the transfer settings.
			String paramBackupRecurrent = commonParam 
					+ "&v_2_3_1=In+progress" + "&v_2_4_1=" + this.Process_Starting;
			while (true) {
				// On the first pass the map is empty, so the starting form is sent at once; each
				// later pass sleeps first and then polls.
				if (process.containsKey(BK_Action_Common.this.statusParamName)){
					Thread.sleep(Thread_Time_Sleep_Backup);
					connection = this.createUrl(urlStr, paramBackupRecurrent, sessionID);
				}else{
					connection = this.createUrl(urlStr, paramBackup, sessionID);
				}
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				try
				{
					// Parse failures, including an error message reported by the page, are
					// rethrown with the backup failure message and module.
					process = this.checkResonse(in, list, this.printFlag);
				}catch(Throwable ex){
					this.throwExceptionByCustom(ex, Exception_failedMessage, MODULE_BACKUP_DOWNLOAD);
				}
				// Closed on each pass so only one connection is open at a time; nulling both keeps
				// finally from closing them again.
				connection.disconnect();
				in.close();
				connection = null;
				in = null;
				// Stops polling when the status is missing or is anything other than "Starting",
				// ignoring case; only the last recorded label is then checked, and an empty list
				// raises nothing.
				if (!process.containsKey(BK_Action_Common.this.statusParamName) || !process.get(BK_Action_Common.this.statusParamName).equalsIgnoreCase(BK_Action_Common.this.Process_Starting)) {
					for (int i = 0; i < list.size(); i++) {
						//the backup failed when the last status is neither started nor success
						if ((list.size() - 1) == i 
								&& list.get(i).toLowerCase().indexOf(this.Process_Start_Flag) < 0 && list.get(i).toLowerCase().indexOf(this.Process_Success_Flag) < 0){
							this.throwExceptionByCustom(Exception_failedMessage);
						}
					}
					break;
				}
			}
		} catch (Throwable ex) {
			// Every throwable from the loop, including the ones raised above, is passed through
			// throwExceptionByCustom.
			this.throwExceptionByCustom(ex);
		} finally{
			// Logout runs on success and on failure, using the session from the login above.
			logout(currentProtocal + host + this.logoutUrl, sessionID);
			if (connection != null){
				connection.disconnect();
			}
			if (in != null){
				// A close error is ignored so it cannot replace the exception being thrown.
				try { in.close(); } catch (Exception e) {}
			}
		}
		return list;
	}

	@Override
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
		String s = null;
		boolean error_flag = false;
		String processLabel = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag){
					System.out.println(s);
				}
				s = s.toLowerCase();
				// Only the status field supplies the label added to the history list.
				if (s.indexOf("name=" + this.statusParamName) >= 0) {
					processLabel = this.transferParamFromResponseTD(s, this.statusParamName, map);
				}
				if (s.indexOf("name=" + this.progressParamName) >= 0) {
					this.transferParamFromResponseTD(s, this.progressParamName, map);
				}
				// An error flag of "1" arms error_flag; a later message line then throws with that
				// message, so a message that comes before its flag does not throw.
				if (s.indexOf("name=\"" + Response_Err_Flag + "\"") >= 0) {
					String flag = this.transferParamFromResponseTag(s, Response_Err_Flag, map);
					if (flag.equals("1")) 
						error_flag = true;
				} else if (s.indexOf("name=\"" + Response_Err_Msg + "\"") >= 0) {
					if (error_flag) {
						String msg = this.transferParamFromResponseTag(s, Response_Err_Msg, map);
						log.error("backup error info with Smart M4300 : " + msg);
						throw new Exception(msg);
					}
				}
			}
			// A label is added only when it differs, ignoring case, from the last entry, e.g.
			// statuses Starting, Starting, then a final one give two entries.
			if (StringUtils.isNotEmpty(processLabel) && process != null) {
				if (process.size() > 0) {
					if (!process.get(process.size() - 1).equalsIgnoreCase(processLabel)) {
						process.add(processLabel);
					}
				} else {
					process.add(processLabel);
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		return map;
	}
}
