/*
 * Reboots a device through its web page. rebootSys logs in with the matching credential's encoded
 * password. It then posts a fixed reboot form in that session, with unit fields chosen by
 * unitType. checkResonse reads each lower-cased response line. It gathers two hidden fields and
 * the status cell into a map and throws when an error flag of "1" is followed by an error message.
 * It appends the status label to the caller's list when that label differs from the last entry.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi4.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class RB_Action_Common extends CommonRebootAction{
	
	/**
	 * Compared without regard to case: "all" adds v_1_1_3=1, and any other value is sent as
	 * v_1_1_1 with v_1_1_2=2.
	 */
	private String unitType = "All";
	private String v_2_4_1 = "v_2_4_1";
	private String v_2_3_1 = "v_2_3_1";
	
	
	public RB_Action_Common(){
		this.loginUrl = "/base/netgear_login.html";
		this.rebootUrl = "/deviceReboot.html/a1";
	}
	
	public void rebootSys(String input,List<SystemCredential> credentialList) throws Exception{
		SystemCredential credential =  super.checkProtocal(this.currentProtocal + input, credentialList);
		// The credential's port is appended, so the login and reboot URLs both target host:port.
		input = input+":"+credential.getPort();
		String sessionID = super.login(currentProtocal + input + loginUrl, "pwd="+credential.findPasswordEncode()+
				"&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt=16");
		// The form fields are sent as given; only the unit fields below change between calls.
		String rebootParam ="v_1_4_1=True&v_1_2_1=Enable&v_1_2_1=on&submit_flag=8&submit_target=deviceReboot.html&err_flag=0&err_msg=&clazz_information=deviceReboot.html" +
				"&v_1_3_2=CANCEL&v_1_3_1=APPLY";
		if(unitType.equalsIgnoreCase("all")){
			rebootParam += "&v_1_1_3=1";
		}else{
			rebootParam += "&v_1_1_1="+unitType+"&v_1_1_2=2";
		}
		// The session ID from the login keeps the reboot post inside that logged-in session.
		super.reboot(currentProtocal + input + rebootUrl,rebootParam,sessionID);
	}

	@SuppressWarnings("deprecation")
	@Override
	public Map<String,String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception{
		String s = null;
		
		boolean error_flag = false;
		String processLabel = null;
		
		//页中隐藏字段
		Map<String,String> map = new HashMap<String,String>();
        
		//判断用户名密码是否成功
		try {
	        // Each line may match several rules; only the error-flag rule skips the rest for that
	        // line.
	        while((s=in.readLine())!=null){
	        	if(printFlag){
	        		System.out.println(s);
	        	}
	        	
	        	//转小写，便于后续比较
	        	s = s.toLowerCase();
	        	
	        	//1.获取返回页面隐藏字段的值（用于后续调用接口）
	        	if(s.indexOf("name=" + v_2_4_1 + "")>=0){
	        		super.transferParamFromResponseTD(s, v_2_4_1, map);
	        	}
	        	if(s.indexOf("name=" + v_2_3_1 + "")>=0){
	        		super.transferParamFromResponseTD(s, v_2_3_1, map);
	        	}
	        	

	        	
	        	//2.获取处理状态标签
	        	if(s.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>")>=0){
	        		// The marker is a lower-case literal, so it matches the lower-cased line; a
	        		// later match replaces an earlier label.
	        		processLabel = transferParamFromResponseSpecial(s,Response_Upload_Status, map);
	        	}
	        	
	        	//3.页面跳转错误过滤(同用户名密码错误返回结果，均会包含在errorflag errormessage里面,错误则提示错误内容)
	        	if(s.indexOf("name=\"" + Response_Err_Flag + "\"") >= 0){
		    		String flag = super.transferParamFromResponseTag(s, Response_Err_Flag,map);
		    		if(flag.equals("1")){
		    			error_flag = true;
		    		}
		    		// Skipping here means a flag and its message on the same line never throw.
		    		continue;
		    	}
	        	// The throw only fires after an earlier line has set error_flag.
	        	if(s.indexOf("name=\"" + Response_Err_Msg + "\"") >= 0 && error_flag){
	        		String msg = super.transferParamFromResponseTag(s, Response_Err_Msg,map);
	        		log.error("reboot error info with Smi4 : " + msg);
	        		throw new Exception(msg);
	        	}
	        }
	        //process start
	        if(StringUtils.isNotEmpty(processLabel) && process != null){
	        	if(process.size() > 0){
	        		if(!process.get(process.size()-1).equalsIgnoreCase(processLabel)){
	        			process.add(processLabel);
	        		}
	        	}
	        	else{
	        		process.add(processLabel);
	        	}
	        }
	        return map;
	      } catch (IOException ex) { 
	        throw ex;
	      }catch(Exception ex){
	    	  throw ex;
	      }
	}
	
	/**
	 * Pulls the status text out of the cell and records it in the map under param.
	 */
	private String transferParamFromResponseSpecial(String html,String param,Map<String,String> map){
		String flag = "";
		
		if(html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>") >= 0){
			flag = html.substring(html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>") + "<td class='font10bold spacer40percent' width='157' align='center' nowrap>".length());
		}
		else{
			flag = html;
		}
		
		// Drops everything up to the first ">", e.g. "<b>Done</b></td>" becomes "Done</b></td>".
		if(flag.indexOf(">") >= 0){
			flag = flag.substring(flag.indexOf(">") + ">".length());
		}
		
		if(flag.indexOf("<") >= 0){
			// Keeps what comes before the next tag, so "Done</b></td>" becomes "Done".
			flag = flag.substring(0,flag.indexOf("<"));
		}
		
		flag = flag.trim();
		//去除引号
		flag = flag.replaceAll("\"", "");
		
		map.put(param, flag);
		
		return flag;
	}
	
}
