/*
 * Runs a configuration backup on a device through its web form. A working credential is picked,
 * the port is appended to the host and a session is opened. The backup request is then submitted,
 * and the same form is polled until the device stops reporting an active transfer, after which the
 * session is logged out. checkResonse turns each returned page into a map of form fields and
 * appends each new status text to the list that backupCFG returns. The protocol prefix, URLs,
 * flags and helpers such as createUrl and login come from CommonBackUpAction.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1.http.backup;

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

public class BK_Action_Common  extends CommonBackUpAction  {

	public BK_Action_Common(String saved_localfilename) {
		this.saved_localfilename = saved_localfilename;
		// The saved file name is sent with every backup request; logout targets the status page,
		// with the session ID added later.
		logoutUrl = "/base/status.html";
	}
	
	/**
	 * Through a loop, the download status info, such as <1>start upload <2> succeed to upload, will be retrieved
	 * and transferred to every execution request.
	 */
	public List<String> backupCFG(String host, List<SystemCredential> credentials, 
			 					  String fileType, String transferMode, 
			 					  String addressType, String tftpServerIP,
			 					  String configFilePath, String configFileName) 
										throws Exception {

		// call method to get checked correct credentials
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		// Every later URL uses this host:port form; for example, host h with a port-443 credential
		// becomes h:443.
		host = host + ":" + credential.getPort();
		
		// login
		String sessionID = login(currentProtocal + host + loginUrl, "pwd=" + credential.findPasswordEncode());

		HttpURLConnection connection = null;
		BufferedReader in = null;
		
		
		// An empty path is normalised to "" so trim cannot fail; after trimming, slashes become
		// %2F, so cfg/a is sent as cfg%2Fa.
		if(StringUtils.isEmpty(configFilePath)){
			configFilePath = "";
		}
		
		configFilePath = configFilePath.trim();
		
		if(configFilePath.length() != 0) {
			configFilePath = configFilePath.replaceAll("/", "%2F");
		}

		Map<String, String> process = new HashMap<String, String>();

		List<String> list = new ArrayList<String>();

		try {

			String urlStr = currentProtocal + host + backupCFGUrl;
			String param = "file_type=" + fileType + "&transfer_protocol=" + transferMode + 
						   "&server_addr_type=" + addressType + "&server_addr=" + tftpServerIP + 
						   "&filepath=" + configFilePath + "&filename=" + configFileName  + "&saved_localfilename=" + saved_localfilename + 
						   "&start=on&err_flag=0&err_msg=&cncel=";

			do {

				// The start request (txstatus=0, submt=16) is sent when no page has been read yet,
				// when txstatus is not 1, or when err_flag is missing or 1. Otherwise the loop
				// waits, then polls with txstatus 1, refrsh 16 and the last upload status with
				// spaces turned into plus signs.
				if((!process.containsKey(Response_Txstatus) || !process.get(Response_Txstatus).equalsIgnoreCase("1")) ||
					(!process.containsKey(Response_Err_Flag) || process.get(Response_Err_Flag).equalsIgnoreCase("1")) ){
					connection = createUrl(urlStr, param + "&txstatus=0&submt=16&refrsh=", sessionID);
				}else{
					Thread.sleep(Thread_Time_Sleep_Backup);

					String txstatus = process.get(Response_Txstatus);
					String upload_status = process.get(Response_Upload_Status);

					connection = createUrl(urlStr, 
							param + "&txstatus=" + txstatus + "&submt=" +
							"&refrsh=" + (txstatus.equalsIgnoreCase("1")?"16":"") + "&" +Response_Upload_Status+"=" + ( StringUtils.isNotEmpty(upload_status) ? upload_status.replace(" ", "+") : "" ), sessionID);
				}

				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				
				try {
					// A parse failure, including the device's own error message, goes to
					// throwExceptionByCustom tagged with the failed message and the backup module.
					process = checkResonse(in, list, printFlag);
				}
				catch(Throwable ex) {

					throwExceptionByCustom(ex, Exception_failedMessage,
							MODULE_BACKUP_DOWNLOAD);
				}

				// Each pass releases its connection and reader and nulls them, so the finally
				// block does not close them a second time.
				if(connection != null) {

					connection.disconnect();
					in.close();

					connection = null;
					in = null;
				}

				// A txstatus of 1 means another poll. Any other state ends the loop, which fails
				// unless the final list entry contains the start or success flag; an empty list
				// ends without a check.
				if(process.containsKey(Response_Txstatus) &&
				   process.get(Response_Txstatus).equalsIgnoreCase("1")) {
					// do noting
				}
				else {

					for(int i =0; i< list.size(); i ++) {

						if(list.size() - 1 == i &&
							list.get(i).toLowerCase().indexOf(Process_Start_Flag) < 0 &&
							list.get(i).toLowerCase().indexOf(Process_Success_Flag) < 0) {

							throwExceptionByCustom(Exception_failedMessage);
						}
					}

					break;
				}

			} while(true);
		} 
		catch(Throwable ex){
			
			throwExceptionByCustom(ex);
			
		} 
		finally {

			// logout
			logout(currentProtocal + host + logoutUrl + (sessionID.indexOf("=") >= 0 ? "?sessionID=" + sessionID.split("=")[1] : "") , sessionID);

			if(connection != null) {
				connection.disconnect();
			}

			if(in != null) {

				try {
					in.close();
				} 
				catch(Exception ex) { }

				in = null;
			}
		}

		return list;
	}
	
	/**
	 * Reads a response, records its upload status in process and returns the parsed response fields.
	 * @param in the http response reader
	 * @param process the upload status list
	 * @param printFlag whether to print each response line
	 * @return Map<String, String> return some resonse info
	 */
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {

		// Every line is lowercased before matching, so stored values are lowercase. When both the
		// named status field and the bold status cell appear, the later line wins.
		String s = null;

		boolean error_flag = false;
		String processStatus = null;

		Map<String, String> map = new HashMap<String, String>();

		try {

			while ((s = in.readLine()) != null) {

				if(printFlag) {
					System.out.println(s); // for test
				}

				s = s.toLowerCase();

				if(s.indexOf("name=\"" + Response_Upload_Status + "\"") >= 0) {

					processStatus = transferParamFromResponseTag(s, Response_Upload_Status, map);
				}
				
				
				if(s.indexOf("<td class='font10bold spacer40percent'") >= 0) {

					processStatus = transferParamFromResponseSpecial(s, Response_Upload_Status, map);
				}

				if(s.indexOf("name=\"" + Response_Txstatus + "\"") >= 0) {

					transferParamFromResponseTag(s, Response_Txstatus, map);
				}
				
				// An err_flag of 1 arms the error check, so an err_msg field aborts the read only
				// when it follows that flag in the page; the message is then logged and thrown.
				if(s.indexOf("name=\"" + Response_Err_Flag + "\"") >= 0) {

					String flag = transferParamFromResponseTag(s, Response_Err_Flag, map);
					if(flag.equals("1")) {
						error_flag = true;
						continue;
					}
				}
				else if(s.indexOf("name=\"" + Response_Err_Msg + "\"") >= 0 && error_flag) {

					String msg = transferParamFromResponseTag(s, Response_Err_Msg, map);

					log.error("backup error info with Smi1 : " + msg);

					throw new Exception(msg);
				}
			}

			// A status is appended only when it differs, ignoring case, from the last entry: with
			// [start], a repeated start is dropped and success is added.
			if(StringUtils.isNotEmpty(processStatus) && process != null) {

				if(process.size() > 0) {

					if(process.get(process.size() - 1).equalsIgnoreCase(processStatus) == false) {
						process.add(processStatus);
					}
				}
				else {
					process.add(processStatus);
				}
			}

			return map;

		} catch (Exception ex) {

			throw ex;
		}
	}
	
	/**
	 * Takes the cell text after the bold status cell's opening tag and any leading tag, cuts it at
	 * the next '<', strips quotes, and stores the result under param.
	 */
	private String transferParamFromResponseSpecial(String html, String param, Map<String, String> map) {

		// For <td class='font10bold spacer40percent' nowrap><b>done</b>, the prefix cut leaves
		// <b>done</b>, the leading-tag cut leaves done</b>, and the final cut gives done.
		String flag = "";
		
		if(html.indexOf("<td class='font10bold spacer40percent' nowrap>") >= 0) {
			flag = html.substring(html.indexOf("<td class='font10bold spacer40percent' nowrap>") + "<td class='font10bold spacer40percent' nowrap>".length());
		} else {
			flag = html;
		}
		
		// Only a leading tag is cut off, such as a nested "<b>" or an opening without "nowrap>".
		if(flag.indexOf(">") >= 0 && flag.trim().startsWith("<")) {
			flag = flag.substring(flag.indexOf(">") + ">".length());
		}
		
		if(flag.indexOf("<") >= 0) {
			flag = flag.substring(0, flag.indexOf("<"));
		}

		flag = flag.trim();
		flag = flag.replaceAll("\"", "");
		
		map.put(param, flag);

		return flag;
	}
}
