/*
 * Acts as a facade for one access-point model: each public method builds a fresh action object for
 * its operation (login, reboot, firmware upgrade, config backup, config restore), forwards the
 * host and credentials to it, and returns the message list the action produces. No state is kept
 * between calls except the static host array and credential list, which main and the private
 * helpers use. main runs a single login check and prints the outcome.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap620.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap620.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap620.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap620.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap620.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession {
	private static String[] deviceList = {"192.168.0.97"};
	/**
	 * Built once by the static block, shared by every instance and passed as the credential list
	 * by the private helpers.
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

	public static void main(String[] args) throws Exception {
		HttpSession session = new HttpSession();
		try {
			session.login();
			System.out.println("success");
		} catch (Throwable e) {
			// A throwable whose message equals the shared multiple-login message, ignoring case,
			// also counts as success; every other throwable has its stack trace printed.
			if (e.getMessage().equalsIgnoreCase(CommonHttpSession.Exception_loginMultipleMessage)) {
				System.out.println("success");
			} else {
				e.printStackTrace();
			}
		}
	}

	private void testReboot() throws Exception {
		reboot(deviceList[0], credentials, "WNDAP620");
	}

	private void testImageUpgrade() throws Exception {
	}

	private void testConfigBackUp() throws Exception {
	}

	private void testConfigRestore() throws Exception {
	}

	private void login() throws Throwable {
		login("192.168.0.62", credentials);
	}

	/**
	 * Returns normally only if the login action both logs in and logs out again; any failure from
	 * it propagates unchanged to the caller.
	 */
	public void login(String host, List<SystemCredential> systemCredentials) throws Throwable {
		CommonLoginAction session = null;
		session = new LG_Action_Common();
		if (session != null) {
			session.login(host, systemCredentials);
		}
	}

	/**
	 * The reboot action logs in and then posts the reboot form with the session it got.
	 */
	public void reboot(String host, List<SystemCredential> systemCredentials, String type) throws Exception {
		CommonRebootAction session = null;
		session = new RB_Action_Common();
		if (session != null) {
			session.rebootSys(host, systemCredentials);
		}
	}

	/**
	 * Returns the progress messages produced by the upgrade action for the given transfer
	 * settings.
	 */
	public List<String> upgrade(String host, List<SystemCredential> systemCredentials, String fileType, String imageType, String transferMode,
			String addressType, String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {
		CommonUpgradeAction session = null;
		List<String> list = null;
		session = new UD_Action_Common();
		if (session != null) {
			list = session.upgrade(host, systemCredentials, fileType, imageType, transferMode, addressType, tftpServerIP, configFilePath,
					configFileName);
		}
		return list;
	}

	/**
	 * The backup action writes the downloaded config under the FTP user folder and returns its
	 * start and finish messages.
	 */
	public List<String> backupCFG(String host, List<SystemCredential> systemCredentials, String fileType, String transferMode, String addressType,
			String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {
		CommonBackUpAction session = null;
		List<String> list = null;
		session = new BK_Action_Common();
		if (session != null) {
			list = session.backupCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		}
		return list;
	}

	/**
	 * Forwards the same transfer parameters as backupCFG to the restore action and returns its
	 * message list.
	 */
	public List<String> restoreCFG(String host, List<SystemCredential> systemCredentials, String fileType, String transferMode, String addressType,
			String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {
		CommonRestoreAction session = null;
		List<String> list = null;
		session = new RS_Action_Common();
		if (session != null) {
			list = session.restoreCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		}
		return list;
	}

}
