/*
 * Reboots one device through its web interface. rebootSys picks the matching credential and posts
 * the login form to get a session value. It then posts a fixed restart form along with that
 * session value. checkResonse scans a reply line by line and turns a bad-password page or an
 * already-logged-in page into an exception. The reboot request is only sent after login returns
 * normally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RB_Action_Common extends CommonRebootAction{

    /**
     * 构造方法
     */
    public RB_Action_Common() {
        loginUrl = "/scgi-bin/platform.cgi";
        rebootUrl = "/scgi-bin/platform.cgi";
        httpAndHttpsTryTimeoutForConnect = 10000;
        httpAndHttpsTryTimeoutForRead = 20000;
    }

    /**
     * 重启设备
     * @param entityIP
     * @param credentialList
     * @throws Exception
     */
    public void rebootSys(String entityIP, List<SystemCredential> credentialList)
        throws Exception {

        //取得对应凭据
        SystemCredential credential = checkProtocal(currentProtocal + entityIP, credentialList);

        //登入参数, 登入后取得sessionID
        String loginUrlStr = currentProtocal + entityIP + ":" + credential.getPort() + loginUrl;
        // Both credential fields are URL-encoded before joining, so a password such as a&b goes
        // out as a%26b and cannot split the form body; the other fields are fixed.
        String loginQueryStr =
           "web0x120010=" + URLEncoder.encode(credential.getUserName(), "UTF-8") + "&web0x120011=" + URLEncoder.encode(credential.getPassword(), "UTF-8")+"&web0x3e0005=geardomain&web0x120017=SSL-VPN&umi.loginAuth=Login";
        String sessionID = login(loginUrlStr, loginQueryStr);

        //重启参数
        String rebootUrlStr = currentProtocal + entityIP + ":" + credential.getPort() + rebootUrl;
        // Fixed form values, posted to the same CGI path as the login together with the session
        // value from login.
        String rebootQueryStr = "umi.restartWrap.x=27&umi.restartWrap.y=10";
        reboot(rebootUrlStr, rebootQueryStr, sessionID);
    }

    /**
     * 检查回应内容
     * @throws Exception
     * @return 空的map
     */
    public Map<String, String> checkResonse(BufferedReader in, List<String> process,boolean printFlag)
        throws Exception {
        String s = null;
        Map<String, String> map = new HashMap<String, String>();
        boolean errors = false;
        boolean loginError = false;
        try {
            while ((s = in.readLine()) != null) {
                    if (printFlag) {
                        System.out.println(s);
                    }
                    // Lower-casing each line once lets every marker below match whatever letter
                    // case the page uses.
                    s = s.toLowerCase();
                    if(errors){
                        // The line after an error cell is read up to "</td>", or whole when it has none.
                        int end = s.indexOf("</td>");
                        String msg = end >= 0 ? s.substring(0, end) : s;
                        // Example: after the error row, the line "  Invalid username or
                        // password</td>" becomes "  invalid username or password" and the phrase
                        // sits at index 2, so the exception carries that text; had the phrase
                        // started at index 0 the test would be false.
                        if(msg.indexOf("invalid username or password")>0){
                            throw new Exception(msg);
                        }
                        errors = false;
                    }
                    if(s.indexOf("<tr><td class=\"error\">")>=0){
                        errors = true;
                        if(s.indexOf("invalid username or password")>0){
                            throw new Exception(s.trim());
                        }
                    }
                    if(s.indexOf("class=\"error2\"><label class=\"error1\">")>=0){
                        // The flag is never cleared. Any later line in the same reply that
                        // mentions an existing login throws, even several lines after the marker.
                        loginError = true;
                    }
                    if(loginError && s.indexOf("user has already logged in")>=0){
                        throw new Exception(Exception_loginMultipleMessage);
                    }
                }
            } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            throw ex;
        }
        return map;
    }
}
