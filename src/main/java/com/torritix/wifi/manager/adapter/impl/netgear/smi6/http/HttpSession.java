/*
 * Runs maintenance operations on a network switch: configuration backup and restore over TFTP,
 * firmware image upgrade, reboot and login. Each public operation builds a new action object for
 * that task and passes it the device address, the credential list and any transfer details. It
 * then returns the action's log lines where the action produces them. A static device address
 * array and a static credential list are filled when the class loads and are shared by the test
 * helpers, the no-argument login and main, which runs only the reboot path.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession{
    
    /**
     * Device addresses for the test helpers and the no-argument login, each of which uses only the
     * first entry.
     */
    private static String[] deviceList ={"192.168.8.104"};
    
    /**
     * Credential list shared by every instance and handed to each action; the static initializer
     * fills it once when the class loads.
     */
    private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();
    
    static{
        // The credential that ends up in the shared list uses user admin on port 80.
        SystemCredential sc = new SystemCredential();
        sc.setUserName("admin");
        sc.setPassword("<password>");
        sc.setPort(80);
        sc.setProtocol(6);
        
        SystemCredential sc1 = new SystemCredential();
        sc1.setUserName("admin");
        sc1.setPassword("<password>");
        sc1.setPort(443);
        sc1.setProtocol(7);
        credentials.add(sc);
    }
    
  

    /**
     * Manual entry point that reboots the device at deviceList[0] with the shared credentials.
     */
    public static void main(String[] argments) throws Exception
    {
        HttpSession http = new HttpSession();
        http.testReboot();
    }
    
    /**
     * Backs up the text configuration of the first device to the TFTP server over IPv4, under the
     * given directory and file name, and discards the returned log.
     */
    public void testConfigBackUp() throws Exception {
        String fileType = CommonHttpSession.File_Type_Text_Configuration;
        String transferMode = CommonHttpSession.Transfer_Mode_TFTP;
        String addressType = CommonHttpSession.Address_Type_IPv4;
        String tftpServerIP = "192.168.8.105";
        String configFilePath= "/config_file/Switch/";
        String configFileName = "switch002";
        String type = "S3300-28X-PoE";
        // The model string in type is accepted by backupCFG but not passed on to the action.
        this.backupCFG(deviceList[0], credentials, fileType, transferMode, addressType, 
                tftpServerIP, configFilePath, configFileName, type);
    }
    
    /**
     * Mirrors testConfigBackUp, pushing the same stored file name from the TFTP server back onto
     * the first device.
     */
    public void testConfigRestore() throws Exception {
        String fileType = CommonHttpSession.File_Type_Text_Configuration;
        String transferMode = CommonHttpSession.Transfer_Mode_TFTP;
        String addressType = CommonHttpSession.Address_Type_IPv4;
        String tftpServerIP = "192.168.8.105";
        String configFilePath= "/config_file/Switch/";
        String configFileName = "switch002";
        String type = "GS724TV4";
        this.restoreCFG(deviceList[0], credentials, fileType, transferMode, addressType, 
                tftpServerIP, configFilePath, configFileName, type);
    }
    
    /**
     * Loads a code image onto the first device over TFTP, with the image type constant choosing
     * which image slot the upgrade targets.
     */
    public void testImageUpgrade() throws Exception {
        String fileType = CommonHttpSession.File_Type_Code;
        String imageType = CommonHttpSession.IMAGE_Type_2;
        String transferMode = CommonHttpSession.Transfer_Mode_TFTP;
        String addressType = CommonHttpSession.Address_Type_IPv4;
        String tftpServerIP = "192.168.8.105";
        String configFilePath= "/image_file/Switch/";
        String configFileName = "s3300v6.6.4.28.stk";
        String type = "GS724TV4";        
        this.upgrade(deviceList[0], credentials, fileType, imageType, transferMode, addressType, 
                tftpServerIP, configFilePath, configFileName, type);
    }
    
    public void testReboot() throws Exception {
        String type = "GS724TV4";      
        this.reboot(deviceList[0], credentials, type);
    }
    
    /**
     * Creates a new BK_Action_Common on each call and returns its log list as is, so a null from
     * the action reaches the caller; exceptions from the action propagate unchanged.
     */
    public List<String> backupCFG(String deviceIp,
            List<SystemCredential> credentials, String fileType,
            String transferMode, String addressType, String tftpServerIP,
            String configFilePath, String configFileName, String type)
                    throws Exception {
        CommonBackUpAction httpSession = null;
        List<String> backUpCFG = null;
        httpSession = new BK_Action_Common();
        if (httpSession != null) {
            backUpCFG = httpSession.backupCFG(deviceIp, credentials, fileType,
                    transferMode, addressType, tftpServerIP, configFilePath,
                    configFileName);
        }
        return backUpCFG;
    }
    
    /**
     * Same pattern as backupCFG, but with RS_Action_Common, which pulls the named file from the
     * TFTP server onto the device.
     */
    public List<String> restoreCFG(String deviceIp,
            List<SystemCredential> credentials, String fileType,
            String transferMode, String addressType, String tftpServerIP,
            String configFilePath, String configFileName, String type)
                    throws Exception {
        CommonRestoreAction httpSession = null;
        List<String> restoreListLog = null;
        httpSession = new RS_Action_Common();
        if (httpSession != null) {
            restoreListLog = httpSession.restoreCFG(deviceIp, credentials,
                    fileType, transferMode, addressType, tftpServerIP,
                    configFilePath, configFileName);
        }
        return restoreListLog;
    }
    
    /**
     * Same pattern as backupCFG, but with UD_Action_Common; imageType is forwarded as well, ahead
     * of the transfer settings.
     */
    public List<String> upgrade(String deviceIp, List<SystemCredential> credentials,
            String fileType, String imageType, String transferMode,
            String addressType, String tftpServerIP, String configFilePath,
            String configFileName, String type) throws Exception {
        CommonUpgradeAction httpSession = null;
        List<String> upgradeListLog = null;
        httpSession = new UD_Action_Common();
        if (httpSession != null) {
            upgradeListLog = httpSession.upgrade(deviceIp, credentials, fileType,
                    imageType, transferMode, addressType, tftpServerIP,
                    configFilePath, configFileName);
        }
        return upgradeListLog;
    }
    
    /**
     * Returns nothing, so the caller learns of a failed reboot only through an exception thrown by
     * rebootSys.
     */
    public void reboot(String deviceIp, List<SystemCredential> credentials,
            String type) throws Exception {
        CommonRebootAction httpSession = null;
        httpSession = new RB_Action_Common();
        if (httpSession != null) {
        	httpSession.rebootSys(deviceIp, credentials);
        }
    }

    /**
     * Logs in to the first listed device with the shared credentials; it declares Throwable
     * because the two-argument login does.
     */
    public void login()  throws Throwable{
        this.login(deviceList[0],credentials);
    }

    /**
     * Creates a new LG_Action_Common for each call, so every login goes through a fresh action
     * object.
     */
    public  void  login(String deviceIp, List<SystemCredential> credentials) throws Throwable {
        CommonLoginAction httpSession = null;
        httpSession = new LG_Action_Common();
        if (httpSession != null){
        	httpSession.login(deviceIp, credentials);
        }
    }

}
