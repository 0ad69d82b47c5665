/*
 * Checks ZipUtils in the layout the system backup uses: a folder named source is zipped by path,
 * and unzipping into another folder must recreate source with its files. A second test builds a
 * zip whose entry names the parent directory. Unzipping it must throw IOException and write
 * nothing outside the destination. Each test works inside a TemporaryFolder that JUnit deletes
 * afterwards.
 */
package com.torritix.wifi.manager.utils.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The system backup zips "source/" and the restore unzips it beside, back into "source/". */
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void roundTripKeepsTheSourceFolder() throws Exception {
        File bkrs = tmp.newFolder("bkrs");
        File db = new File(bkrs, "source/db/nms.sql");
        db.getParentFile().mkdirs();
        Files.write(db.toPath(), "insert".getBytes(StandardCharsets.UTF_8));
        // The file is later found at restore/source/db/nms.sql, so the zip must keep the folder
        // name source in its entry paths, not just the contents of source.
        ZipUtils.ZIP(bkrs.getPath() + "/source/", bkrs.getPath() + "/backup.zip");

        File restore = tmp.newFolder("restore");
        ZipUtils.UnZIP(bkrs.getPath() + "/backup.zip", restore.getPath() + "/");
        assertEquals("insert", new String(Files.readAllBytes(new File(restore, "source/db/nms.sql").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void entriesLeavingTheFolderAreRefused() throws Exception {
        File zip = tmp.newFile("evil.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("../escaped.txt"));
        out.write(1);
        out.closeEntry();
        out.close();
        File dest = tmp.newFolder("dest");
        try {
            // Unlike the round trip, this destination has no trailing slash.
            ZipUtils.UnZIP(zip.getPath(), dest.getPath());
            fail();
        } catch (IOException expected) {
        }
        // ../escaped.txt would land in the temporary root, the parent of dest; the file must not
        // exist there even though the unzip threw.
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    }
}
