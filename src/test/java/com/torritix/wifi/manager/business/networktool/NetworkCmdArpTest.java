package com.torritix.wifi.manager.business.networktool;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Assume;
import org.junit.Test;

/**
 * The ARP lookup of the host search and the login MAC (NetworkCmd.getMacFromArpByIP, through the
 * "arp -a <address>" command) reads this machine's ARP table: "" for a loopback address, which
 * never has an entry, and the MAC with dashes of an address the table lists. The test adds no
 * entry (the table is the machine's): it takes a complete one from /proc/net/arp where there is
 * one.
 */
public class NetworkCmdArpTest {

	@Test
	public void arpLookupGivesTheMacOfAListedAddressOnly() throws Exception {
		// A loopback address never has an ARP entry, so the lookup gives "".
		assertEquals("", NetworkCmd.getMacFromArpByIP("127.0.0.1"));

		String[] entry = null;
		for (String line : Files.readAllLines(Paths.get("/proc/net/arp"))) {
			// IP address, HW type, flags (0x2: complete), HW address, mask, device
			String[] f = line.trim().split("\\s+");
			// The header line fails the address match; Integer.decode reads the hex flags, so
			// "0x2" passes and "0x0" (incomplete) does not.
			if (f.length == 6 && f[0].matches("[0-9.]+") && (Integer.decode(f[2]) & 2) != 0) {
				entry = f;
				break;
			}
		}
		// Without a complete entry there is nothing to compare, and the test is skipped.
		Assume.assumeNotNull((Object) entry);
		// Expected as lowercase with dashes, for example "AA:BB:CC:00:11:22" becomes
		// "aa-bb-cc-00-11-22".
		assertEquals(entry[3].toLowerCase().replace(':', '-'), NetworkCmd.getMacFromArpByIP(entry[0]));
	}
}
