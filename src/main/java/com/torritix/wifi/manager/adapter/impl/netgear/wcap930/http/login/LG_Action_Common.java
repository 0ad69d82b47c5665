/*
 * Checks that a credential can log in to a device. login picks a credential for the host, appends
 * its port, posts the username, the encoded password and a fixed id to the login page, and then
 * logs out at once with the returned session ID.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.http.login;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.io.BufferedReader;
import java.util.List;
import java.util.Map;

public class LG_Action_Common extends CommonLoginAction {

    /**
     * Sets the inherited paths that login joins to the protocol and host:port prefix.
     */
    public LG_Action_Common() {
        this.loginUrl = "/login.php";
        this.logoutUrl = "/logout.php?logout=logout&emptySession&id=7291";
    }

    @Override
    public void login(String host, List<SystemCredential> credentials)
            throws Exception {

        SystemCredential credential = this.checkProtocal(this.currentProtocal
                + host, credentials);
        host = host + ":" + credential.getPort();
        String sessionID = this.login(this.currentProtocal + host
                + this.loginUrl,
                "username=" + credential.getUserName() + "&password="
                        + credential.findPasswordEncode() + "&id=50533");
        this.logout(this.currentProtocal + host + this.logoutUrl, sessionID);
    }

    /**
     * Joins every line, echoing each one when printFlag is set, and passes the login error to
     * throwExceptionByCustom when the body contains failed. Unlike the backup and reboot actions,
     * it does not look for sessionexists. It returns null when no marker is found.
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
             * check error
             */
            if (content.indexOf("failed") >= 0) {
                this.throwExceptionByCustom(CommonLoginAction.Exception_loginMessage);
            }
            return null;

        } catch (Exception e) {
            throw e;
        }

    }
}
