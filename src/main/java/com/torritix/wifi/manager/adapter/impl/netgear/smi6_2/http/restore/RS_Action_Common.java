/*
 * Restores a switch configuration by uploading a file through the device's HTTP file-transfer
 * page. restoreCFG picks a credential, sets the base link, and has convertPath prefix every path
 * and start a ping-based refresh. It then logs in, posts the file with a fixed form, and sleeps
 * for autoRebootSleep_Time. The refresh started in convertPath is stopped on a failed login and
 * again in restoreCFG's finally block, and the same finally block logs out. When the prefix
 * matches OperationUtils.NMS_Version_2, logoutStatus also posts to a status page before the normal
 * logout. createUrl and logoutStatus retry a request up to retryCount attempts, sleeping between
 * them.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.restore;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.common.OperationUtils;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.common.Ping_Action_Common;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class RS_Action_Common extends CommonRestoreAction
{

    /**
     * Field names that checkResonse looks for as "name=<value>" in each lowercased response line.
     */
    private String v_2_4_1 = "v_2_4_1";

    private String v_2_3_1 = "v_2_3_1";

    private String v_2_2_1 = "v_2_2_1";

    private String Process_None = "None";

    private String Process_Starting = "Starting";

    private String Process_Success = "transfer success";

    private String Process_Failed = "transfer failed.";

    /**
     * Stays empty unless convertPath sees the NMS_Version_2 prefix; a non-empty value makes
     * restoreCFG post to this page before logging out.
     */
    private String statusLink = "";

    /**
     * Paths are relative until convertPath prepends the version prefix.
     */
    public RS_Action_Common()
    {
        this.loginUrl = "/base/cheetah_login.html";
        this.logoutUrl = "/base/main_login.html";
        this.restoreCFGUrl = "/http_file_download.html/a1";
        this.rebootUrl = "/deviceReboot.html/a1";

    }

    @Override
    public List<String> restoreCFG(String host,List<SystemCredential> credentials, String fileType, String transferMode,
                                   String addressType, String tftpServerIP,
                                   String configFilePath,
                                   String configFileName) throws Exception
    {
        SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
        setBaseLink(host + ":" + credential.getPort());
        // Must come after setBaseLink and before login; it also starts the refresh, so any later
        // failure has to stop it.
        convertPath();
        // The session cookie is stored with setSessionId so that the upload and both logouts send
        // it.
        setSessionId(login(currentProtocal + getBaseLink() + loginUrl,
            "pwd=" + credential.findPasswordEncode()
                + "&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt="));
        try
        {
            // Fixed form fields sent together with the file; configFileName is the only value that
            // comes from the caller.
            Map<String, String> map = new HashMap<String, String>();
            map.put("v_1_1_3", "HTTP");
            map.put("v_1_10_1", "Text Configuration");
            map.put("v_1_2_1", "startup-config");
            map.put("v_1_3_2", "not in progress");
            map.put("v_1_3_3", null);
            map.put("v_1_3_4", configFileName);
            map.put("v_1_9_1", "startup-config");
            map.put("v_1_9_5", null);
            map.put("v_1_9_2", "1");
            map.put("v_1_9_3", "Disable");
            map.put("v_1_19_1", "32");
            map.put("v_1_20_1", null);
            map.put("v_1_200_1", null);
            map.put("v_2_3_1", "not in progress");
            map.put("v_2_4_3", "None");
            map.put("v_2_4_2", "not in progress");
            map.put("v_4_1_1", null);
            map.put("submit_flag", "8");
            map.put("submit_target", "http_file_download.html");
            map.put("err_flag", "0");
            map.put("err_msg", null);
            map.put("clazz_information", "http_file_download.html");
            map.put("v_1_5_1", "APPLY");
            Map<String, String> header = new HashMap<String, String>();
            header.put("Referer", currentProtocal + getHost() + restoreCFGUrl);
            header.put("Host", getHost());
            // The file is read locally from the FTP folder of "user", followed by configFilePath
            // and configFileName, joined with "/".
            String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
            // The form map, session, timeouts and the Referer and Host headers all go with the
            // multipart upload to the prefixed restoreCFGUrl.
            this.postFile(currentProtocal + getBaseLink() + restoreCFGUrl, new File(ftpPath+"/"+configFilePath
                + "/" + configFileName), ".v_1_3_1_handle", map,
                getSessionId(), connectTimeout,readTimeout,null,null,false,header);
            // Sleeps for autoRebootSleep_Time after the upload before restoreCFG goes on to log
            // out.
            Thread.sleep(autoRebootSleep_Time);
        }
        catch (Throwable ex)
        {
            // On failure the status logout and normal logout are sent before the error becomes an
            // upload exception; finally then sends them again.
            if (StringUtils.isNotEmpty(statusLink))
            {
                this.logoutStatus(currentProtocal + getBaseLink() + statusLink, getSessionId());
            }
            this.logout(currentProtocal + getBaseLink() + logoutUrl, getSessionId());
            throwExceptionByCustom(ex, Exception_failedMessage, MODULE_FILE_UPLOAD);
        }
        finally
        {
            // Runs on success and failure alike, so the session is logged out and the refresh is
            // stopped in both cases.
            if (StringUtils.isNotEmpty(statusLink))
            {
                this.logoutStatus(currentProtocal + getBaseLink() + statusLink, getSessionId());
            }
            this.logout(currentProtocal + getBaseLink() + logoutUrl, getSessionId());
            super.stopRefresh();
        }
        // The method always returns null.
        return null;
    }

    /**
     * Also builds the Ping_Action_Common refresh from the base link plus the prefix, so the ping
     * targets the same versioned path.
     */
    private void convertPath()
    {
        String sub = OperationUtils.generatePrexPath(this.getBaseLink());
        this.loginUrl = sub + this.loginUrl;
        this.rebootUrl = sub + this.rebootUrl;
        this.restoreCFGUrl = sub + this.restoreCFGUrl;
        this.logoutUrl = sub + this.logoutUrl;
        // The status link gets no prefix of its own; it is set only when the prefix equals
        // NMS_Version_2, ignoring case.
        if (sub.equalsIgnoreCase(OperationUtils.NMS_Version_2))
            this.statusLink = "/v1/base/status.html";
        super.startRefresh(new Ping_Action_Common(this, this.getBaseLink() + sub));
    }

    /**
     * Same cookie handling as in the reboot action. When login fails, or returns no session
     * cookie, the refresh is also stopped, so the ping does not keep running.
     */
    @Override
    public String login(String loginUrl, String param, String logoutUrl, String logoutParam, boolean sessionCheck) throws Exception
    {
        String sessionID = null;
        String urlStr = loginUrl;
        HttpURLConnection connection = null;
        BufferedReader in = null;
        try
        {
            connection = createUrl(urlStr, param, null);
            if (connection != null)
            {
                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                Map<String, List<String>> map = connection.getHeaderFields();
                List<String> cookieHeader = map.get("Set-Cookie");
                if (cookieHeader != null)
                {
                    sessionID = org.apache.commons.lang.StringUtils.join(cookieHeader.toArray(), ";");
                }
                try
                {
                    checkResonse(in, null, printFlag);
                }
                catch (Throwable ex)
                {
                    // A page error is handed to multipleLoginAutoLogout with any cookie already
                    // received and then rethrown, which stops the refresh in the outer catch.
                    multipleLoginAutoLogout(ex, logoutUrl, logoutParam, sessionID);
                    throw ex;
                }

            }
        }
        catch (Throwable ex)
        {
            logCredential(loginUrl, logoutParam);
            super.stopRefresh();
            throwExceptionByCustom(ex, Exception_loginMessage, MODULE_LOGIN);
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e)
                {
                }
            }
        }
        // With sessionCheck set, an empty cookie string is treated as a failed login once the
        // connection and reader are closed.
        if (sessionCheck && StringUtils.isEmpty(sessionID))
        {
            logCredential(loginUrl, param);
            super.stopRefresh();
            throwExceptionByCustom(Exception_loginMessage);
        }
        return sessionID;
    }

    /**
     * Sends one request to urlPath plus rebootUrl and only prints errors, so callers are never
     * held up by a device that stops answering.
     */
    @Override
    public void createSingleUrl(String urlPath, String param, String sessionID,
                                   boolean exflag) throws Throwable
    {
        HttpURLConnection connection = null;
        try
        {
            // Uses rebootUrl, which convertPath has already prefixed.
            URL url = new URL(currentProtocal + urlPath + rebootUrl);

            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(false);
            HttpURLConnection.setFollowRedirects(true);
            connection.setRequestMethod("GET");
            setCommonHeader(connection, urlPath, sessionID);
            connection.setRequestProperty("Referer", currentProtocal + getHost() + rebootUrl);
            connection.setRequestProperty("Host", getHost());
            connection.connect();
            connection.setConnectTimeout(4 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.connect();
            if (StringUtils.isNotEmpty(param))
            {
                DataOutputStream output = new DataOutputStream(connection.getOutputStream());
                output.writeBytes(param);
                output.flush();
                output.close();
            }
            // The response code is read on its own thread; the calling thread waits a fixed 5000
            // ms, interrupts that thread, and disconnects in finally.
            HttpURLConnection c = connection;
            Runnable r = new Runnable()
            {

                @Override
                public void run()
                {
                    try {  
                        c.getResponseCode();  
                    } catch (IOException e) {  
                        System.out.println(e.getMessage());  
                    }  
                }
            };

            Thread t = new Thread(r);  
            t.start();  
            Thread.sleep(5 * 1000);
            // 设置线程为中断状态  
            t.interrupt();  
        }
        catch (Throwable ex)
        {
            System.out.println(ex.getMessage());
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }

    /**
     * Opens a request to urlPath with the session headers and returns it once a response code has
     * been read; the caller owns the returned connection and must disconnect it.
     */
    protected HttpURLConnection createUrl(String urlPath, String sessionID) throws Throwable
    {
        HttpURLConnection connection = null;
        int count = 1;
        while (true)
        {
            try
            {
                URL url = new URL(urlPath);
                // try to get netconnection object.
                connection = (HttpURLConnection) url.openConnection();
                // set commom header.
                setCommonHeader(connection, urlPath, sessionID);
                connection.setRequestProperty("Referer", urlPath);
                // set hostname into http.head
                connection.setRequestProperty("Host", getHost());
                connection.connect();

                // get http response , use responsecode variable to storage.
                connection.getResponseCode();
                return connection;
            }
            catch (Throwable e)
            {
                // count is compared before it is incremented, so retryCount is the number of
                // attempts; with retryCount 3 the first two failures disconnect and sleep, and the
                // third is rethrown.
                if (count++ == retryCount)
                    throw e;
                else
                    connection.disconnect();
                Thread.sleep(retrySleep_Time);
            }
        }
    }

    /**
     * Posts a logout to the status page with browser-like headers; all errors are swallowed, and
     * an interrupt during the retry sleep ends the method, so logout never throws.
     */
    protected void logoutStatus(String urlPath, String sessionID)
    {
        HttpURLConnection connection = null;
        int count = 1;
        while (true)
        {
            try
            {
                URL url = new URL(urlPath);
                // try to get netconnection object.
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // The Referer is always the unprefixed status page on the host, whatever urlPath
                // is.
                connection.setRequestProperty("Referer", currentProtocal + getHost() + "/v1/base/status.html");
                // set commom header.
                setCommonHeader(connection, urlPath, sessionID);
                // set hostname into http.head
                connection.setRequestProperty("Host", getHost());
                connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
                connection.setRequestProperty("Accept",
                    "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
                connection.setRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:88.0) Gecko/20100101 Firefox/88.0");
                connection.connect();
                DataOutputStream output = new DataOutputStream(connection.getOutputStream());
                // The form body is just the key "sessionID=" with no value; the session itself
                // travels in the headers set by setCommonHeader.
                String param = "sessionID=";
                output.writeBytes(param);
                output.flush();
                output.close();
                // get http response , use responsecode variable to storage.
                connection.getResponseCode();
                return;
            }
            catch (Throwable e)
            {
                // Gives up silently after retryCount attempts, using the same counting as
                // createUrl.
                if (count++ == retryCount)
                    return;
                else
                    connection.disconnect();
                try
                {
                    Thread.sleep(retrySleep_Time);
                }
                catch (InterruptedException e1)
                {
                    return;
                }
            }
            finally
            {
                // Runs on every attempt, including the successful return, so no connection stays
                // open.
                if (connection != null)
                {
                    connection.disconnect();
                }
            }

        }
    }

    /**
     * Collects the values of the transfer fields into the returned map and throws with the
     * device's message when an error flag of "1" comes before an error-message line.
     */
    public Map<String, String> checkResonse(BufferedReader in, List<String> process,
                                            boolean printFlag) throws Exception
    {
        String s = null;
        boolean error_flag = false;
        String processLabel = null;
        Map<String, String> map = new HashMap<String, String>();
        try
        {
            while ((s = in.readLine()) != null) // Read the contents of current
            {
                if (printFlag)
                    System.out.println(s);
                s = s.toLowerCase();
                // Lines are lowercased first, so the extracted values are lowercase too.
                if (s.indexOf("name=" + v_2_4_1) >= 0) // 获取该url的响应值
                    processLabel = this.transferParamFromResponseTD(s, v_2_4_1, map);
                if (s.indexOf("name=" + v_2_3_1) >= 0) // 获取该url的响应值
                    this.transferParamFromResponseTD(s, v_2_3_1, map);
                // A line that has the error flag is not checked for the message, so the message
                // must be on a later line than the flag.
                if (s.indexOf("name=\"" + Response_Err_Flag + "\"") >= 0)
                {
                    String flag = this.transferParamFromResponseTag(s, Response_Err_Flag, map);
                    if (flag.equals("1"))
                    {
                        error_flag = true;
                    }
                }
                else if (s.indexOf("name=\"" + Response_Err_Msg + "\"") >= 0 && error_flag)
                {
                    // The thrown message is the device's lowercased text, which reaches callers
                    // through login's exception handling.
                    String msg = this.transferParamFromResponseTag(s, Response_Err_Msg, map);
                    log.error("backup error info with Smi6 : "+msg);
                    throw new Exception(msg);
                }
            }

        }
        catch (Exception ex)
        {
            throw ex;
        }

        return map;
    }

}
