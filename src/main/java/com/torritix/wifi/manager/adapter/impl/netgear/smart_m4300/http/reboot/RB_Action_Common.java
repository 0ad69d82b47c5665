/*
 * Reboots the device through its web interface. rebootSys chooses a credential and protocol via
 * checkProtocal, logs in with the password form, and then hands the reboot page URL, a fixed form
 * body and the session ID to the inherited reboot method. checkResonse reads a response page and
 * collects the status, progress and label fields into a map. It turns the page's error message
 * into an exception and appends each new label to a caller's list.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class RB_Action_Common extends CommonRebootAction {
	private String statusParamName = "v_2_4_1";
	private String progressParamName = "v_2_3_1";
	private String labelParamName = "v_2_2_1";
	
	/**
	 * A fixed form body, sent unchanged on every reboot; nothing in it depends on the host or
	 * credential.
	 */
	private String paramReboot = "v_1_1_3=1&v_1_3_1=Disable&v_1_3_1=Disable&v_1_7_1=&v_1_4_3=&submit_flag=8&submit_target=deviceReboot.html&err_flag="
			+ "0&err_msg=&clazz_information=deviceReboot.html&v_1_4_1=APPLY"
			+ "&v_1_1_1=1&v_1_1_2=2&v_1_2_1=Enable&v_1_2_1=on&v_1_3_3=";

	public RB_Action_Common() {
		this.loginUrl = "/base/cheetah_login.html";
		this.rebootUrl = "/deviceReboot.html/a1";
	}

	@Override
	public void rebootSys(String host, List<SystemCredential> credentials) throws Exception {
		SystemCredential credential = this.checkProtocal(currentProtocal + host, credentials);
		// The port is appended to host, so the reboot URL is built as protocol, host:port and
		// path.
		host += ":" + credential.getPort();
		String sessionID = this.login(currentProtocal + host + this.loginUrl,
				"pwd=" + credential.findPasswordEncode()
						+ "&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt=");
		// The session ID from the login above authorizes the reboot request.
		this.reboot(currentProtocal + host + this.rebootUrl, this.paramReboot, sessionID);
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
				if (s.indexOf("name=" + this.labelParamName) >= 0) {
					// The label field supplies the entry recorded in the history list, as in the
					// login action.
					processLabel = this.transferParamFromResponseTD(s, this.labelParamName, map);
				}
				// An error flag of "1" arms error_flag; a later error message line then throws,
				// and a message with no earlier flag is ignored.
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
			// A label is appended only when it differs, ignoring case, from the last entry, e.g.
			// labels A, A, B give [A, B].
			if (StringUtils.isNotEmpty(processLabel) && process != null) {
				if (process.size() > 0) {
					if (!process.get(process.size() - 1).equalsIgnoreCase(processLabel)) 
						process.add(processLabel);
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
