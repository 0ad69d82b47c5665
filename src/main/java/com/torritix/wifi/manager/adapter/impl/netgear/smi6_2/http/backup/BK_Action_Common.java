/*
 * Downloads a switch's startup configuration over HTTP and saves it under the local FTP user
 * folder. backupCFG picks a credential and sets the base link, rewrites the page URLs for the
 * firmware path prefix, and logs in to obtain a cookie-based session string. It then triggers the
 * upload page, streams the configuration file to disk and finally logs out. createUrl and
 * logoutStatus wrap each request in a retry loop bounded by the inherited retryCount, and
 * checkResonse scans returned pages for status and error fields. convertPath mutates the URL
 * fields, so it must run after setBaseLink and before any request URL is built.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.common.OperationUtils;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class BK_Action_Common extends CommonBackUpAction {
	/**
	 * Chunk size for copying the downloaded body to disk.
	 */
	private static int BUFFER_SIZE = 8096;
	/**
	 * Lower-case field names searched for in response lines; v_2_4_1 supplies the process label,
	 * and v_2_3_1 is only stored in the result map.
	 */
	private String v_2_4_1 = "v_2_4_1";
	private String v_2_3_1="v_2_3_1";
	private String v_2_2_1="v_2_2_1";
	
	private String Process_None = "None";
	private String Process_Starting="Starting";
	private String Process_Success="transfer success";
	private String Process_Failed="transfer failed.";
	
	/**
	 * Stays empty unless convertPath detects NMS_Version_2; backupCFG posts to the status page
	 * only when it is set.
	 */
	private String statusLink = "";
	
	/**
	 * Relative upload-page request that convertPath either prefixes or, for NMS_Version_2,
	 * replaces entirely.
	 */
	private String backupCFGUrlInit = "/HTTPFileUpload.html/a1?v_1_1_1=HTTP&v_1_1_2=startup-config&v_1_2_1=Text%20Configuration&v_1_2_1=Text%20Configuration&v_1_4_1=startup-config&v_1_4_1=startup-config&v_1_5_1=1&submit_flag=8&submit_target=HTTPFileUpload.html&err_flag=0&err_msg=&clazz_information=HTTPFileUpload.html&v_1_6_2=APPLY";

	public BK_Action_Common() {
		super();
		this.loginUrl = "/base/cheetah_login.html";
		this.logoutUrl = "/base/main_login.html";
		this.backupCFGUrl = "/filesystem//mnt/download//startup-config";
		
	}

	public List<String> backupCFG(String host,
			List<SystemCredential> credentials, String file_Type,
			String transmission_Mode, String addressType, String tftpServerIP,
			String filePath, String fileName) throws Exception {
		// The credential choice depends on currentProtocal, and the chosen port becomes part of
		// every URL built from getBaseLink.
		SystemCredential currentCredential = this.checkProtocal(currentProtocal + host, credentials);
		setBaseLink(host + ":" + currentCredential.getPort());
		// Must follow setBaseLink, because the prefix is derived from the base link.
		this.convertPath();
		
		String password=currentCredential.findPasswordEncode();
		
		// Uses the inherited two-argument login; the returned cookie string goes with every later
		// request and with both logouts in the finally block.
		String sessionID = this.login(currentProtocal+this.getBaseLink()+loginUrl, "pwd=" + password+ "&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt=");

		HttpURLConnection con = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		
		
		// A null or empty filePath becomes empty, so the file lands directly in the user folder.
		if (StringUtils.isEmpty(filePath))
			filePath = "";
		
		filePath = filePath.trim();		

		List<String> list=new ArrayList<>();
		try {
			String urlStrInit = currentProtocal+this.getBaseLink() + backupCFGUrlInit;
			// The first request only has to complete: its body is ignored, and reading the
			// response code forces the exchange before the download starts.
			con = this.createUrl(urlStrInit, sessionID);
			con.connect();
			con.getResponseCode();
			con.disconnect();
			
			
			// get file
			String urlStr = currentProtocal+this.getBaseLink() + backupCFGUrl;
			con = this.createUrl(urlStr, sessionID);
			
	
			bis = new BufferedInputStream(con.getInputStream());
			
			list.add(Process_startMessage);
			
			// Example: filePath "/config_file/Switch/" and fileName "cfg" give the user folder
			// plus "//config_file/Switch/cfg", which getCanonicalFile collapses to a single path
			// inside that folder.
			String userFolder = FtpUserManager.getInstance().getUserFolder("user") + "/";
			File baseDir = new File(userFolder).getCanonicalFile();
			File file = new File(userFolder + filePath + fileName).getCanonicalFile();
			// Rejects any combined path whose canonical form falls outside the user folder, such
			// as one whose .. segments climb above it.
			if (!file.toPath().startsWith(baseDir.toPath())) {
				throw new IOException("Invalid file path: " + filePath + fileName);
			}
			if (!file.exists()) {
				file.createNewFile();
			}

			// Opening the stream truncates an existing file, so a repeated backup with the same
			// name replaces the previous copy.
			fos = new FileOutputStream(file);

			byte[] buf = new byte[BUFFER_SIZE];
			int size = 0;
			// Copies until end of stream, writing only the bytes actually read in each chunk.
			while ((size = bis.read(buf)) != -1)
				fos.write(buf, 0, size);

			// The finish message is added only after the whole body is written, so on failure the
			// list holds just the start message when the exception is raised.
			list.add(Process_finishMessage);
			
		} catch (Throwable ex) {
			// Every failure, including the path check, is rethrown through throwExceptionByCustom
			// tagged with the backup module, and the finally block still logs out.
			throwExceptionByCustom(ex, Exception_failedMessage,MODULE_BACKUP_DOWNLOAD);
		} finally {
			// The status page post runs before logout and only for NMS_Version_2 firmware.
			if(StringUtils.isNotEmpty(this.statusLink))
				this.logoutStatus(currentProtocal + host + statusLink, sessionID);
			
			this.logout(currentProtocal+host+logoutUrl, sessionID);

			if (con != null)
				con.disconnect();
			if (fos != null)
				try {
					fos.close();
				} catch (Exception e2) {
				}

			if (bis != null)
				try {
					bis.close();
				} catch (Exception e2) {

				}
		}

		
		return list;
	}
	
	/**
	 * Prepends the firmware prefix to the login, logout and upload URLs. backupCFGUrl keeps its
	 * constructor value unless NMS_Version_2 is found, in which case the download and upload URLs
	 * are both replaced outright with their /v1 forms.
	 */
	private void convertPath(){
		String sub=OperationUtils.generatePrexPath(this.getBaseLink());
		
		this.loginUrl=sub+loginUrl;
		this.logoutUrl = sub+logoutUrl;
		this.backupCFGUrlInit =sub + backupCFGUrlInit;
		
		if (sub.equalsIgnoreCase(OperationUtils.NMS_Version_2)) {
			this.backupCFGUrl = "/upload_download/startup-config";
			this.backupCFGUrlInit = "/v1/HTTPFileUpload.html/a1?v_1_1_1=HTTP&v_1_1_2=image1&v_1_2_1=Text+Configuration&v_1_2_1=Text+Configuration&v_1_4_1=image1&v_1_4_1=image1&v_1_5_1=1&submit_flag=8&submit_target=HTTPFileUpload.html&err_flag=0&err_msg=&clazz_information=HTTPFileUpload.html&v_1_6_2=Apply";
			this.statusLink="/v1/base/status.html";
		}
	}

	/**
	 * Sends the login form through the inherited three-argument createUrl and returns all
	 * Set-Cookie values joined with semicolons as the session string.
	 */
	public String login(String loginUrl, String param, String logoutUrl,
			String logoutParam, boolean sessionCheck) throws Exception {
		String sessionID=null;

		String urlStr = loginUrl;
		HttpURLConnection con = null;
		BufferedReader in = null;
		try {
			con = this.createUrl(urlStr, param, null);
			if (con != null) {
				in = new BufferedReader(new InputStreamReader(con
						.getInputStream()));
				
				Map<String, List<String>> map = con.getHeaderFields();
				List<String> cookieHeader = map.get("Set-Cookie");
				
				// Example: headers a=1 and b=2 give "a=1;b=2"; with no Set-Cookie header sessionID
				// stays null.
				if(cookieHeader!=null)
					sessionID=org.apache.commons.lang.StringUtils.join(cookieHeader.toArray(), ";");

				// An error found in the login page first triggers multipleLoginAutoLogout with
				// whatever cookie was received, then is rethrown into the outer handler.
				try {
					this.checkResonse(in, null, this.printFlag);
				} catch (Throwable ex) {
					this.multipleLoginAutoLogout(ex,logoutUrl, logoutParam,
							sessionID);
					throw ex;
				}
			}
		} catch (Throwable ex) {
			// The outer handler turns every failure into the login error through
			// throwExceptionByCustom.
			logCredential(loginUrl, logoutParam);
			throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
		}finally{
			if (con != null)
				con.disconnect();	
			if (in != null)
				try {
					in.close();
				} catch (Exception ex) {

				}
		}
		
		// With sessionCheck set, a page that passed the checks but carried no cookie still counts
		// as a failed login.
		if(sessionCheck && StringUtils.isEmpty(sessionID)){
			logCredential(loginUrl, param);
			throwExceptionByCustom(Exception_loginMessage);
		}

		return sessionID;
	}

	/**
	 * Retries on any failure: count starts at 1 and is compared before it is incremented, so a
	 * retryCount of 3 allows three attempts and rethrows the last failure. Between attempts it
	 * disconnects and sleeps retrySleep_Time.
	 */
	protected HttpURLConnection createUrl(String urlPath, String sessionID)
			throws Throwable {
		URL url = null;
		HttpURLConnection con = null;
		int count = 1;
		
		String value="";
		while (true) {
			try {	
				// the upload page expects its query as a POST body
				if(urlPath.contains("/v1/HTTPFileUpload.html/a1")){
					// arr[1] becomes the POST body written after connect, and arr[0] is the URL
					// actually opened.
					String[] arr=urlPath.split("\\?");
					value=arr[1];
					url = new URL(arr[0]);
					con = (HttpURLConnection) url.openConnection();
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setRequestMethod("POST");
					con.setRequestProperty("Referer",
							currentProtocal + this.getHost()
									+ "/v1/HTTPFileUpload.html");
				}
				else{
					url = new URL(urlPath);
					con = (HttpURLConnection) url.openConnection();
					con.setRequestProperty("Referer",
							urlPath);
				}
				
				// setCommonHeader receives the session string; the fixed headers that follow make
				// the request look like a browser form post.
				this.setCommonHeader(con, urlPath, sessionID);
				con.setRequestProperty("Host", this.getHost());
				con.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				con.setRequestProperty("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
				con.setRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:88.0) Gecko/20100101 Firefox/88.0");

				con.connect();
				
				
				// value is set only on the upload-page branch, so every other request sends no
				// body.
				if(StringUtils.isNotEmpty(value)){
					DataOutputStream dos = new DataOutputStream(con.getOutputStream());
					dos.writeBytes(value); 
			        dos.flush(); 
			        dos.close(); 
				}
				
				// Reading the response code completes the request, and an I/O error here also
				// leads to a retry.
				con.getResponseCode();
				
				break;
			} catch (Throwable e) {
				if (count++ == retryCount) {
					throw e;
				} else {
					con.disconnect();
					Thread.sleep(retrySleep_Time);
				}
			}
		}

		return con;
	}
	
/**
 * Posts a fixed "sessionID=" body to the status page with the same retry bound, but gives up
 * silently when attempts run out or the sleep is interrupted, so status problems never abort a
 * backup.
 */
protected void logoutStatus(String urlPath, String sessionID) {
		
		HttpURLConnection con = null;
		URL url = null;
		
		int count = 1;
		while (true) {
			try {
				url = new URL(urlPath);
				con = (HttpURLConnection) url.openConnection();				
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Referer",
						currentProtocal + this.getHost()
								+ "/v1/base/status.html");
				
				this.setCommonHeader(con, urlPath, sessionID);
				con.setRequestProperty("Host", this.getHost());
				con.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
				con.setRequestProperty("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
				con.setRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:88.0) Gecko/20100101 Firefox/88.0");
				

				con.connect();
				
				DataOutputStream dos = new DataOutputStream(con.getOutputStream());
				dos.writeBytes("sessionID="); 
		        dos.flush(); 
		        dos.close(); 
		        
				con.getResponseCode();
				
				break;
			} catch (Throwable e) {
				if (count++ == retryCount) {
					break;
				} else {
					con.disconnect();
					try {
						Thread.sleep(retrySleep_Time);
					} catch (InterruptedException e1) {
						break;
					}
				}
			}finally{
				// Disconnects after every attempt, including the successful one, because only
				// sending the request matters here.
				if (con != null)
					con.disconnect();
			}
		}
	}

	/**
	 * Lower-cases each line before matching, so both the markers and the values stored in the map
	 * are lower case.
	 */
	public Map<String, String> checkResonse(BufferedReader in,
			List<String> process, boolean printFlag) throws Exception {

		String s = null;
		boolean error_flag = false;
		String processLabel=null;
		Map<String,String> map =new HashMap<String,String>();

		try {
			while ((s = in.readLine()) != null) {
				if (printFlag)
					System.out.println(s);

				s = s.toLowerCase();
				
				if (s.indexOf("name=" + v_2_4_1) >= 0) {
					processLabel=transferParamFromResponseTD(s, v_2_4_1,map);
				}
				
				if (s.indexOf("name=" + v_2_3_1) >= 0) {
					transferParamFromResponseTD(s, v_2_3_1,map);
				}

				// The message field throws only if an error flag of 1 was seen on an earlier line;
				// e.g. flag 1 followed by a message line ends the scan with that message as the
				// exception text.
				if (s.indexOf("name=\""+this.Response_Err_Flag+"\"") >= 0) {
					String flag=transferParamFromResponseTag(s,Response_Err_Flag,map);
					if(flag.equals("1"))
						error_flag=true;
				} 
				else if (s.indexOf("name=\""+this.Response_Err_Msg+"\"") >= 0 && error_flag) {
					String msg=transferParamFromResponseTag(s, Response_Err_Msg,map);
					log.error("backup error info with Smi6 : " + msg);
					throw new Exception(msg);
				}

			}
			
			// Appends the last v_2_4_1 label seen unless it equals, ignoring case, the last entry
			// already in process; e.g. a list ending in "starting" plus label "starting" adds
			// nothing.
			if(StringUtils.isNotEmpty(processLabel) && process!=null){
				if(process.size()>0){
					if(!process.get(process.size()-1).equalsIgnoreCase(processLabel))
						process.add(processLabel);
				}
				else{
					process.add(processLabel);
				}
			}
		} catch (Exception ex) {
			throw ex;
		}

		return map;
	}

}
