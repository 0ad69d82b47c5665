/*
 * Runs a firmware image upgrade through the switch's web pages. It logs in, then posts a form to
 * the upgrade page and keeps polling it while the response says the transfer is still running.
 * checkResonse parses each response into a map of form fields and appends new status texts to a
 * shared list. If the device answers the first form with HTTP 400, a second form layout using
 * image_check and txstatus is polled instead. After polling, the last status must show a start or
 * success flag before the image is activated and the device is rebooted.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class UD_Action_Common extends CommonUpgradeAction {
	
    /**
     * saved_localfilename is sent as a form field on every request. When imageType is not
     * IMAGE_Type_1 it is also parsed as an integer, so it must then be numeric.
     */
    public UD_Action_Common(String saved_localfilename) {
		this.saved_localfilename = saved_localfilename;
	}
    
    
	/**
	 * Returns the status texts collected from the device. A non-numeric saved_localfilename, a
	 * device error or a final status without a start or success flag is passed to
	 * throwExceptionByCustom.
	 */
	public List<String> upgrade(String host, List<SystemCredential> credentials, String fileType, 
			String imageType,String transferMode, String addressType,String tftpServerIP, String configFilePath, String configFileName) throws Exception {
		// The credential chosen for this protocol and host supplies the port, which is then
		// appended so every later URL targets host:port.
		SystemCredential credential = checkProtocal(currentProtocal + host,credentials);
		host = host + ":" + credential.getPort();
		String sessionID = login(currentProtocal + host + loginUrl  ,"pwd=" + credential.findPasswordEncode());
		HttpURLConnection connection = null;
		BufferedReader in = null;
		// A null path is treated as empty so trim cannot fail; a non-empty path has its slashes
		// URL-encoded, for example "fw/img" becomes "fw%2Fimg".
		if (configFilePath == null)
			configFilePath = "";
		configFilePath = configFilePath.trim();
		if (configFilePath.length() != 0)
			configFilePath = configFilePath.replaceAll("/", "%2F");
		Map<String,String> process = new HashMap<String,String>();
		List<String> list= new ArrayList<String>();
		boolean switchFlag = false;
		try {
			 String urlStr=currentProtocal + host + upgradImageUrl;
			 String saved_localfilenameImage = saved_localfilename;
			 if (!imageType.equalsIgnoreCase(IMAGE_Type_1))
				 saved_localfilenameImage = String.valueOf(Integer.parseInt(saved_localfilenameImage) + 1);
			 String commonParam = "err_flag=0&err_msg=&saved_localfilename=" + saved_localfilename;
			 // First-request form: the copy_* fields are blank and submt=16 starts the operation.
			 String param = "&copy_file_type=&copy_filename=" + 
						 "&copy_filepath=&copy_localfilename=&copy_server_addr=" +
							 "&copy_server_addr_type=&file_type=" + fileType + 
				 "&filename=" + configFileName + "&filepath" + 
				 "=" + configFilePath + 
				 "&server_addr=" + tftpServerIP +//IP 
				 "&localfilename=" + imageType.toLowerCase() + 
	             "&server_addr_type=" + addressType + //TFTP IPV4
	             "&refrsh=&submt=16&start=checkbox";
			 // Follow-up poll form: it echoes the copy_* values and sends refrsh=16 with an empty
			 // submt.
			 String paramRecurrent = "&copy_filename=" + configFileName + 
			 "&copy_filepath=" + configFilePath +
			 "&copy_localfilename=" + saved_localfilename + 
			 "&copy_server_addr=" + tftpServerIP + 
			 "&refrsh=16&submt=";
				
			// The first pass always sends the start form because process is empty. Later passes
			// poll only while the last response held a time-out entry and err_flag was not "1".
			while(true) {
				 if (process.containsKey(Response_Time_Out) && process.containsKey(Response_Err_Flag) && !process.get(Response_Err_Flag).equalsIgnoreCase("1")) {
					 Thread.sleep(Thread_Time_Sleep_Upgrade);
					 String file_type = process.get(Response_File_Type);
					 String server_addr_type = process.get(Response_Server_Addr_Type);
					 // file_type and server_addr_type are echoed from the previous response, or
					 // sent empty if that response had none.
					 connection = createUrl(urlStr, commonParam + paramRecurrent + "&" + Response_File_Type + "=" + (StringUtils.isNotEmpty(file_type)?file_type:"") + "&" + 
							 Response_Server_Addr_Type + "=" + (StringUtils.isNotEmpty(server_addr_type)?server_addr_type:""), sessionID);
				 } else
					 connection = createUrl(urlStr, commonParam + param, sessionID);
				 try {
					 in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				 } catch (Exception e) {
					 // An HTTP 400 while opening the response means the device wants the second
					 // form layout, so the loop ends and switchFlag selects it below.
					 if (e.getMessage().indexOf("Server returned HTTP response code: 400") >= 0) {
						 switchFlag = true;
						 break;
					 }
				 }
				 try {
					 // Parse failures, including the device error message thrown by checkResonse,
					 // become the custom failure exception.
					 process = checkResonse(in,list,printFlag);
				 } catch (Throwable ex) {
					 throwExceptionByCustom(ex,Exception_failedMessage,MODULE_FILE_UPLOAD);
				 }
				 // Each pass closes its connection and reader, so the next pass opens a fresh
				 // request.
				 if (connection != null) {
					 connection.disconnect();
					 in.close();
					 connection = null;
					 in = null;
				 }
				 // The exit test is the exact negation of the poll condition at the loop head.
				 if (!process.containsKey(Response_Time_Out) || !process.containsKey(Response_Err_Flag) || process.get(Response_Err_Flag).equalsIgnoreCase("1")) {
					 break;
				 }
			 } 
			 if (switchFlag) {
				 // Results from the rejected first form are cleared, so only second-layout
				 // statuses are checked afterwards.
				 process.clear();
				 list.clear();
				 String image_check = "";
				 // image_check is "15" for IMAGE_Type_1 and "30" for any other image type.
				 if (imageType.equalsIgnoreCase(IMAGE_Type_1))
					 image_check = "15";
				 else {
					 image_check = "30";
					 saved_localfilenameImage = String.valueOf(Integer.parseInt(saved_localfilenameImage) + 1);
				 }
				 
				 String commonParamSecond = "err_flag=0&err_msg=&start=checkbox&saved_localfilename=" + saved_localfilename
						 + "&file_type=" + fileType + 
						"&filename=" + configFileName + 
						"&filepath=" + configFilePath + 
						"&server_addr=" + tftpServerIP +//IP 
						"&server_addr_type=" + addressType + //TFTP IPV4
						"&localfilename=" + imageType.toLowerCase() + 
						"&image_check=" + image_check;
				 // chk_flag=255 with submt=16 starts the transfer; the recurrent form sends
				 // chk_flag=0 and refrsh=16 to poll.
				 String paramSecond = "&chk_flag=255&refrsh=&submt=16&txstatus=0";
				 String paramRecurrentSecond = "&chk_flag=0&refrsh=16&submt=";
				 while(true) {
					 // Polling continues while txstatus is "1" and err_flag is not "1".
					 if (process.containsKey(Response_Txstatus) && process.get(Response_Txstatus).equalsIgnoreCase("1") && 
							 process.containsKey(Response_Err_Flag) && !process.get(Response_Err_Flag).equalsIgnoreCase("1")) {
						 Thread.sleep(Thread_Time_Sleep_Upgrade);
						 String download_status = process.get(Response_Download_Status);
						 String txstatus = process.get(Response_Txstatus);
						 connection = createUrl(urlStr, commonParamSecond + paramRecurrentSecond +
								 "&txstatus=" + txstatus + 
								 "&" + Response_Download_Status + "=File+transfer+operation+started", sessionID);
					 } else
						 connection = createUrl(urlStr, commonParamSecond + paramSecond, sessionID);
					 in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					 try {
						 process = checkResonse(in,list,printFlag);
					 } catch (Throwable ex) {
						 throwExceptionByCustom(ex,Exception_failedMessage,MODULE_FILE_UPLOAD);
					 }
					 if (connection != null) {
						 connection.disconnect();
						 in.close();
						 connection = null;
						 in = null;
					 }
					 if (!process.containsKey(Response_Txstatus) || !process.get(Response_Txstatus).equalsIgnoreCase("1") || 
							 !process.containsKey(Response_Err_Flag) || process.get(Response_Err_Flag).equalsIgnoreCase("1"))
						 break;
				 }
			 }
			 // Only the last status entry is checked, after lowercasing. An empty list skips the
			 // check entirely.
			 for (int i=0;i<list.size();i++) {	
				 if (list.size() - 1 == i) {
					 if (list.get(i).toLowerCase().indexOf(Process_Start_Flag) < 0 && list.get(i).toLowerCase().indexOf(Process_Success_Flag) < 0) {
						 throwExceptionByCustom(Exception_failedMessage);
					 }
				 }	 
			 }
			 String activeParam = "act_img=" + "checkbox" + 
					 "&activate_flag=1&clear" + 
					 "=&delete=&delete_flag" + 
					 "=0&err_flag=0&err_msg" + 
					 "=&image_descrip" + 
					 "=&image_name=" + imageType + 
					 "&update_flag" + 
					 "=&refrsh=&submt=16";
			 // Activation of the named image is requested before the reboot.
			 active(currentProtocal + host + activeUrl, activeParam, sessionID);
			 reboot(currentProtocal + host + rebootUrl,"CBox_2=0&cncel=&submt=16", sessionID);
		} catch (Throwable ex) {
			// Any failure above, including sleep interruption and I/O errors, is converted by
			// throwExceptionByCustom.
			throwExceptionByCustom(ex);
		}  finally {
			// Releases a connection or reader left open when an exception leaves a loop early;
			// close errors are ignored.
			if (connection != null)
				connection.disconnect();
			if (in != null)
				try {
					in.close();
				} catch (Exception ex) {
				}
		}
		return list;
	}
	
	//Analyse the Response from Upload and Online Upgrade
	public Map<String,String> checkResonse(BufferedReader in,List<String> process, boolean printFlag) throws Exception {
		// Reads the whole response line by line. Lines are lowercased before matching, so every
		// extracted value is lowercase.
		String s = null;
		boolean error_flag = false;
		String processStatus = null;
		Map<String,String> map = new HashMap<String,String>();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag)
					System.out.println(s);
				s = s.toLowerCase();
				// The download-status field or the upload-status table cell sets processStatus;
				// when several appear, the last one read wins.
				if (s.indexOf("name=\"" + Response_Download_Status + "\"") >= 0) {
					processStatus = transferParamFromResponseTD(s, Response_Download_Status, map);
				}
				if (s.indexOf("<td class='font10bold spacer40percent'") >= 0) {
					processStatus = transferParamFromResponseSpecial(s, Response_Upload_Status, map);
				}
				if (s.indexOf(Response_Time_Out) >= 0) {
					transferParamFromResponseScript(s, Response_Time_Out, map);
				}
				if (s.indexOf("name=\"" + Response_Txstatus + "\"") >= 0) {
					transferParamFromResponseTag(s, Response_Txstatus, map);
				}
				if (s.indexOf("name=\"" + Response_File_Type + "\"") >= 0) {
					transferParamFromResponseTag(s, Response_File_Type, map);
				}
				if (s.indexOf("name=\"" + Response_Server_Addr_Type + "\"") >= 0) {
					transferParamFromResponseTag(s, Response_Server_Addr_Type, map);
				}
				// err_flag "1" arms error_flag, and a later err_msg line then throws with that
				// message. An err_msg that comes before the flag does not throw.
				if (s.indexOf("name=\"" + Response_Err_Flag + "\"") >= 0) {
					String flag = transferParamFromResponseTag(s, Response_Err_Flag, map);
					if (flag.equals("1"))
						error_flag = true;
				} else if (s.indexOf("name=\"" + Response_Err_Msg + "\"") >= 0 && error_flag) {
					String msg = transferParamFromResponseTag(s, Response_Err_Msg, map);
					log.error("upgrade error info with Smi1 : " + msg);
					throw new Exception(msg);
				}
			}
			// A txstatus of 0 removes the time-out entry, which ends the first polling loop in
			// upgrade. A non-numeric txstatus makes parseInt throw.
			if (map.containsKey(Response_Time_Out) && map.containsKey(Response_Txstatus) && 
					map.get(Response_Txstatus) != null &&
					StringUtils.isNotEmpty(map.get(Response_Txstatus).toString()) && 
							Integer.parseInt(map.get(Response_Txstatus)) == 0)
				map.remove(Response_Time_Out);
			// A status is appended only if it differs, ignoring case, from the last entry. For
			// example, polls reading "started", "started", "done" leave ["started","done"].
			if (StringUtils.isNotEmpty(processStatus) && process != null)
				if (process.size() > 0) {
					if (!process.get(process.size() - 1).equalsIgnoreCase(processStatus))
						process.add(processStatus);
				} else
					process.add(processStatus);
			return map;
		}  catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * Extracts the visible text of the status cell. For example, "<td class='font10bold
	 * spacer40percent' nowrap> done </td>" yields "done", stored under param.
	 */
	private String transferParamFromResponseSpecial (String html , String param , Map<String,String> map) {
		String flag = "";
		if (html.indexOf("<td class='font10bold spacer40percent' nowrap>") >= 0) {
			flag = html.substring(html.indexOf("<td class='font10bold spacer40percent' nowrap>") + "<td class='font10bold spacer40percent' nowrap>".length());
		} else 
			flag = html;
		// Only a leading tag is cut off, such as a nested "<b>" or an opening without "nowrap>".
		if (flag.indexOf(">") >= 0 && flag.trim().startsWith("<"))
			flag = flag.substring(flag.indexOf(">") + ">".length());
		// Text from the next tag onward is dropped, then spaces and double quotes are removed.
		if (flag.indexOf("<") >= 0)
			flag = flag.substring(0,flag.indexOf("<"));
		flag = flag.trim();
		flag = flag.replaceAll("\"", "");
		map.put(param, flag);
		return flag;
	}

}
