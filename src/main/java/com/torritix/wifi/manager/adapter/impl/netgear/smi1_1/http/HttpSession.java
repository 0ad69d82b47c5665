/*
 * Runs configuration backup, restore, image upgrade, reboot and login against a switch by creating
 * a fresh smi1_1 action object for each call and passing it the device address and credential
 * list. Because each call builds its own action, no session state is kept between operations. The
 * static device table and credential list feed the private test methods, and main runs only the
 * restore scenario. The trailing type argument of the public methods is accepted but never passed
 * on to the actions.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession {
	
	/**
	 * Single-entry device table; every test method reads index 0.
	 */
	private static String[] deviceList =  { 
			"192.168.0.4"
	};
	private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();
	static {
		// Runs once at class load, so the shared credential list is filled before main or any test
		// method uses it.
		SystemCredential crd1 = new SystemCredential();
		crd1.setUserName("admin");
		crd1.setPassword("password");
		crd1.setPort(80);
		crd1.setProtocol(6);
		
		SystemCredential crd2 = new SystemCredential();
		crd2.setUserName("admin");
		crd2.setPassword("password");
		crd2.setPort(443);
		crd2.setProtocol(7);
		
		
		credentials.add(crd1);
	}

	/**
	 * Builds an instance and runs the restore scenario against the first table device; any
	 * exception propagates out of main.
	 */
	public static void main(String[] args) throws Exception {
		HttpSession session = new HttpSession();
		session.testConfigRestore();
	}

	/**
	 * Asks for a text configuration over TFTP to an IPv4 server, with a directory path and a file
	 * name; the last argument only fills the ignored type parameter.
	 */
	private void testConfigBackUp() throws Exception {
		this.backupCFG(deviceList[0], credentials,
				CommonHttpSession.File_Type_Text_Configuration,
				CommonHttpSession.Transfer_Mode_TFTP,
				CommonHttpSession.Address_Type_IPv4, "192.168.0.55",
				"/config_file/Switch/", "jdoe_IPv4_192.168.0.4","GS724TPv2");
	}
	
	private void testConfigRestore() throws Exception {
		this.restoreCFG(deviceList[0], credentials,
				CommonHttpSession.File_Type_Text_Configuration,
				CommonHttpSession.Transfer_Mode_TFTP,
				CommonHttpSession.Address_Type_IPv4, "192.168.0.55",
				"/config_file/Switch/", "jdoe_IPv4_192.168.0.4","GS724TPv2");
	}
	
	
	/**
	 * The image directory and ROM file name travel in the configFilePath and configFileName slots
	 * of upgrade.
	 */
	private void testImageUpgrade() throws Exception {
		this.upgrade(deviceList[0], credentials,
				CommonHttpSession.File_Type_Code,
				CommonHttpSession.IMAGE_Type_2, 
				CommonHttpSession.Transfer_Mode_TFTP,
				CommonHttpSession.Address_Type_IPv4, "192.168.0.110",
				"/image_file/Switch/", "GS724TPv2-1.1.0.10.rom", "GS724TPv2"

		);
		
	}
	
	private void testReboot() throws Exception {
		this.reboot(deviceList[0], credentials, "FS752TP"

		);
	}
	
	/**
	 * Convenience overload that logs in to the first table device with the static credential list.
	 */
	private void login() throws Throwable {
		this.login(deviceList[0], credentials);
	}
	
	
	/**
	 * The "22" given to BK_Action_Common becomes its saved_localfilename, which is sent in the
	 * backup form; the result is whatever list the action returns.
	 */
	public List<String> backupCFG(String deviceIpAddress, List<SystemCredential> credentials,
			String fileType,
			String transferMode,
			String addressType,String tftpServerIP,String configFilePath,String configFileName
			,String type) throws Exception {
		CommonBackUpAction backUpAction = null;
		List<String> backUpFileName = null;
		backUpAction = new BK_Action_Common("22");
	    if (backUpAction != null) {
			backUpFileName = backUpAction.backupCFG(deviceIpAddress, credentials,
					fileType,transferMode,addressType,tftpServerIP,configFilePath,configFileName);
		}
		return backUpFileName;
	}
	
	/**
	 * Same shape as backupCFG, but it delegates to RS_Action_Common.restoreCFG with the same
	 * transfer arguments.
	 */
	public List<String> restoreCFG(String deviceIpAddress, List<SystemCredential> credentials,
			String fileType,
			String transferMode,
			String addressType,String tftpServerIP,String configFilePath,String configFileName
			,String type) throws Exception {
		CommonRestoreAction backUpAction = null;
		List<String> backUpFileName = null;
		backUpAction = new RS_Action_Common("22");
	    if (backUpAction != null) {
			backUpFileName = backUpAction.restoreCFG(deviceIpAddress, credentials,
					fileType,transferMode,addressType,tftpServerIP,configFilePath,configFileName);
		}
		return backUpFileName;
	}
	
	/**
	 * Adds imageType, which is forwarded between fileType and transferMode in the action's
	 * argument order.
	 */
	public List<String> upgrade(String deviceIpAddress, List<SystemCredential> credentials,
			String fileType,
			String imageType,
			String transferMode,
			String addressType,String tftpServerIP,String configFilePath,String configFileName
			,String type) throws Exception {
		CommonUpgradeAction backUpAction = null;
		List<String> backUpFileName = null;
		backUpAction = new UD_Action_Common("22");
	    if (backUpAction != null) {
			backUpFileName = backUpAction.upgrade(deviceIpAddress, credentials,
					fileType, imageType,transferMode,addressType,tftpServerIP,configFilePath, configFileName);
		}
		return backUpFileName;
	}
	
	/**
	 * RB_Action_Common takes no constructor argument; only the address and credentials reach
	 * rebootSys.
	 */
	public void reboot(String deviceIpAddress, List<SystemCredential> credentials
			,String type) throws Exception {
		CommonRebootAction backUpAction = null;
		backUpAction = new RB_Action_Common();
	    if (backUpAction != null) {
			 backUpAction.rebootSys(deviceIpAddress, credentials);
		}
	}
	
	/**
	 * Declares Throwable rather than Exception, so callers must catch Throwable.
	 */
	public void login(String deviceIpAddress, List<SystemCredential> credentials
			) throws Throwable{
		CommonLoginAction loginAction = null;
		loginAction = new LG_Action_Common();
		
		if (loginAction != null) {
			 loginAction.login(deviceIpAddress, credentials);
		}
	}
}
