/*
 * Checks the SHA-256 helper against the standard "abc" digest, and checks MD5DigestUtil.checkMD5
 * against one sum file that matches and one that does not.
 */
package com.torritix.wifi.manager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The login hash and the MD5 check of uploaded images and configurations. */
public class DigestUtilTest {

    @Test
    public void sha256IsLowerCaseHex() {
        // This is the standard SHA-256 digest of "abc", so the helper must give lower-case hex
        // with no separators.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", SHA256Util.shar256("abc"));
    }

    @Test
    public void md5FileMatchesItsSum() throws Exception {
        File file = File.createTempFile("image", ".bin");
        File sum = File.createTempFile("image", ".md5");
        file.deleteOnExit();
        sum.deleteOnExit();
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // Upper-case hex followed by a file name, in md5sum layout. The test expects a match, so
        // neither the case nor the trailing name may matter.
        Files.write(sum.toPath(), "900150983CD24FB0D6963F7D28E17F72  image.bin\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(MD5DigestUtil.checkMD5(file, sum));
        // The same digest with its last digit changed and no file name must be refused.
        Files.write(sum.toPath(), "900150983cd24fb0d6963f7d28e17f73".getBytes(StandardCharsets.UTF_8));
        assertFalse(MD5DigestUtil.checkMD5(file, sum));
    }
}
