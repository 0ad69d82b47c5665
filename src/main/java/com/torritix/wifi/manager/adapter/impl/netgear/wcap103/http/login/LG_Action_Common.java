/*
 * Checks credentials against the access point by logging in with the chosen credential and logging
 * straight out again, so no device session stays open after a success. Failure is signalled only
 * by exceptions; checkResonse turns a response containing "failed" into the login exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.List;
import java.util.Map;

public class LG_Action_Common extends CommonLoginAction{
    public LG_Action_Common(){
        this.loginUrl = "/login.php";
        this.logoutUrl = "/logout.php?logout=logout&emptySession&id=18615";
    }

    public void login(String host,
                      List<SystemCredential> credentials) throws Exception {
        SystemCredential credential = checkProtocal(currentProtocal+host, credentials);
        // Port appended after credential selection, as in the other actions, so login and logout
        // URLs share it.
        host = host+":"+credential.getPort();
        String sessionID = login(currentProtocal + host + loginUrl, 
                                      "username=" + credential.getUserName() + 
                                      "&password=" +credential.findPasswordEncode()+
                                      "&id=208983"
                             );
        // Logout reuses the session id from the login just made.
        logout(currentProtocal+host + logoutUrl, sessionID);
    }

    /**
     * Unlike the backup and reboot actions, this check has no "sessionexists" test, so an existing
     * session is not turned into the multiple-login exception here.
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
            if (content.indexOf("failed") >= 0) {
                throwExceptionByCustom(Exception_loginMessage);
            }
            return null;
        }catch(Exception ex){
            throw ex;
        }
    }
}
