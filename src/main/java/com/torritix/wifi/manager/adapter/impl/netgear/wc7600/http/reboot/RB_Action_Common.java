/*
 * Reboots the device: it picks a credential, logs in for a session ID, then posts a reboot request
 * to the request handler with that ID. checkResonse treats a "failure" status or a nested "err" of
 * "true" as an exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.http.reboot;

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
        loginUrl = "/login_handler.php";
        // The reboot goes to the same handler path the other actions use for logout, and reqMethod
        // selects the operation.
        rebootUrl = "/request_handler.php";
    }

    /**
     * No logout follows the reboot; the session ID obtained at login is used only for the reboot
     * request.
     */
    public void rebootSys(String host, List<SystemCredential> credentials) throws Exception {
        SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
        host = host + ":" + credential.getPort();
        String sessionID = login(
                currentProtocal + host + loginUrl,
                "reqMethod=auth_user&jsonData={'user_name':'" + credential.getUserName() + "','password':'"
                        + credential.findPasswordEncode() + "'}");
        reboot(currentProtocal + host + rebootUrl, "reqMethod=reboot&jsonData=", sessionID, true);
    }

    /**
     * For example the reply "{'status':'failure','error':'busy'}" becomes valid JSON after the
     * quote replacement and throws Exception("busy"). A successful status with a non-empty nested
     * value is parsed again, and an "err" of "true" throws the multiple-login message. It returns
     * null otherwise.
     */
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
            if (data != null && StringUtils.isNotEmpty(data.toString())
                    && !data.toString().equalsIgnoreCase("null")) {

                JSONObject error = (JSONObject) JSONValue.parse(data.toString());
                if (error.get("err").toString().equalsIgnoreCase("true")) {
                    throw new Exception(Exception_loginMultipleMessage);
                }
            }

        } catch (Exception ex) {
            throw ex;
        }
        return null;
    }
}
