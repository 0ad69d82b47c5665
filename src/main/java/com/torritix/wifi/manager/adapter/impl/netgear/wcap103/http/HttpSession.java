/*
 * Command-line driver and facade for a wireless access point's web interface: each public
 * operation builds a new action object for its task, forwards its arguments and returns whatever
 * the action returns. No action instance outlives a call, so nothing is carried between operations
 * through this class. The static block fills the shared credential list that the private login
 * uses, and main runs that login once against a fixed host. Callers must supply host and
 * credentials for the public methods; only main relies on the built-in values.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap103.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap103.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap103.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap103.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap103.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession {
    private static String[] deviceList = { "192.168.0.229" };
    /**
     * Shared credential list read by the private login; the static block below is the only place
     * that fills it, with a single entry.
     */
    private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();
    static {
        
        SystemCredential http = new SystemCredential();
        http.setUserName("admin");
        http.setPassword("password");
        http.setPort(80);
        // Protocol and port are set as a pair on each credential; the action classes pick a
        // credential per protocol prefix through the inherited checkProtocal.
        http.setProtocol(6);
        
        // only the https credential is registered
        SystemCredential https = new SystemCredential();
        https.setUserName("admin");
        https.setPassword("password");
        https.setPort(443);
        https.setProtocol(7);
        credentials.add(https);
        
    }
    
    /**
     * Prints success when login returns normally, and also when the failure message equals the
     * shared multiple-login message; any other failure prints its stack trace.
     */
    public static void main(String[] args) throws Exception {
        HttpSession session = new HttpSession();
        try{
            session.login();
            System.out.println("success");
        }catch(Throwable e){
            // The comparison ignores case, so the message only has to match the constant's
            // letters.
            if(e.getMessage().equalsIgnoreCase(CommonHttpSession.Exception_loginMultipleMessage))
                System.out.println("success");
            else
                e.printStackTrace();
        }
    }

    private void testConfigBackUp() throws Exception{
    }

    private void testConfigRestore() throws Exception{
    }

    private void testImageUpgrade() throws Exception{
    }

    private void testReboot() throws Exception{
    }

    /**
     * Forwards eight of its nine arguments, in the same order, to the backup action; the trailing
     * type argument is not passed on. The returned list holds the action's progress messages.
     */
    public List<String> backupCFG(String host,
                                  List<SystemCredential> systemCredentials,
                                  String fileType,
                                  String transferMode,
                                  String addressType,
                                  String tftpServerIP,
                                  String configFilePath,
                                  String configFileName,
                                  String type) throws Exception {
        CommonBackUpAction session = null;
        List<String> list = null;
        // A fresh action per call, so login state and URLs are never shared between two backups.
        session = new BK_Action_Common();
        if(session != null)
            list = session.backupCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
        return list;
    }

    /**
     * Same forwarding shape as backupCFG, delegating to the restore action and returning its
     * message list.
     */
    public List<String> restoreCFG(String host,
                                   List<SystemCredential> systemCredentials,
                                   String fileType,
                                   String transferMode,
                                   String addressType,
                                   String tftpServerIP,
                                   String configFilePath,
                                   String configFileName,
                                   String type) throws Exception {
        CommonRestoreAction session = null;
        List<String> list = null;
        session = new RS_Action_Common();
        if(session != null)
            list = session.restoreCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
        return list;
    }

    /**
     * Same pattern with an extra imageType argument placed after fileType; type again stays here.
     */
    public List<String> upgrade(String host,
                                List<SystemCredential> systemCredentials,
                                String fileType,
                                String imageType,
                                String transferMode,
                                String addressType,
                                String tftpServerIP,
                                String configFilePath,
                                String configFileName,
                                String type) throws Exception {
        CommonUpgradeAction session = null;
        List<String> list = null;
        session = new UD_Action_Common();
        if(session != null)
            list = session.upgrade(host, systemCredentials, fileType, imageType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
        return list;
    }

    /**
     * Returns nothing, so the only sign of failure is an exception from rebootSys.
     */
    public void reboot(String host, List<SystemCredential> systemCredentials, String type) throws Exception {
        CommonRebootAction session = null;
        session = new RB_Action_Common();
        if(session != null)
            session.rebootSys(host, systemCredentials);
    }

    /**
     * Entry point for main only: uses the fixed host and the static credential list.
     */
    private void login() throws Throwable{
        login("192.168.0.134", credentials);
    }

    /**
     * Declared to throw Throwable, which is why main catches Throwable rather than Exception.
     */
    public void login(String host, List<SystemCredential> systemCredentials) throws Throwable{
        CommonLoginAction session = null;
        session = new LG_Action_Common();
        if(session != null)
            session.login(host, systemCredentials);
    }
}
