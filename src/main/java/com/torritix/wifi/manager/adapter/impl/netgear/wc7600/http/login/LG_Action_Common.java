/*
 * Checks a credential against the device by logging in and then logging out with the session ID
 * that login returned. checkResonse reads and parses each reply, throwing when its status is
 * "failure".
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.http.login;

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
        loginUrl = "/login_handler.php";
        logoutUrl = "/request_handler.php";

    }

    /**
     * Logout is not in a finally block, so if login throws, no logout request is sent.
     */
    public void login(String host, List<SystemCredential> credentials) throws Exception {
        SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
        host = host + ":" + credential.getPort();
        String sessionID = login(currentProtocal + host + loginUrl, "reqMethod=auth_user&jsonData={'user_name':'" + credential.getUserName() + "','password':'"+ credential.findPasswordEncode() + "'}");
        logout(currentProtocal + host + logoutUrl, "reqMethod=logout&jsonData=", sessionID);
    }

    /**
     * Parses the reply the same way as the backup action: lines are joined, single quotes become
     * double quotes, and a "failure" status throws the error text. The nested "value" is parsed
     * but not inspected, so an "err" flag there raises nothing during login. It returns null on
     * success.
     */
    @Override
    public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
        String s = null;
        StringBuilder content = new StringBuilder();
        try {
            while ((s = in.readLine()) != null) {
                if (printFlag) {
                    System.out.println(s);
                }
                content.append(s);
            }
            JSONObject obj = (JSONObject) JSONValue.parse(content.toString().replaceAll("'", "\""));
            if (obj.get("status").toString().equalsIgnoreCase("failure")) {
                throw new Exception(obj.get("error").toString());
            }
            Object data = obj.get("value");
            if (data != null && StringUtils.isNotEmpty(data.toString()) && !data.toString().equalsIgnoreCase("null")) {
               JSONObject error = (JSONObject) JSONValue.parse(data.toString());
            }

        } catch (Exception ex) {
            throw ex;
        }
        return null;
    }

}
