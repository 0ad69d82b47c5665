/*
 * Routes ReadyDATA device operations over HTTP. For each request (upgrade, reboot, discovery,
 * login) it creates the matching common action class and passes it the host and the credential
 * list. A static initializer fills a shared credential list with two entries that differ only in
 * port and protocol code, and the test entry points use that list. The type argument of the public
 * methods is never read, so every call goes to the same action classes. main runs a login against
 * a fixed host string.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonBackUpAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonDiscoveryAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRebootAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonRestoreAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.readydata.http.discovery.DC_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.readydata.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.readydata.http.reboot.RB_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.readydata.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpSession{
	private static String[] deviceList = new String[]{"203.0.113.10"};
	/**
	 * Shared by every instance; filled once by the static block and passed to the actions by the
	 * private login and testDiscovery.
	 */
	private static List<SystemCredential> credentials = new ArrayList<SystemCredential>();
	
	static{
		// The first entry uses port 80 with protocol code 6.
		SystemCredential http = new SystemCredential();
		http.setUserName("admin");
		http.setPassword("password");
		http.setPort(80);
		http.setProtocol(6);
		
		// The second entry keeps the same user fields but uses port 8054 with protocol code 7.
		SystemCredential https = new SystemCredential();
		https.setUserName("admin");
		https.setPassword("password");
		https.setPort(8054);
		https.setProtocol(7);
		
		// The list keeps the order of these add calls, so the port-80 entry is handed to the
		// actions first.
		credentials.add(http);
		credentials.add(https);
	}
	
	/**
	 * Runs a login with the shared credentials and prints "success" when the login returns
	 * normally.
	 */
	public static void main(String args[]) throws Exception{
		HttpSession session = new HttpSession();
		try{
			session.login();
			System.out.println("success");
		}catch(Throwable e){
			// A failure whose message equals the shared multiple-login message (case ignored) is
			// also reported as success; any other failure prints its stack trace.
			if(e.getMessage().equalsIgnoreCase(CommonHttpSession.Exception_loginMultipleMessage)){
				System.out.println("success");
			}else{
				e.printStackTrace();
			}
		}
	}
	
	//test
	private void testDiscovery() throws Exception{
		String ip = "203.0.113.10";
		Map<String, String> discoveryInfos = this.discovery(ip, credentials, "ReadyDATA5200");
	}
	private void testReboot() throws Exception{
	}
	private void testConfigBackUp() throws Exception{
	}
	private void testConfigRestore() throws Exception{
	}
	private void testImageUpgrade() throws Exception{
	}
	
	public List<String> backupCFG(String host, List<SystemCredential> systemCredentials, String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception{
		CommonBackUpAction session = null;
		List<String> rtnList = null;

		return rtnList;
	}
	
	public List<String> restoreCFG(String host, List<SystemCredential> systemCredentials, String fileType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception{
		CommonRestoreAction session = null;
		List<String> rtnList = null;

		return rtnList;
	}
	
	/**
	 * Delegates to UD_Action_Common, passing every argument except type, and returns that action's
	 * list unchanged.
	 */
	public List<String> upgrade(String host, List<SystemCredential> systemCredentials, String fileType, String imageType, String transferMode, String addressType, String tftpServerIP, String configFilePath, String configFileName, String type) throws Exception{
		CommonUpgradeAction session = null;
		List<String> rtnList = null;
		session = new UD_Action_Common();
		if(session != null){
			rtnList = session.upgrade(host, systemCredentials, fileType, imageType, transferMode, addressType, tftpServerIP, configFilePath, configFileName);
		}

		return rtnList;
	}
	
	/**
	 * Delegates to RB_Action_Common with the address and credentials; type is dropped, and any
	 * exception from the reboot propagates.
	 */
	public void reboot(String ipaddress, List<SystemCredential> credentials, String type) throws Exception{
		CommonRebootAction session = null;
		session = new RB_Action_Common();
		if(session != null){
			session.rebootSys(ipaddress, credentials);
		}

	}
	
	/**
	 * Returns the map built by DC_Action_Common, such as Model, Serial, ip and mac entries. A
	 * credential or parse failure arrives as an exception, not as an empty map.
	 */
	public Map<String, String> discovery(String ipaddress, List<SystemCredential> credentials, String type) throws Exception{
		CommonDiscoveryAction session = null;
		session = new DC_Action_Common();
		if(session != null){
			return session.discovery(ipaddress, credentials);
		}
		return null;
	}
	
	/**
	 * Uses the shared static credential list built in the static block.
	 */
	private void login() throws Throwable{
		login("192.168.0.X", credentials);
	}
	/**
	 * Returns normally when LG_Action_Common could open the response. Otherwise its Throwable
	 * reaches the caller unchanged.
	 */
	public void login(String ipaddress, List<SystemCredential> credentials) throws Throwable{
		CommonLoginAction session = null;
		session = new LG_Action_Common();
		if(session != null){
			session.login(ipaddress, credentials);
		}
	}
}
