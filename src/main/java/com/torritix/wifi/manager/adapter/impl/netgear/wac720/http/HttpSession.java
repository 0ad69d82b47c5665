/*
 * Runs configuration backup, configuration restore, firmware upgrade, reboot and login against one
 * access point, giving each request to an action object from the backup, restore, upgrade, reboot
 * or login package. Each public method builds a fresh action, passes its arguments on unchanged
 * except the trailing type argument, which is never forwarded, and returns the action's list of
 * progress messages, or nothing for reboot and login. The static host array and credential list,
 * filled by the static block, feed main and the private test methods, which run a single operation
 * by hand; main runs only the backup.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.wac720.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wac720.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wac720.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wac720.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wac720.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession {

	/**
	 * Target hosts for the test methods, which read only element 0.
	 */
	private static String deviceList[] = {"192.168.0.172"};
	/**
	 * Credential list handed to every test method; after the static block it holds exactly one
	 * entry, the one with port 443 and protocol 7.
	 */
	private static List<SystemCredential> credentials = new ArrayList<>();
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
	
	/**
	 * Any exception from the action reaches the caller unchanged, since main declares Exception.
	 */
	public static void main(String[] args) throws Exception {
		HttpSession session = new HttpSession();
		
		session.testConfigBackUp();
	}
	
	private void testConfigBackUp() throws Exception {
		// The four nulls fill file type, transfer mode, address type and server IP. The file is
		// written as "/config_file/FatAP/" followed by "WAC720_" and the host, and the last
		// argument fills the unused type parameter.
		this.backupCFG(deviceList[0], credentials,
				null, null, null, null,
				"/config_file/FatAP/", "WAC720_" + deviceList[0], "WAC720");
	}
	
	private void testConfigRestore() throws Exception {
		this.restoreCFG(deviceList[0], credentials,
				null, null, null, null,
				"/config_file/FatAP/", "WAC720_" + deviceList[0], "WAC720");
	}
	
	private void testImageUpgrade() throws Exception {
		// Here the image folder and image file name fill the configFilePath and configFileName
		// parameters.
		this.upgrade(deviceList[0], credentials, null, null, null, null,
				null, "/image_file/FatAP/", "WAC720_WAC730_V3.1.1.1.tar", "WAC720");
	}
	private void testReboot() throws Exception {
		this.reboot(deviceList[0], credentials, "WAC720");
	}
	/**
	 * Returns the start and finish messages produced by BK_Action_Common.backupCFG; the type
	 * argument is accepted but not used.
	 */
	public List<String> backupCFG(String host, List<SystemCredential> systemCredentials,
			String fileType, String transferMode, String addressType,
			String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {
		CommonBackUpAction session = null;
		
		List<String> list = null;
		session = new BK_Action_Common();
		if(session != null) {
			list = session.backupCFG(host, systemCredentials,
					fileType, transferMode, addressType,
					tftpServerIP, configFilePath, configFileName);
		}
		
		return list;
	}
	
	/**
	 * Works like backupCFG but delegates to RS_Action_Common.restoreCFG, again ignoring type.
	 */
	public List<String> restoreCFG(String host, List<SystemCredential> systemCredentials,
			String fileType, String transferMode, String addressType,
			String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {
		CommonRestoreAction session = null;
		
		List<String> list = null;
		session = new RS_Action_Common();
		if(session != null) {
			list = session.restoreCFG(host, systemCredentials,
					fileType, transferMode, addressType,
					tftpServerIP, configFilePath, configFileName);
		}
		
		return list;
	}
	
	/**
	 * Adds imageType between fileType and transferMode compared with the backup signature; all
	 * arguments except type go to UD_Action_Common.upgrade in the same order.
	 */
	public List<String> upgrade(String host, List<SystemCredential> systemCredentials,
			String fileType, String imageType, String transferMode, String addressType, 
			String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {
		CommonUpgradeAction session = null;
		
		List<String> list = null;
		session = new UD_Action_Common();
		if(session != null) {
			list = session.upgrade(host, systemCredentials,
					fileType, imageType, transferMode, addressType,
					tftpServerIP, configFilePath, configFileName);
		}
		
		return list;
	}
	
	/**
	 * Nothing is returned, so a failed reboot shows only as an exception from rebootSys.
	 */
	public void reboot(String host, List<SystemCredential> systemCredentials, String type) throws Exception {
		CommonRebootAction session = null;

		session = new RB_Action_Common();
		if(session != null) {
			session.rebootSys(host, systemCredentials);
		}
	}
	

	/**
	 * Test helper that checks login against the first host with the static credentials.
	 */
	private void login() throws Throwable {
		this.login(deviceList[0], credentials);
	}

	/**
	 * Declares Throwable while LG_Action_Common.login declares only Exception, so callers must
	 * handle the wider type.
	 */
	public void login(String host, List<SystemCredential> systemCredentials) throws Throwable {
		CommonLoginAction session = null;

		session = new LG_Action_Common();
		if(session != null) {
			session.login(host, systemCredentials);
		}
	}

}
