/*
 * Runs device actions against one access-point model. Each public method builds a fresh action
 * object for one operation (configuration backup, configuration restore, firmware upgrade, reboot
 * or login), passes it the host and credential list, and returns whatever the action produces. A
 * static credential list built when the class loads feeds the command-line entry point, which runs
 * a login and prints the result. Apart from the two static fields, no state is kept between calls.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap660.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap660.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap660.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap660.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap660.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession {
	/**
	 * Device address used by the upgrade test helper; only the first entry is read.
	 */
	private static String[] deviceList = {"192.168.0.96"};
	/**
	 * Shared credential list filled once by the static initializer. The actions receive the whole
	 * list and pick the entry to use, and that entry's port is then appended to the host.
	 */
	private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();
	


	static {
		// The two entries differ only in port and protocol code, giving one choice for port 80 and
		// one for port 443; the port-80 entry is added first.
		SystemCredential httpCredential = new SystemCredential();
		httpCredential.setUserName("admin");
		httpCredential.setPassword("password");
		httpCredential.setPort(80);
		httpCredential.setProtocol(6);

		SystemCredential httpsCredential = new SystemCredential();
		httpsCredential.setUserName("admin");
		httpsCredential.setPassword("password");
		httpsCredential.setPort(443);
		httpsCredential.setProtocol(7);
		credentials.add(httpCredential);
		credentials.add(httpsCredential);
	}

	/**
	 * Runs a single login with the static credentials. A failure whose message equals
	 * CommonHttpSession.Exception_loginMultipleMessage is also printed as success, while any other
	 * failure prints its stack trace.
	 */
	public static void main(String[] args) throws Exception {
		HttpSession session = new HttpSession();
		try {
			session.login();
			System.out.println("success");
		}
		catch(Throwable e) {
			if(e.getMessage().equalsIgnoreCase(CommonHttpSession.Exception_loginMultipleMessage)){
				System.out.println("success");
			}else {
				e.printStackTrace();
			}
		}
	}
	private void testConfigBackUp() throws Exception {
	}

	private void testConfigRestore() throws Exception {
	}


	/**
	 * File type, image type, transfer mode, address type and server address are passed as null.
	 * The folder and file name fill configFilePath and configFileName, and the last value fills
	 * type.
	 */
	private void testImageUpgrade() throws Exception {
		upgrade(deviceList[0], credentials, null, null, null, null, null,
				"/image_file/FatAP/", "WNDAP660_V2.0.2_firmware.tar",  "WNDAP660");
	}

	private void testReboot()throws Exception {
	}
	/**
	 * A new action object is built on every call, so no login session carries over between
	 * backups; the list returned is the one the action builds.
	 */
	public List<String> backupCFG(String host, List<SystemCredential> systemCredentials, String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {
		CommonBackUpAction session = null;
		List<String> list = null;
		session = new BK_Action_Common();
		if (session != null) {
			list = session.backupCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		}
		return list;
	}
	/**
	 * Follows the same pattern for restoring a configuration: host and credentials pass through
	 * unchanged and the action's list is returned as it is.
	 */
	public List<String> restoreCFG(String host, List<SystemCredential> systemCredentials, String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {
		CommonRestoreAction session = null;
		List<String> list = null;
		session = new RS_Action_Common();
		if (session != null) {
			list = session.restoreCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		}
		return list;
	}
	/**
	 * Forwards the nine leading arguments, in the order received, to a fresh upgrade action.
	 */
	public List<String> upgrade(String host, List<SystemCredential> systemCredentials, String fileType, String imageType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception {
		CommonUpgradeAction session = null;
		List<String> list = null;
		session = new UD_Action_Common();
		if (session != null) {
			list = session.upgrade(host, systemCredentials, fileType, imageType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		}
		return list;

	}
	/**
	 * Returns nothing, so success is signalled only by the absence of an exception.
	 */
	public void reboot(String host, List<SystemCredential> systemCredentials, String type) throws Exception {
		CommonRebootAction session = null;
		session = new RB_Action_Common();
		if (session != null) {
			session.rebootSys(host, systemCredentials);
		}
	}
	/**
	 * Test-only login using the static credential list.
	 */
	private void login() throws Throwable {
		login("192.168.0.X",credentials);
	}
	/**
	 * Any error from the login action propagates unchanged to the caller.
	 */
	public void login(String host, List<SystemCredential> systemCredentials)throws Throwable {
		CommonLoginAction session = null;
		session = new LG_Action_Common();
		if (session != null) {
			session.login(host, systemCredentials);
		}
	}
}
