/*
 * Dispatches configuration backup and restore, image upgrade, reboot and login requests for one
 * switch family to per-operation action objects. Each public method builds a new action, passes it
 * the host and a list of candidate credentials, and returns the action's result list unchanged, so
 * any exception from the device exchange reaches the caller. A static device list and credential
 * list feed the private test helpers and main, which exercise the actions against fixed hosts.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_1.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_1.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_1.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_1.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_1.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_1.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession {

	/**
	 * Hosts visited in order by the no-argument login helper.
	 */
	private static String[] deviceList = { "192.168.0.240" };

	/**
	 * Shared by every private helper; filled once by the static block below before any helper can
	 * run.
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
		credentials.add(http);
	}

	/**
	 * Runs only the image-upgrade helper; the other private test helpers are not called from here.
	 */
	public static void main(String[] args) throws Exception {
		HttpSession session = new HttpSession();
		session.testImageUpgrade();
	}

	private void testConfigBackUp() throws Exception {
		this.backupCFG("192.168.0.230", credentials, CommonHttpSession.File_Type_Text_Configuration,
				CommonHttpSession.Transfer_Mode_TFTP, CommonHttpSession.Address_Type_IPv4, "192.168.0.174",
				"/config_file/Switch/", "jdoe_IPv4_192.168.0.230", "XS708T");
	}

	private void testConfigRestore() throws Exception {
		this.restoreCFG("192.168.0.230", credentials, CommonHttpSession.File_Type_Text_Configuration,
				CommonHttpSession.Transfer_Mode_TFTP, CommonHttpSession.Address_Type_IPv4, "192.168.0.174",
				"/config_file/Switch/", "jdoe_IPv4_192.168.0.230", "XS708T");
	}

	private void testImageUpgrade() throws Exception {
		this.upgrade("192.168.0.145", credentials, CommonHttpSession.File_Type_Code,
				CommonHttpSession.IMAGE_Type_2,
				CommonHttpSession.Transfer_Mode_TFTP, CommonHttpSession.Address_Type_IPv4, "192.168.0.174",
				"/image_file/Switch/", "smart-s3300-v6.6.0.11.stk", "S3300-52X-PoE+");
	}

	private void testReboot() throws Exception {
		this.reboot("192.168.0.240", credentials, "XS708T");
	}

	/**
	 * Returns the backup action's progress list. For this action the list holds a start message
	 * once the download stream opens and a finish message after the file is written. A new action
	 * object per call means no login session is shared between calls.
	 */
	public List<String> backupCFG(String host, List<SystemCredential> systemCredentials,
			String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath,
			String configFileName, String type) throws Exception {
		CommonBackUpAction session = null;
		List<String> list = null;
		session = new BK_Action_Common();
		if (session != null) {
			list = session.backupCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP,
					configFilePath, configFileName);
		}
		return list;
	}

	/**
	 * Delegates to a fresh restore action with the same transfer settings as backup and returns
	 * its list as is.
	 */
	public List<String> restoreCFG(String host, List<SystemCredential> systemCredentials,
			String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath,
			String configFileName, String type) throws Exception {
		CommonRestoreAction session = null;
		List<String> list = null;
		session = new RS_Action_Common();
		if (session != null) {
			list = session.restoreCFG(host, systemCredentials, fileType, transferMode, addressType, tftpServerIP,
					configFilePath, configFileName);
		}
		return list;
	}

	/**
	 * Like restoreCFG but also passes the image type through to the upgrade action; the returned
	 * list comes straight from that action.
	 */
	public List<String> upgrade(String host, List<SystemCredential> systemCredentials,
			String fileType, String imageType, String transferMode, String addressType, String tftpServerIP,
			String configFilePath,
			String configFileName, String type) throws Exception {
		CommonUpgradeAction session = null;
		List<String> list = null;
		session = new UD_Action_Common();
		if (session != null) {
			list = session.upgrade(host, systemCredentials, fileType, imageType, transferMode,
					addressType, tftpServerIP, configFilePath, configFileName);
		}
		return list;
	}

	/**
	 * Gives no result; a failed reboot is seen only as an exception from the action.
	 */
	public void reboot(String host, List<SystemCredential> systemCredentials, String type) throws Exception {
		CommonRebootAction session = null;
		session = new RB_Action_Common();
		if (session != null) {
			session.rebootSys(host, systemCredentials);
		}
	}

	/**
	 * Logs in to each configured host in turn with the shared credentials; the first host that
	 * throws stops the loop, so later hosts are not tried.
	 */
	private void login() throws Throwable {
		for (String host : deviceList) {
			login(host, credentials);
		}
	}

	/**
	 * The login action logs out again right after logging in, so this call only proves that some
	 * credential in the list is accepted.
	 */
	public void login(String host, List<SystemCredential> systemCredentials) throws Throwable {
		CommonLoginAction session = null;
        session = new LG_Action_Common();
		if (session != null) {
			session.login(host, systemCredentials);
		}
	}
}
