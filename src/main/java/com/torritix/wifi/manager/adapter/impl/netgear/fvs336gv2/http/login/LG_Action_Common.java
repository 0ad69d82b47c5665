package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Login probe for this device: logs in with the matching credential and then logs straight out, so
 * a failed login surfaces as an exception from the inherited login or response check.
 */
public class LG_Action_Common extends CommonLoginAction{

    /**
     * 构造方法
     */
    public LG_Action_Common() {
        loginUrl = "/scgi-bin/platform.cgi";
        logoutUrl = "/scgi-bin/index.htm";
    }

    /**
     * 登入设备
     * @param entityIP
     * @param credentialList
     * @throws Exception
     */
    public void login(String entityIP, List<SystemCredential> credentialList)
        throws Exception {

        //取得对应凭据
        SystemCredential credential = checkProtocal(currentProtocal + entityIP, credentialList);

        //登入参数
        String loginUrlStr = currentProtocal + entityIP + ":" + credential.getPort() + loginUrl;
        // Username and password are URL encoded before being concatenated into the form body.
        String loginQueryStr =
            "web0x120010=" + URLEncoder.encode(credential.getUserName(), "UTF-8") + "&web0x120011=" + URLEncoder.encode(credential.getPassword(), "UTF-8")+"&web0x3e0005=geardomain&web0x120017=SSL-VPN&umi.loginAuth=Login";
        String sessionID = login(loginUrlStr, loginQueryStr);

        //登出
        logout(currentProtocal + entityIP + ":" + credential.getPort() + logoutUrl, sessionID);
    }

    /**
     * 检查回应内容
     * @param in
     * @param process
     * @throws Exception
     * @return 空的map，出错时throw出异常
     */
    public Map<String, String> checkResonse(BufferedReader in, List<String> process, boolean printFlag)
        throws Exception {
        String s = null;
        Map<String, String> map = new HashMap<String, String>();
        boolean errors = false;
        try {
            while ((s = in.readLine()) != null) {
                if (printFlag) {
                    System.out.println(s);
                }
                s = s.toLowerCase();
                if(errors){
                    // The line after an error cell is read up to "</td>", or whole when it has none.
                    int end = s.indexOf("</td>");
                    String msg = end >= 0 ? s.substring(0, end) : s;
                    if(msg.indexOf("invalid username or password")>0){
                        throw new Exception(msg);
                    }
                    errors = false;
                }
                // The message may sit on the error row itself or on the next line.
                if(s.indexOf("<tr><td class=\"error\">")>=0){
                    errors = true;
                    if(s.indexOf("invalid username or password")>0){
                        throw new Exception(s.trim());
                    }
                }
                if(s.indexOf("class=\"error2\"><label class=\"error1\">")>=0){
                }
            }
        }
        catch (IOException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw ex;
        }
        // Always returns an empty map; the only outcomes are this map or an exception.
        return map;
    }
}
