/*
 * Entry point and thin facade for managing one access-point model over HTTP. Each public operation
 * builds a new action object from this model's own backup, restore, upgrade, reboot or login
 * package, and passes it the host and credential list unchanged. No instance state is kept, so
 * calls are independent and can come in any order. The only shared data are the static device and
 * credential lists, used by main and the private test helpers. The trailing type argument on the
 * public methods is never read, because the concrete action class is fixed here.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap350.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap350.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap350.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap350.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap350.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession {
	/**
	 * Device addresses for the private test helpers; only the first entry is read.
	 */
	private static String[] deviceList = {"192.168.0.237"};
	/**
	 * Shared credential list passed to login and backup by the test paths, filled once by the
	 * static block below.
	 */
	private static List<SystemCredential> credentials = new ArrayList();
	
	static {
		SystemCredential credential = new SystemCredential();
		credential.setUserName("admin");
		credential.setPassword("password");
		credential.setPort(80);
		credential.setProtocol(6);
		
		SystemCredential credential2 = new SystemCredential();
		credential2.setUserName("admin");
		credential2.setPassword("password");
		credential2.setPort(443);
		credential2.setProtocol(7);
		
		// Only the second credential, the one on port 443, is added, so the shared list holds one
		// entry.
		credentials.add(credential2);
	}

	/**
	 * Runs a single login against a test host and prints success. A failure whose message matches
	 * the multiple-login text, compared without case, is also reported as success; any other
	 * failure prints its stack trace.
	 */
	public static void main(String[] args) throws Exception {
		HttpSession oHttpSession = new HttpSession();
		
		try{
			oHttpSession.login();
			System.out.println("success");
		}catch(Throwable e) {
			if(e.getMessage().equalsIgnoreCase(CommonHttpSession.Exception_loginMultipleMessage)) {
				System.out.println("success");
			} else {
				e.printStackTrace();
			}
			
		}
	}
	
	private void testConfigBackUp() throws Exception {
		// The file name is built from the model prefix and the first device, so it becomes
		// "WNDAP350_" followed by that device's address.
		backupCFG(deviceList[0], credentials, null, null, null, null, "/config_file/FatAP/", "WNDAP350_" + deviceList[0], "WNDAP350");
	}
	
	private void testConfigRestore() throws Exception {
	}
	
	private void testImageUpgrade() throws Exception {
	}
	
	private void testReboot() throws Exception {
	}
	
	/**
	 * The type argument is ignored; the backup action comes from the wcap350 package.
	 */
	public List<String> backupCFG(String host, List<SystemCredential> systemCredentials, String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {
		CommonBackUpAction session = null;
		List<String> list = null;

		// A new action is created on every call; the file type, transfer and TFTP arguments are
		// passed through as given.
		session = new BK_Action_Common();
		list = session.backupCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		
		return list;
	}
	
	public List<String> restoreCFG(String host, List<SystemCredential> systemCredentials, String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {
		CommonRestoreAction session = null;
		List<String> list = null;

		// Same delegation as backup, using the restore action; the returned list is whatever that
		// action produces.
		session = new RS_Action_Common();
		list = session.restoreCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		
		return list;
	}
	
	public List<String> upgrade(String host, List<SystemCredential> systemCredentials, String fileType, String imageType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {
		CommonUpgradeAction session = null;
		List<String> list = null;

		// Delegates to the upgrade action, which also receives imageType on top of the
		// backup-style arguments.
		session = new UD_Action_Common();
		list = session.upgrade(host, systemCredentials, fileType, imageType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		
		return list;
	}
	
	/**
	 * Uses the wcap350 reboot action; the type argument is ignored.
	 */
	public void reboot(String host, List<SystemCredential> systemCredentials, String type) throws Exception {
		CommonRebootAction session = null;
		
		// Nothing is returned; a failure surfaces only as the exception thrown by rebootSys.
		session = new RB_Action_Common();
		session.rebootSys(host, systemCredentials);
	}
	
	private void login() throws Throwable {
		// Logs in to a fixed test host using the shared credential list.
		login("192.168.0.184", credentials);
	}
	
	public void login(String host, List<SystemCredential> systemCredentials) throws Throwable {
		CommonLoginAction session = null;
		
		// Declared to throw Throwable, so callers such as main must catch Throwable rather than
		// Exception.
		session = new LG_Action_Common();
		session.login(host, systemCredentials);
	}
}
