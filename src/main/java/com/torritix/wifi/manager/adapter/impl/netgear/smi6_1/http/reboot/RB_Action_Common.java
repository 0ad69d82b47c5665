/*
 * Reboots a Smi6 device over HTTP. rebootSys picks a credential with checkProtocal and adds its
 * port to the address. It then logs in with the encoded password and posts a fixed form to
 * rebootUrl with the session that login returned. checkResonse reads a response page line by line
 * and copies the v_2_4_1, v_2_3_1 and v_2_2_1 fields into a map. It throws with the page's error
 * message once the error flag has read 1, and adds the v_2_2_1 label to the caller's process list.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_1.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class RB_Action_Common extends CommonRebootAction{
  

	private String v_2_4_1 = "v_2_4_1"; //Backup/Restore
	private String v_2_3_1 = "v_2_3_1";	
	private String v_2_2_1 = "v_2_2_1";
	
	
	/**
	 * The keys v_1_3_1 and v_1_2_1 each appear twice, and several keys are sent empty; the body is
	 * posted exactly as written.
	 */
	private String paramReboot = "v_1_1_3=1&v_1_3_1=Disable&v_1_3_1=Disable&v_1_7_1=&v_1_4_3=&" +
			"submit_flag=8&submit_target=deviceReboot.html&err_flag=0&err_msg=&" +
			"clazz_information=deviceReboot.html&v_1_4_1=APPLY&v_1_1_1=1&v_1_1_2=2&v_1_2_1=Enable&" +
			"v_1_2_1=on&v_1_3_3=";//APPLE REBOOT
	
 
	public RB_Action_Common(){
		 loginUrl = "/base/cheetah_login.html";
		rebootUrl = "/deviceReboot.html/a1";
	} 
	
	public void rebootSys(String connectIP, List<SystemCredential> credentials) throws Exception{
		//check protocal first
		SystemCredential sCredential = checkProtocal(currentProtocal+connectIP, credentials);
		connectIP = connectIP+":"+sCredential.getPort();
		
		//login and get session id
		String loginParam = "pwd=" + sCredential.findPasswordEncode()+"&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt=";
		String sessionID = login(currentProtocal+connectIP+loginUrl, loginParam);
		
		//reboot
		reboot(currentProtocal+connectIP+rebootUrl, paramReboot, sessionID);
	}
	
	@Override
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
		//check whether throw error info or not
		String s = null;
		boolean error_flag = false;
		String processLabel = null;
		Map<String, String> map = new HashMap<String, String>();
		try{
			while((s = in.readLine())!=null){
				if(printFlag) System.out.println(s);
				// Each line is lowercased before matching, so the searched names and the values
				// that are extracted are all lowercase.
				s = s.toLowerCase();
				//transfer the param to map			
				if(s.indexOf("name="+v_2_4_1+"")>=0){
					transferParamFromResponseTD(s, v_2_4_1, map);	
				}
				if(s.indexOf("name="+v_2_3_1+"")>=0){
					transferParamFromResponseTD(s, v_2_3_1, map);	
				}
				
				//v_2_2_1: current process label
				if(s.indexOf("name="+v_2_2_1+"")>=0){
					processLabel = transferParamFromResponseTD(s, v_2_2_1, map);	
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
						log.error("reboot error info with Smi6 : "+msg);
						throw new Exception(msg);
					}
				}
			}
			//add current process to the processArray
			if(StringUtils.isNotEmpty(processLabel) && process!=null){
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
			return map;

		} catch(Exception ex){
			throw ex;
		} 
	}
	
}
