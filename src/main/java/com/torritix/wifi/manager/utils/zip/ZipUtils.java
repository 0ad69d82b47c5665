package com.torritix.wifi.manager.utils.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Zip files of the system backup.
 */
public class ZipUtils {

	/**
	 * Packs the folder srcDir into zipFile. Entries keep the folder's own name as their first step
	 * (".../bkrs/source/" gives "source/..."), so unzipping into the parent folder restores it.
	 */
	public static void ZIP(String srcDir, String zipFile) throws IOException {
		File dir = new File(srcDir);
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			add(zip, dir, dir.getName() + "/");
		} finally {
			zip.close();
		}
	}

	private static void add(ZipOutputStream zip, File dir, String prefix) throws IOException {
		// Each folder, empty ones included, gets its own entry ending in "/", so it comes back on
		// unzip.
		zip.putNextEntry(new ZipEntry(prefix));
		zip.closeEntry();
		File[] files = dir.listFiles();
		// listFiles is null when dir is not a folder or cannot be read; only its entry is then
		// written.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				add(zip, file, prefix + file.getName() + "/");
				continue;
			}
			zip.putNextEntry(new ZipEntry(prefix + file.getName()));
			InputStream in = new FileInputStream(file);
			try {
				IOUtils.copy(in, zip);
			} finally {
				in.close();
			}
			zip.closeEntry();
		}
	}

	/**
	 * Unpacks zipFile into destDir. An entry whose path would leave destDir is refused with an
	 * IOException before anything of it is written.
	 */
	public static void UnZIP(String zipFile, String destDir) throws IOException {
		File dest = new File(destDir).getCanonicalFile();
		ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(dest, entry.getName()).getCanonicalFile();
				// The separator is appended so a sibling such as "dest2" does not pass as inside
				// "dest"; an entry naming destDir itself is refused too.
				if (!target.getPath().startsWith(dest.getPath() + File.separator)) {
					throw new IOException("Zip entry outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent folders are made here because a file's folder entry may come later or be
				// missing.
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					IOUtils.copy(zip, out);
				} finally {
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
