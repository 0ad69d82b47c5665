/*
 * Logs in to a device web page over HTTP, then logs out at once. It also reads the HTML that comes
 * back, line by line. login takes the port from the matching credential and posts the encoded
 * password. It then hands the returned session ID to logout. checkResonse collects two hidden
 * fields and a status cell into a map, throws on a flagged error message, and adds a new status
 * label to the caller's list.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi4.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class LG_Action_Common extends CommonLoginAction{
	
	//页中隐藏字段
	private String v_2_4_1 = "v_2_4_1";
	private String v_2_3_1 = "v_2_3_1";
	
	
	/**
	 * 说明：类构造函数
	 */
	public LG_Action_Common(){
		super();
		
		this.loginUrl = "/base/netgear_login.html";
	}
	
	/**
	 * @description 登录后立即登出
	 * @param loginIP
	 * @param credentialList
	 * @throws Exception
	 */
	public void login(String loginIP,List<SystemCredential> credentialList) throws Exception{
		SystemCredential credential =  super.checkProtocal(this.currentProtocal + loginIP, credentialList);
		// Every later URL is built on host plus port, e.g. "host" with port 443 becomes
		// "host:443".
		loginIP = loginIP+":"+credential.getPort();
		String sessionID = super.login(currentProtocal + loginIP + loginUrl, "pwd="+credential.findPasswordEncode()+
				"&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt=16");
		// The session ID from the login is the one that is logged out.
		super.logout(currentProtocal + loginIP + logoutUrl, sessionID);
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
	        // Each line is checked against every rule below, in order, until the stream ends.
	        while((s=in.readLine())!=null){
	        	if(printFlag){
	        		System.out.println(s);
	        	}
	        	
	        	//转小写，便于后续比较
	        	s = s.toLowerCase();
	        	
	        	//1.获取返回页面隐藏字段的值（用于后续调用接口）
	        	if(s.indexOf("name="+v_2_4_1+"")>=0){
	        		super.transferParamFromResponseTD(s, v_2_4_1, map);
	        	}
	        	if(s.indexOf("name="+v_2_3_1+"")>=0){
	        		super.transferParamFromResponseTD(s, v_2_3_1, map);
	        	}
	        	

	        	
	        	//2.获取处理状态标签
	        	if(s.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>")>=0){
	        		// If several lines hold the status cell, the last one wins, because
	        		// processLabel is overwritten each time.
	        		processLabel = transferParamFromResponseSpecial(s,Response_Upload_Status, map);
	        	}
	        	
	        	//3.页面跳转错误过滤(同用户名密码错误返回结果，均会包含在errorflag errormessage里面,错误则提示错误内容)
	        	if(s.indexOf("name=\"" + Response_Err_Flag + "\"") >= 0){
		    		String flag = super.transferParamFromResponseTag(s, Response_Err_Flag,map);
		    		if(flag.equals("1")){
		    			error_flag = true;
		    		}
		    		// The continue skips the message check on the flag line, so a message only
		    		// throws when it comes after a flag of "1".
		    		continue;
		    	}
	        	// The error message becomes the exception text, which ends the read early.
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
	 * Returns the text of the status cell and also stores it under param: "<b>Done</b></td>" after
	 * the marker drops "<b>", cuts at the next "<" and yields "Done".
	 */
	private String transferParamFromResponseSpecial(String html,String param,Map<String,String> map){
		String flag = "";
		
		if(html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>") >= 0){
			flag = html.substring(html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>") + "<td class='font10bold spacer40percent' width='157' align='center' nowrap>".length());
		}
		else{
			flag = html;
		}
		
		if(flag.indexOf(">") >= 0){
			flag = flag.substring(flag.indexOf(">") + ">".length());
		}
		
		if(flag.indexOf("<") >= 0){
			flag = flag.substring(0,flag.indexOf("<"));
		}
		
		flag = flag.trim();
		//去除引号
		flag = flag.replaceAll("\"", "");
		
		// The value is written into the caller's map, so it also shows up in checkResonse's
		// result.
		map.put(param, flag);
		
		return flag;
	}
	
}
