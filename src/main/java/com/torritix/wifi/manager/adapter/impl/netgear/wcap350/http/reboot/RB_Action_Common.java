/*
 * Reboots the access point over HTTP. rebootSys picks a credential, adds its port to the host,
 * logs in for a session id and posts the reboot form to the master page with that id. checkResonse
 * reads a response and checks for the session-exists marker before the "failed" marker.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.List;
import java.util.Map;

public class RB_Action_Common extends CommonRebootAction {

	public RB_Action_Common() {
		loginUrl = "/login.php";
		// A relative path; the reboot form is posted here together with the login session id.
		rebootUrl = "/index.php?page=master";
		
	}
	
	@Override
	public void rebootSys(String host, List<SystemCredential> credentials) throws Exception {
		//check if the protocal of current system is valid that is invoked by project
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		
		//get port with valid credential
		host = host + ":"+credential.getPort();

		//login, and return session info
		String sessionID = this.login(currentProtocal + host + loginUrl, "username=" + credential.getUserName() + "&password=" + credential.findPasswordEncode()+ "&id=50533");
		// The form body names the Maintenance, Reset and Reboot AP menus with Action=apply and
		// rebootAP=1. No logout follows this request.
		reboot(currentProtocal + host + rebootUrl,"menu1=Maintenance&menu2=Reset&menu3=Reboot AP&menu4=Reboot AP&mode7=&mode8=&mode9=&Action=apply&rebootAP=1",sessionID,false);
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
			if(content.indexOf("sessionexists")>=0){
				this.throwExceptionByCustom(Exception_loginMultipleMessage);
			}
			if (content.indexOf("failed") >= 0) {
				this.throwExceptionByCustom(Exception_loginMessage);
			}
			// Null means neither marker was found; nothing is parsed from the page.
			return null;
		}catch(Exception ex){
			throw ex;
		} 
	}
	
}
