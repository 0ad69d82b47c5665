/*
 * Pushes a firmware image to the device through its web interface. upgrade picks a credential,
 * logs in for a session id, posts the image from the FTP user folder with the page's form fields,
 * then sleeps three minutes. The constructor sets the paths, the protocol and the wait, and
 * upgrade uses them to build every request URL. checkResonse reads a whole response body and
 * checks it for session-exists and failure markers.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.http.upgrade;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * upgrade common
 * 
 */
public class UD_Action_Common extends CommonUpgradeAction {
    /**
     * init url of devices operation
     */
    public UD_Action_Common() {
        loginUrl = "/login.php";
        logoutUrl = "/logout.php?logout=logout&emptySession&id=489082";
        upgradImageUrl = "/index.php?page=master";
        // Every URL is built as currentProtocal + host:port + path, so this must be set before
        // upgrade runs.
        currentProtocal = urlProtocal;

        // 3 * 60 * 1000 = 180000 ms, so upgrade blocks for three minutes after the upload.
        autoRebootSleep_Time = 3 * 60 * 1000;
    }

    public List<String> upgrade(String ipAddress,
            List<SystemCredential> credentials, String fileType,
            String imageType, String transferMode, String addressType,
            String tftpServerIP, String configFilePath, String configFileName) throws Exception {
        SystemCredential credential = checkProtocal(currentProtocal + ipAddress,
                credentials);
        // Appending the credential's port here makes login, upload and logout all target
        // host:port.
        ipAddress += ":" + credential.getPort();

        String sessionID = login(currentProtocal + ipAddress + loginUrl,
                "username=" + credential.getUserName() + "&password="
                        + credential.findPasswordEncode() + "&id=50533");
        try {

            Map<String, String> map = new HashMap<String, String>();
            map.put("menu1", "Maintenance");
            map.put("menu2", "Upgrade");
            map.put("menu3", "Firmware Upgrade");
            map.put("menu4", "Firmware Upgrade");
            map.put("mode7", null);
            map.put("mode8", null);
            map.put("mode9", null);
            map.put("Action", "apply");

            String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
            
            // The image goes in the firmwareFile part, and the file path is FTP user folder /
            // configFilePath / configFileName.
            this.postFile(currentProtocal + ipAddress + upgradImageUrl,
                    new File(ftpPath + "/" + configFilePath + "/" + configFileName),
                    "firmwareFile", map, sessionID, connectTimeout, readTimeout);
            Thread.sleep(autoRebootSleep_Time);
        } catch (Throwable e) {
            // Logout is called only in this error branch, before the error goes to
            // throwExceptionByCustom with the upload module tag.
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
            // The session-exists marker is tested before the broader failed marker, on the body
            // joined without line breaks.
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
