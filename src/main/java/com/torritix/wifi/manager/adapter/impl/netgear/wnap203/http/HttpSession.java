/*
 * Acts as a test harness and a thin front end for one access point model. main logs in to a fixed
 * device using the static credential list. Each public method builds a new action object from the
 * backup, restore, upgrade, reboot or login package and passes the host and credentials straight
 * to it. The only shared state is that static list, which is filled once when the class loads,
 * before main or any test method reads it.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.wnap203.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wnap203.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wnap203.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wnap203.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wnap203.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession {

	private static String[] deviceList = new String[] { "192.168.0.103" };

	/**
	 * Shared credential list, filled by the static block below; the action classes get their
	 * credential from it through checkProtocal.
	 */
	private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();
	
	static {
		SystemCredential httpCredential = new SystemCredential();
		httpCredential.setUserName("admin");
		httpCredential.setPassword("password");
		httpCredential.setPort(80);
		httpCredential.setProtocol(6);
		
		// Only this port-443 credential, with protocol code 7, is added to the list, so main
		// offers the login action a single credential.
		SystemCredential httpsCredential = new SystemCredential();
		httpsCredential.setUserName("admin");
		httpsCredential.setPassword("password");
		httpsCredential.setPort(443);
		httpsCredential.setProtocol(7);
		credentials.add(httpsCredential);
	}
	public static void main(String[] args) throws Exception {
		HttpSession session = new HttpSession();
		try{
			session.login();
			System.out.println("success");
		}catch(Throwable e){
			// A failure whose message matches the shared multiple-login text, ignoring case, is
			// still reported as success; a null message compares as false and falls through to the
			// stack trace.
			if(CommonHttpSession.Exception_loginMultipleMessage.equalsIgnoreCase(e.getMessage())){
				System.out.println("success");
			}else{
				e.printStackTrace();
			}
		}
		 
	}

	private void testConfigBackUp() throws Exception {
	}

	private void testConfigRestore() throws Exception {
	}

	private void testImageUpgrade() throws Exception {
		// Arguments map by position onto upgrade: the five nulls fill fileType, imageType,
		// transferMode, addressType and tftpServerIP, followed by the image folder, the file name
		// and the type.
		upgrade("192.168.0.103", credentials, null, null, null, null, null,
				  "/image_file/FatAP/", "WN203_2.0.0-1268.bin",
				"WN203");
	}

	private void testReboot() throws Exception {
	}

	/**
	 * Returns the status list collected by a new backup action; the action's backupCFG takes every
	 * argument except type.
	 */
	public List<String> backupCFG(String host,
			List<SystemCredential> systemCredentials, String fileType,
			String transferMode, String addressType, String tftpServerIP,
			String configFilePath, String configFileName, String type)
			throws Exception {

		CommonBackUpAction session = null;
		List<String> list = null;

		session = new BK_Action_Common();

		if (session != null) {
			list = session.backupCFG(host, systemCredentials, fileType,
					transferMode, addressType, tftpServerIP, configFilePath,
					configFileName);
		}
		return list;
	}

	public List<String> restoreCFG(String host,
			List<SystemCredential> systemCredentials, String fileType,
			String transferMode, String addressType, String tftpServerIP,
			String configFilePath, String configFileName, String type)
			throws Exception {
		CommonRestoreAction session = null;
		List<String> list = null;
		session = new RS_Action_Common();
		if (session != null) {
			list = session.restoreCFG(host, systemCredentials, fileType,
					transferMode, addressType, tftpServerIP, configFilePath,
					configFileName);
		}
		return list;
	}

	/**
	 * imageType sits right after fileType here and in the action call, so callers must keep that
	 * argument order.
	 */
	public List<String> upgrade(String host,
			List<SystemCredential> systemCredentials, String fileType,
			String imageType, String transferMode, String addressType,
			String tftpServerIP, String configFilePath, String configFileName,
			String type) throws Exception {
		CommonUpgradeAction session = null;
		List<String> list = null;
		session = new UD_Action_Common();
		if (session != null) {
			list = session.upgrade(host, systemCredentials, fileType, imageType,
					transferMode, addressType, tftpServerIP, configFilePath,
					configFileName);
		}
		
		return list;
	}

	/**
	 * Returns nothing, so a failed reboot shows up only as a thrown exception.
	 */
	public void reboot(String host, List<SystemCredential> systemCredentials,
			String type) throws Exception {
		CommonRebootAction session = null;
		
		session = new RB_Action_Common();

		if (session != null) {
			session.rebootSys(host, systemCredentials);
		}
	}

	private void login() throws Throwable {
		login("192.168.0.105", credentials);
	}


	/**
	 * Lets any failure from the login action propagate; because it is declared to throw Throwable,
	 * callers must catch Throwable, as main does.
	 */
	public void login(String host, List<SystemCredential> systemCredentials) throws Throwable{
		CommonLoginAction session = null;
		session = new LG_Action_Common();
		if (session != null) {
			session.login(host, systemCredentials);
		}
	
	}
	
}
