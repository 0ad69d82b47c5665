/*
 * Checks that a credential can sign in to the device's web interface. login chooses a credential
 * and protocol via checkProtocal, posts the password form, and then logs out with the returned
 * session. checkResonse reads a response page and collects the status, progress and label fields
 * into a map. It raises the page's error message as an exception and records new labels in a
 * caller's list.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class LG_Action_Common extends CommonLoginAction {
	
	private String statusParamName = "v_2_4_1";
	private String progressParamName = "v_2_3_1";
	private String labelParamName = "v_2_2_1";

	public LG_Action_Common() {
		this.loginUrl = "/base/cheetah_login.html";
		this.logoutUrl = "/base/main_login.html";
	}
	
	@Override
	public void login(String host, List<SystemCredential> credentials) throws Exception{
		SystemCredential credential = this.checkProtocal(currentProtocal + host, credentials); //check protocal
		// The port is appended to host, so both the login and logout URLs use host:port.
		host += ":" + credential.getPort();
		String sessionID = 
				this.login(currentProtocal + host + this.loginUrl, 
						"pwd=" + credential.findPasswordEncode() 
						+ "&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt=");
		// Logging out straight away means a successful check leaves no session open.
		this.logout(currentProtocal + host + this.logoutUrl, sessionID);
	}

	@Override
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
		String s = null;
		boolean error_flag = false;
		String processLabel = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag){
					System.out.println(s);
				}
				s = s.toLowerCase();
				if (s.indexOf("name=" + this.statusParamName) >= 0) {
					this.transferParamFromResponseTD(s, this.statusParamName, map);
				}
				if (s.indexOf("name=" + this.progressParamName) >= 0) {
					this.transferParamFromResponseTD(s, this.progressParamName, map);
				}
				// Here the label field, not the status field, supplies the entry added to the
				// history list.
				if (s.indexOf("name=" + this.labelParamName) >= 0) {
					processLabel = this.transferParamFromResponseTD(s, this.labelParamName, map);
				}
				// The message throws only after a flag line with value "1" has been read earlier
				// in the same response.
				if (s.indexOf("name=\"" + Response_Err_Flag + "\"") >= 0) {
					String flag = this.transferParamFromResponseTag(s, Response_Err_Flag, map);
					if (flag.equals("1")) 
						error_flag = true;
				} else if (s.indexOf("name=\"" + Response_Err_Msg + "\"") >= 0) {
					if (error_flag) {
						String msg = this.transferParamFromResponseTag(s, Response_Err_Msg, map);
						log.error("reboot error info with Smart M4300 : " + msg);
						throw new Exception(msg);
					}
				}
			}
			// Consecutive duplicate labels are recorded once, compared ignoring case; a null list
			// is skipped.
			if (StringUtils.isNotEmpty(processLabel) && process != null) {
				if (process.size() > 0) {
					if (!process.get(process.size() - 1).equalsIgnoreCase(processLabel)) {
						process.add(processLabel);
					}
				} else {
					process.add(processLabel);
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		return map;
	}

}
