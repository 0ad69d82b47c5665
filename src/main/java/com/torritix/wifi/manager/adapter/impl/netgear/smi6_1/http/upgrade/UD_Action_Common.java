/*
 * Upgrades firmware over HTTP in stages. upgrade logs in, uploads the image once, then polls the
 * same upload page until the v_2_4_3 status leaves Starting, writing to flash or None. It then
 * checks the last recorded progress label, posts a dual-image activation and posts a reboot, all
 * with one session. The local process map holds the fields from the latest poll and decides
 * whether to upload or to poll. processArray collects progress labels from checkResonse, which
 * reads them from a status table cell through transferParamFromResponseSpecial, and the list is
 * returned.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_1.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class UD_Action_Common extends CommonUpgradeAction{
	
	private String v_2_4_3 = "v_2_4_3";	//upgrade/writing
	private String v_2_3_1 = "v_2_3_1";	//upgrade
	
	private String Process_None = "None";//default
	private String Process_Starting = "Starting";//start upload
	private String Process_Success = "transfer success";
	private String Process_Failed = "transfer failed.";
	private String Process_Flash = "writing to flash";
	
 
	private String paramReboot = "v_1_1_3=1&v_1_3_1=Disable&v_1_3_1=Disable&v_1_7_1=&v_1_4_3=&" +
			"submit_flag=8&submit_target=deviceReboot.html&err_flag=0&err_msg=&" +
			"clazz_information=deviceReboot.html&v_1_4_1=APPLY&v_1_1_1=1&v_1_1_2=2&v_1_2_1=Enable&" +
			"v_1_2_1=on&v_1_3_3=";

 
	
	
	
	
	public UD_Action_Common(){
		loginUrl = "/base/cheetah_login.html";
		logoutUrl = "/base/main_login.html";
		upgradImageUrl = "/http_file_download.html/a1";
		activeUrl = "/dualImageConfiguration.html/a1";
		rebootUrl = "/deviceReboot.html/a1";
	}
	

	@Override
	public List<String> upgrade(String connectIP, List<SystemCredential> credentials, String fileType, String imageType,
			String transferMode, String addressType, String tftpServerIP,
			String firmwarePath, String firmwareName) throws Exception {
		//check protocal first
		SystemCredential sCredential = checkProtocal(currentProtocal+connectIP, credentials);
		connectIP = connectIP+":"+sCredential.getPort();
		

		
		
		//1.login
		String loginParam = "pwd=" + sCredential.findPasswordEncode()+"&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt=";
		String sessionID = login(currentProtocal+connectIP+loginUrl, loginParam);
		/**
		 * store the upload process list: 
		 */
		HttpURLConnection connection = null;
		BufferedReader in = null;
		// The map starts empty, so the first loop pass uploads. Every later pass polls, because
		// the upload seeds v_2_4_3.
		Map<String, String> process = new HashMap<String, String>();
		List<String> processArray = new ArrayList<String>();
		try{
			String urlStr = currentProtocal + connectIP + upgradImageUrl;
			String commonParam = "submit_flag=8&submit_target=http_file_download.html&err_flag=0&err_msg=&clazz_information=http_file_download.html";
			String paramRecurrent = commonParam;
			while(true){
				//if have process, do not upload any more
				if(process.containsKey(v_2_4_3)){
					// The wait of Thread_Time_Sleep_Restore comes before every poll, including the
					// first one after the upload.
					Thread.sleep(Thread_Time_Sleep_Restore);
					//get upload status with paramUpdate
					connection = createUrl(urlStr, paramRecurrent, sessionID);
					in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					
					//check the process;
					try{ 
						// Each poll replaces the whole map. If a page lacks v_2_4_3, the check
						// below breaks the loop instead of uploading again.
						process = checkResonse(in, processArray, printFlag);
					}catch(Throwable ex){
						throwExceptionByCustom(ex,Exception_failedMessage,MODULE_FILE_UPLOAD);
					}
					
					
					//close the connection
    				if(connection!=null){
    					// Each poll opens and closes its own connection. The references are nulled
    					// so the finally block does not close them a second time.
    					connection.disconnect();
    					in.close();
    					connection = null;
    					in = null;
    				}
					
				} else{
					//first pass: upload the image file
			        //fileParams, moduleName,prefix, paramMap, sessionID
			        Map<String, String> map = new HashMap<String, String>();
					// This form matches the restore form except that v_1_10_1 is "Code", and
					// v_1_2_2 and v_1_9_1 carry imageType in lowercase.
					map.put("v_1_1_3", "HTTP");
					map.put("v_1_10_1", "Code");
					map.put("v_1_2_1", "startup-config");
					map.put("v_1_2_2", imageType.toLowerCase());
					map.put("v_1_3_2", "not in progress");
					map.put("v_1_3_3", null);
					map.put("v_1_3_4", firmwareName);
					map.put("v_1_9_1", imageType.toLowerCase());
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
					postFile(currentProtocal + connectIP + upgradImageUrl, 
				    		new File(ftpPath + "/" + firmwarePath+"/"+firmwareName), ".v_1_3_1_handle" ,
				    		map, sessionID, connectTimeout, readTimeout);
					// Seeding "Starting" makes the check below continue the loop, and it routes
					// the next pass to polling.
					process.put(v_2_4_3, Process_Starting);
				}
				
				//start to wait upload process
				//check if v_2_4_3 is still exist?
				if(process.containsKey(v_2_4_3) 
						&& (  process.get(v_2_4_3).equalsIgnoreCase(Process_Starting)
								|| process.get(v_2_4_3).equalsIgnoreCase(Process_Flash)
								|| process.get(v_2_4_3).equalsIgnoreCase(Process_None))){
					continue;
				}else{
					break;
				}
				
			}
			//wait for upload process return, key value changed...
			
			//check upload result
			for(int i=0; i<processArray.size(); i++){
				if(processArray.size()-1 == i
						&& processArray.get(i).toLowerCase().indexOf(Process_Start_Flag)<0 
						&& processArray.get(i).toLowerCase().indexOf(Process_Success_Flag)<0 
						&& processArray.get(i).toLowerCase().indexOf(Process_Flash)<0){  //upload error
					throwExceptionByCustom(Exception_failedMessage);
				
				}
			}
			
			
			//upload file success -> active file move to backup or primary 
	        String activeParam = "v_4_1_1="+imageType.toLowerCase()+"&" +
	        		"v_4_5_1="+imageType.toLowerCase()+"&" +
	        		"v_4_2_1=&" +
	        		"v_3_1_3=7&" +
	        		"v_2_1_6=APPLY&" +
	        		"v_4_3_1=Enable&" +
	        		"v_4_3_1=on&" +
	        		"v_4_3_2=TRUE&" +
	        		"v_3_1_1=0&" +
	        		"submit_flag=8&" +
	        		"submit_target=dualImageConfiguration.html&" +
	        		"err_flag=0&" +
	        		"err_msg=&" +
	        		"clazz_information=dualImageConfiguration.html&" +
	        		"v_2_1_4=APPLY&" +
	        		"v_4_1_2=1";
			// Activation is posted before the reboot and with the same session, so the chosen
			// image is set when the device restarts.
			active(currentProtocal + connectIP + activeUrl, activeParam, sessionID);
			
			//need to reboot
			String param = paramReboot;
			reboot(currentProtocal+connectIP+rebootUrl, param, sessionID);
			
			
		} catch(Throwable ex){
			//logout
			logout(currentProtocal+connectIP+logoutUrl, sessionID);
			throwExceptionByCustom(ex);
		} finally{
			// This releases a polling connection that an exception left open partway through a
			// poll.
			if(connection!=null){
				connection.disconnect();
			}
			if(in!=null){
				try{in.close();}catch(Exception ex){}
			}
		}
		
		
		
		// The list holds each distinct consecutive progress label seen across all polls, in order.
		return  processArray ;
	}
	
	

	/**
	 * Reads the upload status page and collects the status fields into a map.
	 */
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
		//check whether throw error info or not
		String s = null;
		boolean error_flag = false;
		String processLabel = null;
		String processLine = null;
		Map<String, String> map = new HashMap<String, String>();
		

		
		// processBool marks that the status cell appeared on the page. processLine keeps the
		// latest such line, so only the last one is parsed.
		boolean processBool = false;
		try{
			while((s = in.readLine())!=null){
				if(printFlag) System.out.println(s);
				s = s.toLowerCase();
				//transfer the param to map
				if(s.indexOf("name="+v_2_4_3+"")>=0){
					transferParamFromResponseTD(s, v_2_4_3, map);	
				}
				
				

				 
				if(s.indexOf("name="+v_2_3_1+"")>=0){
					transferParamFromResponseTD(s, v_2_3_1, map);	
				}
				// The marker is all lowercase, so it can match the lowercased line.
				if(s.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>")>=0){
					processBool = true;
					processLine = s;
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
						log.error("upgrade error info with Smi6 : "+msg);
						throw new Exception(msg);
					}
				}
			}
			
			//add current process to the processArray
			if( processBool == true && process!=null){
				// The label is parsed once, after the page is read, and also stored in the map
				// under Response_Upload_Status.
				processLabel = transferParamFromResponseSpecial(processLine, Response_Upload_Status, map);
				// Empty labels are skipped, and a label that repeats the last entry (ignoring
				// case) is not added again.
				if(StringUtils.isNotEmpty(processLabel)){
					if(process.size()>0){
						if(process.get(process.size()-1).equalsIgnoreCase(processLabel)){
							//do not add it;
						} else{
							process.add(processLabel);
						}
					}
					else{
						process.add(processLabel);
					}
				}
				processBool = false;
			}
			
			
			return map;

		} catch(Exception ex){
			throw ex;
		} 
		
		
	}
	
	private String transferParamFromResponseSpecial(String html, String param, Map<String, String> map){
		// The text after the cell marker is cut past its first '>', then up to its first '<', then
		// trimmed, and quotes are removed. "<b>Transfer Success</b></td>" gives "Transfer
		// Success", while "ok</td>" skips past "</td>" and gives an empty string.
		String flag = html.substring(html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>") + "<td class='font10bold spacer40percent' width='157' align='center' nowrap>".length());
			if(flag.indexOf(">")>=0){
				flag = flag.substring(flag.indexOf(">")+">".length());
			}
			if(flag.indexOf("<")>=0){
				flag = flag.substring(0, flag.indexOf("<"));
			}
			flag = flag.trim();
			
			//get rid of "
			flag = flag.replaceAll("\"", "");
			map.put(param,flag);
		
		return flag;
	}	   
}
