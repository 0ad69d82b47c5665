/*
 * Command-line harness and facade for one wireless controller model's HTTP actions. Each public
 * method builds a fresh action object and hands it the host and credential list, so no login state
 * is kept between calls. The main entry point runs one login against the fixed address with the
 * statically built credential list. Backup, login and reboot use this package's action classes,
 * while restore and upgrade use the classes imported from the wc7600 package; the trailing type
 * argument is never forwarded.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7520.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.wc7520.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wc7520.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wc7520.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wc7600.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wc7600.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession {

	private static String[] deviceList = { "192.168.0.252" };
	/**
	 * The static block adds only the entry with port 443 and protocol 7, so this list holds one
	 * credential.
	 */
	private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();
	static {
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
		credentials.add(https);
	}

	public static void main(String args[]) throws Exception {
		HttpSession session = new HttpSession();
		try {
			session.login();
			System.out.println("success");
		} catch (Throwable e) {
			// A failure carrying the multiple-login message, compared ignoring case, is reported
			// as success just like a clean login; any other failure prints its stack trace.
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
		// Arguments map by position: fileType is null, imageType is IMAGE_Type_1, transferMode,
		// addressType and tftpServerIP are null, then the image folder, file name and model type
		// follow.
		upgrade("192.168.0.252", credentials, null, CommonHttpSession.IMAGE_Type_1, null, null, null, "/image_file/AC/", "wc7520_2.4.0.26.bin", "WC7520");
	}

	private void testReboot() throws Exception {

	}

	/**
	 * Returns the backup action's progress message list; exceptions from the action reach the
	 * caller unchanged.
	 */
	public List<String> backupCFG(String host, List<SystemCredential> systemCredentials, String fileType, String transferMode,
			String addressType, String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {
		CommonBackUpAction session = null;
		List<String> list = null;
		session = new BK_Action_Common();
		if (session != null)
			list = session.backupCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		return list;
	}

	public List<String> restoreCFG(String host, List<SystemCredential> systemCredentials, String fileType, String transferMode,
			String addressType, String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {
		CommonRestoreAction session = null;
		List<String> list = null;
		session = new RS_Action_Common();
		if (session != null)
			list = session.restoreCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		return list;
	}

	/**
	 * Passes imageType right after fileType, in the order the upgrade action takes, and returns
	 * its message list.
	 */
	public List<String> upgrade(String host, List<SystemCredential> systemCredentials, String fileType, String imageType, String transferMode,
			String addressType, String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {
		CommonUpgradeAction session = null;
		List<String> list = null;
		session = new UD_Action_Common();
		if (session != null)
			list = session.upgrade(host, systemCredentials, fileType, imageType, transferMode, addressType, tftpServerIP, configFilePath,
					configFileName);
		return list;
	}

	/**
	 * Nothing is returned, so success is only the absence of an exception.
	 */
	public void reboot(String host, List<SystemCredential> systemCredentials, String type) throws Exception {
		CommonRebootAction session = null;
		session = new RB_Action_Common();
		if (session != null)
			session.rebootSys(host, systemCredentials);
	}

	private void login() throws Throwable {
		login("192.168.0.252", credentials);
	}

	/**
	 * The login action logs in and out again, so a normal return means the credentials were
	 * accepted; any failure, including the multiple-login message, is thrown to the caller.
	 */
	public void login(String host, List<SystemCredential> systemCredentials) throws Throwable {
		CommonLoginAction session = null;
		session = new LG_Action_Common();
		if (session != null)
			session.login(host, systemCredentials);
	}

}
