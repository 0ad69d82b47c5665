/*
 * Makes the switch fetch a text configuration file over a file-transfer form and waits for the
 * transfer to finish. restoreCFG logs in for a cookie and posts the full transfer settings once.
 * It then keeps polling the same page with a shorter body while the reported state is "starting".
 * checkResonse reads each reply into a fresh map of field values and appends changed status labels
 * to a shared list, which restoreCFG returns. createUrl sends every request with retries; with no
 * session it treats its path argument as a full URL, which is how login uses it.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi8.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class RS_Action_Common extends CommonRestoreAction{
	
	/**
	 * Names of the state fields, matched in the lower-cased reply HTML and used as keys in the map
	 * that checkResonse returns.
	 */
	private String v_2_4_1="v_2_4_1";
	private String v_2_3_1="v_2_3_1";
	private String v_2_2_1="v_2_2_1";
	
	/**
	 * State values placed into request bodies; Process_Starting is also compared against the
	 * polled state to decide whether to keep polling.
	 */
	private String Process_None="None";
	private String Process_Starting="Starting";
	private String Process_Success="transfer success";
	private String Process_Failed="transfer failed.";
	
	public RS_Action_Common(){
		loginUrl="/base/cheetah_login.html";
		restoreCFGUrl="/FileDownload.html/a1";
		// A final status label must contain this text, or Process_Start_Flag, for the restore to
		// count as successful.
		Process_Success_Flag="complete";
	}
	
	public List<String> restoreCFG(String host,List<SystemCredential> credentials, String fileType,
			String transferMode, String addressType, String tftpServerIP, String configFilePath,
			String configFileName) throws Exception {
		SystemCredential credential=checkProtocal(currentProtocal+host, credentials);
		setBaseLink(host+":"+credential.getPort());
		String sessionID = login(currentProtocal+getBaseLink()+this.loginUrl,"pwd="+URLEncoder.encode(credential.getPassword()));
		HttpURLConnection connection = null;
		BufferedReader in = null;
		// A null or empty path becomes "", is trimmed, and has each "/" replaced by %2F, so
		// "cfg/sw" is sent as "cfg%2Fsw"; no other characters are encoded.
		if (org.hibernate.tool.hbm2x.StringUtils.isEmpty(configFilePath)) {
			configFilePath = "";
		}
		configFilePath=configFilePath.trim();
		if(configFilePath.length()!=0){configFilePath=configFilePath.replaceAll("/", "%2F");}
		Map<String,String> process=new HashMap<String,String>();
		List<String> list=new ArrayList<String>();
		try{
			String commonParam = "submit_flag=8&submit_target=FileDownload.html&err_flag=0&err_msg=&clazz_information=FileDownload.html";
            // The fileType argument is always replaced by this fixed value; "+" is a form-encoded
            // space.
            fileType="Text+Configuration";
            // The first request carries all transfer settings plus initial state fields and APPLY.
            // Later polls send only the common fields with the in-progress state.
            String param = commonParam+"&v_1_15_1="+addressType+"&v_1_21_2="+fileType+"&v_1_4_1="+transferMode+
            		"&v_1_6_1="+tftpServerIP+"&v_1_13_1="+configFilePath+"&v_1_8_1="+configFileName+
            		"&v_1_9_3=Disable"+"&v_1_12_1=1"+"&v_2_3_1=+not+in+progress"+"&v_2_4_1="+Process_None+"&v_1_18_2=APPLY";
            String paramRecurrent=commonParam+"&v_2_3_1=In+progress"+"&v_2_4_1="+Process_Starting;
            for(;;)
		    {
		    	// On the first pass the map is empty, so the full body is sent. Once a reply has
		    	// contained v_2_4_1, each pass sleeps Thread_Time_Sleep_Restore and sends the
		    	// polling body.
		    	if(process.containsKey(v_2_4_1)){
		    		Thread.sleep(Thread_Time_Sleep_Restore);
		    		connection = createUrl(getBaseLink(),paramRecurrent,sessionID);
		    	}else{
		    		connection = createUrl(getBaseLink(),param,sessionID);
		    	}
		    	in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		    	// Each reply replaces the map and may append a label to list; an error flag on the
		    	// page is rethrown as a file-upload failure.
		    	try{process=checkResonse(in,list,printFlag);}catch(Exception ex){
					throwExceptionByCustom(ex, Exception_failedMessage,MODULE_FILE_UPLOAD);
				}
		    	if(connection!=null){
		    		connection.disconnect(); in.close();connection=null;in=null;
		    	}
			   	// Values come back lower-cased, so "starting" still matches here and keeps the
			   	// loop going.
			   	if(process.containsKey(v_2_4_1) && process.get(v_2_4_1).equalsIgnoreCase(Process_Starting)){
			   		continue;
			    }
			   	else{
			   		// Only the last label is checked: ["starting", "transfer complete"] passes
			   		// because it contains "complete". An empty list skips the check and ends the
			   		// loop without error.
			   		for(int i=0;i<list.size();i++){
			    		if(list.size()-1==i && list.get(i).toLowerCase().indexOf(Process_Start_Flag)<0 && 
			    				list.get(i).toLowerCase().indexOf(Process_Success_Flag)<0){
			    			throwExceptionByCustom(Exception_failedMessage);
			    		}
			    	}
			    	break;
			    }
		    }
		} catch (Throwable ex) {
			// Any failure, including those thrown above, is passed through throwExceptionByCustom.
			throwExceptionByCustom(ex);
		} finally{
			if(connection!=null){
				connection.disconnect();
			}
			if(in!=null){
				try{in.close();}catch(Exception e){}
			}	
		}
		return list;
	}
	
	
	
	@Override
	public String login(String loginUrl,String param,String  logoutUrl,String logoutParam,boolean sessionCheck) throws Exception {
		String sessionID = null;
		String urlStr = loginUrl;
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			connection = createUrl(urlStr,param,null);
			if(connection!=null){
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				Map<String, List<String>> map = connection.getHeaderFields();
				List<String> cookieHeader = map.get("Set-Cookie");
				if(cookieHeader!=null){
					// The imported StringUtils here is the Hibernate tool class, so the
					// commons-lang join is named in full.
					sessionID = org.apache.commons.lang.StringUtils.join(cookieHeader.toArray(), ";");
				}
				try {
					checkResonse(in,null,printFlag);
				} catch (Throwable ex) {
					multipleLoginAutoLogout(ex, logoutUrl, logoutParam, sessionID);
					throw ex;
				}
			}
		} catch (Throwable ex) {
			logCredential(loginUrl, logoutParam);
			throwExceptionByCustom(ex,Exception_loginMessage,this.MODULE_LOGIN);
		} finally{
			if(connection!=null){
				connection.disconnect();
			}
			if(in!=null){
				try{in.close();}catch(Exception e){}
			}	
		}
		// Asserting User is logining sucess
		if(sessionCheck){
			// With sessionCheck set, an empty cookie string fails the login even when the page
			// reported no error.
			if (StringUtils.isEmpty(sessionID)) {
				logCredential(loginUrl, param);
				throwExceptionByCustom(Exception_loginMessage);}
		}
		return sessionID;
	}
	
	
	protected HttpURLConnection createUrl(String urlPath, String keyValue,String sessionID) throws Throwable{
		HttpURLConnection connection = null;
		int count=1;
		while(true){
		try{
			URL url=null;
			// With a session, the request goes to protocol plus base link plus restoreCFGUrl and
			// carries Referer and Host. Without one, urlPath is used as the complete URL.
			if(StringUtils.isNotEmpty(sessionID)){
				url = new URL(currentProtocal+urlPath + restoreCFGUrl);
			}else{
				url=new URL(urlPath);
			}
			connection = (HttpURLConnection)url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setInstanceFollowRedirects(false);
			HttpURLConnection.setFollowRedirects(true);
			setCommonHeader(connection,urlPath,sessionID);
			connection.setRequestMethod("GET");
			if(StringUtils.isNotEmpty(sessionID)){
				connection.setRequestProperty("Referer",currentProtocal+getHost() + restoreCFGUrl);
				connection.setRequestProperty("Host", getHost());
			}
			connection.connect();
			// The form body is written only when it is non-empty.
			if (org.hibernate.tool.hbm2x.StringUtils.isNotEmpty(keyValue)) {
				DataOutputStream output = new DataOutputStream(connection.getOutputStream());
				output.writeBytes(keyValue);
				output.flush();
				output.close();
			}		
			// Fetching the status code forces the exchange; a failure is retried up to retryCount
			// attempts in total, with retrySleep_Time between attempts.
			connection.getResponseCode();
			return connection;
		}catch(Throwable e){
			if(count++==retryCount){
				throw e;
			}
			connection.disconnect();
			Thread.sleep(retrySleep_Time);
		}}
	}
	
	
	@Override
	public Map<String, String> checkResonse(BufferedReader in,List<String> process,boolean printFlag) throws Exception{
		String s=null;
		boolean error_flag=false;
		String processLabel=null;
		Map<String,String> map = new HashMap<String,String>();
		try{
			while((s=in.readLine())!=null){
				if(printFlag)
					System.out.println(s);
				s=s.toLowerCase();
				// State cells are matched as name=v_2_4_1 without quotes, unlike the quoted error
				// fields below.
				if(s.indexOf("name="+v_2_4_1)>=0){
					transferParamFromResponseTD(s,v_2_4_1,map);
				}
				if(s.indexOf("name="+v_2_3_1)>=0){
					transferParamFromResponseTD(s,v_2_3_1,map);
				}
				// Only a line containing this exact cell markup yields a status label; when
				// several do, the last one wins.
				if(s.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>")>=0){
					processLabel=transferParamFromResponseSpecial(s,Response_Upload_Status,map);
				}
				if(s.indexOf("name=\""+Response_Err_Flag+"\"")>=0){
					String flag = this.transferParamFromResponseTag(s, Response_Err_Flag, map);
					if(flag.equals("1"))
						error_flag=true;
				}else if(s.indexOf("name=\""+Response_Err_Msg+"\"")>=0 && error_flag){
					String msg = this.transferParamFromResponseTag(s, Response_Err_Msg, map);
					log.error("restore error info with Smi8 : " + msg);
					throw new Exception(msg);
				}
				
			}
			// A label is appended only when it is non-empty, a list was supplied and it differs,
			// ignoring case, from the last entry. Polls reporting "starting", "starting",
			// "complete" therefore leave ["starting", "complete"].
			if(org.hibernate.tool.hbm2x.StringUtils.isNotEmpty(processLabel) && process!=null){
				if(process.size()>0){
					if(!process.get(process.size()-1).equalsIgnoreCase(processLabel)){
						process.add(processLabel);
					}
				}else{
					process.add(processLabel);
				}
			}
		}catch(Exception ex){
			throw ex;
		}
		return map;
	}
	
	
	/**
	 * Takes the text after the cell marker, then after the next ">", then before the next "<", and
	 * trims it and strips quotes. For example, "<b>complete</b></td>" after the marker yields
	 * "complete", which is stored under param.
	 */
	private String transferParamFromResponseSpecial(String html,String param,Map<String, String> map) {
		String flag="";
		if(html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>")>=0){
			flag=html.substring(html.indexOf("<td class='font10bold spacer40percent' width='157' align='center' nowrap>")
					+"<td class='font10bold spacer40percent' width='157' align='center' nowrap>".length());
		}else{
			flag=html;
		}
		if(flag.indexOf(">")>=0){
			flag=flag.substring(flag.indexOf(">")+">".length());
		}
		if(flag.indexOf("<")>=0){
			flag=flag.substring(0,flag.indexOf("<"));
		}
		flag=flag.trim();flag=flag.replaceAll("\"", "");
		map.put(param, flag);
		return flag;
	}
}
