/*
 * Reboots the device. rebootSys picks a credential, appends its port, posts the two login forms in
 * order and then calls the reboot URL. No logout follows, and the constructor sets no logout URL.
 * checkResonse raises the login-failure or multiple-login exception when the matching marker
 * appears in a reply.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.List;
import java.util.Map;

public class RB_Action_Common extends CommonRebootAction {
	
	public RB_Action_Common(){
		loginUrl = "/cgi-bin/api.cgi";
		rebootUrl = "/cgi-bin/setup.cgi?reboot=yes&option=reboot&mode=submit&activate=0";

	}

	@Override
	public void rebootSys(String host, List<SystemCredential> credentials) throws Exception {
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host +":"+credential.getPort();
		login(currentProtocal + host + loginUrl, "login_user="
				+ credential.getUserName() + "&login_pass="
				+ credential.findPasswordEncode()
				+ "&login_action=&option=login&mode=submit", false);
		login(currentProtocal + host + "/cgi-bin/setup.cgi", "login_user="
				+ credential.getUserName() + "&login_pass="
				+ credential.findPasswordEncode()
				+ "&login_action=login&option=submit&mode=login", false);
		// The two nulls and false go unchanged to the inherited reboot helper, and nothing is
		// returned to the caller.
		reboot(currentProtocal + host + rebootUrl, null, null, false);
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
			// Scans the joined lines as the backup action does: marker 3 means login failure,
			// marker 1 means multiple login, and otherwise the method returns null.
			if (content.indexOf("<login_option>3</login_option>") >= 0) {
				throwExceptionByCustom(Exception_loginMessage);
			} 
			if (content.indexOf("<login_option>1</login_option>") >= 0) {
				throwExceptionByCustom(Exception_loginMultipleMessage);
			}
		} catch (Exception ex) {
			throw ex;
		}
		return null;
	}

	
	
}
