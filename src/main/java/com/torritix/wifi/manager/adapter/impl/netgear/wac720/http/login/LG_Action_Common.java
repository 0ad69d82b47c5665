/*
 * Logs in to the access point and logs straight out again, so a call only checks that a credential
 * is accepted by the device. The login request, cookie parsing and password encoding match the
 * backup action. Unlike the backup action, checkResonseSession here raises an error only for the
 * failed-login markers, not for the multiple-login marker. A failed login surfaces as the
 * exception built by throwExceptionByCustom.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.wac720.http.HttpSession;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.hibernate.tool.hbm2x.StringUtils;

public class LG_Action_Common extends CommonLoginAction {
	
	/**
	 * Only the login and logout paths are set, since this action downloads nothing.
	 */
	public LG_Action_Common(){
		loginUrl = "/admin.cgi?action=logon";
		logoutUrl = "/admin.cgi?action=logout";
	}


	/**
	 * Same flow as the backup action's login: the header cookie serves only for the logout when
	 * the reply is rejected, and the returned id comes from the page body.
	 */
	@Override
	public String login(String loginUrl, String param) throws Exception {
		String sessionID = null;
		String urlStr = loginUrl;
		HttpURLConnection connection = null;
		BufferedReader in = null;
		
		try {
			connection = createUrl(urlStr, param, null);
			
			if (connection != null) {

				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));

				// get cookie session
				String cookieHeader = connection.getHeaderField("set-cookie");
				if (cookieHeader != null) {
					int index = cookieHeader.indexOf(";");
					if (index >= 0) {
						sessionID = cookieHeader.substring(0, index);
					}
				}

				// A rejected page or read error logs out the header session before the outer catch
				// wraps the error.
				try {
					sessionID = this.checkResonseSession(in, null, printFlag);
				} catch (Throwable ex) {
					// on a failed login response, log the pending session out before rethrowing
					multipleLoginAutoLogout(ex, logoutUrl, null, sessionID);
					throw ex;
				}
			}

		} catch (Throwable ex) {
			logCredential(loginUrl, null);
			throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {}
			}
		}

		// A null or empty id ends the login with Exception_loginMessage after logging the URL and
		// parameters.
		if (StringUtils.isEmpty(sessionID)) {
			logCredential(loginUrl, param);
			throwExceptionByCustom(Exception_loginMessage);
		}

		return sessionID;

	}
	
	
	@Override
	public void login(String host, List<SystemCredential> credentials) throws Exception {
		// As in the backup action, the credential's port is added to the host, so login and logout
		// go to host:port.
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();
		
		// Same form as the backup login, so both actions log in the same way.
		String sessionId = login(currentProtocal + host + loginUrl,
				"kill_web_session=no" +
				"&i_password=" + jscriptHandler(credential.findPasswordEncode()) + 
				"&login=Logon" +
				"&i_username=" + credential.getUserName() + 
				"&i_password_1="+ credential.findPasswordEncode());
				
				
		// The session is closed right away; nothing is done with it in between.
		logout(currentProtocal + host + logoutUrl, sessionId);
	}

	
	/**
	 * Without the multiple-login check, a page that has that marker but also a cookie value
	 * returns that cookie as a valid session.
	 */
	public String checkResonseSession(BufferedReader in,
			List<String> process, boolean printFlag) throws Exception {
		String s = null;
		String sessionId = "";
		StringBuilder content = new StringBuilder();
		try{
			while ((s = in.readLine()) != null) {
				if(printFlag) {
					System.out.println(s);
				}
				content.append(s);
				if ((s.trim().indexOf("var cookieValue = \"") >= 0 )) {
					if(currentProtocal.equalsIgnoreCase(CommonHttpSession.urlProtocal)) {
						sessionId = "sessionHTTP=" + s.trim().replaceAll("var cookieValue = \"", "").replaceAll("\";", "");
					} else {
						sessionId = "sessionSSL=" + s.trim().replaceAll("var cookieValue = \"", "").replaceAll("\";", "");
					}
				}
			}
			
			// Either marker raises the login error in place of returning the parsed cookie.
			if(content.indexOf("if(2 == 2)") >= 0 || content.indexOf("if(3 == 3)") >= 0) {
				this.throwExceptionByCustom(Exception_loginMessage);
			}
		}catch(Exception ex){
			 throw ex;
		}
		return sessionId;
		
	}

	/**
	 * Loads common.js and calls final_encode on a new engine for each call; on any failure it
	 * prints the trace and returns "", so the login then sends an empty i_password.
	 */
	private String jscriptHandler(String password) {
		try {
			String FILENAME = "common.js";

			ScriptEngineManager manager = new ScriptEngineManager();
			ScriptEngine engine = manager.getEngineByName("js");

			// read script file
			engine.eval(new java.io.InputStreamReader(HttpSession.class.getResourceAsStream(FILENAME), "UTF-8"));

			Invocable jsInvoke = (Invocable) engine;
			Object result = jsInvoke.invokeFunction("final_encode", password);

			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
