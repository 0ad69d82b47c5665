/*
 * Pins the StringUtils helpers with literal inputs and expected outputs: byte sizes, grouped
 * numbers, uptime strings turned into seconds, text decoded again as UTF-8, and trimmed request
 * values.
 */
package com.torritix.wifi.manager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** Text helpers used by grids, reports and the AP client collection. */
public class StringUtilsTest {

    @Test
    public void sizes() {
        assertEquals("1.5 KB", StringUtils.formatKbSize("1536"));
        // 1024 stays in bytes, so KB starts only above 1024; the empty string and text that is not
        // a number come back unchanged.
        assertEquals("1024.0 Bytes", StringUtils.formatKbSize("1024"));
        assertEquals("", StringUtils.formatKbSize(""));
        assertEquals("n/a", StringUtils.formatKbSize("n/a"));
        // 2147483648 bytes is 2 x 1024^3, shown as 2.0 GB.
        assertEquals("2.0 GB", StringUtils.formatSpace(2147483648d));
        assertEquals("1,234,567.5", StringUtils.formatValue("1234567.5"));
    }

    @Test
    public void durations() {
        // 1 day, 2:03:04 is 86400 + 7200 + 180 + 4 = 93784 and the .00 fraction is dropped; a bare
        // number counts as seconds, and unparsable text gives null rather than zero.
        assertEquals(Integer.valueOf(93784), StringUtils.getSecondByString("1 day, 2:03:04.00"));
        assertEquals(Integer.valueOf(7384), StringUtils.getSecondByString("2:03:04"));
        assertEquals(Integer.valueOf(75), StringUtils.getSecondByString("75"));
        assertNull(StringUtils.getSecondByString("unknown"));
    }

    @Test
    public void propertyTextAndRequestValues() {
        // Builds the garbled form, UTF-8 bytes read as ISO-8859-1, which converCodeToUTF8 must
        // turn back into the original word.
        String latin = new String("système".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        assertEquals("système", StringUtils.converCodeToUTF8(latin));
        assertNull(StringUtils.converCodeToUTF8(null));
        assertEquals("12", StringUtils.getString(" 12 "));
        // The literal text null maps to null; any other value is trimmed.
        assertNull(StringUtils.getString("null"));
    }
}
