/*
 * Exercises the two file-name guards of ScanUtils. validationScan must accept ordinary upload
 * names and refuse path separators, parent references and shell characters.
 * validationScanPrefixPath decides whether a delete path stays under a prefix. No test touches a
 * file.
 */
package com.torritix.wifi.manager.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The upload, download and delete name checks. */
public class ScanUtilsTest {

    @Test
    public void plainNamesPass() {
        assertTrue(ScanUtils.validationScan("RFC1213-MIB.my,IF-MIB.txt"));
        assertTrue(ScanUtils.validationScan("NMS300_Backup_1.0.0.5_1700000000.zip"));
        assertTrue(ScanUtils.validationScan("d41d8cd98f00b204e9800998ecf8427e.md5"));
        // Spaces and parentheses are allowed in names.
        assertTrue(ScanUtils.validationScan("switch config (copy).cfg"));
        // A null name is accepted, so callers must handle an absent name themselves.
        assertTrue(ScanUtils.validationScan(null));
    }

    @Test
    public void traversalAndCommandsAreRefused() {
        assertFalse(ScanUtils.validationScan("../../WEB-INF/web.xml"));
        // A slash is refused even without any .., and a backslash is refused too.
        assertFalse(ScanUtils.validationScan("a/b.cfg"));
        assertFalse(ScanUtils.validationScan("..\\x.cfg"));
        assertFalse(ScanUtils.validationScan("x.cfg;rm -rf /"));
        assertFalse(ScanUtils.validationScan("x$(id).cfg"));
        assertFalse(ScanUtils.validationScan("x`id`.cfg"));
    }

    @Test
    public void onlyExportPathsMayBeDeleted() {
        assertTrue(ScanUtils.validationScanPrefixPath("res/export/pdf/report(2024-01-01 101010).pdf", "res/export"));
        // A leading slash before the prefix is tolerated.
        assertTrue(ScanUtils.validationScanPrefixPath("/res/export/xls/a.xls", "res/export"));
        assertFalse(ScanUtils.validationScanPrefixPath("res/export/../../WEB-INF/classes/jdbc.properties", "res/export"));
        // The prefix must end at a path separator, so res/exports is not inside res/export, and a
        // .. climbing out after the prefix is refused.
        assertFalse(ScanUtils.validationScanPrefixPath("res/exports/a.pdf", "res/export"));
        assertFalse(ScanUtils.validationScanPrefixPath("WEB-INF/web.xml", "res/export"));
    }
}
