/*
 * Reboots a device through its web interface. It first logs in the same way as the login action:
 * read the AntiForgeryToken from the login page, post the password form, then take the session
 * from the accept page's Set-Cookie header. It then posts the reboot form with that session. The
 * shared sessionTargetID field carries the session between these calls and is sent as the Cookie
 * header by setCommonHeader, so the calls must run in this order on one instance.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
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

public class RB_Action_Common extends CommonRebootAction {
	

	private String subUrl = "/accept.asp"; 
	/**
	 * Starting cookie, and the cookie sent with the password form post in rebootSys.
	 */
	private String defaultSessionId = "SID=279316";
	private String sessionTargetID =defaultSessionId; 
	private String sidUrl = "/login_new.asp";

	public RB_Action_Common() {
		this.loginUrl = "/goform/formLogin";
		this.logoutUrl = "/goform/formLogout";
		this.rebootUrl = "/goform/formSystemReboot";
	}

	public String login(String loginUrl, String param, boolean subCheck,String sessionId ) throws Exception{
		// Set before the request so that setCommonHeader, which reads the field, sends this
		// session as the cookie.
		sessionTargetID = sessionId;
		String urlStr = loginUrl;
		HttpURLConnection connection = null;
		BufferedReader in = null;
		try {
			connection = this.createUrl(urlStr, param, null);
			if(connection != null){
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				// Only the accept-page step replaces the session with the response's Set-Cookie
				// header; if the header is absent, the passed-in session stays.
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
			// Errors from the request or from checkResonse are logged with URL and form body, then
			// passed to throwExceptionByCustom.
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
		
		// On the accept step, an empty or null session is treated as a failed login.
		if (subCheck && StringUtils.isEmpty(sessionTargetID)){	
			this.logCredential(loginUrl, param);
			this.throwExceptionByCustom(Exception_loginMessage);
		}
		
		return sessionTargetID;
	}

	@Override
	public void setCommonHeader(HttpURLConnection connection, String urlPath , String sessionID)throws Throwable {
		super.setCommonHeader(connection,  urlPath, sessionID);
		// The Cookie value changes per step, from the default, to the raw Set-Cookie value used by
		// the reboot request.
		connection.setRequestProperty("Cookie", this.sessionTargetID);
		connection.setRequestProperty("Upgrade-Insecure-Requests", "1");
		connection.setRequestProperty("User-Agent",
				"Mozilla/5.0 (Windows NT 6.1; WOW64; rv:52.0) Gecko/20100101 Firefox/52.0");
	}


	public void rebootSys(String host, List<SystemCredential> credentials) throws Exception {

		//check protocal
		SystemCredential credential = this.checkProtocal(currentProtocal+host, credentials );
		// Later URLs include the credential's port, e.g. "host" with port 80 becomes "host:80".
		host = host+":"+credential.getPort();
		
		//get Antiforgerytoken
		sessionTargetID = this.getSID(currentProtocal+host+sidUrl);
		
		//login
		String loginParam = "pwd="+URLEncoder.encode(credential.getPassword(), "UTF-8")+"&login_button.x=38"
				+"&login_button.y=9"+"&AntiForgeryToken="+this.sessionTargetID.replace("SID=", "")
				+"&err_flag=0"+"&err_msg=";
		
		// The form body carries the fetched token without "SID=", but the post itself is sent with
		// defaultSessionId as its cookie, because login overwrites sessionTargetID with that
		// argument.
		this.login(currentProtocal+host+loginUrl, loginParam, false,defaultSessionId );
		// Reads the session from the accept page; this replaces sessionTargetID before the reboot
		// request uses it.
		this.login(currentProtocal+host+this.subUrl, null, true,this.sessionTargetID );
		// The reboot form body is fixed and does not depend on the device's answers.
		this.reboot(currentProtocal+host+this.rebootUrl, "CBox_2=checkbox&submt=16&cncel=&err_flag=0&err_msg=&reset_status=0", this.sessionTargetID);	
	}

	
	

	/**
	 * On the form-post step, a redirect to the login page with err_flag=1 is turned into an
	 * exception whose text is the lower-cased err_msg. For example,
	 * "…url=/login_new.asp?err_flag=1&err_msg=wrong\"…" throws "wrong". The map returned is always
	 * empty.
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
					if(s.indexOf("url=/login_new.asp") >= 0 && s.indexOf("err_flag=") >= 0){
						String[] arr = s.split("err_flag=");
						int index = arr[1].indexOf("&");
						String value = arr[1].substring(0, index);
						if(value.equalsIgnoreCase("1")){
							String[] arrMsg = arr[1].split("err_msg=");
							int indexMsg = arrMsg[1].indexOf("\"");
							// An empty message throws nothing.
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
	 * Parses the login page with Jsoup and uses the first element named AntiForgeryToken. It
	 * returns "SID=" plus its value, e.g. "SID=abc". On any error, or if the page has no such
	 * element, it returns the current sessionTargetID.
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
