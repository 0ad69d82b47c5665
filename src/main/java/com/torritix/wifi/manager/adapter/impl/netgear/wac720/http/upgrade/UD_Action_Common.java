/*
 * Uploads a firmware image to a device through an admin.cgi interface. upgrade builds a login
 * form, and login posts it; checkResonseSession reads the response body into a session cookie
 * string or raises an error on failure markers. The image is resolved by fileInFolder inside the
 * folder of FTP user "user", posted with the session and an "upgrade" form value, and the call
 * then blocks for two minutes. If the upload fails, the session is logged out before the error is
 * raised. The password is sent both script-encoded and as findPasswordEncode returns it.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.wac720.http.HttpSession;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.hibernate.tool.hbm2x.StringUtils;

public class UD_Action_Common extends CommonUpgradeAction {

    {
        // Runs after the superclass constructor, so these values replace base class defaults.
        // currentProtocal starts as urlProtocal and prefixes every URL that upgrade builds unless
        // the field is changed later. autoRebootSleep_Time is 2 * 60 * 1000 = 120000 ms.
        loginUrl = "/admin.cgi?action=logon";
        logoutUrl = "/admin.cgi?action=logout";
        upgradImageUrl = "/admin.cgi?action=fw_upgrade";
        currentProtocal = urlProtocal;
        autoRebootSleep_Time = 2 * 60 * 1000;
    }

    /**
     * Returns a cookie string such as "sessionHTTP=abc"; a null connection or a body without a
     * cookie line ends in the exception below.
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
                // The header cookie up to its first semicolon serves only as the session for
                // multipleLoginAutoLogout if the body check fails; a header with no semicolon is
                // ignored.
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
                    // The auto-logout runs before the error is rethrown to the outer catch.
                    multipleLoginAutoLogout(ex, logoutUrl, null, sessionID);
                    throw ex;
                }
            }
        } catch (Throwable ex) {
            // The error is logged without the form body and converted to the MODULE_LOGIN
            // exception.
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

        // Empty covers both null and "".
        if (StringUtils.isEmpty(sessionID)) {
            logCredential(loginUrl, param);
            throwExceptionByCustom(Exception_loginMessage);
        }

        return sessionID;
    }

    public List<String> upgrade(String host, List<SystemCredential> credentials, String fileType, String imageType, String transferMode,
            String addressType, String tftpServerIP, String configFilePath, String configFileName) throws Exception {

        SystemCredential credential = this.checkProtocal(currentProtocal + host, credentials);
        host = host + ":" + credential.getPort();
        // i_password carries the script-encoded password (or "" if the script fails), and
        // i_password_1 carries findPasswordEncode unchanged; nothing is URL-encoded.
        String sessionId = this.login(currentProtocal + host + loginUrl,
                "kill_web_session=no&i_password=" + jscriptHandler(credential.findPasswordEncode())
                        + "&login=Logon&i_username=" + credential.getUserName()
                        + "&i_password_1=" + credential.findPasswordEncode());

        try {
            // This extra name/value pair, upgrade=Upgrade, is handed to postFile together with the
            // image in the part "firmware-upgrade-file".
            Map<String, String> map = new HashMap<String, String>();
            map.put("upgrade", "Upgrade");
            // The image path from the caller is resolved below this folder.
            String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
            this.postFile(currentProtocal + host + upgradImageUrl,
                    fileInFolder(ftpPath, configFilePath, configFileName), "firmware-upgrade-file", map, sessionId, connectTimeout, readTimeout);
            // Blocks the caller for 120000 ms unless autoRebootSleep_Time was changed after
            // construction.
            Thread.sleep(autoRebootSleep_Time);
        } catch (Throwable ex) {
            // Any failure, including a path rejected by fileInFolder, logs the session out before
            // being converted for MODULE_FILE_UPLOAD.
            logout(currentProtocal + host + logoutUrl, sessionId);
            throwExceptionByCustom(ex, Exception_failedMessage, MODULE_FILE_UPLOAD);
        }
        // The result is null whenever the method returns normally.
        return null;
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
                // A trimmed line such as var cookieValue = "abc"; becomes "sessionHTTP=abc" or
                // "sessionSSL=abc" depending on currentProtocal; the last such line wins.
                if (s.trim().indexOf("var cookieValue = \"") >= 0) {
                    if (currentProtocal.equalsIgnoreCase(CommonHttpSession.urlProtocal)) {
                        sessionId = "sessionHTTP=" + s.trim().replaceAll("var cookieValue = \"", "").replaceAll("\";", "");
                    } else {
                        sessionId = "sessionSSL=" + s.trim().replaceAll("var cookieValue = \"", "").replaceAll("\";", "");
                    }
                }
            }
            // Checked only after the full body is read, so these markers override any cookie
            // already found.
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
     * Builds the file below the given folder and rejects paths that lead outside it.
     */
    private static File fileInFolder(String folder, String path, String name) throws IOException {
        File file = new File(folder + "/" + path + "/" + name);
        File base = new File(folder + "/").getCanonicalFile();
        if (!file.getCanonicalFile().toPath().startsWith(base.toPath())) {
            throw new IOException("File is outside the user folder: " + path + "/" + name);
        }
        return file;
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
