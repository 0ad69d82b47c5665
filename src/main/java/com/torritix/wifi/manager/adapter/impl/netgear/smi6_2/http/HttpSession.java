/*
 * Runs backup, restore, image upgrade, reboot and login operations against a switch over HTTP by
 * creating a fresh action object for each call and forwarding the host, credential list and
 * transfer settings to it. The backup, restore and upgrade methods each return the list of
 * progress messages their action produces, while reboot and login return nothing and report
 * failure only by throwing. The static block fills a shared credential list before main runs. The
 * private test methods feed fixed hosts, server paths and file names through the public methods,
 * and main runs only the image upgrade scenario.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.backup.BK_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.restore.RS_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

public class HttpSession{
	private static String[] deviceList = { "192.168.8.104" };
	/**
	 * Static list, so every session in the JVM sees the same entries; the static initializer fills
	 * it once when the class loads.
	 */
	private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();
	
	static {
	// http protocal
	SystemCredential credential1 = new SystemCredential();
	credential1.setUserName("admin");
	credential1.setPassword("password");
	credential1.setPort(80);
	credential1.setProtocol(6);
	
	// https protocal
	SystemCredential credential2 = new SystemCredential();
	credential2.setUserName("admin");
	credential2.setPassword("password");
	credential2.setPort(443);
	credential2.setProtocol(7);
	
	credentials.add(credential1);
	};
	

	
	/**
	 * Creates a session and runs only the image upgrade scenario; the other test methods run only
	 * when they are called from here.
	 */
	public static void main(String[] args) throws Exception {
		HttpSession session=new HttpSession();
		session.testImageUpgrade();
	}
	private void testConfigBackUp() throws Exception {
		backupCFG("192.168.8.104", credentials, CommonHttpSession.File_Type_Text_Configuration, CommonHttpSession.Transfer_Mode_TFTP, CommonHttpSession.Address_Type_IPv4, "192.168.8.102", "/config_file/Switch/", "tester_IPv4_192.168.8.104", "XS708T");
	}
	
	private void testConfigRestore() throws Exception {
		restoreCFG("192.168.8.104", credentials, CommonHttpSession.File_Type_Text_Configuration, CommonHttpSession.Transfer_Mode_TFTP, CommonHttpSession.Address_Type_IPv4, "192.168.8.102", "/config_file/Switch/", "tester_IPv4_192.168.8.104", "XS708T");
	}
	
	private void testImageUpgrade() throws Exception {
		upgrade("192.168.8.104", credentials,CommonHttpSession.File_Type_Code, CommonHttpSession.IMAGE_Type_2, CommonHttpSession.Transfer_Mode_TFTP, CommonHttpSession.Address_Type_IPv4, "192.168.8.102", "/image_file/Switch/", "gs418_510txp_v7.0.0.11.stk", "S3300-52X-PoE+");
	}
	
	private void testReboot() throws Exception {
		reboot("192.168.8.104", credentials, "XS708T");
	}
	

	
	/**
	 * A new BK_Action_Common is built on every call, so the URL fields it rewrites during one
	 * backup never carry over to the next. Exceptions from the action reach the caller unchanged
	 * because nothing here catches them.
	 */
	public List<String> backupCFG(String host,List<SystemCredential> credentials,
			String file_Type,
			String transmission_Mode,
			String addressType,
			String tftpServerIP,
			String filePath,
			String fileName,
			String type) throws Exception {
		CommonBackUpAction session = null;
		List<String> list=null;
			session = new BK_Action_Common();
			
			if (session != null) {
				list=session.backupCFG(host, credentials,file_Type,transmission_Mode,addressType,tftpServerIP,filePath,fileName);
			}
		
		return list;
	}
	
	/**
	 * Follows the same pattern as backupCFG with the restore action: one new action per call,
	 * arguments forwarded in order, and errors propagated.
	 */
	public List<String> restoreCFG(String host,List<SystemCredential> credentials,
			String file_Type,
			String transmission_Mode,
			String addressType,
			String tftpServerIP,
			String filePath,
			String fileName,
			String type) throws Exception {
		CommonRestoreAction session = null;
		List<String> list=null;
			session = new RS_Action_Common();
			if (session != null) {
				list=session.restoreCFG(host, credentials,file_Type,transmission_Mode,addressType,tftpServerIP,filePath,fileName);
			}
		return list;
	}
	
	/**
	 * Differs from the other transfer methods only by image_Type, which is passed to the upgrade
	 * action between file_Type and transmission_Mode.
	 */
	public List<String> upgrade(String host,List<SystemCredential> credentials,
			String file_Type,
			String image_Type,
			String transmission_Mode,
			String addressType,
			String tftpServerIP,
			String filePath,
			String fileName,
			String type) throws Exception {
		CommonUpgradeAction session = null;
		List<String> list=null;
			session = new UD_Action_Common();
			if (session != null) {
				list=session.upgrade(host, credentials,file_Type,image_Type,transmission_Mode,addressType,tftpServerIP,filePath,fileName);
			}
		
		return list;
	}
	
	/**
	 * Returns nothing, so a completed reboot request is signalled only by rebootSys returning
	 * without an exception.
	 */
	public void reboot(String host,List<SystemCredential> credentials,String type) throws Exception {
		CommonRebootAction session = null;
			session = new RB_Action_Common();
			if (session != null) {
				session.rebootSys(host,credentials);
			}
	}
	
	/**
	 * Convenience wrapper that logs into the fixed test host with the shared credential list.
	 */
	private void login() throws Throwable {
		this.login("192.168.8.104", credentials);
		
	}
	
	
	
	
	/**
	 * Declared to throw Throwable, so callers must handle errors as well as exceptions raised by
	 * the login action.
	 */
	public void login(String host,List<SystemCredential> credentials) throws Throwable {
		CommonLoginAction session = null;
			session = new LG_Action_Common();
			
			if (session != null) {
				session.login(host, credentials);
			}
		
		
	}
	
}
