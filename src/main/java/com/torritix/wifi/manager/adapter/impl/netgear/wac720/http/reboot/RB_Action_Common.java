/*
 * Reboots a device through its admin.cgi web interface by logging in and then posting a reboot
 * request. rebootSys picks a credential, builds the login form and calls login, which posts it and
 * hands the response body to checkResonseSession. checkResonseSession pulls out the session cookie
 * string or raises an error when it finds a failure marker. That session string is then sent with
 * the reboot post through the inherited reboot helper. The password goes out twice in the form:
 * once run through the final_encode script by jscriptHandler, and once exactly as
 * findPasswordEncode returns it.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.wac720.http.HttpSession;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.List;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.hibernate.tool.hbm2x.StringUtils;

public class RB_Action_Common extends CommonRebootAction {

    {
        // The instance initializer runs after the superclass constructor, so these paths replace
        // whatever the base class set. rebootSys appends them to the protocol, host and port.
        loginUrl = "/admin.cgi?action=logon";
        rebootUrl = "/admin.cgi?action=reboot";
    }

    /**
     * Returns a session string such as "sessionHTTP=abc". If createUrl gives no connection, or the
     * body has no cookie line, the result stays empty and the method ends in the exception at the
     * bottom.
     */
    public String login(String loginUrl, String param) throws Exception {
        String sessionID = null;
        String urlStr = loginUrl;
        HttpURLConnection connection = null;
        BufferedReader in = null;
        try {
            connection = this.createUrl(urlStr, param, null);
            if (connection != null) {
                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // The Set-Cookie value up to its first semicolon is kept only so
                // multipleLoginAutoLogout has a session to use if the body check fails; on success
                // checkResonseSession overwrites it. For example, "sessionHTTP=abc; path=/" gives
                // "sessionHTTP=abc", and a header without a semicolon is ignored.
                String cookieHeader = connection.getHeaderField("set-cookie");
                if (cookieHeader != null) {
                    int index = cookieHeader.indexOf(";");
                    if (index >= 0) {
                        sessionID = cookieHeader.substring(0, index);
                    }
                }
                try {
                    sessionID = checkResonseSession(in, null, printFlag);
                } catch (Throwable ex) {
                    // The logout helper runs first, then the original error is rethrown to the
                    // outer catch.
                    multipleLoginAutoLogout(ex, logoutUrl, null, sessionID);
                    throw ex;
                }
            }
        } catch (Throwable ex) {
            // Any failure in the exchange is logged with null in place of the form body and
            // converted into the login exception for MODULE_LOGIN.
            logCredential(loginUrl, null);
            throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
        }

        // Covers both null (no connection) and "" (no cookie line in the body); here the full form
        // body is logged.
        if (StringUtils.isEmpty(sessionID)) {
            logCredential(loginUrl, param);
            throwExceptionByCustom(Exception_loginMessage);
        }

        return sessionID;
    }

    public void rebootSys(String host, List<SystemCredential> credentials) throws Exception {

        SystemCredential credential = this.checkProtocal(currentProtocal + host, credentials);
        // The credential's port is appended, so the built URLs take the form protocol +
        // "host:port" + path.
        host = host + ":" + credential.getPort();
        // Values are concatenated without URL encoding. If the script fails, i_password is sent
        // empty.
        String sessionId = this.login(currentProtocal + host + loginUrl,
                "kill_web_session=no&i_password=" + jscriptHandler(credential.findPasswordEncode())
                        + "&login=Logon&i_username=" + credential.getUserName()
                        + "&i_password_1=" + credential.findPasswordEncode());

        this.reboot(currentProtocal + host + rebootUrl, "rebootAP=1", sessionId, false);
    }

    /**
     * Reads the login response, extracts the session cookie value and fails on
     * the multiple-login or bad-credential markers.
     */
    public String checkResonseSession(BufferedReader in, List<String> process, boolean printFlag) throws Exception {
        String s = null;
        String sessionId = "";
        StringBuilder content = new StringBuilder();
        try {
            while ((s = in.readLine()) != null) {
                if (printFlag) {
                    System.out.println(s);
                }
                content.append(s);
                // The last matching line wins. The marker and the closing quote-semicolon are
                // stripped, so the line var cookieValue = "abc"; becomes "sessionHTTP=abc" when
                // currentProtocal equals CommonHttpSession.urlProtocal (ignoring case), and
                // "sessionSSL=abc" otherwise.
                if (s.trim().indexOf("var cookieValue = \"") >= 0) {
                    if (currentProtocal.equalsIgnoreCase(CommonHttpSession.urlProtocal)) {
                        sessionId = "sessionHTTP=" + s.trim().replaceAll("var cookieValue = \"", "").replaceAll("\";", "");
                    } else {
                        sessionId = "sessionSSL=" + s.trim().replaceAll("var cookieValue = \"", "").replaceAll("\";", "");
                    }
                }
            }
            // The markers are checked only after the whole body has been read, so a cookie found
            // earlier is still discarded when one is present.
            if (content.indexOf("if(1 == 1)") >= 0) {
                throwExceptionByCustom(Exception_loginMultipleMessage);
            }
            if (content.indexOf("if(2 == 2)") >= 0 || content.indexOf("if(3 == 3)") >= 0) {
                throwExceptionByCustom(Exception_loginMessage);
            }
        } catch (Exception ex) {
            throw ex;
        }

        return sessionId;
    }

    /**
     * Encodes the password with the device's final_encode script.
     */
    private String jscriptHandler(String password) {
        try {
            ScriptEngineManager manager = new ScriptEngineManager();
            ScriptEngine engine = manager.getEngineByName("js");
            engine.eval(new InputStreamReader(HttpSession.class.getResourceAsStream("common.js"), "UTF-8"));

            Invocable jsInvoke = (Invocable) engine;
            Object result = jsInvoke.invokeFunction("final_encode", password);

            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
