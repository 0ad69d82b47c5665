/*
 * Checks the MIB text scan, using temporary files, and the extension rules for the upload types.
 */
package com.torritix.wifi.manager.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The checks the MIB and topology uploads rest on. */
public class FileDetectUtilsTest {

    /**
     * Each call writes the text as UTF-8 to a new temp file that is removed when the JVM exits.
     */
    private File write(String text) throws Exception {
        File f = File.createTempFile("upload", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void mibFileNeedsEveryMarker() throws Exception {
        assertTrue(FileDetectUtils.mibFileScan(write("TEST-MIB DEFINITIONS ::= BEGIN\ntestObject OBJECT IDENTIFIER ::= { 1 3 }\nEND")));
        // This text lacks "::=" and any OBJECT IDENTIFIER line, so it must be refused.
        assertFalse(FileDetectUtils.mibFileScan(write("TEST-MIB DEFINITIONS BEGIN END")));
    }

    @Test
    public void topologyAcceptsOnlyImages() {
        // The type name and the extension are both expected to match regardless of case.
        assertTrue(FileDetectUtils.validateExtention("Topology", "floor.PNG"));
        // A name that has ".png" only before another extension is refused.
        assertFalse(FileDetectUtils.validateExtention("topology", "floor.png.exe"));
        // The "config" type accepts ".cfg" names.
        assertTrue(FileDetectUtils.validateExtention("config", "startup.cfg"));
    }
}
