/*
 * Backs up a switch's text configuration through the device's web form. `backupCFG` picks a
 * credential, logs in to obtain a cookie session, and posts the full upload form to start the
 * transfer. It then keeps sending a shorter polling form until the status field in the returned
 * HTML no longer reads "starting", and logs out in `finally`. Both `createUrl` overloads open
 * connections with bounded retries. `checkResonse` scans each response page into a map of status
 * fields, appends new progress labels to the caller's list, and throws when the page raises its
 * error flag.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi8.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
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

public class BK_Action_Common extends CommonBackUpAction {
	/**
	 * Form field names that appear both in the request parameters and in the response HTML;
	 * `v_2_4_1` carries the transfer status and `v_2_3_1` the in-progress text.
	 */
	private String v_2_4_1 = "v_2_4_1";
	private String v_2_3_1 = "v_2_3_1";
	private String v_2_2_1 = "v_2_2_1";
	
	/**
	 * `Process_Starting` is sent in the polling request and is also compared against the returned
	 * status to decide whether to keep polling.
	 */
	private String Process_None = "None";
	private String Process_Starting = "Starting";
	private String Process_Success = "transfer success";
	private String Process_Failed = "transfer failed.";
	
	
	public BK_Action_Common() {
		super();
		this.loginUrl = "/base/cheetah_login.html";
		this.logoutUrl = "/base/status.html";
		this.backupCFGUrl = "/FileUpload.html/a1";

		// The last progress label must contain this word, or the inherited start flag, for the
		// backup to be accepted.
		this.Process_Success_Flag = "completed";
	}
	
	//v_1_15_1=2&v_1_1_1=Text+Configuration&v_1_4_1=TFTP&v_1_6_1=192.168.2.247&v_1_13_1=/&v_1_8_1=test&v_1_9_3=startup-config&v_1_12_1=1&v_2_3_1=+not+in+progress&v_2_4_1=None&v_1_18_2=APPLY
	//http://192.168.2.253/FileUpload.html/a1
	public List<String> backupCFG(String host,List<SystemCredential> systemLogin, String fileType,String transferMode,String addressType,String tftpServerIP,String configFilePath,String configFileName) throws Exception{
		// The chosen credential's port is appended to the host to form the base link, and later
		// URLs are prefixed with `currentProtocal`. The URL-encoded password is posted as `pwd`,
		// and the resulting cookie string serves as the session ID.
		SystemCredential http = checkProtocal(currentProtocal + host, systemLogin);
		setBaseLink(host+":"+http.getPort());
		String sessionID = this.login(currentProtocal + getBaseLink() +loginUrl, "pwd=" + URLEncoder.encode(http.getPassword()));
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		
		// Null or blank paths become empty. Because the parameter string is built by hand, slashes
		// are percent-encoded, so "/config_file/Switch/" is sent as "%2Fconfig_file%2FSwitch%2F".
		if(StringUtils.isEmpty(configFilePath))
			configFilePath = "";
		
		configFilePath = configFilePath.trim();
		if(configFilePath.length() != 0)	configFilePath = configFilePath.replaceAll("/", "%2F");

		Map<String, String> processMap = new HashMap<String, String>();
		List<String> processList = new ArrayList<String>();

		try {
			String httpPara = "submit_flag=8&submit_target=FileUpload.html&err_flag=0&err_msg=&clazz_information=FileUpload.html";
			
			// The caller's `fileType` is overwritten, so the request always asks for a text
			// configuration.
			fileType = "Text+Configuration";
			// The polling form repeats the header fields with "In progress" and `Starting` but
			// carries none of the transfer settings.
			String recurrentPara = httpPara + "&v_2_3_1=In+progress&v_2_4_1="+Process_Starting;
			httpPara += "&v_1_15_1="+addressType + "&v_1_1_1="+ fileType + "&v_1_4_1="+ transferMode +"&v_1_6_1="+tftpServerIP +"&v_1_13_1="+ configFilePath +"&v_1_8_1="+ configFileName +"&v_1_9_3=startup-config&v_1_12_1=1&v_2_3_1=+not+in+progress&v_2_4_1="+Process_None+"&v_1_18_2=APPLY";
			// start the transfer, then poll until the device stops reporting "starting"
			while(true){
				// On the first pass `processMap` is empty, so the full APPLY form is sent. After a
				// response has contained the status field, each round sleeps
				// `Thread_Time_Sleep_Backup` and then sends the polling form.
				if(processMap.containsKey(v_2_4_1)){
					Thread.sleep(this.Thread_Time_Sleep_Backup);
					conn = createUrl(getBaseLink(), recurrentPara, sessionID);
				}else{
					conn = createUrl(getBaseLink(), httpPara, sessionID);
				}
				reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				try{
					// Parse failures, including an error message raised by the page, are rethrown
					// as a failure tagged with the backup module.
					processMap = this.checkResonse(reader, processList, printFlag);
				}catch(Throwable tb){
					this.throwExceptionByCustom(tb, this.Exception_failedMessage,MODULE_BACKUP_DOWNLOAD);
				}

				// Each round's connection is closed and nulled here, so the `finally` block does
				// not close it a second time.
				if(conn != null){
					conn.disconnect();
					reader.close();
					conn = null;
					reader = null;
				}

				// The loop has no iteration limit; it ends only when the status leaves "starting"
				// or an exception is thrown.
				if(processMap.containsKey(v_2_4_1) && processMap.get(v_2_4_1).equalsIgnoreCase(Process_Starting)){
					continue;
				}

				// Only the last label is tested. For example, a last label of "transfer failed."
				// lacks "completed" and throws unless it happens to contain the start flag. An
				// empty list skips the test and the backup counts as successful.
				for(int i = 0; i < processList.size(); i++){
					if(processList.size() - 1 == i && processList.get(i).toLowerCase().indexOf(Process_Start_Flag) < 0
							&& processList.get(i).toLowerCase().indexOf(Process_Success_Flag) < 0){
						this.throwExceptionByCustom(this.Exception_failedMessage);
					}
				}
				break;
			}
			
		} catch (Throwable tb) {
			throwExceptionByCustom(tb);
		}finally{
			// Logout runs on success and on failure, ending the device session opened by the login
			// above.
			logout(getBaseLink(), sessionID);
			if (conn != null)
				conn.disconnect();

			if (reader != null) {
				try {
					reader.close();
				} catch (Exception tb) {
				}
			}
		}

		return processList;
	}

	/**
	 * The login URL arrives as a complete address, and the null cookie makes `createUrl` use it
	 * unchanged. All `Set-Cookie` values are joined with ";" to form the session ID. An error page
	 * triggers `multipleLoginAutoLogout` with that cookie before the error is rethrown. Any
	 * failure is logged with the logout parameter and raised as a login exception.
	 */
	public String login(String deviceIP,String loginPara,String logoutUrl, String logoutParam, boolean logoutFlag) throws Exception{
		String url = deviceIP;
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		String sessionID = null;
		
		try{
			conn = createUrl(url, loginPara,null);
			if(conn != null){

				reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				
				Map<String, List<String>> headerFields = conn.getHeaderFields();
				List<String> fieldArr = headerFields.get("Set-Cookie");
				if(fieldArr != null)
					sessionID = org.apache.commons.lang.StringUtils.join(fieldArr.toArray(),";");
				
				try{
					checkResonse(reader,null,printFlag);
				}catch(Throwable tb){
					multipleLoginAutoLogout(tb,logoutUrl, logoutParam, sessionID);
					throw tb;
				}
			}
		}catch(Throwable tb){
			this.logCredential(url, logoutParam);
			this.throwExceptionByCustom(tb, this.Exception_loginMessage,MODULE_LOGIN);
		}finally{
			if(conn != null)        conn.disconnect();
			if(reader != null){
        	try{
        		reader.close();
        	}catch(Exception tb){ }
			}
		}
		// With `logoutFlag` set, a response that sets no cookie counts as a failed login;
		// otherwise a null session ID may be returned.
		if(logoutFlag && StringUtils.isEmpty(sessionID)){
			this.logCredential(deviceIP, loginPara);
			this.throwExceptionByCustom(this.Exception_loginMessage);
		}
		
		return sessionID;
	}
	
	/**
	 * make the HttpURLConnection instance
	 * support http and https
	 * */
	protected HttpURLConnection createUrl(String baseLink,String cookie) throws Throwable{
		// Posts to `logoutUrl` under the base link. Attempts are counted from 1, so with a
		// `retryCount` of 3 the first two failures sleep `retrySleep_Time` and the third is
		// rethrown.
		HttpURLConnection conn = null;
		int i = 1;
		while(true){
			try{
				URL url = new URL(currentProtocal + baseLink + logoutUrl);
		   		conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				this.setCommonHeader(conn,baseLink, cookie);
				conn.setRequestProperty("Referer", currentProtocal + getHost() + logoutUrl);
				conn.setRequestProperty("Host", getHost());
				conn.connect();
				// Reading the response code forces the request to be sent, so network errors
				// surface inside the retry loop.
				conn.getResponseCode();
	            return conn;
			}catch(Throwable tb){
				if(i++ == retryCount)     throw tb;
				
				conn.disconnect();
				Thread.sleep(this.retrySleep_Time);
			}
		}
	}
	
	/**
	 *make backup config url connection
	 *https://192.168.2.253/FileUpload.html/a1
	 *http://192.168.2.253/FileUpload.html/a1
	 * */
	protected HttpURLConnection createUrl(String baseLink,String param,String cookie) throws Throwable{
		HttpURLConnection conn = null;
		int i = 1;
		while(true){
			try{
				URL url = null;
				// With a cookie, the URL is the backup form under protocol plus base link. Without
				// one, `baseLink` is taken as the full URL, which is how `login` passes its
				// address.
				if(org.apache.commons.lang.StringUtils.isNotEmpty(cookie))
					url = new URL(currentProtocal + baseLink + backupCFGUrl);
				else	url = new URL(baseLink);
				conn = (HttpURLConnection)url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				// Redirects are not followed on this connection; the static call changes only the
				// JVM-wide default used by connections created later.
				conn.setInstanceFollowRedirects(false);
				HttpURLConnection.setFollowRedirects(true);
				
	
				this.setCommonHeader(conn,baseLink, cookie);
				conn.setRequestMethod("GET");
				if(org.apache.commons.lang.StringUtils.isNotEmpty(cookie)){
					conn.setRequestProperty("Referer", currentProtocal + getHost() + backupCFGUrl);
					conn.setRequestProperty("Host", getHost());
				}
				

				
				conn.connect();
				// The parameters are written as the request body after connecting; an empty
				// parameter string sends no body.
				if(StringUtils.isNotEmpty(param)){
		            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
		            wr.writeBytes(param);
		            wr.flush();
		            wr.close();
				}
	            conn.getResponseCode();
	            return conn;
			}catch(Throwable tb){
				if(i++ == retryCount)     throw tb;
				conn.disconnect();
				Thread.sleep(this.retrySleep_Time);
			}
		}
		
	}

	/**
	 * check the transport's http response
	 * */
	public Map<String,String> checkResonse(BufferedReader reader,List<String> processList,boolean printFlag) throws Exception{
        // Every line is lowercased before matching, so field names are compared in lowercase.
        String line = null;
        boolean error_flag = false;
        String processLabel = null;
        
        Map<String, String> processMap = new HashMap<String, String>();
        try{    
        	while((line = reader.readLine()) != null){
        		if(printFlag)    	System.out.println(line);       		
        		line = line.toLowerCase();

        		// The value of `v_2_4_1` becomes the progress label for this page; if the field
        		// appears more than once, the last match wins.
        		if(line.indexOf("name="+v_2_4_1) >= 0){
        			processLabel = this.transferParamFromResponseTD(line, v_2_4_1,processMap); 
        		}
        		if(line.indexOf("name="+v_2_3_1) >= 0){
        			this.transferParamFromResponseTD(line, v_2_3_1,processMap);
        		}
        		// The error flag must appear before the error message line. Once the flag reads
        		// "1", the message text is thrown as the exception.
        		if(line.indexOf("name=\"" + Response_Err_Flag + "\"") >= 0){
        			String value = this.transferParamFromResponseTag(line, Response_Err_Flag,processMap);
        			if(value.equals("1")){
      					error_flag = true;
      				}
        		}else if(line.indexOf("name=\"" + Response_Err_Msg + "\"") >= 0){
        			if(error_flag){
	      				String value = this.transferParamFromResponseTag(line, Response_Err_Msg,processMap);
	      				throw new Exception(value);
        			}
        		}
        	}
        	// A label is appended only if it differs from the last one, so polls reading
        	// "starting", "starting", "completed" leave ["starting", "completed"]. A null list, as
        	// passed by `login`, records nothing.
        	if(StringUtils.isNotEmpty(processLabel) && processList != null){
        		if(processList.size() > 0){
        			if(!processList.get(processList.size() - 1).equalsIgnoreCase(processLabel)){
        				processList.add(processLabel);
        			}
        		}else {        			
   					processList.add(processLabel);
        		}	
        	}

        }catch(Exception ex){
        	throw ex;
        }
        return processMap;
	}
}
