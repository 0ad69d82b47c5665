/*
 * Reboots the access point: rebootSys resolves a credential, logs in to get a session ID, and
 * posts the maintenance reboot form to the master page with that ID. No logout request follows the
 * reboot post. checkResonse reads a whole response and raises the multiple-login or login error on
 * the matching marker.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.http.reboot;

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

	public void rebootSys(String host, List<SystemCredential> credentials) throws Exception {
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();

		// login
		String sessionID = login(currentProtocal + host + loginUrl,
				"username=" + credential.getUserName() + "&password=" + credential.findPasswordEncode() + "&id=50533");

		// reboot
		reboot(currentProtocal + host + rebootUrl,
				"menu1=Maintenance&menu2=Reset&menu3=Reboot AP&menu4=Reboot AP&mode7=&mode8=&mode9=&Action=apply&rebootAP=1", sessionID, false);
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

			// sessionexists is checked before failed, so the multiple-login error is the one
			// raised when both appear; with neither, null is returned.
			if (content.indexOf("sessionexists") >= 0) {
				throwExceptionByCustom(Exception_loginMultipleMessage);
			}

			if (content.indexOf("failed") >= 0) {
				throwExceptionByCustom(Exception_loginMessage);
			}
		} catch (Exception ex) {
			throw ex;
		}

		return null;
	}
}
