/*
 * Refreshes a session held by another HTTP session object: it requests the device's ping page with
 * that session's id and copies any new RID cookie back into it. The constructor copies the
 * protocol and trust type from the source and takes the base link. refreshSession then issues one
 * GET and, on HTTP 200, rewrites only the RID segment of the source's semicolon-separated session
 * id. Failures are printed and swallowed, so the source keeps its old session id.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.common;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;

import java.io.BufferedReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class Ping_Action_Common extends CommonHttpSession
{

    private final String pingUrl = "/base/ping.html";

    /**
     * Session whose id is sent and updated; this object does not keep its own.
     */
    private CommonHttpSession source;

    public Ping_Action_Common(CommonHttpSession source, String link)
    {
        this.source = source;
        this.currentProtocal = source.getCurrentProtocal();
        this.currentTrustType = source.getCurrentTrustType();
        this.setBaseLink(link);
        this.retryCount = 1;
    }

    /**
     * @see com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession#refreshSession()
     */
    @Override
    public void refreshSession()
    {
        HttpURLConnection connection = null;
        BufferedReader in = null;

        try
        {
            URL url = new URL(this.currentProtocal + this.getBaseLink() + this.pingUrl);
            connection = (HttpURLConnection) url.openConnection();

            // Headers are built with the source's session id, not this object's.
            this.setCommonHeader(connection, "", this.source.getSessionId());
            connection.setRequestProperty("Referer", this.currentProtocal + this.getHost() + "/base/csrf.html");

            connection.setRequestProperty("Host", this.getHost());
            connection.setRequestMethod("GET");

            connection.connect();

            if (connection != null)
            {

                int responseCode = connection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK)
                {

                    Map<String, List<String>> map = connection.getHeaderFields();

                    List<String> cookieHeader = map.get("Set-Cookie");
                    if (cookieHeader != null)
                    {

                        String RID = "";
                        // Takes the first segment of the first Set-Cookie header that begins with
                        // "RID="; for example, "RID=abc; path=/" gives "RID=abc". Headers that do
                        // not start with "RID=" contribute nothing.
                        for (String subPart : cookieHeader)
                        {

                            for (String value : subPart.split(";"))
                            {

                                if (subPart.startsWith("RID="))
                                {

                                    RID = value;
                                    break;
                                }
                            }
                            if (StringUtils.isNotEmpty(RID))
                            {
                                break;
                            }
                        }
                        if (!StringUtils.isEmpty(RID))
                        {

                            System.out.println(RID);
                            // Example: session "SID=1;RID=old;X=2" with new "RID=abc" becomes
                            // "SID=1;RID=abc;X=2". If no segment starts with "RID=", the id is
                            // rejoined unchanged.
                            String[] headers = this.source.getSessionId().split(";");

                            /* 用新的 RID 替换会话中的旧 RID */
                            for (int i = 0; i < headers.length; i++)
                            {

                                if (headers[i].startsWith("RID="))
                                {

                                    headers[i] = RID;

                                    break;
                                }
                            }
                            this.source.setSessionId(StringUtils.join(headers, ";"));
                        }
                    }
                }
            }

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
    }

}
