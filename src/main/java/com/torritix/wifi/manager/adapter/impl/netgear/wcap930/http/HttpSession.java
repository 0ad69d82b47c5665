/*
 * Drives device operations from one entry point. Each public method builds a fresh action object
 * for its task and hands it the host and credential list, returning whatever list that action
 * returns. The login action comes from the wcap350 package, and the backup, restore, upgrade and
 * reboot actions come from the wcap620 package, so none of the sibling wcap930 action classes are
 * used here. A static credential list and the main method let a login be tried by hand against a
 * fixed address, and no state is kept between calls.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap350.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap620.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap620.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap620.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap620.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession {
    private static String[] deviceList = { "192.168.0.92" };

    /**
     * Shared credential list that the test helpers pass to login and reboot; the static block
     * fills it once when the class loads, adding the credential with port 443 and protocol 7.
     */
    private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();
    static {
        SystemCredential cs = new SystemCredential();
        cs.setUserName("admin");
        cs.setPassword("password");
        cs.setPort(80);
        cs.setProtocol(6);
        SystemCredential cs2 = new SystemCredential();
        cs2.setUserName("admin");
        cs2.setPassword("password");
        cs2.setPort(443);
        cs2.setProtocol(7);
        credentials.add(cs2);
    }

    /**
     * Runs the login check and prints success when it returns normally. A thrown message equal,
     * ignoring case, to CommonHttpSession.Exception_loginMultipleMessage is also printed as
     * success, and any other Throwable has its stack trace printed.
     */
    public static void main(String[] args) throws Exception {
        HttpSession hs = new HttpSession();
        
        try {
            hs.testLoginNew();
            System.out.println("success");
            
        } catch (Throwable e) {
            // equalsIgnoreCase gives false for a null message, so an error without a message falls
            // through to the stack trace.
            if (CommonHttpSession.Exception_loginMultipleMessage.equalsIgnoreCase(e.getMessage())) {
                System.out.println("success");
            } else {
                e.printStackTrace();
            } 
        }
    }

    private void testBackUpNew() throws Exception {
    }

    private void testRestore() throws Exception {
    }

    private void testUpgrade() throws Exception {
    }
    private void testReboot() throws Exception {
        // Reboots the fixed test address with the shared credentials through the public reboot
        // method.
        reboot("192.168.0.92", credentials, "WNDAP360");
    }


    /**
     * backup config and download to the system side
     */
    public List<String> backupCFG(String host,
            List<SystemCredential> systemCredentials, String fileType,
            String transferMode, String addressType, String tftpServerIP,
            String configFilePath, String configFileName, String type)
            throws Exception {

        CommonBackUpAction session = null;
        List<String> list = null;
        // A new wcap620 backup action is created on every call, so no login session or URL state
        // carries over between backups; the list it returns is passed back unchanged.
        session = new BK_Action_Common();
        if (session != null) {
            list = session.backupCFG(host, systemCredentials, fileType, transferMode,
                    addressType, tftpServerIP, configFilePath, configFileName);
        }
        return list;

    }

    /**
     * restore the device by config file
     */
    public List<String> restoreCFG(String host,
            List<SystemCredential> systemCredentials, String fileType,
            String transferMode, String addressType, String tftpServerIP,
            String configFilePath, String configFileName, String type)
            throws Exception {

        CommonRestoreAction session = null;
        List<String> list = null;
        // Restore follows the same pattern through a new wcap620 restore action, with the
        // arguments forwarded in the same order.
        session = new RS_Action_Common();
        if (session != null) {
            list = session.restoreCFG(host, systemCredentials, fileType,
                    transferMode, addressType, tftpServerIP, configFilePath,
                    configFileName);
        }
        return list;

    }

    /**
     * upgrade the device
     */
    public List<String> upgrade(String host,
            List<SystemCredential> systemCredentials, String fileType,
            String imageType, String transferMode, String addressType, String tftpServerIP,
            String configFilePath, String configFileName, String type)
            throws Exception {
        CommonUpgradeAction session = null;
        List<String> list = null;
        // imageType is forwarded right after fileType, in the upgrade action's parameter order.
        session = new UD_Action_Common();
        if (session != null) {
            list = session.upgrade(host,
                    systemCredentials, fileType, imageType, transferMode, addressType, tftpServerIP,
                    configFilePath, configFileName);
        }
        return list;

    }

    /**
     * reboot the device
     */
    public void reboot(String host,
            List<SystemCredential> systemCredentials, String type)
            throws Exception {
        CommonRebootAction session = null;
        // Only the host and the credential list reach the reboot action.
        session = new RB_Action_Common();
        if (session != null) {
            session.rebootSys(host, systemCredentials);
        }
    }

    private void testLoginNew() throws Throwable {
        // Tries a login against the fixed test address with the shared credentials; main treats a
        // normal return as success.
        login("192.168.0.92", credentials);
    }

    /**
     * login the device
     */
    public void login(String host,
            List<SystemCredential> systemCredentials)
            throws Throwable {
        CommonLoginAction session = null;
        // Uses the wcap350 login action; any Throwable it raises, including a login refusal,
        // reaches the caller unchanged.
        session = new LG_Action_Common();
        if (session != null) {
            session.login(host, systemCredentials);
        }
    }
}
