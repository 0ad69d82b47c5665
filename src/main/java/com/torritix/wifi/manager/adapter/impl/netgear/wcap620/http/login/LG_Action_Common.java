/*
 * Verifies credentials by logging in and then immediately logging out, with no other request in
 * between. Its checkResonse treats only the word failed in a response as an error, unlike the
 * reboot and backup actions, which also check for sessionexists.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.List;
import java.util.Map;

public class LG_Action_Common extends CommonLoginAction {
	public LG_Action_Common() {
		loginUrl = "/login.php";
		logoutUrl = "/logout.php?logout=logout&emptySession&id=176134";
	}

	// login, then logout
	public void login(String host, List<SystemCredential> credentials) throws Exception {
		// The credential's port is appended to host, so every later URL has the form protocol,
		// host:port, then path.
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();

		// login
		String sessionID = login(currentProtocal + host + loginUrl,
				"username=" + credential.getUserName() + "&password=" + credential.findPasswordEncode() + "&id=50533");

		// logout
		logout(currentProtocal + host + logoutUrl, sessionID);
	}

	@Override
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
		String s = null;
		final StringBuilder content = new StringBuilder();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag) {
					System.out.println(s);
				}
				content.append(s);
			}

			// Any occurrence of failed anywhere in the joined body raises the login error;
			// otherwise null is returned.
			if (content.indexOf("failed") >= 0) {
				throwExceptionByCustom(Exception_loginMessage);
			}
		} catch (Exception ex) {
			throw ex;
		}

		return null;
	}
}
