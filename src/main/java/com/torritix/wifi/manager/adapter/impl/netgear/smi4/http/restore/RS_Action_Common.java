/*
 * Restores a configuration file through a device web page. It logs in, then posts the transfer
 * settings to the file download page. After that it keeps polling the same page with a
 * progress-only form until the hidden field v_2_4_1 stops reading "Starting". Each response goes
 * through checkResonse. This fills a map of hidden fields and adds new status labels to one list
 * shared across all polls. Once polling stops, the last label must contain the start or success
 * flag, or a failure is thrown. The label list is returned.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi4.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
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

public class RS_Action_Common extends CommonRestoreAction{
	
	/**
	 * A form field name, sent twice with the values Enable and on in the first request.
	 */
	private String specialType = "";
	
	private String unitType = "1";
	
	private String v_2_4_1 = "v_2_4_1";
	
	private String v_2_3_1 = "v_2_3_1";
	
	/**
	 * Sent as v_2_4_1 in the first request.
	 */
	private String Process_None = "None";
	
	/**
	 * Sent as v_2_4_1 in each poll, and also the value that keeps the poll loop going.
	 */
	private String Process_Starting = "Starting";
	
	private String Process_Success = "transfer success";
	private String Process_Failed = "transfer failed.";
	
	
	/**
	 * 说明：类构造函数
	 * @param specialType:提交时启用的表单字段名
	 */
	public RS_Action_Common(String specialType){
		super();
		
		this.loginUrl = "/base/netgear_login.html";
		this.restoreCFGUrl = "/FileDownload.html/a1";
		this.specialType = specialType;
		
		this.rebootUrl = "/deviceReboot.html/a1";
	}
	
	
	/**      
	 * 功能描述：Restore Config
	 * @return
	 * @throws Exception 
	 */
	public List<String> restoreCFG(String input,List<SystemCredential> credentialList,String fileType,String transferMode,
									String addressType,String tftpServerIP,String configFilePath,String configFileName)
																throws Exception{
		SystemCredential credential =  super.checkProtocal(this.currentProtocal + input, credentialList);
		input = input+":"+credential.getPort();
		String sessionID = super.login(currentProtocal + input + loginUrl, "pwd="+credential.findPasswordEncode()+
				"&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt=16");
        
		HttpURLConnection connection = null;
		BufferedReader in = null;
		// A null path becomes empty; a non-empty path has its slashes encoded, e.g. "cfg/dir"
		// becomes "cfg%2Fdir". The other values are appended unencoded.
		if(configFilePath == null){
			configFilePath = "";
		}
		configFilePath = configFilePath.trim();
		if(configFilePath.length() != 0){
			configFilePath = configFilePath.replaceAll("/", "%2F");
		}
        //完成处理提示字段
        Map<String,String> process = new HashMap<String,String>();
    	List<String> list = new ArrayList<String>();
    	
		try {
			//URL和参数
			String urlStr = currentProtocal+ input +restoreCFGUrl;
			// The fileType argument is replaced here, so every request sends Text+Configuration.
			fileType = "Text+Configuration";
			String commonParam = "submit_flag=8&submit_target=FileDownload.html&err_flag=0&err_msg=&clazz_information=FileDownload.html&v_3_2_1=Disable&v_1_21_2="+fileType;
			
			//Restore执行参数
			String param = commonParam+"&v_1_4_1="+transferMode
									+"&v_1_15_1="+addressType
									+"&v_1_6_1="+tftpServerIP
									+"&v_1_13_1="+configFilePath
									+"&v_1_8_1="+configFileName
									+"&v_1_9_1=image1"
									+"&v_1_12_1=1"
									+"&v_2_3_1=+not+in+progress"
									+"&v_2_4_1="+Process_None+"&"+specialType+"=Enable&"+specialType+"=on"+"&v_1_18_1=APPLY";
			// The poll body carries only the common fields and the in-progress state, with no
			// transfer settings.
			String paramRecurrent =  commonParam+"&v_2_3_1=In+progress"
					+"&v_2_4_1="+Process_Starting;
						
			// On the first pass the map has no v_2_4_1, so the full request goes out. Once a
			// response includes that field, each pass waits Thread_Time_Sleep_Restore and sends
			// the poll body.
			while(true){
				if(process.containsKey(v_2_4_1)){
					Thread.sleep(Thread_Time_Sleep_Restore);
					
					connection = super.createUrl(urlStr, paramRecurrent,sessionID);
				}else{
					connection = super.createUrl(urlStr, param,sessionID);
				}
			    
				in = new BufferedReader(new InputStreamReader(connection.getInputStream() )); 
			    	
			    try{
			    	// The map is replaced on each pass, but the label list carries over, so it
			    	// builds up a history across polls.
			    	process = this.checkResonse(in, list, printFlag);
			    }catch(Throwable ex){
			    	this.throwExceptionByCustom(ex,Exception_failedMessage,MODULE_FILE_UPLOAD);
			    }
			    
			    // The connection and reader are closed after each pass, before the next request
			    // opens new ones.
			    if(connection != null){
					connection.disconnect();
					in.close();
					connection = null;
					in = null;
				}
			    
				// Values were lower-cased while parsing, so the comparison ignores case; polling
				// goes on while the page reports Starting.
				if(process.containsKey(v_2_4_1) && process.get(v_2_4_1).equalsIgnoreCase(Process_Starting)){
					continue;
				}
				else{
					// Only the last label is checked; an empty list skips the check and the loop
					// ends.
					for(int i = 0;i < list.size();i++){
						if(list.size() - 1 == i){
			    			if(list.get(i).toLowerCase().indexOf(Process_Start_Flag) < 0 && list.get(i).toLowerCase().indexOf(Process_Success_Flag) < 0){
			    				this.throwExceptionByCustom(Exception_failedMessage);
			    			}
			    		}
			    	}
					break;
				}
			}
			
		} catch (Throwable ex) {
			// Every throwable from the login onward, including the custom failures thrown above,
			// goes through throwExceptionByCustom.
			this.throwExceptionByCustom(ex);
		} finally{
			// The finally block covers the case where an exception leaves an open connection
			// partway through a pass.
			if(connection != null){
				connection.disconnect();
			}
			if(in != null){
				try{
					in.close();
				}catch(Exception ex){}
			}
		}
		
		// The label history in the order it was first seen, with repeats next to each other
		// collapsed.
		return list;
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
	        		processLabel = transferParamFromResponseSpecial(s,Response_Upload_Status, map);
	        	}
	        	
	        	//3.页面跳转错误过滤(同用户名密码错误返回结果，均会包含在errorflag errormessage里面,错误则提示错误内容)
	        	if(s.indexOf("name=\"" + Response_Err_Flag + "\"") >= 0){
		    		String flag = super.transferParamFromResponseTag(s, Response_Err_Flag,map);
		    		if(flag.equals("1")){
		    			error_flag = true;
		    		}
		    		continue;
		    	}
	        	if(s.indexOf("name=\"" + Response_Err_Msg + "\"") >= 0 && error_flag){
	        		String msg = super.transferParamFromResponseTag(s, Response_Err_Msg,map);
	        		log.error("restore error info with Smi4 : " + msg);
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
	
	private String transferParamFromResponseSpecial(String html,String param,Map<String,String> map){
		String flag = "";
		
		if(html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>") >= 0){
			flag = html.substring(html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>") + "<td class='font10bold spacer40percent' width='157' align='center' nowrap>".length());
		}
		else{
			flag = html;
		}
		
		// Text up to the first ">" is dropped only when the text starts with a tag, has no "<", or
		// has its ">" before its first "<". So "Done</td>" keeps "Done" ("<" at 4, ">" at 8),
		// while "<b>Done</b>" becomes "Done</b>".
		if(flag.indexOf(">") >= 0 && (flag.trim().startsWith("<") || flag.indexOf("<") < 0 || flag.indexOf(">") < flag.indexOf("<"))){
			flag = flag.substring(flag.indexOf(">") + ">".length());
		}
		
		if(flag.indexOf("<") >= 0){
			flag = flag.substring(0,flag.indexOf("<"));
		}
		
		flag = flag.trim();
		//去除引号
		flag = flag.replaceAll("\"", "");
		
		// Stored under param as well as returned, so the status shows up in checkResonse's map.
		map.put(param, flag);
		
		return flag;
	}
	
	
	

}
