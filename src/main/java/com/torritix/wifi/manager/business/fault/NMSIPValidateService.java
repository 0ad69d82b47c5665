/*
 * Checks whether the server IP stored in ServerProperty is still bound to a local interface, and
 * raises or clears status alerts through ActiveAlertService. The check runs once when getInstance
 * first builds the singleton. When the stored address is gone, it raises the IP-changed and
 * sFlow-changed alerts and stores the first usable local address as the new server IP. Each alert
 * call is wrapped so that a failure is only logged.
 */
package com.torritix.wifi.manager.business.fault;

import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.constant.WiFiConstants;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

public class NMSIPValidateService {

	private static final Logger log = Logger
			.getLogger(NMSIPValidateService.class);

	/** The service. */
	private static NMSIPValidateService instance = null;

	public static synchronized NMSIPValidateService getInstance() {
		if (instance == null) {
			instance = new NMSIPValidateService();
		}
		return instance;
	}

	/**
	 * Because the constructor runs the check, the first getInstance call triggers the alerts and
	 * any address update.
	 */
	public NMSIPValidateService() {
		// 检查IP问题
		checkIPChanged();
	}

	/**
	 * 检查服务器IP是否发生变化
	 */
	public void checkIPChanged() {
		boolean ipChanged = NMSIPValidateService.ipChanged();
		if (ipChanged) {
			try {
				ActiveAlertService
						.generateStatusAlert(WiFiConstants.NMS_SERVER_NODE_ID, "NMS_IP_Changed", "", "");
			} catch (Exception ex) {
				log.error(ex);
			}
			// 同时生成一条sFlow变更告警
			try {
				// This alert goes to node id 41 with source "2:2", which getAlertNotMonitorMo
				// splits into type "2" and key "2", rather than to the server node.
				ActiveAlertService.generateStatusAlert(41L, "sFlow_Changed",
						"2:" + "2", "");
			} catch (Exception ex) {
				log.error(ex);
			}
			// 刷新
			List<String> ips = NMSIPValidateService.getAllIPs();
			// The first address in interface enumeration order is saved. When no usable address
			// exists, nothing is saved and the next check reports a change again.
			if (!ips.isEmpty()) {
				ServerProperty.getInstance().savePropIPAddress(ips.get(0));
			}
		} else {
			try {
				ActiveAlertService.clearStatusAlert(WiFiConstants.NMS_SERVER_NODE_ID, "NMS_IP_Changed", "",
						"");
			} catch (Exception ex) {
				log.error(ex);
			}
		}
	}

	public static boolean ipChanged() {
		boolean ipChanged = false;
		String localIP = ServerProperty.getInstance().getServerIP();
		// Reports a change whenever the stored IP is missing from the current list, including when
		// the list is empty.
		if (!getAllIPs().contains(localIP)) {
			ipChanged = true;
		}
		return ipChanged;

	}

	/**
	 * Gets the all ips.
	 * 
	 * @return the all ips
	 */
	public static List<String> getAllIPs() {
		List<String> address = new Vector<String>();
		NetworkInterface ni = null;
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface
					.getNetworkInterfaces();
			while (nis.hasMoreElements()) {
				ni = nis.nextElement();
				for (Enumeration e = ni.getInetAddresses(); e
						.hasMoreElements();) {
					InetAddress addr = (InetAddress) e.nextElement();
					if (!addr.getHostAddress().equals("127.0.0.1")
							&& isValidIpAddress(addr.getHostAddress()))
						address.add(addr.getHostAddress());
				}
			}
		} catch (Exception ex) {
			log.error(ex);
		}
		return address;
	}

	/**
	 * Checks if is valid ip address.
	 * 
	 * @param addr
	 *            the addr
	 * @return true, if is valid ip address
	 */
	public static boolean isValidIpAddress(String addr) {

		StringTokenizer tkzr = new StringTokenizer(addr, ".");
		if (tkzr.countTokens() != 4) {
			return false;
		}
		int i = 0;
		int token;
		String tokenStr;
		while (tkzr.hasMoreTokens()) {
			tokenStr = tkzr.nextToken();
			try {
				token = new Integer(tokenStr).intValue();
			} catch (Exception ex) {
				return false;
			}
			if (i == 0 && (token < 1 || token > 223)) {
				return false;
			}
			if ((token < 0 || token > 255)) {
				return false;
			}
			i++;
		}
		return true;
	}

}
