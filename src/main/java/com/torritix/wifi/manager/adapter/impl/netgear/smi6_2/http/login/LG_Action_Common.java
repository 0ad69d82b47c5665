/*
 * Logs into a switch's web interface with a password form, keeps the returned cookies as the
 * session id, and then logs out again. The login path is adjusted per device. A device already in
 * the node database gets the prefix chosen from its firmware version. An unknown device is tried
 * at the plain path and, if that throws, at "/v1" paths, which also turns on a POST to the status
 * page before logout. Response bodies are scanned line by line for named fields and for an error
 * flag followed by an error message.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.common.OperationUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

public class LG_Action_Common extends CommonLoginAction
{

    /**
     * Lowercase field names searched for as "name=<field>" in response lines; checkResonse gathers
     * their values into its map, and v_2_2_1 also supplies the progress label.
     */
    private String v_2_4_1 = "v_2_4_1";

    private String v_2_3_1 = "v_2_3_1";

    private String v_2_2_1 = "v_2_2_1";

    /**
     * Stays empty unless the "/v1" fallback is used; it then switches on logoutStatus before
     * logout.
     */
    private String statusLink = "";

    public LG_Action_Common()
    {
        this.loginUrl = "/base/cheetah_login.html";
        this.logoutUrl = "/base/main_login.html";
    }

    /**
     * The credential chosen by checkProtocal supplies the port, so the base link is "host:port".
     * The URL fields are prefixed in place, so each call on the same instance adds the prefix
     * again.
     */
    public void login(String host, List<SystemCredential> credentials) throws Exception
    {
        SystemCredential credential = this.checkProtocal(this.currentProtocal + host, credentials);

        this.setBaseLink(host + ":" + credential.getPort());
        NodeService nodeService = (NodeService) SpringUtils.getBean("nodeService");
        List<NodeInfo> nodes = nodeService.findByProperty("ipAddress", this.getHost());
        if (nodes != null && nodes.size() > 0)
        {/* 设备信息是存在 */
            // Known device: the prefix comes from its firmware version, there is a single attempt,
            // and errors propagate.
            this.convertPath();

            this.setSessionId(this.login(
                    this.currentProtocal + this.getBaseLink() + this.loginUrl,
                    "pwd=" + credential.findPasswordEncode()
                            + "&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt="));
        }
        else
        {
            try
            {
                this.setSessionId(this.login(
                        this.currentProtocal + this.getBaseLink() + this.loginUrl,
                        "pwd=" + credential.findPasswordEncode()
                                + "&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt="));
            }
            catch (Exception ex)
            {
                // Reached only when the plain-path login throws. The prefixes stay on this
                // instance, so the status and logout requests below also go to "/v1" paths.
                this.loginUrl = "/v1" + this.loginUrl;
                this.logoutUrl = "/v1" + this.logoutUrl;
                this.statusLink = "/v1/base/status.html";
                this.setSessionId(this.login(
                        this.currentProtocal + this.getBaseLink() + this.loginUrl,
                        "pwd=" + credential.findPasswordEncode()
                                + "&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt="));
            }

        }

        if (StringUtils.isNotEmpty(this.statusLink))
        {

            this.logoutStatus(this.currentProtocal + this.getBaseLink() + this.statusLink, this.getSessionId());
        }

        // Sent right after a successful login with the session id just stored; if login threw,
        // neither the status nor the logout request is made.
        this.logout(this.currentProtocal + this.getBaseLink() + this.logoutUrl, this.getSessionId());
    }

    private void convertPath()
    {/* 通过固件版本来进行匹配 */
        // The base link "host:port" is passed, and generatePrexPath strips the port before the
        // database lookup.
        String sub = OperationUtils.generatePrexPath(this.getBaseLink());

        this.loginUrl = sub + this.loginUrl;
        this.logoutUrl = sub + this.logoutUrl;
    }

    @Override
    public String login(
            String loginUrl, String param, String logoutUrl, String logoutParam, boolean sessionCheck)
            throws Exception
    {
        // Becomes every Set-Cookie value joined with ";", or stays null when the response sets
        // none.
        String sessionID = null;
        String urlStr = loginUrl;
        HttpURLConnection connection = null;

        BufferedReader in = null;
        try
        {
            connection = this.createUrl(urlStr, param, null);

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
                    // Reading the body drains the response and detects an error message on the
                    // page. On that error, multipleLoginAutoLogout receives the cookies just
                    // received before the exception is rethrown.
                    this.checkResonse(in, null, this.printFlag);
                }
                catch (Throwable ex)
                {

                    this.multipleLoginAutoLogout(ex, logoutUrl, logoutParam, sessionID);

                    throw ex;
                }

            }

        }
        catch (Throwable ex)
        {

            // Any failure, including the one rethrown above, ends here and is turned into the
            // login error for this module.
            this.logCredential(loginUrl, logoutParam);
            this.throwExceptionByCustom(ex, this.Exception_loginMessage, MODULE_LOGIN);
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
                catch (Exception ex)
                {
                }
            }
        }

        // With sessionCheck set, a response without cookies is an error even when the body showed
        // no error flag.
        if (sessionCheck && StringUtils.isEmpty(sessionID))
        {

            this.logCredential(loginUrl, param);

            this.throwExceptionByCustom(this.Exception_loginMessage);
        }

        return sessionID;
    }

    @Override
    protected HttpURLConnection createUrl(String urlPath, String sessionID) throws Throwable
    {

        // count starts at 1 and is compared before the increment, so at most retryCount attempts
        // are made. With retryCount 3, attempts 1 and 2 sleep retrySleep_Time and attempt 3
        // rethrows.
        HttpURLConnection connection = null;
        int count = 1;

        do
        {

            try
            {

                URL url = new URL(urlPath);
                connection = (HttpURLConnection) url.openConnection();

                this.setCommonHeader(connection, urlPath, sessionID);

                connection.setRequestProperty("Referer", urlPath);

                connection.setRequestProperty("Host", this.getHost());

                connection.connect();
                // Reading the response code sends the request now, so connection and HTTP errors
                // surface inside this try and can be retried.
                connection.getResponseCode();
                
                return connection;

            }
            catch (Throwable ex)
            {

                if (count++ == this.retryCount)
                {

                    throw ex;
                }
                connection.disconnect();

                Thread.sleep(this.retrySleep_Time);
            }
        }
        while (true);
    }

    /**
     * Posts the form body "sessionID=" to the status page with the given session id. Every failure
     * is swallowed, and after retryCount failed attempts or an interrupted sleep the method just
     * returns.
     */
    protected void logoutStatus(String urlPath, String sessionID)
    {

        HttpURLConnection connection = null;
        int count = 1;

        do
        {

            try
            {

                URL url = new URL(urlPath);
                connection = (HttpURLConnection) url.openConnection();

                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");

                connection.setRequestProperty(
                        "Referer", this.currentProtocal + this.getHost() + "/v1/base/status.html");

                this.setCommonHeader(connection, urlPath, sessionID);

                connection.setRequestProperty("Host", this.getHost());

                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty(
                        "Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
                connection.setRequestProperty(
                        "User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:88.0) Gecko/20100101 Firefox/88.0");

                connection.connect();

                DataOutputStream output = new DataOutputStream(connection.getOutputStream());

                String validation = "sessionID=";

                output.writeBytes(validation);
                output.flush();

                output.close();

                connection.getResponseCode();
                
                break;

            }
            catch (Throwable ex)
            {

                if (count++ == this.retryCount)
                {

                    break;
                }
                connection.disconnect();
                try
                {
                    Thread.sleep(this.retrySleep_Time);
                }
                catch (InterruptedException exc)
                {

                    break;
                }
            }
            finally
            {
                // Runs after every attempt, so each retry opens a fresh connection.
                if (connection != null)
                {
                    connection.disconnect();
                }
            }
        }
        while (true);

    }

    /**
     * Returns field values collected from lines holding v_2_4_1, v_2_3_1 or v_2_2_1 and, when
     * process is given, appends the v_2_2_1 label to it. Lines are lowercased before any matching.
     */
    public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag)
            throws Exception
    {

        String s = null;

        boolean error_flag = false;
        String processLabel = null;
        Map<String, String> map = new HashMap<String, String>();
        try
        {

            while ((s = in.readLine()) != null)
            {

                if (printFlag)
                {
                    System.out.println(s);
                }

                s = s.toLowerCase();
                if (s.indexOf("name=" + this.v_2_4_1) >= 0)
                {

                    this.transferParamFromResponseTD(s, this.v_2_4_1, map);

                }
                if (s.indexOf("name=" + this.v_2_3_1) >= 0)
                {

                    this.transferParamFromResponseTD(s, this.v_2_3_1, map);
                }

                if (s.indexOf("name=" + this.v_2_2_1) >= 0)
                {

                    processLabel = this.transferParamFromResponseTD(s, this.v_2_2_1, map);

                }

                // The flag line must come before the message line: a message is thrown only when
                // an earlier line set the flag to "1", and is otherwise ignored.
                if (s.indexOf("name=\"" + Response_Err_Flag + "\"") >= 0)
                {

                    String flag = this.transferParamFromResponseTag(s, Response_Err_Flag, map);

                    if (flag.equals("1"))
                    {

                        error_flag = true;
                    }

                    continue;
                }

                if (s.indexOf("name=\"" + Response_Err_Msg + "\"") >= 0)
                {
                    if (error_flag)
                    {

                        String msg = this.transferParamFromResponseTag(s, Response_Err_Msg, map);

                        log.error(
                                new StringBuilder("reboot error info with Smi6 : ").append(msg).toString());

                        throw new Exception(msg);
                    }
                }
            }
            if (StringUtils.isNotEmpty(processLabel))
            {

                if (process != null)
                {

                    if (process.size() > 0)
                    {

                        // Appended only if it differs, ignoring case, from the last entry, so
                        // repeated reads of the same step add one label. For example, ["copy"]
                        // with label "copy" is unchanged, while label "done" gives
                        // ["copy","done"].
                        if (!process.get(process.size() - 1).equalsIgnoreCase(processLabel))
                        {
                            process.add(processLabel);
                        }
                    }
                    else
                    {

                        process.add(processLabel);
                    }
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
