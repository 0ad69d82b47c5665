/*
 * Reboots the access point through its web interface: rebootSys logs in with the chosen credential
 * and posts the maintenance form that requests a reboot, using the session id from that login. No
 * logout follows the reboot request. checkResonse applies the same two marker checks as the backup
 * action, raising the multiple-login exception before the plain login one.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.List;
import java.util.Map;

public class RB_Action_Common extends CommonRebootAction{

    public RB_Action_Common(){
        this.loginUrl = "/login.php";
        this.rebootUrl = "/index.php?page=master";
    }    

    public void rebootSys(String host,
                          List<SystemCredential> credentials) throws Exception {
        SystemCredential credential = checkProtocal(currentProtocal+host, credentials);
        // Host gains the credential's port before both URLs are built.
        host = host+":"+credential.getPort();
        String sessionID = login(currentProtocal + host + loginUrl, 
                                      "username=" + credential.getUserName() + 
                                      "&password=" +credential.findPasswordEncode()+
                                      "&id=208983"
                                  );
        // Form fields select the reboot page and set rebootAP=1 with Action=apply; the three mode
        // fields are sent empty.
        reboot(currentProtocal+host+rebootUrl, 
               "menu1=Maintenance"+
               "&menu2=Reset"+
               "&menu3=Reboot AP"+
               "&menu4=Reboot AP"+
               "&mode7="+
               "&mode8="+
               "&mode9="+
               "&Action=apply"+
               "&rebootAP=1",
               sessionID, false);
    }

    /**
     * Joins all lines, echoing each when printFlag is set; "sessionexists" wins over "failed", and
     * null is returned when neither appears.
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
