/*
 * Checks that a credential is accepted by the access point's web login by logging in for a session
 * ID and logging out at once with it. checkResonse treats any response containing 'failed' as a
 * login error.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.List;
import java.util.Map;

public class LG_Action_Common extends CommonLoginAction {
	
	public LG_Action_Common() {
		loginUrl = "/login.php";
		logoutUrl = "/logout.php?logout=logout&emptySession&id=576206";

	}

	@Override
	public void login(String ip, List<SystemCredential> systemCredentials)
			throws Exception {
		// The chosen credential's port is appended to the host, and both the login and logout URLs
		// use that host:port form.
		SystemCredential httpscredential = checkProtocal(currentProtocal
				+ ip, systemCredentials);
		ip = ip + ":" + httpscredential.getPort();
		String loginParams = "username=" + httpscredential.getUserName() + "&"
				+ "password=" + httpscredential.findPasswordEncode() + "&"
				+ "id=833722";
		String sessionID = login(this.currentProtocal + ip + this.loginUrl, loginParams);

		// The session is only ever ended, never used, so a normal return means just that the login
		// succeeded.
		logout(this.currentProtocal + ip + this.logoutUrl, sessionID);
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
			if (content.indexOf("failed") >= 0) {
				throwExceptionByCustom(CommonLoginAction.Exception_loginMessage);
			}
			return null;
		} catch (Exception e) {
			throw e;
		}

	}
}
