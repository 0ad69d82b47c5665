/*
 * Logs in to a device's web interface in three HTTP steps: fetch the login page and read its
 * AntiForgeryToken value, post the password form with that token, then request the accept page and
 * keep its Set-Cookie header as the session. Every step reads and writes the shared
 * sessionTargetID field, and setCommonHeader sends that field as the Cookie header. The steps
 * therefore depend on running in this order on one instance, which holds one session at a time.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class LG_Action_Common extends CommonLoginAction {
	

	private String subUrl = "/accept.asp"; 
	/**
	 * Starting cookie value; getSID falls back to the current field when no token is found, so
	 * this value can reach the login form.
	 */
	private String defaultSessionId = "SID=279316";
	private String sessionTargetID =defaultSessionId; 
	private String sidUrl = "/login_new.asp";

	public LG_Action_Common() {
		this.loginUrl = "/goform/formLogin";
		this.logoutUrl = "/goform/formLogout";
	}

	public String login(String loginUrl, String param, boolean subCheck,String sessionId ) throws Exception{
		// Stored before the request is built so that setCommonHeader, which reads this field,
		// sends it as the cookie.
		sessionTargetID = sessionId;
		String urlStr = loginUrl;
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			connection = this.createUrl(urlStr, param, null);
			if(connection != null){
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				// Only the accept-page step takes a session from the response; on the form post
				// the session passed in stays the result.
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
			// Any failure, including the error message thrown by checkResonse, is logged with the
			// URL and form body and passed to throwExceptionByCustom.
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
		
		// After the accept step, a null or empty session counts as a failed login, e.g. no
		// Set-Cookie header and an empty sessionId passed in.
		if (subCheck && StringUtils.isEmpty(sessionTargetID)){	
			this.logCredential(loginUrl, param);
			this.throwExceptionByCustom(Exception_loginMessage);
		}
		
		return sessionTargetID;
	}

	@Override
	public void setCommonHeader(HttpURLConnection connection, String urlPath , String sessionID)throws Throwable {
		super.setCommonHeader(connection,  urlPath, sessionID);
		// The cookie is whatever the current step stored: "SID=<token>" from getSID, or the raw
		// Set-Cookie header after the accept page.
		connection.setRequestProperty("Cookie", this.sessionTargetID);
		connection.setRequestProperty("Upgrade-Insecure-Requests", "1");
		connection.setRequestProperty("User-Agent",
				"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:52.0) Gecko/20100101 Firefox/52.0");
	}



	public void login(String host, List<SystemCredential> credentials) throws Exception {

		//check protocal
		SystemCredential credential = this.checkProtocal(currentProtocal+host, credentials );
		// The port comes from the credential that checkProtocal picked, so "host" with port 8080
		// becomes "host:8080" for every later URL.
		host = host+":"+credential.getPort();
		
		//get Antiforgerytoken
		sessionTargetID = this.getSID(currentProtocal+host+sidUrl);
		
		//login
		String loginParam = "pwd="+URLEncoder.encode(credential.getPassword(), "UTF-8")+"&login_button.x=38"
				+"&login_button.y=9"+"&AntiForgeryToken="+this.sessionTargetID.replace("SID=", "")
				+"&err_flag=0"+"&err_msg=";
		
		// The form carries the token without its prefix, so "SID=abc" is sent as
		// "AntiForgeryToken=abc", while the full "SID=abc" goes out as the cookie of this post.
		this.login(currentProtocal+host+loginUrl, loginParam, false,sessionTargetID );
		// No body is sent here; the session comes back from the Set-Cookie header and replaces
		// sessionTargetID.
		this.login(currentProtocal+host+this.subUrl, null, true,this.sessionTargetID );
	}

	
	

	/**
	 * Reads the whole response and, on the form-post step only, looks for a redirect back to the
	 * login page with err_flag=1. The returned map is always empty.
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
					// The line is lower-cased first, so the thrown message is lower case. For
					// example, "url=/login_new.asp?err_flag=1&err_msg=bad pwd\"" gives the value
					// "1" and throws "bad pwd".
					if(s.indexOf("url=/login_new.asp") >= 0 && s.indexOf("err_flag=") >= 0){
						String[] arr = s.split("err_flag=");
						int index = arr[1].indexOf("&");
						String value = arr[1].substring(0, index);
						if(value.equalsIgnoreCase("1")){
							String[] arrMsg = arr[1].split("err_msg=");
							int indexMsg = arrMsg[1].indexOf("\"");
							// An empty message, where the quote directly follows err_msg=, throws
							// nothing.
							if(indexMsg > 0){
								throw new Exception(arrMsg[1].substring(0, indexMsg));
							}							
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
	 * Any error while fetching or parsing is dropped, and the method returns the current
	 * sessionTargetID instead of a token.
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
