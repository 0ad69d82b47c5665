package com.torritix.wifi.manager.business.service;

import com.torritix.wifi.manager.business.fault.NMSIPValidateService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Address of this server that devices are told to send files, traps and sFlow to, and the ports of
 * the trap and syslog receivers. All three are read from resource.properties; the address is
 * written back there by savePropIPAddress when NMSIPValidateService finds the server has moved.
 * WiFiConstants reads it in its static initialiser, before Spring exists, so nothing here throws.
 */
public class ServerProperty {

	private static final Logger log = Logger.getLogger(ServerProperty.class);

	public static final String KeyServerIP = "server.ip";
	public static final String KeyTrapPort = "server.trap.port";
	public static final String KeySyslogPort = "server.syslog.port";

	private static ServerProperty instance = null;

	private String serverIP = null;
	/**
	 * Defaults 162 and 514 stay when the key is missing, blank or not a number.
	 */
	private int trapPort = 162;
	private int syslogPort = 514;

	public static synchronized ServerProperty getInstance() {
		if (instance == null) {
			instance = new ServerProperty();
		}
		return instance;
	}

	private ServerProperty() {
		serverIP = getValue(KeyServerIP);
		// No saved address yet: use the first address of this machine, which then counts as
		// unchanged for NMSIPValidateService.
		if (serverIP == null) {
			List<String> ips = NMSIPValidateService.getAllIPs();
			// A machine reporting no address at all falls back to the loopback address.
			serverIP = ips.size() > 0 ? ips.get(0) : "127.0.0.1";
		}
		trapPort = getPort(KeyTrapPort, trapPort);
		syslogPort = getPort(KeySyslogPort, syslogPort);
	}

	public String getServerIP() {
		return serverIP;
	}

	public int getTrapPort() {
		return trapPort;
	}

	public int getSyslogPort() {
		return syslogPort;
	}

	/**
	 * Keeps the new address and rewrites the server.ip line of resource.properties (appending it
	 * when missing); the other lines are left as they are.
	 */
	public synchronized void savePropIPAddress(String ip) {
		// The in-memory address changes even when the file write below fails.
		serverIP = ip;
		try {
			File file = new File(PropertiesUtils.getSystemPath() + "WEB-INF/classes/"
					+ PropertiesUtils.FileResource + ".properties");
			// Read and written as ISO-8859-1, the encoding of properties files, so the untouched
			// lines are written back unchanged.
			List<String> lines = new ArrayList<String>(Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1));
			boolean found = false;
			for (int i = 0; i < lines.size(); i++) {
				// Matches "server.ip=x" or "server.ip : x" after trimming, but not "server.ipx=x";
				// every matching line is replaced.
				if (lines.get(i).trim().matches("server\\.ip\\s*[=:].*")) {
					lines.set(i, KeyServerIP + "=" + ip);
					found = true;
				}
			}
			if (!found) {
				lines.add(KeyServerIP + "=" + ip);
			}
			Files.write(file.toPath(), lines, StandardCharsets.ISO_8859_1);
		} catch (Throwable ex) {
			log.error("Failed to save the server IP " + ip, ex);
		}
	}

	private static String getValue(String key) {
		try {
			String value = PropertiesUtils.getPropertyValue(key);
			// A blank value counts as missing, so callers apply their defaults.
			if (value != null && value.trim().length() > 0) {
				return value.trim();
			}
		} catch (Throwable ex) {
			log.error("Can not read " + key, ex);
		}
		return null;
	}

	private static int getPort(String key, int defaultPort) {
		String value = getValue(key);
		try {
			return value == null ? defaultPort : Integer.parseInt(value);
		} catch (NumberFormatException ex) {
			log.error("Invalid " + key + ":" + value);
			return defaultPort;
		}
	}
}
