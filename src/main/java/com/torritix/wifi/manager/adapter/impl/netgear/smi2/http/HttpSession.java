/*
 * Gives one entry point for configuration backup, configuration restore, reboot and login against
 * a switch. Each call creates a new action object of the matching smi2 class and hands it the host
 * and the candidate credentials. The static credential list is filled once in the static
 * initializer and serves the main method and the private test helpers. main runs only the login
 * path and reports success both when login returns normally and when it fails with the
 * multiple-login message.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession
{
    private static String[] deviceList = { "192.168.0.127"};
    /**
     * Two entries with the same user name: one on port 80 with protocol code 6 and one on port 443
     * with protocol code 7. The action classes pass the whole list to checkProtocal, which returns
     * the entry they go on to use.
     */
    private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();

    static{
        SystemCredential sc = new SystemCredential();
        sc.setUserName("admin");
        sc.setPassword("password");
        sc.setPort(80);
        sc.setProtocol(6);

        SystemCredential ssc = new SystemCredential();
        ssc.setUserName("admin");
        ssc.setPassword("password");
        ssc.setPort(443);
        ssc.setProtocol(7);

        credentials.add(sc);
        credentials.add(ssc);
    }

    public static void main(String[] args) throws Exception {
        HttpSession hs = new HttpSession();
        try {
            hs.login();
            System.out.println("success");
        }catch(Throwable e){
            // A login refused with the multiple-login message still counts as success here; any
            // other Throwable gets its stack trace printed.
            if(e.getMessage().equalsIgnoreCase(CommonHttpSession.Exception_loginMultipleMessage)){
                System.out.println("success");
            }else {
                e.printStackTrace();
            }
        }
    }

    private void testConfigBackUp() throws Exception
    {
    }

    private void testConfigRestore() throws Exception
    {
        // Exercises the restore path with the static credentials; file type, transfer mode,
        // address type and TFTP server are null because the smi2 restore builds its request only
        // from host, credentials, path and file name.
        restoreCFG("192.168.0.127", credentials, null, null, null, null, "/config_file/Switch/", "testuser_IPv4_192.168.0.127","FS726TP");
    }

    private void testReboot() throws Exception
    {
    }

    public List<String> backupCFG(String host,
                                  List<SystemCredential> systemCredentials,
                                  String fileType,
                                  String transferMode,
                                  String addressType,
                                  String tftpServerIP,
                                  String configFilePath,
                                  String configFileName,
                                  String type) throws Exception
    {
        // Each call builds a fresh action object, so no login state carries over from one
        // operation to the next; the returned list is whatever the action produces.
        CommonBackUpAction session = null;
        List<String> list = null;

        session = new BK_Action_Common();
        if(session != null){
            list = session.backupCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
        }
        return list;
    }

    public List<String> restoreCFG(String host,
                                   List<SystemCredential> systemCredentials,
                                   String fileType,
                                   String transferMode,
                                   String addressType,
                                   String tftpServerIP,
                                   String configFilePath,
                                   String configFileName,
                                   String type) throws Exception
    {
        CommonRestoreAction session = null;
        List<String> list = null;

        // The smi2 restore action returns null after uploading, so callers of this method get null
        // even when the restore succeeds.
        session = new RS_Action_Common();
        if(session != null){
            list = session.restoreCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
        }

        return list;
    }

    public void reboot(String host,
                       List<SystemCredential> systemCredentials,
                       String type) throws Exception
    {
        // The action logs in and then calls the reset URL; any failure surfaces as an exception
        // from rebootSys.
        CommonRebootAction session = new RB_Action_Common();
        session.rebootSys(host, systemCredentials);
    }

    private void login() throws Throwable
    {
        // Runs the public login against a fixed host string and the static credential list.
        login("192.168.0.X", credentials);
    }

    public void login(String host,
                      List<SystemCredential> systemCredentials) throws Throwable
    {
        CommonLoginAction session = null;

        session = new LG_Action_Common();
        if(session != null){
            session.login(host, systemCredentials);
        }
    }
}
