/*
 * Checks a credential against a device by logging in and logging straight out, and parses HTML
 * responses for status fields and the error flag and message pair.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_1.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class LG_Action_Common extends CommonLoginAction {

	//响应信息对应参数标识
	private String v_2_4_1 = "v_2_4_1";
	private String v_2_3_1 = "v_2_3_1";
	private String v_2_2_1 = "v_2_2_1";

	public LG_Action_Common() {
		this.loginUrl = "/base/cheetah_login.html";
		this.logoutUrl = "/base/main_login.html";
	}

	/**
	 * Gives no result: the credential is shown to work when no exception occurs. The session ID
	 * from login is used only to log out.
	 */
	@Override
	public void login(String host, List<SystemCredential> credentials) throws Exception {
		SystemCredential credential = this.checkProtocal(this.currentProtocal + host, credentials);
		host = host + ":" + credential.getPort();
		String sessionID = this.login(this.currentProtocal + host + this.loginUrl, "pwd=" + credential.findPasswordEncode()
				+ "&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt=");

		this.logout(this.currentProtocal + host + this.logoutUrl, sessionID);
	}

	/**
	 * Works like the backup parser, but the progress key comes from v_2_2_1. The v_2_4_1 and
	 * v_2_3_1 values are only stored in the map.
	 */
	@Override
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {

		String s = null;
		boolean error_flag = false;
		String key = null;

		Map<String, String> map = new HashMap<String, String>();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag)
					System.out.println(s);
				s = s.toLowerCase();
				if (s.indexOf("name=" + this.v_2_4_1 + "") >= 0) {
					this.transferParamFromResponseTD(s, this.v_2_4_1, map);
				}
				if (s.indexOf("name=" + this.v_2_3_1 + "") >= 0) {
					this.transferParamFromResponseTD(s, this.v_2_3_1, map);
				}
				if (s.indexOf("name=" + this.v_2_2_1 + "") >= 0) {
					key = this.transferParamFromResponseTD(s, this.v_2_2_1, map);
				}

				// The error flag must appear on an earlier line than the message; a message line
				// with no armed flag is ignored.
				if (s.indexOf("name=\"" + this.Response_Err_Flag + "\"") >= 0) {
					String flag = this.transferParamFromResponseTag(s, this.Response_Err_Flag, map);
					if (flag.equals("1"))
						error_flag = true;
				}
				else if (s.indexOf("name=\"" + this.Response_Err_Msg + "\"") >= 0 && error_flag) {
					String msg = this.transferParamFromResponseTag(s, this.Response_Err_Msg, map);
					log.error("reboot error info with Smi6 : " + msg);
					throw new Exception(msg);
				}
			}
			// A key is added to the progress list only when it differs, ignoring case, from the
			// last entry. An empty list always takes it.
			if (StringUtils.isNotEmpty(key) && process != null) {
				if (process.size() > 0) {
					if (!process.get(process.size() - 1).equalsIgnoreCase(key))
						process.add(key);
				}
				else
					process.add(key);
			}

		} catch (Exception ex) {
			throw ex;
		}
		return map;
	}

}
