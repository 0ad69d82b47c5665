/*
 * Logs in to a device's web interface by loading its login page to get a session cookie, a CSRF
 * token and a version path prefix, then posting the encoded password with that token, then
 * requesting the logout page with the returned cookie. getToken yields the cookie and token and,
 * through generatePrefixVersion, sets the shared prefixVersion field that the later login and
 * logout URLs use, so it must run first. Responses are scanned line by line for hidden form
 * values, and an error flag followed by an error message aborts with that message.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;

public class LG_Action_Common extends CommonLoginAction {
	private static Logger log=Logger.getLogger(LG_Action_Common.class);
	/**
	 * Lower-case field names whose values checkResonse extracts; the v_2_2_1 value becomes the
	 * process label.
	 */
	private  String v_2_4_1="v_2_4_1";
	private  String v_2_3_1="v_2_3_1";
	private  String v_2_2_1="v_2_2_1";
	/**
	 * Stays empty until generatePrefixVersion finds a match and is never reset, so an instance
	 * keeps the first prefix it detects.
	 */
	private  String prefixVersion="";

	public LG_Action_Common() {
		super();
		// These paths are appended after prefixVersion, e.g. /v2/base/cheetah_login.html.
		super.loginUrl="/base/cheetah_login.html";
		super.logoutUrl="/base/main_login.html";
	}
	@Override
	public void login(String host, List<SystemCredential> credentials) throws Exception {
		SystemCredential sc =checkProtocal(currentProtocal+host,credentials);
		host=host+":"+sc.getPort();
		//先获取Token值
		String tokens=getToken(currentProtocal+host);
		// The limit of 2 splits only at the first separator: param[0] is the cookie sent with the
		// POST, param[1] the CSRF token.
		String[] param=tokens.split("___", 2);
		//使用Token值进行cookie获取
		String sessionID=login(currentProtocal+host+prefixVersion+loginUrl, "pwd="+sc.findPasswordEncode()+"&err_flag=0&err_msg=&submt=&CSRFToken="+param[1],true,param[0]);
		//登出切换的页面
		logout(currentProtocal+host+prefixVersion+logoutUrl, sessionID);
	}
	
	private void generatePrefixVersion(String lineData){
		//查找前缀
		if(StringUtils.isEmpty(prefixVersion)){
			if(lineData.toLowerCase().contains(("ACTION=\"/v1"+loginUrl).toLowerCase())){
				prefixVersion="/v1";
			}
			if(lineData.toLowerCase().contains(("ACTION=\"/v2"+loginUrl).toLowerCase())){
				prefixVersion="/v2";
			}
			if(lineData.toLowerCase().contains(("ACTION=\"/v3"+loginUrl).toLowerCase())){
				prefixVersion="/v3";
			}
			if(lineData.toLowerCase().contains(("ACTION=\"/v4"+loginUrl).toLowerCase())){
				prefixVersion="/v4";
			}
			if(lineData.toLowerCase().contains(("ACTION=\"/v5"+loginUrl).toLowerCase())){
				prefixVersion="/v5";
			}
		}
	}
	
	@Override
	@SuppressWarnings("ALL")
	public Map<String, String> checkResonse(BufferedReader
			in, List<String> process,boolean printFlag) throws Exception {
		String s = null;
		boolean error_flag=false;
		String processLabel=null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			while (( s = in.readLine()) != null) {
				if(printFlag){
					System.out.println(s);
				}
				String raw=s;
				s=s.toLowerCase();
				// Matching runs on the lower-cased line, but the error tags are parsed from raw
				// because transferParamFromResponseTag looks for upper-case VALUE=.
				if (s.indexOf("name="+v_2_4_1) >= 0) {
					transferParamFromResponseTD(s,v_2_4_1, map);
				}
				if (s.indexOf("name="+v_2_3_1) >= 0) {
					transferParamFromResponseTD(s,v_2_3_1, map);
				}
				if (s.indexOf("name="+v_2_2_1) >= 0) {
					processLabel=transferParamFromResponseTD(s,v_2_2_1, map);
				}
				if(s.indexOf("name=\""+Response_Err_Flag+"\"")>=0){
					String flag=transferParamFromResponseTag(raw,Response_Err_Flag, map);
					// A message only throws after a flag of exactly 1 on an earlier line; continue
					// keeps the flag line from also being tested as a message.
					if(flag.equals("1")){
						error_flag=true;
					}
					continue;
				}
				if(s.indexOf("name=\""+Response_Err_Msg+"\"")>=0&&error_flag){
					String msg=transferParamFromResponseTag(raw,Response_Err_Msg, map);
					log.error("reboot error info with Smi6 : " + msg);
					throw new Exception(msg);
				}
			}
			// The label is added unless it equals the last entry ignoring case, so repeated reads
			// of the same stage add it once.
			if(StringUtils.isNotEmpty(processLabel)&&process!=null){
				if(process.size()>0){
					if(!process.get(process.size()-1).equalsIgnoreCase(processLabel)){
						process.add(processLabel);
					}
				}else{
					process.add(processLabel);
				}
			}
			
			return map;
		} catch (Exception ex) {
			throw ex;
		}
	}
	private String getToken(String url) throws Exception{
		 HttpURLConnection connection=null;
		 BufferedReader in =null;
		 try{
			 connection=createUrl(url,null); 
			 in = new BufferedReader(
		                new InputStreamReader(connection.getInputStream()));
			 String cookieHeader = getCookie(connection);
			 String s;
			 Map<String, String> map = new HashMap<String, String>();
			 // Reads up to the first line mentioning CSRFToken, passing each line to
			 // generatePrefixVersion; end of stream before a token throws.
			 while(true){
				 if((s = in.readLine()) == null){
					 throw new Exception("Failed to load CSRF Token.");
				 }
				 System.out.println(s);
				 generatePrefixVersion(s);
				 if(s.indexOf("CSRFToken") >= 0){
		         // Produces cookie___token, e.g. SID=ab12___9f3c, which login splits back apart.
		         return cookieHeader+"___"+transferParamFromResponseTag(s,"CSRFToken", map);
		        }
			 }
		}catch(Throwable ex){
			 throwExceptionByCustom(ex);
		 }finally{
			 if(connection!=null){
				 connection.disconnect();
				 if(in!=null){
					 in.close();
				 }
				 connection=null;
				 in=null;
			 }
		 }
		 return "";
	}
	protected String transferParamFromResponseTag(String html, String param,
			Map<String, String> map) {
		// Example: VALUE="9f3c"> becomes "9f3c"> after the cut, "9f3c" once the trailing > is
		// dropped, and 9f3c once quotes are removed.
		String flag=html.substring(html.indexOf("VALUE=")+"VALUE=".length());
		flag=flag.trim();
		if(flag.endsWith(">")){
			flag=flag.substring(0, flag.length()-1);
		}
		flag=flag.replaceAll("\"", "");
		map.put(param, flag);
		return flag;
	}
	
	public String login(String loginUrl, String param, boolean sessionCheck,String sessionId) throws Exception {
		//登出切换的页面
		String logoutUrl=null;
		String logoutParam=null;
		String sessionID = null;
		String urlStr = loginUrl;
		HttpURLConnection connection =null;
		BufferedReader in=null;
		try{
			//打开连接
			connection=createUrl(urlStr, param, sessionId,null, "POST");
			if(connection!=null){
				//set Stream for reading
				in=new BufferedReader(new InputStreamReader(connection.getInputStream()));
				//get Cookie
				sessionID = getCookie(connection);
				//获得错误信息
				try {
					// process is null, so this call only checks for reported errors; the extracted
					// map is dropped.
					checkResonse(in, null, printFlag);
				} catch (Throwable ex) {
					// logoutUrl and logoutParam are still null when this runs.
					multipleLoginAutoLogout(ex,logoutUrl,logoutParam,sessionID);
					throw ex;
				}
			}
		} catch (Throwable ex) {
			logCredential(loginUrl, logoutParam);
			throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
		} finally {
			if(connection!=null){
				connection.disconnect();
			}
			if(in!=null){
	        	try {
					in.close();
				} catch (Exception e) {
				}
	        }
		}
		// With sessionCheck, a response without a usable cookie fails the login even if the page
		// showed no error.
		if(sessionCheck){
			if(StringUtils.isEmpty(sessionID)){
				logCredential(loginUrl, param);
				throwExceptionByCustom(Exception_loginMessage);
			}
		}
		return sessionID;
	}
	
    @SuppressWarnings("ALL")
	private String getCookie(HttpURLConnection connection) {
		 Map<String, List<String>> headers = connection.getHeaderFields();
		 Map<String, List<String>> newheaders = new HashMap<String, List<String>>();
		 for (String key: headers.keySet()) {
			  // Header names are compared ignoring case, and isNotEmpty skips the null key
			  // HttpURLConnection uses for the status line.
			  if (StringUtils.isNotEmpty(key) && key.equalsIgnoreCase("set-cookie")) {
			    newheaders.put(key.toLowerCase(), headers.get(key));
			  }
		 }
		 List<String> cookieHeader = newheaders.get("set-cookie");
		 if(cookieHeader != null &&cookieHeader.size()!=0){
			 String SID=null;
			 String SIDSSL=null;
			 // With several cookies only the name=value part before the first semicolon is kept,
			 // and over https SIDSSL is preferred with SID as fallback.
			 if(cookieHeader.size()>1){
				 for (String value : cookieHeader) {
					 if(value.toLowerCase().contains("sid=")){
						 int index = value.indexOf(";");
						 if(index>=0){
							 SID=value.substring(0,index);
						 }
					 }else if(value.toLowerCase().contains("sidssl=")){
						 int index = value.indexOf(";");
						 if(index>=0){
							 SIDSSL=value.substring(0,index);
						 }
					 }
				 }
				 if(connection.getURL().getProtocol().toLowerCase().contains("https")){
					 return SIDSSL!=null?SIDSSL:SID;
				 }
				 return SID;
			 }else{
				 // A single cookie gives its part before the semicolon, e.g. SID=ab12; path=/
				 // gives SID=ab12; without a semicolon the result is null.
				 int index = cookieHeader.get(0).indexOf(";");
				 if(index>=0){
					 return cookieHeader.get(0).substring(0,index);
		    	 }
			 }
		 }
		 return null;
	 }
}
