/*
 * Drives backup, restore, firmware upgrade, reboot and login against the switches in a static
 * device list, through one public method per operation. Each public method builds a fresh action
 * object from the backup, restore, upgrade, reboot or login package and forwards its arguments, so
 * no state is kept between calls. The trailing type argument is accepted but not passed on. The
 * main method runs only the upgrade loop, which reaches UD_Action_Common.upgrade through upgrade.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi9.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi9.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession {
	/**
	 * Targets iterated by every private test loop.
	 */
	private static String[] deviceList = { "192.168.0.103" };
	
	/**
	 * Credential list shared by all test loops; the static block below fills it before main runs.
	 */
	private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();
	static{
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
		// Only this port-443 entry is added, so every loop passes a one-element credential list to
		// the actions.
		credentials.add(https);
	}
	
	/**
	 * Change the call here to run another test loop, such as testConfigBackUp or testReboot.
	 */
	public static void main(String[] args) throws Exception{
		HttpSession session = new HttpSession();
		session.testImageUpgrade();
	}
	
	private void testConfigBackUp() throws Exception {
		for (String ip : deviceList) {
			System.out.println("---------- " + ip + " ----------");
			Long random = Math.round(Math.random() * 1000);
			this.backupCFG(ip, credentials, null, null, null, null, "/config_file/AC/", "dut_" + ip, "dut");
			System.out.println(random);
		}
	}

	private void testConfigRestore() throws Exception {
		for (String ip : deviceList) {
			System.out.println("---------- " + ip + " ----------");
			this.restoreCFG(ip, credentials, null, null, null, null, "/config_file/AC/", "dut_" + ip, "dut");
		}
	}
	
	private void testImageUpgrade() throws Exception {
		//GS308T_GS310TP / GS324T
		for (String ip : deviceList) {
			System.out.println("---------- " + ip + " ----------");
			// For the listed device the image file name becomes
			// "GS308T_GS310TP_192.168.0.103.bix", read from "/image_file/AC/".
			this.upgrade(ip, credentials, null, CommonHttpSession.IMAGE_Type_1, null, null, null, "/image_file/AC/", "GS308T_GS310TP_" + ip + ".bix", "");
		}
	}
	
	private void testReboot() throws Exception {
		for (String ip : deviceList) {
			// "GS324T" is only the type argument, which reboot ignores.
			this.reboot(ip, credentials, "GS324T");
		}
	}
	
	/* --------------------------------------- COMMON --------------------------------------- */
	public List<String> backupCFG(String host, List<SystemCredential> systemCredentials, String fileType, String transferMode, String addressType, String tftpServerIP,
			String configFilePath, String configFileName, String type) throws Exception {
		// The returned list holds the progress messages that the action appends.
		CommonBackUpAction session = null;
		List<String> list = null;
		session = new BK_Action_Common();

		if (session != null) {
			list = session.backupCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		}
		return list;
	}

	public List<String> restoreCFG(String host, List<SystemCredential> systemCredentials, String fileType, String transferMode, String addressType, String tftpServerIP,
			String configFilePath, String configFileName, String type) throws Exception {
		CommonRestoreAction session = null;
		List<String> list = null;
		session = new RS_Action_Common();

		if (session != null) {
			list = session.restoreCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		}
		return list;
	}
	
	public List<String> upgrade(String host, List<SystemCredential> systemCredentials, String fileType, String imageType, String transferMode, String addressType, String tftpServerIP,
			String configFilePath, String configFileName, String type) throws Exception {
		CommonUpgradeAction session = null;
		List<String> list = null;
		session = new UD_Action_Common();

		if (session != null) {
			list = session.upgrade(host, systemCredentials, fileType, imageType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		}
		return list;
	}

	/**
	 * Nothing is returned; failures surface only as exceptions from rebootSys.
	 */
	public void reboot(String host, List<SystemCredential> systemCredentials, String type) throws Exception {
		CommonRebootAction session = null;
		session = new RB_Action_Common();
		session.rebootSys(host, systemCredentials);
	}
	
	/**
	 * Private overload that logs in to each device in turn with the shared credentials.
	 */
	private void login() throws Throwable {
		for (String ip : deviceList) {
			this.login(ip, credentials);
		}
	}
	
	public void login(String host, List<SystemCredential> systemCredentials) throws Throwable {
		CommonLoginAction session = null;
		session = new LG_Action_Common();

		if (session != null) {
			session.login(host, systemCredentials);
		}
	}
}
