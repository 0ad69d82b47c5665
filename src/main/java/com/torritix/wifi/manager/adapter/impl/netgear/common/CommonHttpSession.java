/*
 * Provides the shared HTTP/HTTPS plumbing that device-specific session classes build on: choosing
 * HTTP or HTTPS from a device's credentials, logging in to get a session cookie, sending requests
 * with retries, posting multipart file uploads, and turning low-level failures into fixed
 * messages. checkProtocal is meant to run before other requests, because it sets currentProtocal,
 * and setHttpsConnection reads that field on every later request to decide whether to configure
 * TLS. login takes the session cookie from Set-Cookie, and later calls send it back as the Cookie
 * header through setCommonHeader. Response parsing is left to subclasses through checkResonse, a
 * no-op here, and through the transferParamFromResponse helpers that cut single values out of
 * HTML, script or XML lines.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common;

import com.torritix.wifi.manager.adapter.impl.netgear.common.factory.HttpSessionBo;
import com.torritix.wifi.manager.adapter.impl.netgear.common.factory.HttpSessionFactory;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;

/**
 * Per-device connection state (baseLink, sessionId, protocol, trust type, refresh timer) lives in
 * instance fields, while the constants and Ftp_Path are static and shared by all instances.
 */
public abstract class CommonHttpSession {

	protected static final Logger log = Logger
			.getLogger(CommonHttpSession.class);
	
	public static String Transfer_Mode_TFTP = "TFTP";
	public static String Address_Type_IPv4 = "IPv4";
	public static String Address_Type_DNS = "DNS";
	public static String IMAGE_Type_1 = "Image1";
	public static String IMAGE_Type_2 = "Image2";
	public static String File_Type_Text_Configuration = "txtcfg";
	public static String File_Type_Code = "code";
	
	//模块制有的检查参数定义
	protected static String Response_Txstatus = "txstatus";
	/**
	 * Response_* names are keys for values pulled from device responses; the
	 * transferParamFromResponse helpers store each value in the caller's map under the key they
	 * are given.
	 */
	protected static String Response_Err_Flag = "err_flag";
	protected static String Response_Err_Msg = "err_msg";
	protected static String Response_Upload_Status = "upload_status";
	protected static String Response_Download_Status = "download_status";
	protected static String Response_Time_Out ="window.settimeout";
	protected static String Response_File_Type = "copy_file_type";
	protected static String Response_Server_Addr_Type = "copy_server_addr_type";
	protected static String Response_Localfilename = "copy_localfilename";
	protected static String Response_XML_statusCode = "statusCode";
	protected static String Response_XML_statusString = "statusString";
	protected static String Response_XML_copyStatusType = "copyStatusType";
	protected static String Response_XML_bytesTransfered = "bytesTransfered";
	protected static String Response_XML_errorMessage = "errorMessage";
	protected static String Process_Success_Flag = "success";
	protected static String Process_Fail_Flag = "fail";
	protected static String Process_Start_Flag = "start";
	
	
	protected static String  Process_loginMessage   = "Login operation failed";
	protected static String	 Process_startMessage = "File transfer operation started";
	protected static String	 Process_finishMessage = "File transfer operation completed successfully.";
	protected static String	 Process_failedMessage = "File transfer operation failed!";

	/**
	 * Texts of exceptions thrown to callers; throwExceptionByCustom matches a cause's message
	 * against Exception_loginMultipleMessage by case-insensitive equality, so editing that text
	 * changes which errors pass through unchanged.
	 */
	public static String Exception_timeOutMessage = "Request timeout";
	public static String Exception_credentialFailureMessage = "No valid HTTP/HTTPS credential";
	public static String Exception_updateMessage = "Update error";
	public static String Exception_httpsRefuseMessage = "Connection refused";
	public static String Exception_loginMessage = "Incorrect user/password for HTTP/HTTPS credential";
	public static String Exception_loginMultipleMessage = "Another user session is curently active";
	public static String Exception_logoutMessage = "Logout failed";
	public static String Exception_failedMessage = "File transfer failed";
	public static String Exception_rebootFailedMessage = "Device Reboot failed";
	public static String Exception_activeFailedMessage = "Device switch active image failed";
	public static String Exception_discoveryFailedMessage = "Get device inventory error through discoring";
	public static String Exception_SettingFailedMessage = "Device Setting Error : Invalid chars";
	public static String Exception_SwitchHttpMessage = "The operation is not supported in HTTPS/HTTPS";
	public static String Exception_NoHttpCredentialMessage = "No valid HTTP/HTTPS credential";
	public static String Exception_FileTypeErrorMessage = "The value of File Type is not correct.";
	
	/**
	 * Module names are appended to the timeout message, e.g. a reboot timeout becomes "Request
	 * timeout: Reboot", and MODULE_LOGIN turns timeouts and refusals into the credential failure
	 * message instead.
	 */
	public static String MODULE_LOGIN = "Login"; 
	public static String MODULE_LOGOUT = "Logout";
	public static String MODULE_BACKUP_DOWNLOAD = "File Download";
	public static String MODULE_FILE_UPLOAD = "File Upload";
	public static String MODULE_DEVICE_REBOOT = "Reboot";
	public static String MODULE_UPGRADE_ACTIVE = "Image Active Change";
	public static String MODULE_DISCOVER_INFO = "Discovery Info";
	public static String MODULE_UPDATE_SNMP = "Update SNMP Info";
    
	/**
	 * Static, so every constructor call overwrites it for all instances; it stays empty until the
	 * first instance is built.
	 */
	protected static String Ftp_Path = "";
	
	
	protected int Thread_Time_Sleep_Backup = 3000;//多少毫米查询一次状态(备份)
	protected int Thread_Time_Sleep_Restore = 3000;//多少毫米查询一次状态(还原)
	protected int Thread_Time_Sleep_Upgrade = 3000;//多少毫米查询一次状态(升级)
	
	/**
	 * These are paths only; the request methods build a URL straight from the string they get, so
	 * callers must prefix the protocol and host.
	 */
	protected String loginUrl = "/base/main_login.html";
	protected String logoutUrl = "/base/main_login.html";
	protected String rebootUrl = "/base/system/sys_reset.html"; 
	protected String activeUrl = "/base/system/dual_image_cfg.html";
	protected String discoveryUrl = "/router_status.htm";
	protected String updateUrl = "/platform.cgi";
	protected String snmpUrl = "/snmp_sys_config.htm";
	
	/**
	 * Compared case-insensitively in setHttpsConnection; checkProtocal also uses the https form to
	 * test schemes, rewrite URLs and search page text.
	 */
	public static String urlProtocal = "http://";
	public static String urlProtocals = "https://";
	/**
	 * Defaults to HTTPS, so setHttpsConnection casts every connection to HttpsURLConnection until
	 * checkProtocal or setCurrentProtocal switches to HTTP.
	 */
	protected String currentProtocal = urlProtocals;
	protected String TrustTypeForMySelf = "MySelf";
	protected String TrustTypeForAnyOne = "AnyOne";
	protected String currentTrustType = TrustTypeForMySelf;
	
	protected String backupCFGUrl = "/base/system/file_upload.html";	
	protected String restoreCFGUrl = "/base/system/file_download.html";
	
	protected String upgradImageUrl = "/base/system/file_download.html";
	
	
	protected String saved_localfilename = "1";
	
	
	/**
	 * Four-second limits used only by the probes in checkProtocal, shorter than the normal
	 * timeouts below.
	 */
	protected int httpAndHttpsTryTimeoutForConnect = 4*1000;
	protected int httpAndHttpsTryTimeoutForRead = 4*1000;
	
	/**
	 * connectTimeout (10 s) also becomes the read timeout when an Authorization value or extra
	 * headers are given; otherwise reads wait up to readTimeout (5 min).
	 */
	protected int connectTimeout = 10*1000;
	protected int readTimeout = 5*60*1000;
	/**
	 * retryCount is the total number of attempts in the createUrl variants, not extra retries;
	 * retrySleep_Time is the pause between them.
	 */
	protected int retryCount = 2;
	protected int retrySleep_Time = 3*1000;
	protected int autoRebootSleep_Time = 1000*10;
	
	/**
	 * Handed to checkResonse as its printFlag argument.
	 */
	protected boolean printFlag = PropertiesUtils.getSystemDebug();
	protected String sessionId = "";
	/**
	 * Expected as host or host:port; getHost and getBaseLink parse it on ':'.
	 */
	protected String baseLink = "";
	protected Timer timer;
	
	public String getHost() {
		if(StringUtils.isNotEmpty(baseLink)){
			return baseLink.split(":")[0];
		}
		
		return "";
	}
	
	public String getBaseLink() { 
		if(baseLink.endsWith(":80")){
			return baseLink.replace(":80", "");
		}
		else{
			return baseLink;
		}
	}
	
	public void setBaseLink(String baseLink) {
		this.baseLink = baseLink;
	}
	
	public String getCurrentTrustType() {
		return currentTrustType;
	}
	public void setCurrentTrustType(String currentTrustType) {
		this.currentTrustType = currentTrustType;
	}
	
	public String getCurrentProtocal() {
		return currentProtocal;
	}
	public void setCurrentProtocal(String currentProtocal) {
		this.currentProtocal = currentProtocal;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	/**
	 * Derives Ftp_Path from this class's resource location: the path is cut just after "/WEB-INF",
	 * only "%20" is decoded to a space, and "/ftp" is appended, so
	 * "/srv/app/WEB-INF/classes/com/..." yields "/srv/app/WEB-INF/ftp".
	 */
	public CommonHttpSession(){
		String path = CommonHttpSession.class.getResource("").getPath();
		String p = path.substring(0, path.indexOf("/WEB-INF") + "/WEB-INF".length());
		if (p.contains("%20")) {
			p = p.replaceAll("%20", " ");
		}
		Ftp_Path = p+"/ftp";
	}

	// protocol 6 = HTTP, 7 = HTTPS
	public SystemCredential checkProtocal(String testUrl, List<SystemCredential> credentials) throws Exception{
		// Protocol codes are 6 for HTTP and 7 for HTTPS. With two or more credentials it probes
		// the protocol named by testUrl's scheme on that credential's port; if the probe throws
		// anything it switches currentProtocal to the other protocol and takes that credential
		// unprobed. A successful HTTPS probe leaves currentProtocal unchanged.
		SystemCredential credentialActivity = null;
		HttpURLConnection connection = null;
		if(credentials.size() >= 2){
			if(testUrl.toLowerCase().startsWith(urlProtocals.toLowerCase())){
				try{
					URL url = null;
					SystemCredential https = getSystemCredentialByProtocal(7, credentials);
					if(https != null) {
						url = new URL(testUrl + ":" + https.getPort());
					}
					else {
						url = new URL(testUrl);
					}
					connection = (HttpURLConnection)url.openConnection();
					connection.setUseCaches(false);
					connection.setConnectTimeout(httpAndHttpsTryTimeoutForConnect);
					connection.setReadTimeout(httpAndHttpsTryTimeoutForRead);
					// This configures TLS from currentProtocal, so its cast needs currentProtocal
					// to be HTTPS already whenever the probe URL is https.
					setHttpsConnection(connection);
					connection.connect();
					// Reading the status code forces the request; any status counts as success,
					// and only an exception triggers the fallback.
					connection.getResponseCode();
					credentialActivity = getSystemCredentialByProtocal(7, credentials);
				}catch (Throwable e) {
					currentProtocal = urlProtocal;
					credentialActivity = getSystemCredentialByProtocal(6, credentials);
				}
			}else {
				try{
					URL url = null;
					SystemCredential http = getSystemCredentialByProtocal(6, credentials);
					if(http != null) {
						url = new URL(testUrl + ":" + http.getPort());
					}
					else {
						url = new URL(testUrl);
					}
					connection = (HttpURLConnection)url.openConnection();
					connection.setUseCaches(false);
					connection.setConnectTimeout(httpAndHttpsTryTimeoutForConnect);
					connection.setReadTimeout(httpAndHttpsTryTimeoutForRead);
					connection.connect();
					connection.getResponseCode();
					credentialActivity = getSystemCredentialByProtocal(6, credentials);
				}catch (Throwable e) {
					currentProtocal = urlProtocals;
					credentialActivity = getSystemCredentialByProtocal(7, credentials);
				}
			}
		}else if(credentials.size() > 0){
			credentialActivity = credentials.get(0);
			switch (credentialActivity.getProtocol()) {
				case 6 :
					currentProtocal = urlProtocal;
					URL url = new URL(testUrl.replaceAll(urlProtocals, urlProtocal) + ":" + credentialActivity.getPort());
					connection = (HttpURLConnection)url.openConnection();
					connection.setUseCaches(false);
					connection.setConnectTimeout(httpAndHttpsTryTimeoutForConnect);
					connection.setReadTimeout(httpAndHttpsTryTimeoutForRead);
					try {
						connection.connect();
					}catch (Throwable t) {
						logCredentials(credentials);
						throwExceptionByCustom(Exception_credentialFailureMessage);
					}
					BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					String s = null;
					while ((s = in.readLine()) != null) {
						if(s.indexOf(urlProtocals)>=0){
							logCredentials(credentials);
							throwExceptionByCustom(Exception_credentialFailureMessage);
						}
					}
					break;
				case 7 :
					currentProtocal = urlProtocals;
					break;
			}
		}
		// Null here when the list is empty or when the chosen protocol has no credential in it.
		if(credentialActivity == null){
			logCredentials(credentials);
			throwExceptionByCustom(Exception_credentialFailureMessage);
		}
		// Returns a new SystemCredential with six fields copied, so the default password set below
		// lands on the copy, not on the caller's list entry.
		SystemCredential credentialEffective = new SystemCredential();
		credentialEffective.setUserName(credentialActivity.getUserName());
		credentialEffective.setPassword(credentialActivity.getPassword());
		credentialEffective.setProtocol(credentialActivity.getProtocol());
		credentialEffective.setPort(credentialActivity.getPort());
		credentialEffective.setRetries(credentialActivity.getRetries());
		credentialEffective.setTimeout(credentialActivity.getTimeout());
		
		if(credentialEffective.getPassword()==null){
			credentialEffective.setPassword("password");
		}
		return credentialEffective;
	}

	
	/**
	 * Returns the first credential with the given protocol code, or null when none matches; later
	 * entries with the same code are ignored.
	 */
	protected SystemCredential getSystemCredentialByProtocal(int protocalType, List<SystemCredential> credentials){
		for (SystemCredential systemCredential : credentials) {
			if(systemCredential.getProtocol()==protocalType){
				return systemCredential;
			}	
		}
		return null;
	}
	
	
	/**
	 * The cache key is modal in lower case, so "ABC" and "abc" share an entry. A cached entry is
	 * reused only when it is non-null with a non-zero countRelated; otherwise, including an absent
	 * key, it logs in again and passes the new id to HttpSessionFactory.addSessionId.
	 */
	public String loginBySingleInstance(String loginUrl, String param, String modal) throws Exception{
		if(HttpSessionFactory.getSessionCache().containsKey(modal.toLowerCase())){
			HttpSessionBo bo = HttpSessionFactory.getSessionCache().get(modal.toLowerCase());
			if(bo!=null && bo.getCountRelated()!=0){
				return bo.getSessionId();
			}
			else{
				String seesionId = login(loginUrl, param);
				HttpSessionFactory.addSessionId(seesionId, modal); 
				return seesionId;
			}
		}
		else{
			String seesionId = login(loginUrl, param);
			HttpSessionFactory.addSessionId(seesionId, modal); 
			return seesionId;
		}
	}

	/**
	 * Defaults: no logout arguments for the hook and sessionCheck on.
	 */
	public String login(String loginUrl, String param) throws  Exception {
		return login(loginUrl, param, null, null, true);
	}
	
	public String login(String loginUrl, String param, boolean sessionCheck) throws  Exception {
		return login(loginUrl, param, null, null, sessionCheck);
	}
	
	public String login(String loginUrl, String param, String logoutUrl, String logoutParam) throws  Exception {
		return login(loginUrl, param, logoutUrl, logoutParam, true);
	}
	
	/**
	 * Sends param as the request body with no cookie, then takes the session id from Set-Cookie up
	 * to the first ';', e.g. "SID=ab12; path=/" gives "SID=ab12"; a header without ';' leaves the
	 * id null.
	 */
	public String login(String loginUrl, String param, String logoutUrl, String logoutParam, boolean sessionCheck) throws  Exception {
		String sessionID = null;
		String urlStr = loginUrl;
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			connection = createUrl(urlStr, param, null);
			if(connection!=null){
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String cookieHeader = connection.getHeaderField("set-cookie");
				if(cookieHeader!=null){
					int index = cookieHeader.indexOf(";");
					if(index>=0){
						sessionID = cookieHeader.substring(0, index);
					}
				}
				// When the subclass check of the body fails, the hook gets the cookie already read
				// before the error goes on.
				try{
					checkResonse(in, null, printFlag);
				}catch (Throwable ex) {
					multipleLoginAutoLogout(ex, logoutUrl, logoutParam, sessionID);
					throw ex;
				}
			}
		} catch (Throwable ex) {
			// Any failure, including the rethrow above, is logged with the parameter masked and
			// mapped with MODULE_LOGIN, so timeouts and refused connections surface as the
			// credential failure message.
			logCredential(loginUrl, param);
			throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
		} finally {
			if(connection!=null){
				connection.disconnect();
			}
			// Close errors are ignored so they cannot replace the login result or error.
			if(in!=null){
					try {
						in.close();
					} catch (Exception e) {
					}
		    }
		}
		// With sessionCheck, a reply without a usable cookie is a login failure even when the
		// request itself succeeded.
		if(sessionCheck){
			if(StringUtils.isEmpty(sessionID)){
				logCredential(loginUrl, param);
				throwExceptionByCustom(Exception_loginMessage);
			}
		}
		return sessionID;
	}

	/*
	 * Hook for subclasses: called when the login response check fails, before the error is rethrown.
	 */
	protected void multipleLoginAutoLogout(Throwable ex, String logoutUrl, String logoutParam, String sessionID) {
	}

	/**
	 * Sends a bodiless request with the cookie and discards the reply; errors become the logout,
	 * timeout or refusal message.
	 */
	public void logout(String loginUrl, String sessionID) throws  Exception {
		String urlStr = loginUrl;
		HttpURLConnection connection = null;
		try {
			connection = createUrl(urlStr, sessionID);
		} catch (Throwable ex) {
			throwExceptionByCustom(ex, Exception_logoutMessage, MODULE_LOGOUT);
		} finally {
			if(connection!=null){
				connection.disconnect();
			}
		}
	}
	
	/**
	 * Same as above, but param is written as the request body.
	 */
	public void logout(String loginUrl, String param, String sessionID) throws  Exception {
		String urlStr = loginUrl;
		HttpURLConnection connection = null;
		try {
			connection = createUrl(urlStr, param, sessionID);
		} catch (Throwable ex) {
			throwExceptionByCustom(ex, Exception_logoutMessage, MODULE_LOGOUT);
		} finally {
			if(connection!=null){
				connection.disconnect();
			}
		}
	}
	
	
	/**
	 * Only transport errors are reported; the response body is not read or checked.
	 */
	public void active(String loginUrl, String param, String sessionID) throws  Exception {
		HttpURLConnection connection = null;
		try {
			connection = createUrl(loginUrl, param, sessionID);
		} catch (Throwable ex) {
			throwExceptionByCustom(ex, Exception_activeFailedMessage, MODULE_UPGRADE_ACTIVE);
		}finally {
			if(connection!=null){
				connection.disconnect();
			}
		}
	}
	
	/**
	 * Variant that adds caller headers; createUrlWithHeaders also shortens the read timeout when
	 * any are given.
	 */
	public void active(String loginUrl, String param, String sessionID, Map<String, String> headers) throws Exception {
		HttpURLConnection connection = null;
		try {
			connection = createUrlWithHeaders(loginUrl, param, sessionID, headers);
		} catch (Throwable ex) {
			throwExceptionByCustom(ex, Exception_activeFailedMessage, MODULE_UPGRADE_ACTIVE);
		} finally {
			if(connection!=null){
				connection.disconnect();
			}
		}
	}
	
	public void reboot(String urlPath, String param, String sessionID) throws  Exception{
		reboot( urlPath, param, sessionID, false);
	}
	
	/**
	 * With exflag false, createSingleUrl drops its own errors, so this method throws only when
	 * exflag is true.
	 */
	public void reboot(String urlPath, String param, String sessionID, boolean exflag) throws  Exception {
		try{
			createSingleUrl(urlPath, param, sessionID, exflag);
		}catch (Throwable e) {
			throwExceptionByCustom(e, Exception_rebootFailedMessage, MODULE_DEVICE_REBOOT);
		}
	}
	
	
	/**
	 * One attempt, no retry. With exflag false the timeouts drop to 2 seconds, only the status
	 * code is read and any error is dropped, so no reply does not fail the call; with exflag true
	 * the body goes to checkResonse and errors are rethrown.
	 */
	public void createSingleUrl(String urlPath, String param, String sessionID, boolean exflag) throws Throwable {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(urlPath);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setInstanceFollowRedirects(false);
			// The static call changes the JVM-wide default for new connections, while the instance
			// setting just above keeps this connection from following redirects.
			HttpURLConnection.setFollowRedirects(true);
			connection.setRequestMethod("GET");
			setCommonHeader(connection, urlPath, sessionID);
			if(!exflag){
				connection.setConnectTimeout(2000);
				connection.setReadTimeout(2000);
			}
			connection.connect();
			if(StringUtils.isNotEmpty(param)){
				DataOutputStream output = new DataOutputStream(connection.getOutputStream());
				output.writeBytes(param);
				output.flush();
				output.close();
			}
			if(exflag){
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				try{
					checkResonse(reader, null, printFlag);
				}catch (Throwable ex) {
					throw ex;
				}
			}else{
				connection.getResponseCode();
			}
		} catch (Throwable ex) {
			if(exflag){
				throw ex;
			}
		} finally {
			if(connection!=null){
				connection.disconnect();
			}
		}
	}
	/**
	 * Defaults: no Authorization header and GET.
	 */
	protected HttpURLConnection createUrl(String urlPath, String keyValue, String sessionID) throws Throwable{
		return createUrl( urlPath,  keyValue,  sessionID,null,"GET");
	}
	
	
	protected HttpURLConnection createUrl(String urlPath, String keyValue, String sessionID, String authorization) throws Throwable{
		return createUrl( urlPath,  keyValue,  sessionID, authorization, "GET");
	}
	
	/**
	 * Builds and sends a request, redoing the whole setup on any error up to retryCount attempts.
	 * The returned connection has already been answered, since its status code is read first, so
	 * callers read its input stream and must disconnect it.
	 */
	protected HttpURLConnection createUrl(String urlPath, String keyValue, String sessionID, String authorization, String method) throws Throwable{
		HttpURLConnection connection = null;
		int count = 1;
		while(true){
			try {
				URL url = new URL(urlPath);
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setInstanceFollowRedirects(false);
				HttpURLConnection.setFollowRedirects(true);
				// setCommonHeader runs before the Authorization check, so the 10-second read
				// timeout set below replaces the 5-minute one set there.
				setCommonHeader(connection, urlPath, sessionID);
				connection.setRequestMethod(method);
				if(StringUtils.isNotEmpty(authorization)){
					connection.setRequestProperty("Authorization", authorization);
					connection.setReadTimeout(connectTimeout);
				}
				connection.connect();
				// The body is written after connect; a null or empty keyValue sends none.
				if(StringUtils.isNotEmpty(keyValue)){
					DataOutputStream output = new DataOutputStream(connection.getOutputStream());
					output.writeBytes(keyValue);
					output.flush();
					output.close();
				}
				connection.getResponseCode();
				break;
			}catch (Throwable e) {
				// count starts at 1 and is compared before it grows: with retryCount 2 the first
				// failure sleeps 3 s and the second failure is thrown.
				if((count++)==retryCount){
					throw e;
				}
				// The failed connection is released before the next attempt opens a new one.
				if(connection!=null){
					connection.disconnect(); 
				}
				Thread.sleep(retrySleep_Time);
			} 
		}
		return connection;
	}
	
	protected HttpURLConnection createUrlWithHeaders(String urlPath, String keyValue, String sessionID, Map<String, String> headers) throws Throwable {
		return createUrlWithHeaders(urlPath, keyValue, sessionID, headers, "GET");
	}
	
	/**
	 * Like createUrl, but each caller header with a non-empty value is set, and a non-empty map
	 * sets the read timeout to connectTimeout after setCommonHeader, so that value wins.
	 */
	protected HttpURLConnection createUrlWithHeaders(String urlPath, String keyValue, String sessionID, Map<String, String> headers, String method) throws Throwable {
		HttpURLConnection connection = null;
		int count = 1;
		while (true) {
			try {
				URL url = new URL(urlPath);
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setInstanceFollowRedirects(false);
				HttpURLConnection.setFollowRedirects(true);
				setCommonHeader(connection, urlPath, sessionID);
				connection.setRequestMethod(method);
				if (headers != null && headers.size() > 0) {
				
					connection.setReadTimeout(connectTimeout);
					for (String header : headers.keySet()) {
						// Entries with null or empty values are skipped rather than sent blank.
						if (org.apache.commons.lang.StringUtils.isNotEmpty(headers.get(header))) {
							connection.setRequestProperty(header, headers.get(header));
						}
					}
				}
				connection.connect();
				if (StringUtils.isNotEmpty(keyValue)) {
					DataOutputStream output = new DataOutputStream(connection.getOutputStream());
					output.writeBytes(keyValue);
					output.flush();
					output.close();
				}
				connection.getResponseCode();
				break;
			} catch (Throwable e) {
				if ((count++) == retryCount) {
					throw e;
				}
				if (connection != null) {
					connection.disconnect();
				}
				Thread.sleep(retrySleep_Time);
			}
		}
		return connection;
	}
	
	/**
	 * No body and no method call, so the request uses HttpURLConnection's default GET; retries
	 * follow the same count and pause as the other variants.
	 */
	protected HttpURLConnection createUrl(String urlPath, String sessionID) throws Throwable{
		HttpURLConnection connection = null;
		int count = 1;
		while(true){
			try {
				URL url = new URL(urlPath);
				connection = (HttpURLConnection) url.openConnection();
				setCommonHeader(connection, urlPath, sessionID);
				connection.connect();
				connection.getResponseCode();
				break;
			}catch (Throwable e) {
				if((count++)==retryCount){
					throw e;
				}
				if(connection!=null){
					connection.disconnect(); 
				}
				Thread.sleep(retrySleep_Time);
			} 
		}
		return connection;
	}
	
	 /**
	  * Callers that need other timeouts must set them after this call, because it overwrites both.
	  */
	 public void setCommonHeader(HttpURLConnection connection, String urlPath, String sessionID) throws Throwable{
       // sessionID is sent as the whole Cookie value, matching the "name=value" form login
       // returns.
       if(StringUtils.isNotEmpty(sessionID)){
    	   connection.setRequestProperty("Cookie", sessionID);
       }
       connection.setUseCaches(false);
       connection.setConnectTimeout(connectTimeout);
       connection.setReadTimeout(readTimeout);
       setHttpsConnection(connection);
	 }
	
	 /**
	 * Checks a response; subclasses override this, the base version does nothing.
	 */
	public Map<String, String> checkResonse(BufferedReader in,List<String> process,  boolean printFlag) throws Exception{
		return null;
	}

	/**
	 * Takes the text after the first comma up to the next ')', e.g. "setTimeout(go, 3000);" stores
	 * "3000" under param; without a ')' the rest of the line is kept.
	 */
	protected String transferParamFromResponseScript(String html,String param, Map<String,String> map ){
		String flag = html.substring(html.indexOf(",")+",".length());
		flag = flag.trim();
		if(flag.indexOf(")")>=0){
			flag = flag.substring(0,flag.indexOf(")"));
		}
		flag = flag.trim();
		map.put(param, flag);
		return flag;
	}
	
	/**
	 * Takes everything after "value=", drops one trailing '>' and all double quotes, e.g. "<input
	 * name=\"a\" value=\"abc\">" stores abc.
	 */
	protected String transferParamFromResponseTag(String html,String param, Map<String,String> map ){
		String flag = html.substring(html.indexOf("value=")+"value=".length());
		flag = flag.trim();
		if(flag.endsWith(">")){
			flag = flag.substring(0,flag.length()-1);
		}
		flag = flag.replaceAll("\"", "");
		map.put(param, flag);
		return flag;
	}
	
	/**
	 * A line with no tags is only trimmed; otherwise the text between the first '>' and the next
	 * '<' is stored.
	 */
	protected String transferParamFromResponseXml(String html,String param, Map<String,String> map) {
		String flag = html;
		// 例 <download_status>success</download_status>
		if (flag.indexOf(">") >= 0) {
			flag = flag.substring(flag.indexOf(">") + ">".length());
		}
		if (flag.indexOf("<") >= 0) {
			flag = flag.substring(0, flag.indexOf("<"));
		}
		flag = flag.trim();
		map.put(param, flag);
		return flag;

	}
	
	/**
	 * Like the tag form but strips a trailing "></td>", e.g. "<td><input value=\"5\"></td>" stores
	 * 5.
	 */
	protected String transferParamFromResponseTD(String html,String param, Map<String,String> map ){
		String flag = html.substring(html.indexOf("value=")+"value=".length());
		flag = flag.trim();
		if(flag.endsWith("></td>")){
			flag = flag.substring(0,flag.length()-"></td>".length());
		}
		flag = flag.replaceAll("\"", "");
		map.put(param, flag);
		return flag;
	}
	
	
	/**
	 * Does nothing unless currentProtocal is HTTPS; then conn is cast to HttpsURLConnection, so
	 * its URL must use https. MySelf installs a socket factory built on TrustAnyTrustManager plus
	 * a TrustAnyHostnameVerifier; AnyOne uses the SunJSSE provider with MyX509TrustManager and
	 * keeps the hostname verifier. Other trust types change nothing. A new SSLContext is built per
	 * connection.
	 */
	protected void setHttpsConnection(HttpURLConnection conn) throws Throwable{
        if(currentProtocal.equalsIgnoreCase(urlProtocals)){
        	 if(currentTrustType.equalsIgnoreCase(TrustTypeForMySelf)){
        		SSLContext sc = null;   
        		sc = SSLContext.getInstance("SSL");
				sc.init(null, new TrustManager[] { new TrustAnyTrustManager() },
	                new SecureRandom());
				((HttpsURLConnection) conn).setSSLSocketFactory(sc.getSocketFactory());
				((HttpsURLConnection) conn).setHostnameVerifier(new TrustAnyHostnameVerifier());
        	 }
        	 if(currentTrustType.equalsIgnoreCase(TrustTypeForAnyOne)){
        		 TrustManager[] tm = {new MyX509TrustManager()};  
      	         SSLContext sslContext = SSLContext.getInstance("SSL", "SunJSSE");  
      	         sslContext.init(null, tm, new java.security.SecureRandom());  
      	         SSLSocketFactory ssf = sslContext.getSocketFactory();  
      	         ((HttpsURLConnection) conn).setSSLSocketFactory(ssf); 
        	 }
        }
	 }
	
	
	/**
	 * Always throws, choosing the text from the cause's message case-insensitively. A "Read timed
	 * out" from reboot becomes "Request timeout: Reboot", the same from login becomes the
	 * credential failure message, and a null message gives msg. Only the text is carried into the
	 * new exception.
	 */
	protected void throwExceptionByCustom(Throwable t, String msg, String module) throws Exception{
		if(t.getMessage()==null){
			throw new Exception(msg);
		}
		if(t.getMessage().toLowerCase().indexOf("timed out")>=0||t.getMessage().toLowerCase().indexOf("timeout")>=0){
			if(module.equalsIgnoreCase(MODULE_LOGIN)){
				throw new Exception(Exception_credentialFailureMessage);
			}else{
				throw new Exception(Exception_timeOutMessage+(StringUtils.isNotEmpty(module)?": "+module:""));
			}
		}else if(t.getMessage().toLowerCase().indexOf("connection refused")>=0){
			if(module.equalsIgnoreCase(MODULE_LOGIN)){
				throw new Exception(Exception_credentialFailureMessage);
			}
			throw new Exception(Exception_httpsRefuseMessage);
		}
		else if(t.getMessage().equalsIgnoreCase(Exception_loginMultipleMessage)){
			throw new Exception(Exception_loginMultipleMessage);
		}
		else{
			throw new Exception(msg);
		}
	}
	
	protected void throwExceptionByCustom(String msg) throws Exception{
		throw new Exception(msg);
	}
	
	/**
	 * Keeps only the message, which may be null.
	 */
	protected void throwExceptionByCustom(Throwable t) throws Exception{
		throw new Exception(t.getMessage());
	}
	
	/**
	 * Thread that reads its reader to the end and drops every line, stopping quietly on any
	 * exception; it does not close the reader.
	 */
	public class ReceiveMsg extends Thread
	{
		BufferedReader in = null;
	    public ReceiveMsg(BufferedReader in)
	    {
	        this.in = in;
	    }
	 
	    public void run()
	    {
	        String s = null;
	        try
	        {
	            while((s = in.readLine()) != null)
	            {
	            }
	        }
	        catch(Exception e)
	        {    
	        }
	    }
	}
	
	
	/**
	 * Defaults: file name from the file, no Authorization, no session check, no extra headers.
	 */
	protected void postFile(String urlPath,File file, String flieField, Map<String, String> map, String sessionID, int _connectTimeout, int _readTimeout) throws Throwable{
		postFile(urlPath, file, flieField, map, sessionID, _connectTimeout, _readTimeout, null);
	}
	
	
	protected void postFile(String urlPath,File file, String flieField, Map<String, String> map, String sessionID, int _connectTimeout, int _readTimeout,String fileName) throws Throwable{
		postFile(urlPath, file, flieField, map, sessionID, _connectTimeout, _readTimeout, fileName,null,false);
	}
	
	protected void postFile(String urlPath,File file, String flieField, Map<String, String> map, String sessionID, int _connectTimeout, int _readTimeout,String fileName, String authorization,boolean sessionCheck) throws Throwable{
		postFile(urlPath, file, flieField, map, sessionID, _connectTimeout, _readTimeout, fileName,authorization,sessionCheck,null);
	}
	
	/**
	 * Uploads one file as multipart/form-data in one attempt with the given timeouts. Part order
	 * is fixed: the file part first, then one part per map entry, then the closing boundary. Each
	 * extra part starts with CRLF, ending the previous part's content, and the closing marker
	 * starts with CRLF to end the last one. Errors are rethrown unchanged.
	 */
	protected void postFile(String urlPath,File file, String flieField, Map<String, String> map, String sessionID, int _connectTimeout, int _readTimeout,String fileName, String authorization,boolean sessionCheck, Map<String, String> headers) throws Throwable{
		HttpURLConnection connection = null;
		DataInputStream in = null;
		DataOutputStream out = null;
		BufferedReader inBuf = null;
		try{
			String BOUNDARY = "---------------------------23456862710224";
			URL url = new URL(urlPath);
			connection = (HttpURLConnection)url.openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			
			connection.setConnectTimeout(_connectTimeout);
			connection.setReadTimeout(_readTimeout);
			
			// It runs before the headers are set and casts to HttpsURLConnection whenever
			// currentProtocal is HTTPS.
			setHttpsConnection(connection);
			
			if (StringUtils.isNotEmpty(authorization)) {
			
				connection.setRequestProperty("Authorization", authorization);
			
			}
			if(StringUtils.isNotEmpty(sessionID)){
				connection.setRequestProperty("Cookie", sessionID);
			}
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
			    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
			connection.setRequestProperty("Charsert", "UTF-8");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);		
			 
		
			
			//设置头文件
			if (headers != null && headers.size() > 0) {
				// Caller headers are set last, so one with the same name replaces a default above,
				// Content-Type included.
				for (String key : headers.keySet()) {
					connection.setRequestProperty(key, headers.get(key));
				}
			}
			
			connection.connect();
			
			out = new DataOutputStream(connection.getOutputStream());
			byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();
			StringBuilder sb = new StringBuilder();
			sb.append("--" + BOUNDARY + "\r\n");
			// A null or empty fileName falls back to the file's own name.
			if(StringUtils.isEmpty(fileName)){
				fileName = file.getName();
			}
			sb.append("Content-Disposition: form-data;name=\"" + flieField
					+ "\";filename=\"" + fileName + "\"\r\n");
			sb.append("Content-Type:application/octet-stream\r\n\r\n");
			
			// getBytes uses the platform default charset for the part headers and parameter
			// values.
			byte[] data = sb.toString().getBytes();
			out.write(data);
			in = new DataInputStream(new FileInputStream(file));
			int bytes = 0;
			byte[] bufferOut = new byte[1024];
			while ((bytes = in.read(bufferOut)) != -1){
			    out.write(bufferOut, 0, bytes); 
			}
			// The stream is closed here and again in finally, where a second close is harmless.
			in.close();
			
			
			if (map != null && map.size() > 0) {
				for (String key : map.keySet()) {
					postFileAppendParameter(key, map.get(key), out, BOUNDARY);	
				}
			}
			
			
			out.write(end_data);
			out.flush();
			out.close();	
			// Reading the status code completes the exchange; the body is read only when
			// sessionCheck is true.
			connection.getResponseCode();
			if(sessionCheck){
				inBuf = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				checkResonse(inBuf, null, printFlag);
			}
		}catch (Throwable e) {
			throw e;
		}finally {
		    if(in!=null){
		    	try {
					in.close();
				} catch (Exception e) {
				}
		    }
		    if(inBuf!=null){
		    	try {
		    		inBuf.close();
				} catch (Exception e) {
				}
		    }
		    if(out!=null){
		    	try {
					out.close();
				} catch (Exception e) {
				}
		    }
		    if(connection!=null){
		    	connection.disconnect();
		    }
		}
	}
	
	/**
	 * Writes one form field: a CRLF ending the previous part, the boundary, its
	 * Content-Disposition and a blank line, then the value; a null or empty value gives an empty
	 * part. No trailing CRLF is written, since the next part or the closing marker begins with
	 * one.
	 */
	protected void postFileAppendParameter(String key, String value,DataOutputStream out, String BOUNDARY) throws IOException{
		out.write("\r\n".getBytes());
		StringBuilder sby = new StringBuilder();
		sby.append("--" + BOUNDARY + "\r\n");
		sby.append("Content-Disposition: form-data;name=\"" + key + "\"\r\n\r\n");
		byte[] datay = sby.toString().getBytes();
		out.write(datay);
		if(StringUtils.isNotEmpty(value)){
			out.write(value.getBytes(), 0, value.getBytes().length);
		}	 
	}
	
	 /**
	  * Logs each credential's toDataString at info level, or a single line when the list is null.
	  */
	 protected void logCredentials(List<SystemCredential> credentials){
		if(credentials!=null){
			for (SystemCredential systemCredential : credentials) {
				log.info(systemCredential.toDataString());
			}
		}else{
			log.info("There is not credential.");
		} 
	}
	
	protected void logCredential(String loginUrl, String param){
		// the parameter string carries the login password, so only its presence is logged
		log.info("[URL="+loginUrl+"] "+"[PARAM="+(StringUtils.isEmpty(param)?"Empty":"******")+"]");
	}
	
	
	/**
	 * Empty hook for subclasses to override.
	 */
	protected void refreshSession(){
		//doNothing 
	}
	
	/**
	 * Schedules a TokenTimer built with runner every 5 seconds after a 5-second delay. Each call
	 * creates a new Timer and overwrites the field, so stopRefresh cancels only the latest one.
	 */
	protected void startRefresh(CommonHttpSession runner){
        timer = new Timer();
        timer.schedule(new TokenTimer(runner), 5000, 5000);
	}
	
	/**
	 * Cancels and clears the timer; with no timer it does nothing, so repeated calls are harmless.
	 */
	protected void stopRefresh(){
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Manual run: an anonymous subclass whose checkResonse prints each response line posts a local
	 * file with a random UUID as the cookie value. Empty fileName and authorization mean the
	 * file's own name is used and no Authorization header is sent; sessionCheck true makes the
	 * reply print.
	 */
	public static void main(String[] args) {
		CommonHttpSession action = new CommonHttpSession() {
			public Map<String, String> checkResonse(BufferedReader in,List<String> process,  boolean printFlag) throws Exception{
	        	String s = null;
	        	new StringBuilder();
        		try {
					while ((s = in.readLine()) != null) {
						System.out.println(s);
					}
					return null;
				} catch (Exception ex) {
					throw ex;
				}
			}
		};
		
		// Set first so setHttpsConnection skips the HttpsURLConnection cast for the http URL.
		action.currentProtocal = urlProtocal;
		
		try {
			action.postFile("http://upload.example/", new File("E:/ALSDBDailyOperation.doc"), "file", null, UUID.randomUUID().toString(), action.connectTimeout, action.readTimeout, "","",true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

}
