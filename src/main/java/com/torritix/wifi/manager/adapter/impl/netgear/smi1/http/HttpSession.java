/*
 * Gives callers one entry point per device operation (configuration backup, configuration restore,
 * image upgrade, reboot and login) and hands each call to a matching action class from this
 * package. A fresh action object is created on every call, so no session state carries over
 * between calls. Results and exceptions of the action are returned or thrown unchanged. A static
 * credential list, filled once by the static initializer, feeds the no-argument login that main
 * runs as a standalone check against one fixed host.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi1.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi1.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi1.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi1.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi1.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession {

	private static String[] deviceList = {"192.168.0.117","192.168.0.135", "192.168.0.137",
		 "192.168.0.154", "192.168.0.198"};
	
	/**
	 * Credential list for the private no-argument login; after class loading it holds only the
	 * HTTPS entry on port 443.
	 */
	private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();
	
	static{
		
		// the http credential is prepared but only the https one is used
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
		// Only this entry is added, so the test login receives a one-element list.
		credentials.add(https);
		
	}
	
	
	/**
	 * Logs in once and prints success. A failure whose message matches the multiple-login message,
	 * ignoring case, is also reported as success; any other throwable has its stack trace printed.
	 */
	public static void main(String[] args) throws Exception {

		HttpSession session = new HttpSession();
		try {
			session.login();
			System.out.println("success");
		} catch (Throwable e) {
			if (CommonHttpSession.Exception_loginMultipleMessage.equalsIgnoreCase(e.getMessage())) {
				System.out.println("success");
			} 
			else {
				e.printStackTrace();
			}
		}
		
	}

	private void testReboot() throws Exception {
	}

	private void testImageUpgrade() throws Exception {
	}

	private void testConfigRestore() throws Exception {
	}

	private void testConfigBackUp() throws Exception {
	}

	/**
	 * Builds a new backup action with saved-file value "10" and returns the list of progress texts
	 * its polling loop gathers, or passes on whatever it throws.
	 */
	public List<String> backupCFG(String host, List<SystemCredential> systemCredentials, String fileType, 
								 String transferMode, String addressType, String tftpServerIP,
								 String configFilePath, String configFileName, String type) throws Exception {
		
		CommonBackUpAction session = null;
		List<String> list = null;

		session = new BK_Action_Common("10");

		if (session != null) {
			list = session.backupCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP,
					 configFilePath, configFileName);
		}
		
		return list;
	}

	/**
	 * Same pattern as backupCFG, but through the restore action, again built with "10"; the list
	 * comes straight from RS_Action_Common.restoreCFG.
	 */
	public List<String> restoreCFG(String host, List<SystemCredential> systemCredentials, String fileType, 
			 String transferMode, String addressType, String tftpServerIP,
			 String configFilePath, String configFileName, String type) throws Exception {

		CommonRestoreAction session = null;
		List<String> list = null;

		session = new RS_Action_Common("10");

		if (session != null) {
			list = session.restoreCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP,
					 configFilePath, configFileName);
		}
		
		return list;
	}

	/**
	 * @param host
	 * @param systemCredentials
	 * @param fileType
	 * @param imageType
	 * @param transferMode
	 * @param addressType
	 * @param tftpServerIP tftp server IP , ftp server IP or http server IP
	 * @param configFilePath configuration file path
	 * @param configFileName configuration file name
	 * @param type
	 */
	public List<String> upgrade(String host, List<SystemCredential> systemCredentials, String fileType, String imageType, 
			String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {

		// The upgrade action also takes imageType, which backup and restore lack; the other
		// arguments are forwarded in parameter order.
		CommonUpgradeAction session = null;
		List<String> list = null;

		session = new UD_Action_Common("10");

		if (session != null) {
			list = session.upgrade(host, systemCredentials, fileType, imageType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		}
		
		return list;
	}

	/**
	 * Reboot goes through a fresh RB_Action_Common built without arguments and returns nothing, so
	 * success shows only as the absence of an exception.
	 */
	public void reboot(String host, List<SystemCredential> systemCredentials,  String type) throws Exception {

		CommonRebootAction session = null;

		session = new RB_Action_Common();

		if (session != null) {
			session.rebootSys(host, systemCredentials);
		}
		
	}

	/**
	 * Test login against one hardcoded host with the static credential list; main is its only
	 * caller.
	 */
	private void login() throws Throwable {
		
		login("192.168.0.188", credentials);
		
	}

	/**
	 * Creates a new LG_Action_Common per call and lets any Throwable from its login reach the
	 * caller, which is why this method declares Throwable.
	 */
	public void login(String host, List<SystemCredential> systemCredentials) throws Throwable {
		
		CommonLoginAction session = null;
		
		session = new LG_Action_Common();
		
		if (session != null) {
			session.login(host, systemCredentials);
		}
	}

}
