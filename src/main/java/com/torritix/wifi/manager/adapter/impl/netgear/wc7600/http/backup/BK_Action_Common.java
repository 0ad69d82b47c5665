/*
 * Downloads the device's configuration backup over HTTP into the FTP "user" folder. backupCFG
 * picks a credential with checkProtocal, logs in with a form request carrying a single-quoted JSON
 * fragment to get a session ID, then streams the backup URL's response body into a file. Logout
 * happens in finally, whether the download succeeded or failed. checkResonse turns the device's
 * replies into exceptions when they report failure or a multiple-login error.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.http.backup;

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
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class BK_Action_Common extends CommonBackUpAction {

    /**
     * Each read copies at most this many bytes into the output file.
     */
    private static int BUFFER_SIZE = 8096;

    /**
     * Sets the inherited paths; backupCFGUrl ends in "forward_ip=" and nothing is appended to it,
     * so the request carries that parameter with an empty value.
     */
    public BK_Action_Common() {
        loginUrl = "/login_handler.php";
        logoutUrl = "/request_handler.php";
        backupCFGUrl = "/backup_settings.php?forward_ip=";
    }

    public List<String> backupCFG(String host, List<SystemCredential> credentials, String fileType,
            String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName)
            throws Exception {
        // The credential's port becomes part of the host for every later URL; for example host "h"
        // with port 80 becomes "h:80".
        SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
        host = host + ":" + credential.getPort();
        // The session ID returned here is reused for the download request and for the logout in
        // finally.
        String sessionID = login(
                currentProtocal + host + loginUrl,
                "reqMethod=auth_user&jsonData={'user_name':'" + credential.getUserName() + "','password':'"
                        + credential.findPasswordEncode() + "'}");

        HttpURLConnection connection = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        // A null or empty path becomes "" so the concatenation below never inserts "null". No
        // separator is added between path and name, so a non-empty path must end with one; path
        // "cfg/" and name "a.bin" give userFolder/cfg/a.bin.
        if (StringUtils.isEmpty(configFilePath)) {
            configFilePath = "";
        }
        configFilePath = configFilePath.trim();
        List<String> list = new ArrayList<String>();
        try {
            String urlStr = currentProtocal + host + backupCFGUrl;
            connection = createUrl(urlStr, sessionID);
            bis = new BufferedInputStream(connection.getInputStream());
            list.add(Process_startMessage);
            String userFolder = FtpUserManager.getInstance().getUserFolder("user");
            File file = new File(userFolder + "/" + configFilePath
                    + configFileName);
            // Stops before any file is created when path or name resolve outside the user folder,
            // for example a name such as "../a.bin".
            if (!isInsideFolder(new File(userFolder + "/"), file)) {
                throw new IOException("Backup file path is outside the user folder");
            }
            // An existing file is reused; the FileOutputStream then truncates it, so a repeated
            // backup overwrites the earlier content.
            if (!file.exists()) {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            byte[] buf = new byte[BUFFER_SIZE];
            int size = 0;
            while ((size = bis.read(buf)) != -1) {
                fos.write(buf, 0, size);
            }
            list.add(Process_finishMessage);
        } catch (Throwable ex) {
            // Any throwable, including the folder check above, is passed with the failed message
            // and the backup-download module code; whatever throwExceptionByCustom does decides
            // whether the list below is still returned.
            throwExceptionByCustom(ex, Exception_failedMessage, MODULE_BACKUP_DOWNLOAD);
        } finally {
            // Runs on both paths so the login session is ended. Close errors are swallowed so they
            // cannot replace the outcome of the download.
            logout(currentProtocal + host + logoutUrl, "reqMethod=logout&jsonData=", sessionID);
            if (connection != null) {
                connection.disconnect();
            }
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
     * Canonical paths resolve ".." and symbolic links before the comparison. Appending the
     * separator stops a sibling such as /data/user2 from passing the prefix test against
     * /data/user.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Lines are joined without separators and, when printFlag is set, echoed to stdout. All single
     * quotes become double quotes so the device's reply parses as JSON. A "failure" status throws
     * its error text. A non-empty "value" other than the literal "null" is parsed again, and an
     * "err" of "true" throws the multiple-login message. It returns null on success.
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
               if(error.get("err").toString().equalsIgnoreCase("true"))
               {
                   throw new Exception(Exception_loginMultipleMessage);
               }
            }

        } catch (Exception ex) {
            throw ex;
        }
        return null;
    }
}
