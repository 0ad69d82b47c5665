/*
 * Runs the web login and firmware upgrade actions against a device, with main doubling as a manual
 * login test. The static block builds two credentials for one account: port 80 with protocol 6 and
 * port 443 with protocol 7. main calls the private login, which hands them to LG_Action_Common.
 * upgrade delegates to UD_Action_Common and returns its list.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.utm.http;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonLoginAction;
import com.torritix.wifi.manager.adapter.impl.netgear.common.impl.CommonUpgradeAction;
import com.torritix.wifi.manager.adapter.impl.netgear.utm.http.login.LG_Action_Common;
import com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.upgrade.UD_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录Session
 */
public class HttpSession {
	private static String[] deviceList = new String[] {
			"192.168.0.109,192.168.0.197" };

	/**
	 * Shared by the private login and testImageUpgrade; filled once by the static block below,
	 * http entry first.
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
		credentials.add(https);
	}

	public HttpSession() {

	}

	public static void main(String[] args) throws Exception {
		HttpSession session = new HttpSession();
			try {
				session.login();
				System.out.println("success");
			} catch (Throwable e) {
				// A failure whose message equals the multiple-login message, ignoring case, is
				// reported as success; a null message never matches, so it falls through to
				// printStackTrace.
				if (CommonHttpSession.Exception_loginMultipleMessage.equalsIgnoreCase(
						e.getMessage())) {
					System.out.println("success");
				} else
					e.printStackTrace();
			}
	}

	private void testImageUpgrade() throws Exception {
		upgrade("192.168.0.109", credentials, null, null, null, null, null,
				"/image_file/UTM/", "UTM5_10_25-Firmware-V3.5.2-14.pkg", "UTM25");
	}

	/**
	 * Builds a fresh UD_Action_Common per call and forwards every argument except type in order;
	 * its exceptions propagate unchanged.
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

	private void login() throws Throwable {
		login("192.168.0.X", credentials);
	}

	/**
	 * Builds a fresh LG_Action_Common per call; any login error it raises reaches the caller.
	 */
	public void login(String host, List<SystemCredential> systemCredentials)
			throws Throwable {
		CommonLoginAction session = null;
		session = new LG_Action_Common();
		if (session != null) {
			session.login(host, systemCredentials);
		}
	}
}
