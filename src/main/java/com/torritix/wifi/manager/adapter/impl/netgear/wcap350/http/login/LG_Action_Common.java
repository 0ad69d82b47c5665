/*
 * Checks that a credential can log in to the access point. login picks a credential, appends its
 * port to the host, logs in for a session id and logs out at once with that id. checkResonse reads
 * the whole response, optionally echoing each line, and looks only for the "failed" marker.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.List;
import java.util.Map;

public class LG_Action_Common extends CommonLoginAction {

	public LG_Action_Common() {
		loginUrl = "/login.php";
		logoutUrl = "/logout.php?logout=logout&emptySession&id=489082";
		
	}
	
	/**
	 * Logout happens only after login returns; if login throws, no logout call is made.
	 */
	@Override
	public void login(String host, List<SystemCredential> credentials) throws Exception {
		//check if the protocal of current system is valid that is invoked by project
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		
		//get port with valid credential
		host = host + ":"+credential.getPort();

		//login, and return session info
		String sessionID = this.login(currentProtocal + host + loginUrl, "username=" + credential.getUserName() + "&password=" + credential.findPasswordEncode()+ "&id=50533");
		//logout
		logout(currentProtocal + host + logoutUrl, sessionID);
	}

	public Map<String,String> checkResonse(BufferedReader in, List<String> nativeErrorMessageList, boolean isPrintHTML) throws Exception {
		String s = null;
		StringBuilder content = new StringBuilder();
		try {
			while ((s = in.readLine()) != null) {
				if (isPrintHTML) {
					System.out.println(s);
				}
				content.append(s);
			}
			if (content.indexOf("failed") >= 0) {
				this.throwExceptionByCustom(Exception_loginMessage);
			}
			// Null is returned when the response holds no failure marker.
			return null;
		}catch(Exception ex){
			throw ex;
		} 
	}
	
}
