/*
 * Front end for HTTP management actions on this switch model: configuration backup and restore,
 * firmware upgrade, reboot and login. Each public method creates a fresh model-specific action
 * object, passes the host and credential list through, and returns its result. Exceptions from the
 * action propagate unchanged. main and the private test methods call these methods with fixed
 * values, using a credential list built once in the static block.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession {
	
	private static String[] deviceList = new String[]{
		"192.168.0.240"
	};
	/**
	 * Shared by all instances and filled once by the static initializer; the public methods use
	 * the list they are given, not this one.
	 */
	private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();	
	
	
	static{
		// Each SystemCredential holds user, password, port and a numeric protocol code; the two
		// built here differ only in port and protocol code.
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
		
		// only the HTTP credential is registered
		credentials.add(http);
		
	}	

	/**
	 * main calls only testImageUpgrade; the other private test methods have no caller in this
	 * class.
	 */
	public static void main(String[] args) throws Exception {
		HttpSession session = new HttpSession();
		session.testImageUpgrade();
	}
	
	private void testConfigBackUp() throws Exception {
		backupCFG("192.168.0.230", credentials,  CommonHttpSession.File_Type_Text_Configuration, CommonHttpSession.Transfer_Mode_TFTP, CommonHttpSession.Address_Type_IPv4, "192.168.0.174", "/config_file/Switch/", "testuser_IPv4_192.168.0.230", "XS708T");
	}

	private void testConfigRestore() throws Exception {
		restoreCFG("192.168.0.230", credentials,  CommonHttpSession.File_Type_Text_Configuration, CommonHttpSession.Transfer_Mode_TFTP, CommonHttpSession.Address_Type_IPv4, "192.168.0.174", "/config_file/Switch/", "testuser_IPv4_192.168.0.230", "XS708T");
	}
	
	private void testImageUpgrade() throws Exception {
		// The final false is rebootFlag, which goes to UD_Action_Common's constructor, not to
		// upgrade itself.
		upgrade("192.168.0.145", credentials,  CommonHttpSession.File_Type_Code, CommonHttpSession.IMAGE_Type_2, CommonHttpSession.Transfer_Mode_TFTP, CommonHttpSession.Address_Type_IPv4, "192.168.0.174", "/image_file/Switch/", "smart-s3300-v6.6.0.11.stk", "S3300-52X-PoE+", false);
	}	
	
	private void testReboot() throws Exception {
		reboot("192.168.0.240", credentials, "XS708T");
	}
	
	/**
	 * Returns the list from BK_Action_Common.backupCFG as is; the path and the file name stay
	 * separate arguments all the way down.
	 */
	public List<String> backupCFG(String host, List<SystemCredential> systemCredentials, String fileType,
			String transferMode, String addressType, String tftpServerIP, String configFilePath, 
			String configFileName, String type) throws Exception{
		
        CommonBackUpAction session = null;
        List<String> list = null;
        
			session = new BK_Action_Common();
			list = session.backupCFG(host, systemCredentials,  fileType,  transferMode,  addressType,  tftpServerIP,  configFilePath,  configFileName);
		
		return list;
		
	} 
	
	/**
	 * Same pattern as backupCFG, with RS_Action_Common doing the transfer back to the device.
	 */
	public List<String> restoreCFG(String host, List<SystemCredential> systemCredentials, String fileType,
			String transferMode, String addressType, String tftpServerIP, String configFilePath, 
			String configFileName, String type) throws Exception{
		CommonRestoreAction session = null;
		List<String> list = null;		
		
			session = new RS_Action_Common();
			list = session.restoreCFG(host, systemCredentials,  fileType,  transferMode,  addressType,  tftpServerIP,  configFilePath,  configFileName);
		
		return list;		
	}
	
	/**
	 * rebootFlag is fixed per action object at construction, which is why a new UD_Action_Common
	 * is built on every call.
	 */
	public List<String> upgrade(String host, List<SystemCredential> systemCredentials, String fileType, String imageType,
			String transferMode, String addressType, String tftpServerIP, String configFilePath, 
			String configFileName, String type, boolean rebootFlag) throws Exception{
		CommonUpgradeAction session = null;		
		List<String> list = null;
		
			session = new UD_Action_Common(rebootFlag);
			list = session.upgrade(host, systemCredentials,  fileType,  imageType, transferMode,  addressType,  tftpServerIP,  configFilePath,  configFileName);
		
		return list;
		
	}
	
	/**
	 * Returns nothing, so success shows only as a normal return and failure as a thrown exception.
	 */
	public void reboot(String host, List<SystemCredential> systemCredentials, String type) throws Exception{
		CommonRebootAction session = null;
		
			session = new RB_Action_Common();
			session.rebootSys(host, systemCredentials);
	} 	

	/**
	 * Declares Throwable because the two-argument login does, so its callers must handle
	 * Throwable, not just Exception.
	 */
	private void login() throws Throwable{
		login("192.168.0.240", credentials);
	}	
	
	/**
	 * The whole credential list is handed over; LG_Action_Common decides how its entries are
	 * tried.
	 */
	public void login(String host, List<SystemCredential> systemCredentials) throws Throwable{
		CommonLoginAction session = null;
		session = new LG_Action_Common();
		session.login(host, systemCredentials);

	}	
	
}
