/*
 * Restores a configuration file on a device by having it pull the file over TFTP. It logs in
 * first: the AntiForgeryToken from the login page goes into the password form, and the accept
 * page's Set-Cookie header becomes the session. It then posts one to three requests to the
 * image-upgrade form. The txstatus field, parsed from each response's redirect line by the
 * two-argument checkResonse, decides whether a follow-up request is sent. The sessionTargetID
 * field carries the session through all steps and is sent as the Cookie header by setCommonHeader.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class RS_Action_Common extends CommonRestoreAction {
	

	private String subUrl = "/accept.asp"; 
	private String defaultSessionId = "SID=279316";
	/**
	 * Set by getSID and each login call, then read by setCommonHeader for the Cookie header.
	 */
	private String sessionTargetID =defaultSessionId; 
	private String sidUrl = "/login_new.asp";
	/**
	 * Last txstatus value parsed from a file_download redirect. It keeps its earlier value when a
	 * response has no such line, and becomes null when the line lacks the key.
	 */
	private String txstatus = "";

	/**
	 * The saved local file name is sent back to the device in every restore request body.
	 */
	public RS_Action_Common(String saved_localfilename) {
		this.loginUrl = "/goform/formLogin";
		this.logoutUrl = "/goform/formLogout";
		this.saved_localfilename = saved_localfilename; 
		this.restoreCFGUrl= "/goform/formImageUpgrade";
	}

	public String login(String loginUrl, String param, boolean subCheck,String sessionId ) throws Exception{
		// Stored before the request so setCommonHeader sends this session as the cookie.
		sessionTargetID = sessionId;
		String urlStr = loginUrl;
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			connection = this.createUrl(urlStr, param, null);
			if(connection != null){
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				// Only the accept step replaces the session, and only with a non-null Set-Cookie
				// header.
				if(subCheck){
					//try to read the session from the response cookie
					String cookieHeader = connection.getHeaderField("set-cookie");
					if(cookieHeader != null)
						sessionTargetID = cookieHeader;					
				}
				try {
					this.checkResonse(in,subCheck, printFlag);
				} catch (Throwable ex) {
					throw ex;
				}
			}
		} catch (Throwable ex) {
			this.logCredential(loginUrl, param);
			this.throwExceptionByCustom(ex,Exception_loginMessage,MODULE_LOGIN);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) try {
				in.close();
			} catch (Exception e) {}
		}
		
		// An empty session after the accept step is reported as a login failure.
		if (subCheck && StringUtils.isEmpty(sessionTargetID)){	
			this.logCredential(loginUrl, param);
			this.throwExceptionByCustom(Exception_loginMessage);
		}
		
		return sessionTargetID;
	}

	@Override
	public void setCommonHeader(HttpURLConnection connection, String urlPath , String sessionID)throws Throwable {
		super.setCommonHeader(connection,  urlPath, sessionID);
		connection.setRequestProperty("Cookie", this.sessionTargetID);
		connection.setRequestProperty("Upgrade-Insecure-Requests", "1");
		connection.setRequestProperty("User-Agent",
				"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:52.0) Gecko/20100101 Firefox/52.0");
	}


	public List<String> restoreCFG(String host,
			List<SystemCredential> credentials,
			String fileType,
			String transferMode,
			String addressType,
			String tftpServerIP,
			String configFilePath,
			String configFileName) throws Exception {

		//check protocal
		SystemCredential credential = this.checkProtocal(currentProtocal+host, credentials );
		// The credential from checkProtocal supplies the port, e.g. "host" with port 8080 becomes
		// "host:8080".
		host = host+":"+credential.getPort();
		
		//get Antiforgerytoken
		sessionTargetID = this.getSID(currentProtocal+host+sidUrl);
		
		//login
		String loginParam = "pwd="+URLEncoder.encode(credential.getPassword(), "UTF-8")+"&login_button.x=38"
				+"&login_button.y=9"+"&AntiForgeryToken="+this.sessionTargetID.replace("SID=", "")
				+"&err_flag=0"+"&err_msg=";
		
		// The token goes in the form body without its "SID=" prefix, while the post's cookie is
		// defaultSessionId because login stores that argument first.
		this.login(currentProtocal+host+loginUrl, loginParam, false,defaultSessionId );
		// Reads the session from the accept page; all three restore requests send this session.
		this.login(currentProtocal+host+this.subUrl, null, true,this.sessionTargetID );
		
		HttpURLConnection connection = null;
		BufferedReader in = null;
		// A null path becomes empty, so the request body carries "filepath=" with no value.
		if(configFilePath == null)
			configFilePath = "";
		configFilePath = configFilePath.trim();
		// Slashes are percent-encoded for the form body, e.g. "cfg/dir" becomes "cfg%2Fdir". Other
		// characters, and the other inputs, go in unencoded.
		if(configFilePath.length() != 0)
			configFilePath = configFilePath.replaceAll("/", "%2F");
		List<String> list = new ArrayList<String>();
		try {
			String urlStr = currentProtocal+host+this.restoreCFGUrl;

			// Only the text configuration file type is handled; any other type throws
			// Exception_FileTypeErrorMessage.
			if (fileType.equalsIgnoreCase(File_Type_Text_Configuration)) {

				String baseParam = "file_type=2&localfilename=image1&server_addr_type="
						+ addressType+"&server_addr="+ tftpServerIP+"&filepath=" + configFilePath
						+"&filename=" + configFileName+ "&start=checkbox"
						+"&submt=16"+ "&txstatus=0"
						+ "&saved_localfilename="+this.saved_localfilename
						+"&active_image=10"+"&image_check=15"+"&chk_flag=255"
						+"&refrsh=0";

				// First request: starts the transfer with txstatus=0 and submt=16. The response's
				// redirect line sets this.txstatus.
				connection = this.createUrl(urlStr, baseParam, sessionTargetID);
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));	
				try {
					this.checkResonse(in, this.printFlag);
				} catch (Throwable ex) {
					this.throwExceptionByCustom(ex,Exception_failedMessage,MODULE_FILE_UPLOAD);
				}	
				// The connection and reader are closed and nulled after each request so that the
				// finally block does not close them a second time.
				if(connection != null){
					connection.disconnect();
					in.close();
					connection = null;
					in = null;
				}
				
				// If the device reports txstatus 2, a follow-up request is sent with refrsh=16.
				// Its response again updates txstatus.
				if("2".equalsIgnoreCase(this.txstatus)){
					String loop2Param = "file_type=2&localfilename=image1&server_addr_type="
							+ addressType+"&server_addr="+ tftpServerIP+"&filepath=" + configFilePath
							+"&filename=" + configFileName+ "&submt="
							+"&txstatus=2"
							+ "&saved_localfilename="+this.saved_localfilename
							+"&active_image=10"+"&image_check=0"+"&chk_flag=255"
							+"&refrsh=16";
					
					connection = this.createUrl(urlStr, loop2Param, sessionTargetID);
					in = new BufferedReader(new InputStreamReader(connection.getInputStream()));	
					try {
						this.checkResonse(in, this.printFlag);
					} catch (Throwable ex) {
						this.throwExceptionByCustom(ex,Exception_failedMessage,MODULE_FILE_UPLOAD);
					}	
					if(connection != null){
						connection.disconnect();
						in.close();
						connection = null;
						in = null;
					}		
				}
				
				// If txstatus is still 2 after the follow-up, one last request is sent with
				// refrsh=32. No further requests follow, whatever that response reports.
				if("2".equalsIgnoreCase(this.txstatus)){
					String loop2Param = "file_type=2&localfilename=image1&server_addr_type="
							+ addressType+"&server_addr="+ tftpServerIP+"&filepath=" + configFilePath
							+"&filename=" + configFileName+ "&submt="
							+"&txstatus=2"
							+ "&saved_localfilename="+this.saved_localfilename
							+"&active_image=10"+"&image_check=0"+"&chk_flag=255"
							+"&refrsh=32";	
					connection = this.createUrl(urlStr, loop2Param, sessionTargetID);
					in = new BufferedReader(new InputStreamReader(connection.getInputStream()));	
					try {
						this.checkResonse(in, this.printFlag);
					} catch (Throwable ex) {
						this.throwExceptionByCustom(ex,Exception_failedMessage,MODULE_FILE_UPLOAD);
					}	
					if(connection != null){
						connection.disconnect();
						in.close();
						connection = null;
						in = null;
					}		
				}
				
				
			} else {
				throw new Exception(Exception_FileTypeErrorMessage);
			}
		} catch (Throwable ex) {
			// Every failure in the restore steps, including the file-type error and any thrown by
			// throwExceptionByCustom inside, reaches this handler.
			this.throwExceptionByCustom(ex);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) try {
				in.close();
			} catch (Exception e) {}
		}
		return list;
	}

	
	

	/**
	 * Used by login. On the form-post step it parses the query of a login-page redirect line. It
	 * throws the err_msg value when err_flag is "1" and an err_msg key exists; an empty message is
	 * thrown as well. The map returned is always empty.
	 */
	public Map<String, String> checkResonse(BufferedReader in, boolean subCheck ,boolean printFlag) throws Exception {
		String s = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			while ((s = in.readLine()) != null) {
				if(printFlag)
					System.out.println(s);
				if(!subCheck){
					s = s.toLowerCase();
					if(s.indexOf("url=/login_new.asp") >= 0){
						

						Map<String, String> paramMap = this.transferRequestParamters(s);
						if(paramMap.containsKey("err_flag") && paramMap.get("err_flag").equalsIgnoreCase("1") 
								&& paramMap.containsKey("err_msg")){
							throw new Exception(paramMap.get("err_msg"));
						}
					}
				}
			}
			return map;
		} catch (Exception ex) {
			throw ex;
		}
	}
	/**
	 * Scans a restore response for a redirect to file_download.asp and records its txstatus. It
	 * throws err_msg when err_flag is present, err_msg exists, and either err_flag is "1" or
	 * txstatus is missing. For example, "txstatus=2&err_flag=0&err_msg=" sets txstatus to "2" and
	 * throws nothing.
	 */
	public void checkResonse(BufferedReader in ,boolean printFlag) throws Exception {
		String s = null;
		try {
			while ((s = in.readLine()) != null) {
				if(printFlag)
					System.out.println(s);
				s = s.toLowerCase();
					if(s.indexOf("url=/file_download.asp") >= 0){
						Map<String, String> paramMap = this.transferRequestParamters(s);
						this.txstatus = paramMap.get("txstatus");
						if(paramMap.containsKey("err_flag") 
								&& ((paramMap.get("err_flag").equalsIgnoreCase("1") || !paramMap.containsKey("txstatus")))
								&& paramMap.containsKey("err_msg")){
							throw new Exception(paramMap.get("err_msg"));
						}
					}
				
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Takes the text after the first "?" up to the last double quote, splits it on "&" and then
	 * "=", and lower-cases the keys. For "url=/a.asp?txstatus=2&err_msg=\">", it yields
	 * txstatus→"2" and err_msg→"". A key with no value maps to "". Only the part between the first
	 * and second "=" is kept as the value. With no "?", the map is empty.
	 */
	private Map<String, String> transferRequestParamters(String param){
		Map<String, String> map = new HashMap<String, String>();
		if(param.indexOf("?") >= 0){	
			String avialableParam ="";
			if(param.lastIndexOf("\"") >= 0)
				avialableParam = param.substring(param.indexOf("?")+1,param.lastIndexOf("\""));
			else
				avialableParam = param.substring(param.indexOf("?")+1);
			String[] keyValues =  avialableParam.split("&");
			for(String keyValue : keyValues){
				String[] keyValueArr = keyValue.split("=");
				if(keyValueArr.length==1){
					map.put(keyValueArr[0].toLowerCase(), "");
				}else {
					map.put(keyValueArr[0].toLowerCase(), keyValueArr[1]==null?"":keyValueArr[1]);
				}
				
			}	
			return map;
		}else {
			return map;
		}
		
	}

	
	/**
	 * Returns "SID=" plus the value of the first AntiForgeryToken element on the login page. On
	 * any error, or when no such element exists, it returns the current sessionTargetID, which the
	 * login form then uses as its token.
	 */
	private String getSID(String url){
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			connection = this.createUrl(url, null, null);
			if(connection != null){
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String s = null;
				StringBuffer html = new StringBuffer();
				try {
					while ((s = in.readLine()) != null) {
						html.append(s);
					}
				} catch (Exception ex) {
					throw ex;
				}
				if(html.length() > 0){
					Document htmlDom = Jsoup.parse(html.toString());
					Elements elements = htmlDom.select("[name=AntiForgeryToken]");
					if (elements != null && elements.size() != 0)
						return "SID=" + elements.get(0).val();
				}
			}				
		} catch (Throwable ex) {
		} finally {
			if(connection!=null){
				connection.disconnect();
			}
			if(in!=null)
				try {
					in.close();
				} catch (Exception e) {}
		}
		return this.sessionTargetID;
	}
	
	
}
