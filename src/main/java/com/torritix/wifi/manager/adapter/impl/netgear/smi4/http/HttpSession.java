package com.torritix.wifi.manager.adapter.impl.netgear.smi4.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi4.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi4.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi4.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi4.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi4.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

/**
 * Thin facade that picks the smi4 action class for each operation and forwards to it; none of
 * these methods keep state between calls, so one instance can serve any device.
 */
public class HttpSession {

    private static String deviceList[]={"192.168.0.2"};
    private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();
    
    static {
        // This port 80 credential with protocol 6 is built but never added to the list, so the
        // test login tries only port 443.
        SystemCredential s = new SystemCredential();
        s.setUserName("admin");
        s.setPassword("password");
        s.setPort(80);
        s.setProtocol(6);
        
        SystemCredential s1 = new SystemCredential();
        s1.setUserName("admin");
        s1.setPassword("password");
        s1.setPort(443);
        s1.setProtocol(7);
        
        // only the https credential is used for the test login
        credentials.add(s1);
    }
    
    public static void main(String[] args) throws Exception {
        HttpSession session = new HttpSession();
        try {
            session.login();
            System.out.println("success");
        } catch (Throwable e) {
            // A "login multiple" error is counted as success here, since it means the device
            // accepted the credentials but already holds a session. A Throwable with a null
            // message would throw a NullPointerException from this check instead.
            if (e.getMessage().equalsIgnoreCase(CommonHttpSession.Exception_loginMultipleMessage)) {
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
    }
    
    private void testReboot() throws Exception {
    }
    
    /**
     * backup device's configuration file to tftp server.
     * @param ip device ip
     * @param systemCredentials device's login username and password.
     * @param fileType the download file type: Config_File or Image_File
     * @param transferMode: TFTP,HTTP,HTTPS,FTP,NONE
     * @param addressType: IP_Address,Site_Name,Other
     * @param tftpServerIP: tftp server IP
     * @param configFilePath: path of the configuration file on the server
     * @param configFileName: configuration file name
     * @param type: not used
     * @return list for error message.
     * @throws Exception
     */
    public List<String> backupCFG(
            String ip,
            List<SystemCredential> systemCredentials,
            String fileType,
            String transferMode,
            String addressType,
            String tftpServerIP,
            String configFilePath,
            String configFileName,
            String type) throws Exception {
        CommonBackUpAction session = null;
        List<String> verifyResult = null;
        // The constructor has just returned an object, so the null check below always passes and
        // the result is never null from this path.
        session = new com.torritix.wifi.manager.adapter.impl.netgear.smi4.http.backup.BK_Action_Common();
        if (session != null) {
            verifyResult = session.backupCFG(ip, systemCredentials, fileType
            , transferMode, addressType, tftpServerIP
            , configFilePath, configFileName);
        }
        return verifyResult;
    }
    
    /**
     * restore device's configuration file from tftp server to device.
     * @param ip device ip
     * @param systemCredentials device's login username and password.
     * @param fileType the download file type: Config_File or Image_File
     * @param transferMode: TFTP,HTTP,HTTPS,FTP,NONE
     * @param addressType: IP_Address,Site_Name,Other
     * @param tftpServerIP: tftp server IP
     * @param configFilePath: path of the configuration file on the server
     * @param configFileName: configuration file name
     * @param type: not used
     * @return list for error message.
     * @throws Exception
     */
    public List<String> restoreCFG(
            String ip,
            List<SystemCredential> systemCredentials,
            String fileType,
            String transferMode,
            String addressType,
            String tftpServerIP,
            String configFilePath,
            String configFileName,
            String type) throws Exception {
        CommonRestoreAction session = null;
        List<String> verifyResult = null;
        // The restore and upgrade actions take this form-field name as a constructor argument;
        // backup uses the no-argument constructor and sends the field itself in its request.
        session = new RS_Action_Common("v_1_121_1");
        if (session != null) {
            verifyResult = session.restoreCFG(ip, systemCredentials, fileType
            , transferMode, addressType, tftpServerIP
            , configFilePath, configFileName);
        }
        return verifyResult;
    }
    
    /**
     * upgrade the device with binary file.
     * @param ip device ip
     * @param systemCredentials device's login username and password.
     * @param fileType the download file type: Config_File or Image_File
     * @param imageType: image type
     * @param transferMode: TFTP,HTTP,HTTPS,FTP,NONE
     * @param addressType: IP_Address,Site_Name,Other
     * @param tftpServerIP: tftp server IP
     * @param configFilePath: path of the image file on the server
     * @param configFileName: image file name
     * @param type: not used
     * @return list for error message.
     * @throws Exception
     */
    public List<String> upgrade(
            String ip,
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
        List<String> verifyResult = null;
        session = new UD_Action_Common("v_1_121_1");
        if (session != null) {
            verifyResult = session.upgrade(ip, systemCredentials, fileType
            , imageType, transferMode, addressType, tftpServerIP
            , configFilePath, configFileName);
        }
        return verifyResult;
    }
    
    /**
     * reboot the device.
     * @param ip device ip for reboot
     * @param systemCredentials device's login username and password.
     * @param type: not used
     * @throws Exception
     */
    public void reboot(String ip, List<SystemCredential> systemCredentials,String type) throws Exception {
        // Unlike the other operations this returns nothing; failures reach the caller only as
        // exceptions.
        CommonRebootAction session = new RB_Action_Common();
        session.rebootSys(ip, systemCredentials);
    }
    
    /**
     * connect the test device with the default credentials.
     * @throws Throwable
     */
    private void login() throws Throwable {
       // Uses the static credential list, which holds only the port 443 entry, against the fixed
       // test address.
       login("192.168.0.2",credentials);
    }
    
    public void login(String ip,List<SystemCredential> systemCredentials)  throws Throwable {
        CommonLoginAction session = null;
        session = new LG_Action_Common();
        if (session != null) {
            session.login(ip, systemCredentials);
        }
    }
    
}
