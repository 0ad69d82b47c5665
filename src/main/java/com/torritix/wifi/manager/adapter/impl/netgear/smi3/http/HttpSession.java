/*
 * Delegates configuration backup, restore, firmware upgrade, reboot and login for one device to
 * separate action classes. Each call creates a fresh action object and passes the host and
 * candidate credentials straight through. Instances hold no state of their own; the only shared
 * data is the static address array and credential list, filled once by the static initializer and
 * used by main and the private helpers. Running main performs a single login and reports success,
 * also counting one specific login failure message as success.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi3.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi3.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi3.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi3.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi3.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi3.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession {
    private static String[] deviceList={"192.168.0.167"};
    /**
     * Shared by every instance and built once when the class loads; it ends up holding only the
     * port 80 credential added at the end of the static block.
     */
    private static List<SystemCredential> credentials =new ArrayList<SystemCredential>();
    static{
        SystemCredential httpCredential=new SystemCredential();
        httpCredential.setUserName("admin");
        httpCredential.setPassword("password");
        httpCredential.setPort(80);
        httpCredential.setProtocol(6);
        
        SystemCredential httpsCredential=new SystemCredential();
        httpsCredential.setUserName("admin");
        httpsCredential.setPassword("password");
        httpsCredential.setPort(443);
        httpsCredential.setProtocol(7);
        
        credentials.add(httpCredential);
    }

    public static void main(String[] args) throws Exception {
        HttpSession session = new HttpSession();
        try{
            session.login();
            System.out.println("success");
        }catch (Throwable e){
            // A throwable whose message equals CommonHttpSession.Exception_loginMultipleMessage,
            // ignoring case, still prints success; a throwable with a null message fails this
            // comparison, so its stack trace is printed instead.
            if(CommonHttpSession.Exception_loginMultipleMessage.equalsIgnoreCase(e.getMessage())){
                System.out.println("success");
            } else {
                e.printStackTrace();
            }
            
        }
        
    }
    
    private void testConfigBackUp() throws Exception{
    }
    
    private void testConfigRestore() throws Exception{
    }
    
    private void testImageUpgrade() throws Exception{
        // Arguments map positionally onto upgrade: fileType, transferMode and addressType are null
        // and the image type is IMAGE_Type_1. The rest are the TFTP server, image directory and
        // image file name, then a label that upgrade only prints.
        this.upgrade("192.168.0.167", credentials, null, CommonHttpSession.IMAGE_Type_1,  null, null,"192.168.0.116", "/image_file/Switch/", "GS7xxTPS_TS-V5.2.0.9.ros","GS748TPS");
    }
    
    private void testReboot() throws Exception{
    }
    
    private void login() throws Throwable{
       // Logs into a fixed host with the shared credential list; any failure propagates to main.
       this.login("192.168.0.187",credentials); 
    }
  
    /**
     * Builds a new backup action per call and returns the progress labels it collects; type is not
     * passed on, so the result depends only on the other parameters.
     */
    public List<String> backupCFG(String host, List<SystemCredential> systemCredentials, String fileType, 
            String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {
        CommonBackUpAction session=null;
        List<String> list=null;
        session= new BK_Action_Common ();
        if(session != null){
            list=session.backupCFG(host,systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
        }
        return list;
    }
    
    /**
     * Same pattern as backupCFG with the restore action; the returned list is whatever the action
     * collects, and type is not passed on.
     */
    public List<String> restoreCFG(String host, List<SystemCredential> systemCredentials, String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName,
            String type) throws Exception{
        CommonRestoreAction session=null;
        List<String> list=null;
        session= new RS_Action_Common();
        if(session!=null){
            list=session.restoreCFG(host,systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
        }
        return list;
    }
    
    /**
     * The type argument only tags the start and end console lines; if the action throws, the end
     * line is never printed and the exception reaches the caller.
     */
    public List<String> upgrade(String host, List<SystemCredential> systemCredentials, String fileType, String imageType, String transferMode, String addressType, String tftpServerIP,
            String configFilePath, String configFileName, String type) throws Exception{
        System.out.println("upgrade start: "+type);
        CommonUpgradeAction session=null;
        List<String> list=null;
        session= new UD_Action_Common();
        if(session!=null){
            list=session.upgrade(host,systemCredentials, fileType, imageType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
        }
        System.out.println("upgrade end: "+type);
        return list;
    }

    /**
     * Nothing is returned; a reboot counts as successful when rebootSys returns without throwing.
     */
    public void reboot(String host, List<SystemCredential> systemCredentials, String type) throws Exception{
        System.out.println("reboot start: "+type);
        CommonRebootAction session = new RB_Action_Common();
        session.rebootSys(host,systemCredentials);
        System.out.println("reboot end: "+type);
    }
    
    /**
     * Declared to throw Throwable, so callers such as main must catch Throwable rather than just
     * Exception.
     */
    public  void login(String host, List<SystemCredential> systemCredentials) throws Throwable{
        CommonLoginAction session=null;
        session= new LG_Action_Common();
        if(session!=null){
            session.login(host,systemCredentials);
        }
    }

}
