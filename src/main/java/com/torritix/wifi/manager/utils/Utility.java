package com.torritix.wifi.manager.utils;

/**
 * IPv4 helpers for discovery ranges and subnet checks. Addresses are held as unsigned 32-bit
 * values in a long.
 */
public class Utility {

	/**
	 * True for a dotted quad of four numbers 0..255, e.g. "192.168.0.1"; host names, MAC addresses,
	 * blanks and null give false.
	 */
	public static boolean isValidIpAddress(String ip) {
		if (ip == null) {
			return false;
		}
		// The -1 limit keeps empty trailing parts, so "1.2.3." is four parts with one empty and
		// fails.
		String[] parts = ip.trim().split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			// At most three digits keeps parseInt in range; leading zeros are accepted, so "010"
			// counts as 10.
			if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	/**
	 * "255.255.255.0" gives 24. Returns -1 when the text is not a contiguous network mask, so
	 * callers can then try a plain prefix length such as "24".
	 */
	public static int convertToSubnetIndex(String mask) {
		if (!isValidIpAddress(mask)) {
			return -1;
		}
		long value = convertIP(mask);
		int prefix = Long.bitCount(value);
		if (value != prefixToMask(prefix)) {
			return -1;
		}
		return prefix;
	}

	/**
	 * "10.0.0.1" gives 167772161.
	 */
	public static long convertIP(String ip) {
		// Not validated here; callers pass a valid dotted quad.
		String[] parts = ip.trim().split("\\.");
		long value = 0;
		for (int i = 0; i < 4; i++) {
			value = (value << 8) | Long.parseLong(parts[i]);
		}
		return value;
	}

	/**
	 * Network address of ip with the given prefix length, e.g. ("192.168.1.77", 24) gives
	 * "192.168.1.0".
	 */
	public static String getSubnetAddress(String ip, int prefix) {
		return toIP(convertIP(ip) & prefixToMask(prefix));
	}

	/**
	 * Broadcast address of a subnet, e.g. ("192.168.1.0", 24) gives "192.168.1.255".
	 */
	public static String getBrocadCastAddress(String subnetAddress, int prefix) {
		// ~ on a long also sets the upper 32 bits, so the result is cut back to 32 bits before the
		// OR.
		return toIP(convertIP(subnetAddress) | (~prefixToMask(prefix) & 0xFFFFFFFFL));
	}

	/**
	 * Every address from startIp to endIp, both included, in order; empty when end is before
	 * start. Callers cap the span.
	 */
	public static String[] SetMoreIP(String startIp, String endIp) {
		long start = convertIP(startIp);
		long end = convertIP(endIp);
		if (end < start) {
			return new String[0];
		}
		String[] ips = new String[(int) (end - start + 1)];
		for (int i = 0; i < ips.length; i++) {
			ips[i] = toIP(start + i);
		}
		return ips;
	}

	/**
	 * True when ip lies in a subnet written as "a.b.c.d/nn" or "a.b.c.d/m.m.m.m". Anything that
	 * cannot be read gives false.
	 */
	public static boolean isInIPRange(String ip, String cidr) {
		if (!isValidIpAddress(ip) || cidr == null) {
			return false;
		}
		String[] parts = cidr.trim().split("/");
		if (parts.length != 2 || !isValidIpAddress(parts[0])) {
			return false;
		}
		int prefix = convertToSubnetIndex(parts[1].trim());
		if (prefix == -1) {
			// Not a mask, so a plain prefix length of one or two digits, 0 to 32, is taken
			// instead.
			if (!parts[1].trim().matches("\\d{1,2}")) {
				return false;
			}
			prefix = Integer.parseInt(parts[1].trim());
			if (prefix > 32) {
				return false;
			}
		}
		long mask = prefixToMask(prefix);
		return (convertIP(ip) & mask) == (convertIP(parts[0]) & mask);
	}

	private static long prefixToMask(int prefix) {
		// A prefix of 0 or less gives mask 0, so every address lies in the range.
		if (prefix <= 0) {
			return 0L;
		}
		// Prefix 24: 0xFFFFFFFF shifted left by 8 and cut to 32 bits is 0xFFFFFF00, i.e.
		// 255.255.255.0.
		return (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
	}

	private static String toIP(long value) {
		return ((value >> 24) & 0xFF) + "." + ((value >> 16) & 0xFF) + "." + ((value >> 8) & 0xFF) + "." + (value & 0xFF);
	}
}
