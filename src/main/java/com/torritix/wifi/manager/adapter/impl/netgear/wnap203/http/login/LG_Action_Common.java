/*
 * Checks that a credential can log in. It picks a credential, posts the same two login forms in
 * order and then logs out at once. Its response check raises only the login-failure exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.List;
import java.util.Map;

public class LG_Action_Common extends CommonLoginAction {
	
	public LG_Action_Common(){
		loginUrl = "/cgi-bin/api.cgi";
		logoutUrl = "/cgi-bin/setup.cgi?mode=config&option=logout";
	}
	
	@Override
	public void login(String host, List<SystemCredential> credentials) throws Exception {
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		// The credential's port is appended once and reused for all three URLs.
		host = host +":"+credential.getPort();
		login(currentProtocal + host + loginUrl, "login_user="
				+ credential.getUserName() + "&login_pass="
				+ credential.findPasswordEncode()
				+ "&login_action=&option=login&mode=submit", false);
		login(currentProtocal + host + "/cgi-bin/setup.cgi", "login_user="
				+ credential.getUserName() + "&login_pass="
				+ credential.findPasswordEncode()
				+ "&login_action=login&option=submit&mode=login", false);
		logout(currentProtocal + host + logoutUrl, null);
	}

	@Override
	public Map<String, String> checkResonse(BufferedReader in,
			List<String> process, boolean printFlag) throws Exception {
		String s = null;
		StringBuilder content = new StringBuilder();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}
				content.append(s);
			}
			// Unlike the backup and reboot actions, this check does not turn login_option 1 into
			// an exception; only marker 3 raises one.
			if (content.indexOf("<login_option>3</login_option>") >= 0) {
				throwExceptionByCustom(Exception_loginMessage);
			} 
		} catch (Exception ex) {
			throw ex;
		}
		return null;
	}
	

}
