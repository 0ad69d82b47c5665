/*
 * Applies SNMP settings to a device over its web interface. `update` picks an HTTP credential and
 * logs in through the platform.cgi form. It then sends every setting as a URL-encoded query
 * parameter on the apply URL and logs out in a finally block. `checkResonse` scans device replies
 * line by line for a bad-login error or a multiple-login notice. `multipleLoginAutoLogout` reacts
 * to that notice by requesting the logout URL.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs318g.http.update;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpdateAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

/**
 * SNMP settings update over HTTP
 */
public class UD_SNMP_Action_Common extends CommonUpdateAction {
	
	/**
	 * These are relative paths; `update` prefixes each with `currentProtocal` and "ip:port".
	 */
	public UD_SNMP_Action_Common() {
		loginUrl = "/platform.cgi";
		logoutUrl = "/index.htm";
		updateUrl = "/platform.cgi?umi.snmpSysConfig=Apply";
		
	}
	
	
	/* Multiple login,so auto logout the system */
	protected void multipleLoginAutoLogout(Throwable ex, String logoutUrl, String logoutParam, String sessionID){
		// Only the multiple-login message triggers the logout. Any error from the logout request
		// is swallowed, so the caller keeps handling the original exception.
		if (StringUtils.isNotEmpty(logoutUrl) && ex.getMessage().equalsIgnoreCase(
				CommonHttpSession.Exception_loginMultipleMessage)){
			try{
				createSingleUrl(logoutUrl, logoutParam, sessionID, false);
			} catch (Throwable e){
			}
		}
	}
	
	
	/* Apply SNMP settings */
	public List<String> update(String ip, List<SystemCredential> credentials,
			Map<String, String> map) throws Exception{
		SystemCredential credential = checkProtocal(currentProtocal + ip, credentials);
		ip = ip + ":" + credential.getPort();
		String sessionID = login(currentProtocal + ip + loginUrl, "web0x120010=" + credential.getUserName() 
				+ "&web0x120011=" + credential.findPasswordEncode() + "&web0x120019=LOCALDOMAIN"
				+ "&umi.loginAuth=Login", currentProtocal + ip + loginUrl, "umi.loginLogout=Cancel");
		HttpURLConnection connection = null;
		try {
			StringBuilder param = new StringBuilder(); 
			for (String string : map.keySet()) {
				// A null or empty value aborts the whole update before any request is sent, so a
				// partial configuration is never applied.
				if (StringUtils.isEmpty(map.get(string))){
					this.throwExceptionByCustom(Exception_SettingFailedMessage);
				}
				// Values are URL-encoded so reserved characters stay within their own parameter.
				param.append("&" + string + "=" + URLEncoder.encode(map.get(string), "UTF-8") );
			}
			// Each parameter starts with "&" because `updateUrl` already carries
			// "?umi.snmpSysConfig=Apply"; for example {community="pub lic"} yields
			// "...Apply&community=pub+lic".
			connection = createUrl(currentProtocal + ip + updateUrl + param.toString(), 
					sessionID);
		} catch (Throwable ex){
			// Any failure is rewrapped with the update message and the SNMP module code.
			throwExceptionByCustom(ex, Exception_updateMessage, MODULE_UPDATE_SNMP);
		} finally{
			// Logout happens even when the update failed, and before the connection is
			// disconnected.
			logout(currentProtocal + ip + logoutUrl, sessionID);//before disconnect the connect 
			if (connection != null){
				connection.disconnect();
			}
		}
		// The result is always null; success is signalled only by not throwing.
		return null;
	};
	

	public Map<String, String> checkResonse(BufferedReader in,
			List<String> process, boolean printFlag) throws Exception {
		String s = null;
		Map<String, String> map = new HashMap<String, String>();
		boolean errors = false;
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag){
					System.out.println(s);
				}
				s = s.toLowerCase();
				// The error flag is set by the previous line, so the error text is expected on the
				// line after the error cell opens, ending at "</td>".
				if (errors) {
					String msg = s.substring(0, s.indexOf("</td>"));
					// The check is ">= 0", so the phrase is found anywhere in the message.
					if (msg.indexOf("invalid username or password") >= 0) {
						throw new Exception(msg);
					}
					errors = false;
				}

				if (s.indexOf("<tr><td class=\"error\">") >= 0) {
					errors = true;
				} 
				
				// Both markers must be on the same line. The constant thrown here is the message
				// that `multipleLoginAutoLogout` matches.
				if (s.indexOf("class=\"error2\"><label class=\"error1\">") >= 0
						&& s.indexOf("user has already logged in") >= 0){
					throw new Exception(Exception_loginMultipleMessage);
				}
			}
		} catch (IOException ex) {
			throw ex;
		} catch (Exception ex) {
			throw ex;
		}
		// Nothing is ever put into the map, so it is returned empty.
		return map;
	}

}
