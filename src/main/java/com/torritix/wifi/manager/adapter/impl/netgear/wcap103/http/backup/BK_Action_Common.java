/*
 * Downloads the access point's configuration over its web interface into the FTP user folder.
 * backupCFG chooses a credential, logs in to get a session id, streams the download response into
 * a file and logs out in finally whether or not the copy worked. The returned list gets a start
 * message once the response stream opens and a finish message only after the whole body is
 * written. checkResonse reads a full response body and turns the login-conflict and rejection
 * markers into exceptions.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.http.backup;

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

public class BK_Action_Common extends CommonBackUpAction{

    /**
     * Number of bytes read per pass of the copy loop.
     */
    private static int BUFFER_SIZE = 8096;
    
    /**
     * Sets the relative paths that backupCFG joins to the protocol prefix and host:port.
     */
    public BK_Action_Common(){
        this.loginUrl = "/login.php";
        this.logoutUrl = "/logout.php?logout=logout&emptySession&id=18615";
        this.backupCFGUrl = "/downloadFile.php?file=config&dummy=";
    }
    
    
    public List<String> backupCFG(String host,
                                  List<SystemCredential> credentials,
                                  String fileType,
                                  String transferMode,
                                  String addressType,
                                  String tftpServerIP,
                                  String configFilePath,
                                  String configFileName) throws Exception {
        // The credential is chosen using the bare host, before the port is appended below.
        SystemCredential credential = checkProtocal(currentProtocal+host, credentials);
        // Every later URL carries the credential's port; a host named ap with port 443 becomes
        // ap:443.
        host = host+":"+credential.getPort();
        // Form body of username, encoded password and a fixed id; the returned session id
        // authorises the download and the logout.
        String sessionID = login(currentProtocal+host + loginUrl, 
                                      "username=" + credential.getUserName() + 
                                      "&password=" +credential.findPasswordEncode()+
                                      "&id=208983"
                             );
        HttpURLConnection connection = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        // Empty input becomes "" here, and the trim then turns a path of only spaces into "" too,
        // so the file lands directly in the base folder.
        if(StringUtils.isEmpty(configFilePath))
            configFilePath = "";
        configFilePath = configFilePath.trim();
        List<String> list = new ArrayList<String>();
        try{
            String urlStr = currentProtocal+host + backupCFGUrl;
            connection = createUrl(urlStr, sessionID);
            bis = new BufferedInputStream(connection.getInputStream());
            list.add(Process_startMessage);
            // Path and file name are appended without a separator, so a non-empty configFilePath
            // must end with one, as in "cfg/" + "ap.cfg".
            String baseFolder = FtpUserManager.getInstance().getUserFolder("user")+"/";
            File file = new File(baseFolder+configFilePath+configFileName);
            // Rejects names that resolve outside the user folder, such as "../ap.cfg", before
            // anything is created or written.
            if(!isInsideFolder(new File(baseFolder), file))
                throw new IOException("Config file path is outside the user folder");
            if(!file.exists())
                file.createNewFile();
            // Opening the stream this way overwrites any earlier backup of the same name.
            fos = new FileOutputStream(file);
            byte[] buf = new byte[BUFFER_SIZE];
            int size = 0;
            while ((size = bis.read(buf)) != -1)
                fos.write(buf, 0, size);
            list.add(Process_finishMessage);
        }catch(Throwable ex){
            // Any failure, including the path check, is rethrown with the failed message and the
            // backup-download module, and the finish message is never added.
            throwExceptionByCustom(ex, Exception_failedMessage, MODULE_BACKUP_DOWNLOAD);
        }finally {
            // Logout runs first in finally so the device session is released even when the
            // download fails.
            logout(currentProtocal + host + logoutUrl, sessionID);
            if (connection != null)
                connection.disconnect();
            if (fos != null)
                try {
                    fos.close();
                } catch (Exception ex) {
                }
            if (bis != null)
                try {
                    bis.close();
                } catch (Exception ex) {
                }
        }
        return list;
    }

    /**
     * Canonical paths resolve ".." and links before comparing; the added separator stops a sibling
     * like /srv/user2/x from passing for base /srv/user.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String basePath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Lines are joined without separators and echoed to stdout when printFlag is set.
     * "sessionexists" is tested before "failed", so a body holding both yields the multiple-login
     * exception; with neither, null is returned.
     */
    public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag) throws Exception{
        String s = null;
        StringBuilder content = new StringBuilder();
        try {
            while ((s = in.readLine()) != null) {
                if (printFlag) {
                    System.out.println(s);
                }
                content.append(s);
            }
            if (content.indexOf("sessionexists") >= 0) {
                throwExceptionByCustom(Exception_loginMultipleMessage);
            }
            if (content.indexOf("failed") >= 0) {
                throwExceptionByCustom(Exception_loginMessage);
            }
            return null;
        }catch(Exception ex){
            throw ex;
        }
    }
}
