/*
 * Reboots a device over HTTP. rebootSys picks a credential for the host, appends its port, logs in
 * for a session ID and then posts the reboot form to the master page with that session.
 * checkResonse reads a response body and routes session-conflict and failure markers to the
 * matching login error.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.http.reboot;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.List;
import java.util.Map;

public class RB_Action_Common extends CommonRebootAction {

    /**
     * Only the login and reboot paths are set; rebootSys builds each URL from the protocol,
     * host:port and one of these paths.
     */
    public RB_Action_Common() {
        this.loginUrl = "/login.php";
        this.rebootUrl = "/index.php?page=master";
    }

    @Override
    public void rebootSys(String host, List<SystemCredential> credentials)
            throws Exception {
        /**
         * choose the protocal to connect
         */
        SystemCredential credential = this.checkProtocal(this.currentProtocal
                + host, credentials);
        host = host + ":" + credential.getPort();

        /**
         * login to get sessionid
         */
        String sessionID = this.login(this.currentProtocal + host
                + this.loginUrl,
                "username=" + credential.getUserName() + "&password="
                        + credential.findPasswordEncode() + "&id=50533");

        /**
         * send reboot command
         */
        this.reboot(
                this.currentProtocal + host + this.rebootUrl,
                "menu1=Maintenance&menu2=Reset&menu3=Reboot AP&menu4=Reboot AP&mode7=&mode8=&mode9=&Action=apply&rebootAP=1",
                sessionID, false);
    }

    /**
     * Joins the whole body, echoing lines when printFlag is set, and checks sessionexists before
     * failed; it returns null when neither marker appears.
     */
    @Override
    public Map<String, String> checkResonse(BufferedReader in,
            List<String> process, boolean printFlag) throws Exception {
        /**
         * declare parameters
         */
        String s = null;
        StringBuilder content = new StringBuilder();
        try {
            /**
             * read all data from inputStream and print it
             */
            while ((s = in.readLine()) != null) {
                if (printFlag) {
                    System.out.println(s);
                }
                /**
                 * collect the response content
                 */
                content.append(s);
            }

            /**
             * check session exists
             */
            if (content.indexOf("sessionexists") >= 0) {
                throwExceptionByCustom(CommonRebootAction.Exception_loginMultipleMessage);
            }

            /**
             * check error
             */
            if (content.indexOf("failed") >= 0) {
                this.throwExceptionByCustom(CommonRebootAction.Exception_loginMessage);
            }
            return null;

        } catch (Exception e) {
            throw e;
        }
    }
}
