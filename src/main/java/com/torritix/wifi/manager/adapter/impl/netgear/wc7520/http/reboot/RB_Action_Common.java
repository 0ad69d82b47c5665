/*
 * Reboots the device in two requests: a login that yields a session ID, then a reboot request
 * posted to the request handler with that session. checkResonse parses the device's single-quoted
 * JSON replies, throwing the device's error text on a failure status and the multiple-login
 * message when the value payload has err set to true.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7520.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class RB_Action_Common extends CommonRebootAction {
	public RB_Action_Common() {
		this.loginUrl = "/login_handler.php";
		this.rebootUrl = "/request_handler.php";
	}

	@Override
	public void rebootSys(String host, List<SystemCredential> credentials) throws Exception {
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		// The credential's port joins the host, e.g. port 443 gives host:443, for both URLs.
		host = host + ":" + credential.getPort();
		String sessionID = login(currentProtocal + host + loginUrl,
				"reqMethod=auth_user&jsonData={'user_name':'" + credential.getUserName() + "','password':'" + credential.findPasswordEncode()
						+ "'}");
		// The reboot request carries the session ID from login, so it can only be sent after login
		// returns.
		reboot(currentProtocal + host + rebootUrl, "reqMethod=reboot&jsonData=", sessionID, true);
	}

	@Override
	public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
		String s = null;
		StringBuilder content = new StringBuilder();
		try {
			while ((s = in.readLine()) != null) {
				if (printFlag)
					System.out.println(s);
				content.append(s);
			}
			JSONObject obj = (JSONObject) JSONValue.parse(content.toString().replaceAll("'", "\""));
			if (obj.get("status").toString().equalsIgnoreCase("failure")) {
				throw new Exception(obj.get("error").toString());
			}
			Object data = obj.get("value");
			if (data != null && StringUtils.isNotEmpty(data.toString()) && !data.toString().equalsIgnoreCase("null")) {
				JSONObject error = (JSONObject) JSONValue.parse(data.toString());
				if (error.get("err").toString().equalsIgnoreCase("true"))
					throw new Exception(Exception_loginMultipleMessage);
			}
			return null;
		} catch (Exception ex) {
			throw ex;
		}
	}
}
