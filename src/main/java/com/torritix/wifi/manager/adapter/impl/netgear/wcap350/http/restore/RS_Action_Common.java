/*
 * Restores a configuration file onto the device through its web interface. restoreCFG picks a
 * credential, logs in for a session id, then posts the file from the FTP user folder under the
 * restoreSettingsFile field together with the page's form fields, and sleeps for
 * autoRebootSleep_Time. The constructor's paths are appended to currentProtocal plus host:port, so
 * they must be set before restoreCFG runs. checkResonse reads a whole response body and checks it
 * for session-exists and failure markers.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * restore common
 * 
 */
public class RS_Action_Common extends CommonRestoreAction {
    /**
     * init url of devices operation
     */
    public RS_Action_Common() {
        loginUrl = "/login.php";
        logoutUrl = "/logout.php?logout=logout&emptySession&id=489082";
        restoreCFGUrl = "/index.php?page=master";
    }

    public List<String> restoreCFG(String ipAddress,
            List<SystemCredential> credentials, String fileType,
            String transferMode, String addressType, String tftpServerIP,
            String configFilePath, String configFileName) throws Exception {
        SystemCredential credential = checkProtocal(currentProtocal + ipAddress,
                credentials);
        // The port from the chosen credential is appended once here, so the login, restore and
        // logout URLs all target host:port.
        ipAddress += ":" + credential.getPort();

        // Login sits outside the try block, so a login error propagates directly and no logout is
        // attempted for it.
        String sessionID = login(currentProtocal + ipAddress + loginUrl,
                "username=" + credential.getUserName() + "&password="
                        + credential.findPasswordEncode() + "&id=50533");
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("menu1", "Maintenance");
            map.put("menu2", "Upgrade");
            map.put("menu3", "Restore Settings");
            map.put("menu4", "Restore Settings");
            map.put("mode7", null);
            map.put("mode8", null);
            map.put("mode9", null);
            map.put("Action", "apply");
            map.put("dummy", null);

            String ftpPath = FtpUserManager.getInstance().getUserFolder(
                    "user");

            // The file path is FTP user folder / configFilePath / configFileName; for example
            // folder /data/user, path cfg and name a.cfg give /data/user/cfg/a.cfg.
            this.postFile(currentProtocal + ipAddress + restoreCFGUrl,
                    new File(ftpPath + "/" + configFilePath + "/"
                            + configFileName), "restoreSettingsFile", map,
                    sessionID, connectTimeout, readTimeout);
            // The length of the wait comes from the inherited autoRebootSleep_Time, because this
            // constructor does not set it.
            Thread.sleep(autoRebootSleep_Time);
        } catch (Throwable e) {
            // On an error from the upload or the sleep, the session is logged out before the error
            // is handed to throwExceptionByCustom.
            logout(currentProtocal + ipAddress + logoutUrl, sessionID);
            this.throwExceptionByCustom(e, Exception_failedMessage,
                    MODULE_FILE_UPLOAD);
        }
        return null;
    }

    public Map<String, String> checkResonse(BufferedReader in,
            List<String> process, boolean isPrintFlag) throws Exception {
        String s = null;
        StringBuilder buffer = new StringBuilder();
        try {

            while ((s = in.readLine()) != null) {
                if (isPrintFlag) {
                    System.out.println(s);
                }
                buffer.append(s);

            }
            // Lines are joined without separators, and the session-exists marker is tested before
            // the broader failed marker.
            if (buffer.indexOf("sessionexists") >= 0) {
                this.throwExceptionByCustom(Exception_loginMultipleMessage);
            }
            if (buffer.indexOf("failed") >= 0) {
                this.throwExceptionByCustom(Exception_loginMessage);
            }
            return null;
        } catch (Exception ex) {
            throw ex;
        }
    }
}
