/*
 * Logs in to a switch web interface over HTTP in two requests and then logs out again. login(host,
 * credentials) builds the base URL from the current protocol, the host and the credential's port.
 * It posts the encoded password, then requests /accept.asp with a session cookie required, and
 * finally calls logout with that cookie. The five-argument login performs each request: it takes
 * the Set-Cookie header as the session id and streams the body through checkResonse, which raises
 * an error when the page carries a login-failure or download-error marker.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class LG_Action_Common extends CommonLoginAction {

	public LG_Action_Common() {
		super();
		// These paths are relative; login() prefixes each one with the protocol, host and port.
		loginUrl = "/goform/formLogin";
		logoutUrl = "/main_login.asp";
	}
	
	public void login(String host, List<SystemCredential> credentials) throws Exception {

		SystemCredential credential = checkProtocal(this.currentProtocal + host, credentials);
		// Appends the port of the credential that checkProtocal picked, so host "switch1" with
		// port 8080 becomes "switch1:8080" for every later URL.
		host = host + ":" + credential.getPort();

		// check current url loginUrl of device configure
		String sessionID = this.login(this.currentProtocal + host + loginUrl, "pwd=" + credential.findPasswordEncode()
				+ "&login.x=36&login.y=9&err_flag=0&err_msg=", false);

		// The session id from the password post is overwritten. Only the cookie returned by
		// /accept.asp, which must be non-empty because sessionCheck is true, is passed to logout.
		sessionID = this.login(this.currentProtocal + host + "/accept.asp", "", true);

		// logout
		this.logout(this.currentProtocal + host + logoutUrl, sessionID);

	}
	

	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
		String s = null;
		Map<String, String> map = new HashMap();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}
				// Matching runs on the lowercased line, so the markers are found in any letter
				// case; printFlag echoes the line before it is lowercased.
				s = s.toLowerCase();
				if (s.indexOf("err_flag=1&err_msg=login failure")>= 0) {
					this.throwExceptionByCustom(Exception_loginMessage);
				}
				// A reference to the download page counts as an error only when the same line also
				// carries err_flag=1.
				if (s.indexOf("http_file_download.asp?")>= 0 && s.indexOf("err_flag=1")>= 0) {
					this.throwExceptionByCustom(MODULE_FILE_UPLOAD);
				}
			}
		} catch (Exception ex) {
			throw ex;
		}

		return map;
	}
	
	public String login(String loginUrl, String param, String logoutUrl, String logoutParam, boolean sessionCheck) throws Exception {

		String sessionID = null;
		String urlStr = loginUrl;
		HttpURLConnection connection = null;
		BufferedReader in = null;

		try {
			connection = this.createUrl(urlStr, param, null);

			if (connection != null) {
				in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				// The raw Set-Cookie header value serves as the session id; when the header is
				// absent, sessionID stays null.
				String cookieHeader = connection.getHeaderField("set-cookie");
				if (cookieHeader != null) {
					sessionID = cookieHeader;
				}

				try {
					this.checkResonse(in, null, printFlag);
				} catch (Throwable ex) {
					// On a failure marker, multipleLoginAutoLogout receives the cookie captured so
					// far, and then the error is rethrown to the outer handler.
					multipleLoginAutoLogout(ex, logoutUrl, logoutParam, sessionID);
					throw ex;
				}
			}
		} catch (Throwable ex) {
			// Every failure ends here, including the one rethrown above: the credential is logged
			// and the error is rewrapped with the login message and the login module.
			logCredential(loginUrl,param);
			this.throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}
		}

		// With sessionCheck set, a null or empty cookie is treated as a failed login even when the
		// page showed no error marker.
		if (sessionCheck && StringUtils.isEmpty(sessionID)) {
			this.throwExceptionByCustom(Exception_loginMessage);
			logCredential(loginUrl,param);
		}
		return sessionID;
	}
	
}
