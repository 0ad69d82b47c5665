package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.persistent.eo.UserInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Addresses of the client of a request and of this server. None of these throws: the local ones
 * run in static initialisers (WiFiConstants).
 */
public class RequestUtils {
	private static Logger log = Logger.getLogger(RequestUtils.class);

	/**
	 * The address the request came from. Forwarding headers are not trusted, as the login IP check
	 * rests on this value; the IPv6 loopback is given as "127.0.0.1".
	 */
	public static String getIpAddress(HttpServletRequest request) {
		String ip = request.getRemoteAddr();
		if ("0:0:0:0:0:0:0:1".equals(ip) || "::1".equals(ip)) {
			return "127.0.0.1";
		}
		return ip;
	}

	/**
	 * Sets the login MAC of the user: this server's own for a local login, else the MAC that the
	 * ARP table holds for ip ("" when it holds none, e.g. behind a router).
	 */
	public static void setUserMac(UserInfo user, String ip) {
		String mac = "";
		try {
			// A login from this host's own address also counts as local, as the ARP table holds no
			// entry for the host itself.
			if ("127.0.0.1".equals(ip) || getLocalIpAddress().equals(ip)) {
				mac = getLocalMACAddress();
			} else {
				// FindMac is tried first; the ARP table is read only when it gives nothing.
				mac = FindMac.findMac(ip);
				if (mac == null || mac.length() == 0) {
					mac = NetworkCmd.getMacFromArpByIP(ip);
				}
			}
		} catch (Throwable e) {
			log.debug("no MAC for " + ip + ": " + e.getMessage());
		}
		user.setLoginMac(mac == null ? "" : mac);
	}

	/**
	 * This server's IPv4 address: the host's own address when it is not a loopback, else the first
	 * IPv4 address of an interface that is up; "127.0.0.1" when there is none.
	 */
	public static String getLocalIpAddress() {
		try {
			InetAddress local = InetAddress.getLocalHost();
			// getLocalHost may resolve to a loopback address; only then are the interfaces
			// scanned.
			if (local instanceof Inet4Address && !local.isLoopbackAddress()) {
				return local.getHostAddress();
			}
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				NetworkInterface ni = nis.nextElement();
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				// IPv6 addresses are skipped. The first IPv4 address of the first interface that
				// is up and not a loopback wins, so with several interfaces the result follows
				// enumeration order.
				while (addresses.hasMoreElements()) {
					InetAddress addr = addresses.nextElement();
					if (addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Throwable e) {
			log.error("local IP lookup failed: " + e.getMessage());
		}
		return "127.0.0.1";
	}

	/**
	 * The MAC of the interface holding getLocalIpAddress(), as FindMac writes it
	 * ("00-1A-2B-3C-4D-5E"); "" when it cannot be read.
	 */
	public static String getLocalMACAddress() {
		try {
			String mac = FindMac.findMac(getLocalIpAddress());
			return mac == null ? "" : mac;
		} catch (Throwable e) {
			log.error("local MAC lookup failed: " + e.getMessage());
			return "";
		}
	}
}
