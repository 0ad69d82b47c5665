package com.torritix.wifi.manager.business.shedule.bkrs;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * File part of the system backup: the folders users fill through the program (device config
 * files and images, MIBs, banners, alert sounds), named by the upload.path.* keys of
 * resource.properties relative to the web root. A backup keeps each folder's path under the
 * backup folder, and a restore copies it back to the same place.
 */
public class BkrsFileUtil {

	private static final Logger log = Logger.getLogger(BkrsFileUtil.class);

	/**
	 * Each type is looked up with getUploadResourcePath; types with no configured path are
	 * skipped.
	 */
	private static final String[] UPLOAD_TYPES = { "config", "image", "mib", "banner", "alertAudio" };

	/**
	 * Copies the user folders into <webroot><dir>.
	 */
	public static void backUp(String dir) throws Exception {
		String root = PropertiesUtils.getSystemPath();
		for (String path : getUserFolders()) {
			File source = new File(root, path);
			if (source.isDirectory()) {
				// The target is the web root, then dir, then the folder path, joined as plain
				// strings. Folders that do not exist yet are skipped.
				FileUtils.copyDirectory(source, new File(root + dir, path));
			}
		}
	}

	/**
	 * Copies the user folders saved under <webroot><dir> back in place; false when a copy fails.
	 */
	public static boolean restore(String dir) throws Exception {
		String root = PropertiesUtils.getSystemPath();
		try {
			for (String path : getUserFolders()) {
				File source = new File(root + dir, path);
				if (source.isDirectory()) {
					// copyDirectory overwrites files of the same name and leaves extra files in
					// place.
					FileUtils.copyDirectory(source, new File(root, path));
				}
			}
			return true;
		} catch (Exception ex) {
			log.error("System files restore failed", ex);
			return false;
		}
	}

	/**
	 * Empties the folder at the absolute path dir.
	 */
	public static void clearMdir(String dir) {
		try {
			// Deletes the contents but keeps the folder. A missing folder or a delete error is
			// only logged.
			FileUtils.cleanDirectory(new File(dir));
		} catch (Exception ex) {
			log.error(ex);
		}
	}

	private static List<String> getUserFolders() {
		List<String> folders = new ArrayList<String>();
		for (String type : UPLOAD_TYPES) {
			String path = PropertiesUtils.getUploadResourcePath(type, false);
			// Blank paths are skipped, since an empty path would name the web root itself.
			if (path != null && path.trim().length() > 0) {
				folders.add(path.trim());
			}
		}
		return folders;
	}
}
