/*
 * Fetches a device's configuration file over HTTP and saves it in the FTP user's folder. It picks
 * a credential, logs in for a session id, requests the download with that id, streams the body to
 * a local file and logs out. The constructor sets the URL paths in inherited fields, and each
 * request joins currentProtocal, host, port and one of those paths. Progress comes back as a list
 * of message strings.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap360.http.backup;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class BK_Action_Common extends CommonBackUpAction {
    private static int BUFFER_SIZE = 8096;

    public BK_Action_Common() {
        loginUrl = "/login.php";
        logoutUrl = "/logout.php?logout=logout&emptySession&id=7291";
        backupCFGUrl = "/downloadFile.php?file=config&dummy=";
    }

    public List<String> backupCFG(String host, List<SystemCredential> credentials, String fileType, String transferMode,
            String addressType, String tftpServerIP, String configFilePath, String configFileName) throws Exception {
        // 获取该设备适用的密码..
        SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
        host = host + ":" + credential.getPort();
        // Login runs before the try block, so if it fails no logout is attempted.
        String sessionID = login(currentProtocal + host + loginUrl, "username=" + credential.getUserName()
                + "&password=" + credential.findPasswordEncode() + "&id=50533");

        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;
        FileOutputStream file = null;

        // A null or empty path becomes empty, so the trim below cannot fail on null.
        if (StringUtils.isEmpty(configFilePath)) {
            configFilePath = "";
        }
        // 去除路径前后的空格符
        configFilePath = configFilePath.trim();
        // 结果集
        List<String> process = new ArrayList<String>();

        try {
            String httpPath = currentProtocal + host + backupCFGUrl;
            urlConnection = createUrl(httpPath, sessionID);
            in = new BufferedInputStream(urlConnection.getInputStream());
            process.add(Process_startMessage);
            // 备份路径
            String ftpPath = FtpUserManager.getInstance().getUserFolder("user")
                    + "/"
                    + configFilePath;
            // 写入文件...
            File uploadFile = new File(ftpPath + configFileName);
            // The name is joined to the path with no separator, so a non-empty configFilePath must
            // end with one. With folder /f, path cfg/ and name a, the result is /f/cfg/a; with
            // path cfg it is /f/cfga.
            if (!uploadFile.exists()) {
                uploadFile.createNewFile();
            }
            file = new FileOutputStream(uploadFile);
            byte[] buff = new byte[BUFFER_SIZE];
            int len = 0;
            // Only len bytes are written each time, so a short last read adds no stale bytes from
            // the buffer.
            while ((len = in.read(buff)) != -1) {
                // 输出文件到本地
                file.write(buff, 0, len);
            }
            // This is reached only after the whole body is copied, so a list holding just the
            // start message marks an interrupted download.
            process.add(Process_finishMessage);
        } catch (Throwable e) {
            // If throwExceptionByCustom returns, the partial list is returned, and the finally
            // block runs first.
            throwExceptionByCustom(e, Exception_failedMessage, MODULE_BACKUP_DOWNLOAD);
            return process;
        } finally {
            // Logout runs on success and on failure before resources are released, and close
            // errors are ignored.
            logout(currentProtocal + host + logoutUrl, sessionID);
            if (null != urlConnection) {
                urlConnection.disconnect();
            }
            if (null != file) {
                try {
                    file.close();
                } catch (Exception e) {
                    // ignore
                }
            }
            if (null != in) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return process;
    }

    /**
     * checkResonse.
     * 
     * @param input
     *            r
     * @param process
     *            p
     * @param printFlag
     *            f
     * @return Map
     * @throws Exception
     *             e
     */
    public Map<String, String> checkResonse(BufferedReader input, List<String> process, boolean printFlag)
            throws Exception {
        // Joins all lines with no separators and checks "sessionexists" before "failed", so that
        // page gets the multiple-login message. It always returns null, so a caller learns the
        // outcome only from these exceptions.
        String responseString = null;
        StringBuilder response = new StringBuilder();
        try {
            while ((responseString = input.readLine()) != null) {
                if (printFlag) {
                    System.out.println(responseString);
                }
                response.append(responseString);
            }
            if (response.indexOf("sessionexists") >= 0) {
                throwExceptionByCustom(Exception_loginMultipleMessage);
            }
            if (response.indexOf("failed") >= 0) {
                throwExceptionByCustom(Exception_loginMessage);
            }
        } catch (Exception e) {
            throw e;
        }
        return null;
    }

}
