/*
 * Downloads a device's configuration over HTTP and saves it as a file under the FTP user folder.
 * backupCFG picks a credential, appends its port to the host and logs in to get a session ID. It
 * then reads the download URL with that session, copies the body to the local file and records
 * start and finish messages in the returned list. Logout and the closing of the connection and
 * streams sit in a finally block, so they run whether the copy succeeds or fails. checkResonse
 * scans a whole response body for session-conflict and failure markers and raises the matching
 * login error.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class BK_Action_Common extends CommonBackUpAction {
    /**
     * Static parameters
     */

    private static int BUFFER_SIZE = 8096;

    /**
     * Sets the inherited paths that backupCFG appends to the protocol and host:port prefix to
     * build the login, logout and download URLs.
     */
    public BK_Action_Common() {
        this.loginUrl = "/login.php";
        this.logoutUrl = "/logout.php?logout=logout&emptySession&id=7291";
        this.backupCFGUrl = "/downloadFile.php?file=config&dummy=";
    }


    public List<String> backupCFG(String host,
            List<SystemCredential> credentials, String fileType,
            String transferMode, String addressType, String tftpServerIP,
            String configFilePath, String configFileName) throws Exception {
        /**
         * choose the protocal to connect
         */
        SystemCredential credential = this.checkProtocal(this.currentProtocal
                + host, credentials);
        host = host + ":" + credential.getPort();

        /**
         * login url
         */
        String sessionID = this.login(this.currentProtocal + host
                + this.loginUrl,
                "username=" + credential.getUserName() + "&password="
                        + credential.findPasswordEncode() + "&id=50533");

        /**
         * declare the objects
         */
        HttpURLConnection connection = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;

        /**
         * generate file path and name
         */
        if (StringUtils.isEmpty(configFilePath)) {
            // A missing path becomes empty, so the trim below has a string to work on and the file
            // is just the folder plus configFileName.
            configFilePath = "";
        }

        /**
         * remove the blank space of the front and tail of configFilePath
         */
        configFilePath = configFilePath.trim();

        List<String> list = new ArrayList<String>();
        try {
            /**
             * send request to fetch stream
             */
            String urlStr = this.currentProtocal + host + this.backupCFGUrl;
            connection = this.createUrl(urlStr, sessionID);

            bis = new BufferedInputStream(connection.getInputStream());

            /**
             * add process log
             */
            list.add(CommonBackUpAction.Process_startMessage);

            /**
             * write to local file
             */
            String userFolder = FtpUserManager.getInstance().getUserFolder(
                    "user")
                    + "/";
            // No separator is added between path and name: with folder F/, path cfg/ and name
            // a.cfg the file is F/cfg/a.cfg, while path cfg gives F/cfga.cfg.
            File file = new File(userFolder + configFilePath + configFileName);

            // Both sides are made canonical, so a name with ../ that lands outside the user folder
            // fails the check and raises an IOException, which the catch block reports as a backup
            // failure. Path.startsWith compares whole name elements.
            File baseDir = new File(userFolder).getCanonicalFile();
            if (!file.getCanonicalFile().toPath().startsWith(baseDir.toPath())) {
                throw new IOException("Invalid config file path: "
                        + configFilePath + configFileName);
            }

            // Parent folders are not created, so a subfolder named in configFilePath must already
            // exist; an existing file is overwritten because FileOutputStream truncates it.
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            byte[] buf = new byte[BK_Action_Common.BUFFER_SIZE];

            int size = 0;
            // read the stream from http response and write to the local file
            while ((size = bis.read(buf)) != -1) {
                fos.write(buf, 0, size);
            }
            /**
             * add process log
             */
            list.add(CommonBackUpAction.Process_finishMessage);

        } catch (Throwable ex) {
            /**
             * throw exception
             */
            this.throwExceptionByCustom(ex,
                    CommonBackUpAction.Exception_failedMessage,
                    CommonBackUpAction.MODULE_BACKUP_DOWNLOAD);
        } finally {
            /**
             * logout
             */
            this.logout(this.currentProtocal + host + this.logoutUrl, sessionID);

            /**
             * release resource
             */
            if (connection != null) {
                connection.disconnect();
            }
            // Each close swallows its own exception, so a failure closing the file does not stop
            // the input stream from being closed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                }
            }
        }
        return list;
    }


    /**
     * Joins all lines, echoing each one when printFlag is set, and checks sessionexists before
     * failed, so the multiple-login error is handled first when both appear. It returns null when
     * neither marker is found.
     */
    @Override
    public Map<String, String> checkResonse(BufferedReader in,
            List<String> process, boolean printFlag) throws Exception {
        /**
         * declare parameters
         */
        String s = null;

        StringBuilder content = new StringBuilder();
        try {
            /**
             * read all data from inputStream and print it
             */
            while ((s = in.readLine()) != null) {
                if (printFlag) {
                    System.out.println(s);
                }
                /**
                 * collect the response content
                 */
                content.append(s);
            }

            /**
             * check session exists
             */
            if (content.indexOf("sessionexists") >= 0) {
                throwExceptionByCustom(CommonBackUpAction.Exception_loginMultipleMessage);
            }

            /**
             * check error
             */
            if (content.indexOf("failed") >= 0) {
                this.throwExceptionByCustom(CommonBackUpAction.Exception_loginMessage);
            }
            return null;

        } catch (Exception e) {
            throw e;
        }

    }

}
