/*
 * Restarts the access point by logging in through its web interface and sending the reboot form
 * with the session ID. rebootSys builds the host:port address from the chosen credential.
 * checkResonse turns 'sessionexists' or 'failed' in a response into the matching error.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.List;
import java.util.Map;

public class RB_Action_Common extends CommonRebootAction {

	public RB_Action_Common() {

		loginUrl = "/login.php";
		rebootUrl = "/index.php?page=master";
		

	}

	@Override
	public void rebootSys(String ip, List<SystemCredential> systemCredentials)
			throws Exception {
		
		SystemCredential httpscredential = checkProtocal(currentProtocal
				+ ip, systemCredentials);
		// The host gets the chosen credential's port before any URL is built from it.
		ip = ip + ":" + httpscredential.getPort();
		String loginParams = "username=" + httpscredential.getUserName() + "&"
				+ "password=" + httpscredential.findPasswordEncode() + "&"
				+ "id=833722";
		String sessionID = login(this.currentProtocal + ip + this.loginUrl, loginParams);
		// The form fields name the maintenance menu path and carry Action=apply and rebootAP=1.
		// The form goes, with the session ID, to the page URL set in the constructor.
		String rebootParams = "menu1=Maintenance&menu2=Reset&menu3=Reboot AP&menu4=Reboot AP&mode7=&mode8=&mode9=&Action=apply&rebootAP=1";
		reboot(this.currentProtocal + ip + this.rebootUrl, rebootParams, sessionID, false);

	}
	
	/**
	 * Uses the same check as the backup action: lines are joined without separators,
	 * 'sessionexists' is tested before 'failed', and null is returned when neither word appears.
	 */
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
			if (content.indexOf("sessionexists") >= 0) {
				throwExceptionByCustom(CommonRebootAction.Exception_loginMultipleMessage);
			}
			if (content.indexOf("failed") >= 0) {
				throwExceptionByCustom(CommonRebootAction.Exception_loginMessage);
			}
			return null;
		} catch (Exception e) {
			throw e;
		}

	}
}
