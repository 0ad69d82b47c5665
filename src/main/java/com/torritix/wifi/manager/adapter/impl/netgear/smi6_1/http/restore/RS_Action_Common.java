/*
 * Restores a configuration file over HTTP. restoreCFG picks a credential, logs in, and posts the
 * file from the FTP user folder to restoreCFGUrl along with a fixed form. It then sleeps
 * autoRebootSleep_Time while the device reboots, with no activate or reboot request, and logs out
 * in finally. checkResonse parses a response page the same way the reboot action does, but records
 * v_2_4_1 and v_2_3_1 and leaves its process list argument as it is.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_1.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RS_Action_Common extends CommonRestoreAction{
	private String v_2_4_1 = "v_2_4_1"; //Backup/Restore
	private String v_2_3_1 = "v_2_3_1";	//Backup/Restore
	private String v_2_2_1 = "v_2_2_1";	//Backup/Restore
	
	private String Process_None = "None";
	private String Process_Starting = "Starting";
	private String Process_Success = "transfer success";
	private String Process_Failed = "transfer failed.";
	

	public RS_Action_Common(){
		loginUrl = "/base/cheetah_login.html";
		logoutUrl = "/base/main_login.html";
		restoreCFGUrl = "/http_file_download.html/a1";
		rebootUrl = "/deviceReboot.html/a1";
	}

	@Override
	public List<String>  restoreCFG(String connectIP, List<SystemCredential> credentials, String fileType,
			String transferMode, String addressType, String tftpServerIP,
			String configFilePath, String configFileName) throws Exception {
		//check protocal first
		SystemCredential sCredential = checkProtocal(currentProtocal+connectIP, credentials);
		connectIP = connectIP+":"+sCredential.getPort();
		
		
		//login and get session id
		String loginParam = "pwd=" + sCredential.findPasswordEncode()+"&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt=";
		String sessionID = login(currentProtocal+connectIP+loginUrl, loginParam);
		
		try{
			//upload configure file 
			Map<String, String> map = new HashMap<String, String>();
			map.put("v_1_1_3", "HTTP");
			map.put("v_1_10_1", "Text Configuration");
			map.put("v_1_2_1", "startup-config");
			map.put("v_1_3_2", "not in progress");
			map.put("v_1_3_3", null);
			map.put("v_1_3_4", configFileName);
			map.put("v_1_9_1", "startup-config");
			map.put("v_1_9_5", null);
			map.put("v_1_9_2", "1");
			map.put("v_1_9_3", "Disable");
			map.put("v_1_19_1", "32");
			map.put("v_1_20_1", null);
			map.put("v_1_200_1", null);
			map.put("v_2_3_1", "not in progress");
			map.put("v_2_4_3", "None");
			map.put("v_2_4_2", "not in progress");
			map.put("v_4_1_1", null);
			map.put("submit_flag", "8");
			map.put("submit_target", "http_file_download.html");
			map.put("err_flag", "0");
			map.put("err_msg", null);
			map.put("clazz_information", "http_file_download.html");
			map.put("v_1_5_1", "APPLY");
			
			String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
			// The local path is folder/configFilePath/configFileName, so with path "cfg" and name
			// "s1.txt" the file read is folder/cfg/s1.txt. ".v_1_3_1_handle" is passed to postFile
			// as its prefix argument.
			postFile(currentProtocal + connectIP + restoreCFGUrl, 
		    		new File(ftpPath + "/" + configFilePath+"/"+configFileName), ".v_1_3_1_handle" ,
		    		map, sessionID,  connectTimeout, readTimeout);
			
			//just wait reboot, no need to active and reboot
			Thread.sleep(autoRebootSleep_Time);
		} catch(Throwable ex){
			//logout
			logout(currentProtocal+connectIP+logoutUrl, sessionID);
			// The failure is handed on with Exception_failedMessage and MODULE_FILE_UPLOAD, and
			// the finally block still runs after this call.
			throwExceptionByCustom(ex,Exception_failedMessage,MODULE_FILE_UPLOAD);
		} finally{
			//logout
			logout(currentProtocal+connectIP+logoutUrl, sessionID);
		}
		// A restore returns no process list, unlike the upgrade, which returns its labels.
		return null;
	}

	@Override
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
		String s = null;
		boolean error_flag = false;
		String processLabel = null;
		Map<String, String> map = new HashMap<String, String>();//directly when get it, add it to the map
		try{
			while((s = in.readLine())!=null){
				if(printFlag) System.out.println(s);
				s = s.toLowerCase();
				//transfer the param to map
				if(s.indexOf("name="+v_2_4_1+"")>=0){
					processLabel = transferParamFromResponseTD(s, v_2_4_1, map);	
				}
				
				if(s.indexOf("name="+v_2_3_1+"")>=0){
					//"in progress" OR "not in progress";
					transferParamFromResponseTD(s, v_2_3_1, map);	
				}
			
				//get rsp_Err_Flag
				if(s.indexOf("name=\""+Response_Err_Flag+"\"")>=0){
					String flag = transferParamFromResponseTag(s, Response_Err_Flag, map);
					if(flag.equals("1")){
						error_flag = true;
					}
				}else
				//get rsp_Err_Msg 
				if(s.indexOf("name=\""+Response_Err_Msg+"\"")>=0){
					if(error_flag){
						//rsp_Err_Msg: login failed, reboot error info...
						String msg = transferParamFromResponseTag(s, Response_Err_Msg, map);
						log.error("backup error info with Smi6 : "+msg);
						throw new Exception(msg);
					}
				}
			}
			// The map holds the lowercased v_2_4_1 and v_2_3_1 values plus whatever the error tag
			// helpers stored.
			return map;
		} catch(Exception ex){
			throw ex;
		}
	}

}
