/*
 * Logs in to a switch's web interface and triggers a device reboot over HTTP. rebootSys picks a
 * credential with checkProtocal, builds the base link from the host and the credential's port, and
 * has convertPath prefix the login and reboot paths with a segment that OperationUtils derives
 * from that link. These steps must come before login and reboot, because both read the prefixed
 * fields. login keeps the joined Set-Cookie headers as the session string and passes the page body
 * to checkResonse, which throws when the page reports an error. createSingleUrl sends the reboot
 * request and gives the reply five seconds on a separate thread.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.common.OperationUtils;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class RB_Action_Common extends CommonRebootAction
{

    /**
     * Field names that checkResonse searches for as "name=<value>" in each lowercased response
     * line; they are already lowercase, so the plain indexOf match works.
     */
    private String v_2_4_1 = "v_2_4_1";

    private String v_2_3_1 = "v_2_3_1";

    private String v_2_2_1 = "v_2_2_1";

    /**
     * URL-encoded form body for the reboot page, passed unchanged to reboot; keys that repeat are
     * sent as separate fields, and submit_target and clazz_information both name
     * deviceReboot.html.
     */
    private String paramReboot = "v_1_1_3=1"
                                 + "&v_1_3_1=Disable"
                                 + "&v_1_3_1=Disable"
                                 + "&v_1_7_1="
                                 + "&v_1_4_3="
                                 + "&submit_flag=8"
                                 + "&submit_target=deviceReboot.html"
                                 + "&err_flag=0"
                                 + "&err_msg="
                                 + "&clazz_information=deviceReboot.html"
                                 + "&v_1_4_1=APPLY"
                                 + "&v_1_1_1=1"
                                 + "&v_1_1_2=2"
                                 + "&v_1_2_1=Enable"
                                 + "&v_1_2_1=on"
                                 + "&v_1_3_3=";

    /**
     * Paths are relative here; convertPath later prepends the version prefix to the current field
     * values, so each call to it adds the prefix again.
     */
    public RB_Action_Common()
    {
        this.loginUrl = "/base/cheetah_login.html";
        this.rebootUrl = "/deviceReboot.html/a1";
    }

    @Override
    public void rebootSys(String host,List<SystemCredential> credentials)
                                                                                              throws Exception
    {
        SystemCredential credential = checkProtocal(currentProtocal + host, credentials);
        // The base link is "host:port" with no scheme; callers add currentProtocal in front of it.
        setBaseLink(host + ":" + credential.getPort());
        // Must run after setBaseLink, because the prefix is computed from the base link, and
        // before login, which uses the prefixed loginUrl.
        convertPath();
        // The password goes in already encoded by findPasswordEncode; the remaining fields copy
        // the fixed values of the login form.
        String sessionID = login(currentProtocal + getBaseLink() + loginUrl,
            "pwd=" + credential.findPasswordEncode()
            + "&login_button.x=0&login_button.y=0&err_flag=0&err_msg=&submt=");
        // The session string returned by login is the cookie value that authorises the reboot
        // request.
        reboot(getBaseLink(), paramReboot, sessionID);
    }

    /**
     * Rewrites loginUrl and rebootUrl in place, so they are correct only for the base link that is
     * set when it runs.
     */
    private void convertPath()
    {
        String sub = OperationUtils.generatePrexPath(this.getBaseLink());
        this.loginUrl = sub + this.loginUrl;
        this.rebootUrl = sub + this.rebootUrl;
    }

    public String login(String loginUrl, String param, String logoutUrl, String logoutParam, boolean sessionCheck) throws Exception
    {
        String sessionID = null;
        String urlStr = loginUrl;
        HttpURLConnection connection = null;
        BufferedReader in = null;
        try
        {
            // createUrl is called with a null session because no cookie exists before login.
            connection = createUrl(urlStr, param, null);
            if (connection != null)
            {
                in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                Map<String, List<String>> map = connection.getHeaderFields();
                List<String> cookieHeader = map.get("Set-Cookie");
                if (cookieHeader != null)
                {
                    // Every Set-Cookie value is kept, joined with ";"; for example, two cookies
                    // "a=1" and "b=2" give "a=1;b=2".
                    sessionID = StringUtils.join(cookieHeader.toArray(), ";");
                }
                try
                {
                    checkResonse(in, null, printFlag);
                }
                catch (Throwable ex)
                {
                    // An error reported on the login page is first passed to
                    // multipleLoginAutoLogout together with any cookie already received, then
                    // rethrown to the outer handler.
                    multipleLoginAutoLogout(ex, logoutUrl, logoutParam, sessionID);
                    throw ex;
                }

            }
        }
        catch (Throwable ex)
        {
            logCredential(loginUrl, logoutParam);
            // Every failure, including connection errors, is turned into the login exception
            // tagged with MODULE_LOGIN.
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
        // This check runs only after the connection and reader are closed; when the caller asks
        // for it, a missing cookie counts as a failed login.
        if (sessionCheck && org.hibernate.tool.hbm2x.StringUtils.isEmpty(sessionID))
        {
            logCredential(loginUrl, param);
            throwExceptionByCustom(Exception_loginMessage);
        }
        return sessionID;
    }

    /**
     * Sends one request to urlPath plus rebootUrl and never rethrows; any error is only printed,
     * so the caller goes on even when the device drops the connection while it reboots.
     */
    @Override
    public void createSingleUrl(String urlPath, String param, String sessionID,
                                   boolean exflag) throws Throwable
    {
        HttpURLConnection connection = null;
        try
        {
            URL url = new URL(currentProtocal + urlPath + rebootUrl);

            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(false);
            // This is a static setting that applies to every new HttpURLConnection in the JVM,
            // while the line above turns redirects off for this connection only.
            HttpURLConnection.setFollowRedirects(true);
            connection.setRequestMethod("GET");
            setCommonHeader(connection, urlPath, sessionID);
            connection.setRequestProperty("Referer", currentProtocal + getHost() + rebootUrl);
            connection.setRequestProperty("Host", getHost());
            connection.connect();
            connection.setConnectTimeout(4 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.connect();
            // The parameter string is written as the request body only when it is non-empty.
            if (org.hibernate.tool.hbm2x.StringUtils.isNotEmpty(param))
            {
                DataOutputStream output = new DataOutputStream(connection.getOutputStream());
                output.writeBytes(param);
                output.flush();
                output.close();
            }
            HttpURLConnection c = connection;
            // The response code is read on a separate thread so that the calling thread is never
            // held up by the reply for longer than the fixed sleep below.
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
            // After 5000 ms the thread is interrupted and, in finally, the connection is
            // disconnected, whether or not a reply came.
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
     * Scans the response line by line, collects the values of known fields into the returned map,
     * and throws with the device's message when an error flag of "1" is followed by an
     * error-message line.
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
                // Lowercasing makes the name matches ignore case, but it also means the extracted
                // values and messages are lowercase.
                s = s.toLowerCase();
                if (s.indexOf("name=" + v_2_4_1) >= 0) // 获取该url的响应值
                    this.transferParamFromResponseTD(s, v_2_4_1, map);
                if (s.indexOf("name=" + v_2_3_1) >= 0) // 获取该url的响应值
                    this.transferParamFromResponseTD(s, v_2_3_1, map);
                if (s.indexOf("name=" + v_2_2_1) >= 0) // 获取该url的响应值
                    processLabel = this.transferParamFromResponseTD(s, v_2_2_1, map);
                // A line that carries the error flag is not also checked for the error message, so
                // the message is found only on a later line than the flag.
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
                    // The exception carries the device's message text, which login then turns into
                    // its login exception.
                    String msg = this.transferParamFromResponseTag(s, Response_Err_Msg, map);
                    log.error("reboot error info with Smi6 : "+msg);
                    throw new Exception(msg);
                }
            }
            // The label is added only when it differs, ignoring case, from the last entry; for
            // example, with ["starting"] the label "starting" is skipped and "transfer success" is
            // added.
            if (org.hibernate.tool.hbm2x.StringUtils.isNotEmpty(processLabel) && process != null)
            {
                if (process.size() > 0)
                {
                    if (!process.get(process.size() - 1).equalsIgnoreCase(processLabel))
                        process.add(processLabel);
                }
                else
                {
                    process.add(processLabel);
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
