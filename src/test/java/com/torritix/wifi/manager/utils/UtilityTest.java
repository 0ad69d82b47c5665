/*
 * Checks the IPv4 helpers of Utility against worked addresses. The tests cover dotted-quad
 * validation, mask-to-prefix conversion and address-to-number conversion. They also cover the
 * network and broadcast addresses for a prefix length, expansion of a range between two addresses,
 * and membership in a subnet given as CIDR or as address/mask.
 */
package com.torritix.wifi.manager.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** IPv4 helpers of the discovery ranges and topology subnets. */
public class UtilityTest {

    @Test
    public void validAddresses() {
        assertTrue(Utility.isValidIpAddress("192.168.0.1"));
        assertTrue(Utility.isValidIpAddress("0.0.0.0"));
        // Exactly four octets, each 0 to 255, with no trailing dot; host names, MAC addresses and
        // null are refused.
        assertFalse(Utility.isValidIpAddress("256.1.1.1"));
        assertFalse(Utility.isValidIpAddress("1.2.3"));
        assertFalse(Utility.isValidIpAddress("1.2.3.4."));
        assertFalse(Utility.isValidIpAddress("switch-1.lab"));
        assertFalse(Utility.isValidIpAddress("00-1A-2B-3C-4D-5E"));
        assertFalse(Utility.isValidIpAddress(null));
    }

    @Test
    public void masksAndPrefixes() {
        assertEquals(24, Utility.convertToSubnetIndex("255.255.255.0"));
        assertEquals(32, Utility.convertToSubnetIndex("255.255.255.255"));
        // A mask with a gap in its one bits, or a bare prefix length, gives -1 instead of a
        // prefix.
        assertEquals(-1, Utility.convertToSubnetIndex("255.0.255.0"));
        assertEquals(-1, Utility.convertToSubnetIndex("24"));
        // 192 x 2^24 + 168 x 2^16 + 0 x 2^8 + 1 = 3232235521, which exceeds Integer.MAX_VALUE and
        // so needs a long.
        assertEquals(3232235521L, Utility.convertIP("192.168.0.1"));
        assertEquals("192.168.1.0", Utility.getSubnetAddress("192.168.1.77", 24));
        assertEquals("10.0.0.0", Utility.getSubnetAddress("10.1.2.3", 8));
        assertEquals("192.168.1.255", Utility.getBrocadCastAddress("192.168.1.0", 24));
        assertEquals("10.0.0.7", Utility.getBrocadCastAddress("10.0.0.0", 29));
    }

    @Test
    public void rangesAndSubnets() {
        assertArrayEquals(new String[] { "10.0.0.254", "10.0.0.255", "10.0.1.0", "10.0.1.1" }, Utility.SetMoreIP("10.0.0.254", "10.0.1.1"));
        assertEquals(0, Utility.SetMoreIP("10.0.0.2", "10.0.0.1").length);
        assertTrue(Utility.isInIPRange("192.168.1.77", "192.168.1.0/24"));
        assertTrue(Utility.isInIPRange("192.168.1.77", "192.168.1.0/255.255.255.0"));
        assertFalse(Utility.isInIPRange("192.168.2.1", "192.168.1.0/24"));
        // A range without a slash is not an error: the address is simply reported as outside it.
        assertFalse(Utility.isInIPRange("192.168.1.1", "garbage"));
    }
}
