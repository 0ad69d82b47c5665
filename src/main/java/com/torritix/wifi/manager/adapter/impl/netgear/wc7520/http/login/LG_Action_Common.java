/*
 * Checks a credential set by logging in to the device and logging straight out again with the same
 * session ID. checkResonse parses the device's single-quoted JSON replies and throws the device's
 * error text when the status is failure.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7520.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class LG_Action_Common extends CommonLoginAction {

	public LG_Action_Common() {
		this.loginUrl = "/login_handler.php";
		this.logoutUrl = "/request_handler.php";
	}

	@Override
	public void login(String host, List<SystemCredential> credentials) throws Exception {
		SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
		// The chosen credential's port joins the host, so both the login and logout URLs target
		// that port.
		host = host + ":" + credential.getPort();
		String sessionID = login(currentProtocal + host + loginUrl,
				"reqMethod=auth_user&jsonData={'user_name':'" + credential.getUserName() + "','password':'" + credential.findPasswordEncode()
						+ "'}");
		// Logout carries the session ID from login, so it can only run after login returns.
		logout(currentProtocal + host + logoutUrl, "reqMethod=logout&jsonData=", sessionID);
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
			// Unlike the backup and reboot checks, the err flag in value is not tested, so only a
			// failure status raises here.
			if (data != null && StringUtils.isNotEmpty(data.toString()) && !data.toString().equalsIgnoreCase("null")) {
				JSONObject error = (JSONObject) JSONValue.parse(data.toString());
			}
			return null;
		} catch (Exception ex) {
			throw ex;
		}
	}
}
