/*
 * Runs ReadyNAS HTTP operations (backup, restore, upgrade, reboot, discovery, login) by creating a
 * new action object per call and passing it the host and the credential list. A static block
 * builds a shared list of two credentials, one for port 80 and one for port 443. The private test
 * helpers and main drive the public methods with that list and fixed arguments.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonDiscoveryAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.readynas.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.readynas.http.discovery.DC_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.readynas.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.readynas.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.readynas.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.readynas.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpSession
{
 private static String[] deviceList = {"192.168.0.134"};
 /**
  * The list is static and mutable, filled once in the static block; its order is the port-80
  * entry, then the port-443 entry.
  */
 private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();
 
 static
 {
	// The protocol codes set here are passed on to the actions as they are.
	SystemCredential httpcre = new SystemCredential();
	httpcre.setUserName("admin");
	httpcre.setPassword("password");
	httpcre.setPort(80);
	httpcre.setProtocol(6);
	
	SystemCredential httpscre = new SystemCredential();
	httpscre.setUserName("admin");
	httpscre.setPassword("password");
	httpscre.setPort(443);
	httpscre.setProtocol(7);
	
	credentials.add(httpcre);
	credentials.add(httpscre);
 }
 
  /**
   * Only the upgrade helper runs; the other test helpers are not called from main.
   */
  public static void main(String args[]) throws Exception
  {
	  HttpSession session = new HttpSession();
	  session.testImageUpgrade();
  } 
  
  private void testConfigBackUp() throws Exception
  {
	  backupCFG("192.168.0.134",credentials, null, null, null, null,"/config_file/Storage/","jdoe_IPv4_192.168.0.134.Test","ReadyNAS316");
  }
  
  private void testConfigRestore() throws Exception
  {
      restoreCFG("192.168.0.134",credentials, null, null, null, null,"/config_file/Storage/","jdoe_IPv4_192.168.0.134.Test","ReadyNAS316");
  }
  
  private void testImageUpgrade() throws Exception
  {
	  // By position, the null values fill fileType, imageType, transferMode and addressType; the
	  // next string fills tftpServerIP, the path fills configFilePath, the image name fills
	  // configFileName, and the model string fills type.
	  upgrade("192.168.0.134",credentials, null, null, null, null, "192.168.0.110","/image_file/Storage/","ReadyNASOS-6.9.3-x86_64.img","ReadyNAS316");
  }
  
  private void testReboot() throws Exception
  {
	  reboot("192.168.0.134", credentials, "ReadyNAS316");
  }
  
  private void testDiscovery() throws Exception
  {
	  discovery("192.168.0.134",credentials,"ReadyNAS316");
  }
  
  /**
   * Every argument except type goes to the backup action in the same order; its result list, or
   * any exception, goes straight back to the caller.
   */
  public List<String> backupCFG(String host,List<SystemCredential> systemCredentials,String fileType,String transferMode,String addressType,String tftpServerIP,String configFilePath,String configFileName,String type) throws Exception
  {
 	 CommonBackUpAction session = null;
 	 List<String> list = null;
	 session =  new BK_Action_Common();
 	 
	 if(session != null)
	 {
		 list = session.backupCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
	 }
	 
	 return list;
  }
  
  /**
   * Restore follows the same pattern as backup, with a new restore action and the same argument
   * order.
   */
  public List<String> restoreCFG(String host,List<SystemCredential> systemCredentials,String fileType,String transferMode,String addressType,String tftpServerIP,String configFilePath,String configFileName,String type) throws Exception
  {
 	 CommonRestoreAction session = null;
 	List<String> list = null;
	 session =  new RS_Action_Common();
 	 
	 if(session != null)
	 {
		 list = session.restoreCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
	 }
	 
	 return list;
  }
  
  /**
   * Unlike backup and restore, upgrade takes an extra imageType argument and forwards it after
   * fileType.
   */
  public List<String> upgrade(String host,List<SystemCredential> systemCredentials,String fileType,String imageType,String transferMode,String addressType,String tftpServerIP,String configFilePath,String configFileName,String type) throws Exception
  {
	 CommonUpgradeAction session = null;
     List<String> list = null;
	 session =  new UD_Action_Common();
	 
	 if(session != null)
	 {
		 list = session.upgrade(host, systemCredentials, fileType, imageType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
	 }
	 
	 return list;
  }
  
  /**
   * Nothing is returned, so a failed reboot shows only as an exception from the action.
   */
  public void reboot(String host,List<SystemCredential> systemCredentials,String type) throws Exception
  {
 	 CommonRebootAction session = null;
	 session =  new RB_Action_Common();
	 
	 if(session != null)
	 {
		 session.rebootSys(host, systemCredentials);
	 }
  }
  
  /**
   * The action's map is returned as it is.
   */
  public Map<String,String> discovery(String host,List<SystemCredential> systemCredentials,String type) throws Exception
  {
 	 CommonDiscoveryAction session = null;
	 session =  new DC_Action_Common();
	 
	 if(session != null)
	 {
		 return session.discovery(host, systemCredentials);
	 }
	 
	 return null;
  }
  
  private void login() throws Throwable
  {
 	 // Uses the shared static credential list, so it tries the same two entries as the other
 	 // helpers.
 	 login("192.168.0.134",credentials);
  }
  
  /**
   * Declared to throw Throwable, wider than the other operations, so callers must catch Throwable,
   * not just Exception.
   */
  public void login(String host,List<SystemCredential> systemCredentials) throws Throwable
  {
 	 CommonLoginAction session =  null;
     session =  new LG_Action_Common();
 	 
 	 if(session != null)
 	 {
 		session.login(host, systemCredentials);
 	 }
  }
}
