/*
 * Sends SMS messages to a gateway and reads back a reply value. Each request form-posts the
 * account id, password, recipient numbers and UTF-8 encoded text to the URL in the sms.url
 * property. It then takes the value of the first string element in the XML reply. The account id
 * and the decrypted password live in static fields, filled from the admin SMS configuration
 * through a Spring bean when the class loads and refilled by initParam. sendTextSms uses those
 * fields, valideSMS uses credentials passed to it, and both judge success only by the length of
 * the returned value.
 */
package com.torritix.wifi.manager.utils.sms.PT;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentSMS;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigSystem;
import com.torritix.wifi.manager.utils.AESSaltEncryptUtil;
import com.torritix.wifi.manager.utils.SecretConstant;
import com.torritix.wifi.manager.utils.sms.SmsSenderInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SimpleSmsSender
{

    /**
     * Sent as userId by sendTextSms; set by initParam, or directly by main.
     */
    private static String corpID;

    /**
     * Decrypted password sent by sendTextSms; shared like corpID, and sendTextSms is synchronized,
     * so only one send at a time reads the pair.
     */
    private static String pwd;

    /**
     * Read once when the class loads; both senders post to this URL.
     */
    private static String smsUrl = PropertiesUtils.getPropertyValue("sms.url");

    private static AdminConfigService adminConfigService = null;

    static
    {
        // Runs when the class is first used, so the Spring context must already hold
        // adminConfigService; an exception here fails class initialization.
        initParam();
    }

    private static AdminConfigService getAdminService()
    {
        // Looked up on the first call and cached in the static field after that.
        if (adminConfigService == null)
        {
            adminConfigService = (AdminConfigService) SpringUtils.getBean("adminConfigService");
        }
        return adminConfigService;
    }

    public static void initParam()
    {

        ConfigAgentSMS smsConfig = getAdminService().getUserSystemAgentSMS();
        ConfigSystem config = getAdminService().getUserConfigSystem();
        // Without an SMS configuration, corpID and pwd keep their previous values.
        if (smsConfig != null)
        {
            corpID = smsConfig.getCorpid();
            // The system configuration must exist whenever an SMS configuration does, because its
            // salt is needed to decrypt the stored password.
            pwd = AESSaltEncryptUtil.decrypt(smsConfig.getPwd(), SecretConstant.AESServerKey, config.getSalt());
        }
    }

    /**
     * Sends a fixed test message to one number using the credentials in configSMS rather than the
     * static fields, and applies the same success rule as sendTextSms.
     */
    public static boolean valideSMS(ConfigAgentSMS configSMS, String phone)
    {
        String sUrl = "";
        String params = "userId=" + encodeParam(configSMS.getCorpid());
        params += "&password=" + encodeParam(configSMS.getPwd());
        params += "&pszMobis=" + encodeParam(phone);
        try
        {
            params += "&pszMsg=" + URLEncoder.encode("This is a test SMS!", "utf-8");
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        params += "&iMobiCount=" + 1;
        params += "&pszSubPort=*";
        sUrl = smsUrl;
        // An empty reply skips parsing and leaves status null, which gives false.
        String xml = post(sUrl, params);

        String status = null;
        if (xml != null && xml.length() > 0)
        {
            try
            {
                Document doc = DocumentHelper.parseText(xml);
                Element el = (Element) doc.selectSingleNode("//string");
                status = el.getText();
            }
            catch (DocumentException e)
            {
                e.printStackTrace();
            }
        }
        // a returned value of 11 to 24 characters counts as success
        if (status != null && status.length() > 10 && status.length() < 25)

        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static synchronized boolean sendTextSms(SmsSenderInfo smsInfo)
    {
        // A null or empty number or content returns false without sending any request.
        if (smsInfo.getPhoneNumber() == null || smsInfo.getPhoneNumber().length() == 0
                || smsInfo.getContent() == null || smsInfo.getContent().length() == 0)
        {
            return false;
        }
        // Used only to count recipients: the whole comma list goes into pszMobis, and for example
        // "a,b" sends iMobiCount=2.
        String[] nos = smsInfo.getPhoneNumber().split(",");
        String sUrl = "";
        String params = "userId=" + encodeParam(corpID);
        params += "&password=" + encodeParam(pwd);
        params += "&pszMobis=" + encodeParam(smsInfo.getPhoneNumber());
        try
        {
            params += "&pszMsg=" + URLEncoder.encode(smsInfo.getContent(), "utf-8");
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        params += "&iMobiCount=" + nos.length;
        params += "&pszSubPort=*";
        sUrl = smsUrl;
        String xml = post(sUrl, params);

        String status = null;
        if (xml != null && xml.length() > 0)
        {
            try
            {
                Document doc = DocumentHelper.parseText(xml);
                Element el = (Element) doc.selectSingleNode("//string");
                status = el.getText();
            }
            catch (DocumentException e)
            {
                e.printStackTrace();
            }
        }
        // a returned value of 11 to 24 characters counts as success
        if (status != null && status.length() > 10 && status.length() < 25)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * On an encoding failure this returns an empty string, so the parameter is sent blank.
     */
    private static String encodeParam(String value)
    {
        try
        {
            return URLEncoder.encode(String.valueOf(value), "utf-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the reply body with its lines joined without separators. If anything throws, it
     * returns the text read so far, which may be empty.
     */
    public static String post(String url, String params)
    {
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try
        {
            URL realUrl = new URL(url);
            URLConnection conn = realUrl.openConnection();
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(true);
            conn.setDoInput(true);

            out = new PrintWriter(conn.getOutputStream());

            out.print(params);

            // The form body must be flushed before getInputStream, which completes the request and
            // waits for the reply.
            out.flush();

            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null)
            {
                result += line;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (out != null)
                {
                    out.close();
                }
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
        return result;

    }

    /**
     * Sets the credentials directly and sends one message; the static block has already run
     * initParam before this point.
     */
    public static void main(String[] args)
    {
        corpID = "YOUR_CORP_ID";
        pwd = "YOUR_PASSWORD";

        SmsSenderInfo info = new SmsSenderInfo("13800000002", "测试\n代码");
        System.out.println(sendTextSms(info));
    }
}
