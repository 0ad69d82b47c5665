/*
 * Dispatches management operations for this router model to per-operation action classes. Each
 * public method builds a fresh backup, restore, upgrade, reboot or login action and hands its
 * arguments on, returning whatever list of progress messages that action produces. The static
 * block fills a credential list that main and the test helpers share. main attempts a login and
 * prints "success" both when it returns normally and when the thrown message matches the
 * multiple-login message.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.wc7600.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wc7600.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wc7600.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wc7600.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wc7600.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession {
    private static String[] deviceList = { "192.168.0.251" };
    /**
     * Static and shared by every instance; the static block fills it once when the class loads,
     * before main or any helper reads it.
     */
    private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();

    static {
        // The two entries differ only in port and protocol code, and only the port-80 entry is
        // added below, so callers passing this list hand the actions a one-element list.
        SystemCredential http = new SystemCredential();
        http.setUserName("admin");
        http.setPassword("password");
        http.setPort(80);
        http.setProtocol(6);

        SystemCredential https = new SystemCredential();
        https.setUserName("admin");
        https.setPassword("password");
        https.setPort(443);
        https.setProtocol(7);

        credentials.add(http);
    }

    public static void main(String[] args) throws Exception {
        HttpSession session = new HttpSession();
        try {
            session.login();
            System.out.println("success");
        }
        catch (Throwable e) {
            // The match ignores case; any other throwable only has its stack trace printed, so
            // main itself never reports a failure through an exception.
            if (e.getMessage().equalsIgnoreCase(CommonHttpSession.Exception_loginMultipleMessage))
            {
                System.out.println("success");
            } else {
                e.printStackTrace();                
            }
        }
    }

    private void testConfigBackUp() throws Exception {
    }

    private void testConfigRestore() throws Exception {
    }

    private void testImageUpgrade() throws Exception {
        // Arguments line up as file type null, image type IMAGE_Type_2, transfer mode, address
        // type and TFTP server null, then the image folder and file name, with "wc7600" as the
        // trailing type.
        upgrade("192.168.0.251", credentials, null, CommonHttpSession.IMAGE_Type_2, null,
        null, null, "/image_file/AC/", "wc7600-3.1.0.14.bin", "wc7600");
    }

    private void testReboot() throws Exception {
    }

    /**
     * The trailing type argument is not forwarded; the other eight go positionally to
     * BK_Action_Common.backupCFG, and its start and finish messages come back in the returned
     * list.
     */
    public List<String> backupCFG(String host, List<SystemCredential> systemCredentials, String fileType,
            String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName,
            String type) throws Exception {
        CommonBackUpAction session = null;
        List<String> list = null;
        session = new BK_Action_Common();
        if (session != null) {
            list = session.backupCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP,
                    configFilePath, configFileName);
        }
        return list;
    }

    /**
     * Same shape as backupCFG: type is dropped and the remaining arguments go in order to
     * RS_Action_Common.restoreCFG.
     */
    public List<String> restoreCFG(String host, List<SystemCredential> systemCredentials, String fileType, String transferMode,
            String addressType, String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {
        CommonRestoreAction session = null;
        List<String> list = null;
        session = new RS_Action_Common();
        if (session != null) {
            list = session.restoreCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
        }
        return list;
    }

    /**
     * imageType sits between fileType and transferMode here and in UD_Action_Common.upgrade, so
     * callers must keep that order; type is not forwarded.
     */
    public List<String> upgrade(String host, List<SystemCredential> systemCredentials, String fileType,
            String imageType, String transferMode, String addressType, String tftpServerIP,String configFilePath, String configFileName,
            String type) throws Exception {
        CommonUpgradeAction session = null;
        List<String> list = null;
        session = new UD_Action_Common();
        if (session != null) {
            list = session.upgrade(host, systemCredentials, fileType, imageType, transferMode,addressType,tftpServerIP, configFilePath, configFileName);
        }
        return list;
    }

    /**
     * Returns nothing, so a caller learns of a failed reboot only through an exception thrown by
     * rebootSys.
     */
    public void reboot(String host, List<SystemCredential> systemCredentials, String type) throws Exception {
        CommonRebootAction session = null;
        session = new RB_Action_Common();
        if (session != null) {
            session.rebootSys(host, systemCredentials);
        }
    }

    /**
     * Used by main: runs the public login with a fixed host string and the shared credential list.
     */
    private void login() throws Throwable {
        login("192.168.0.X", credentials);
    }

    /**
     * A normal return means the action's login and the logout right after it both completed
     * without throwing; no session is left for the caller to use.
     */
    public void login(String host, List<SystemCredential> systemCredentials) throws Throwable {
        CommonLoginAction session = null;
        session = new LG_Action_Common();
        if (session != null) {
            session.login(host, systemCredentials);
        }
    }
}
