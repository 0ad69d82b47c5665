package com.torritix.wifi.manager.utils;

import org.apache.log4j.Logger;

/**
 * Guards file names and paths that come from requests against directory traversal and shell
 * command injection before they reach the file system or a command line.
 */
public class ScanUtils {
	private static Logger log = Logger.getLogger(ScanUtils.class);

	/** Characters that separate or substitute shell commands, quote, redirect or end a line. */
	private static final String COMMAND_CHARS = ";|&`$<>'\"\r\n\0";

	/**
	 * True when a file name (or a comma-joined list of names) holds no path part, no ".." and no
	 * shell command character. null and "" have nothing to scan and pass.
	 */
	public static boolean validationScan(String name) {
		if (name == null || name.length() == 0) {
			return true;
		}
		// Commas are allowed, so a comma-joined list of plain names passes as one string.
		if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.indexOf("..") >= 0 || hasCommandChar(name)) {
			log.info("scan denied: " + name);
			return false;
		}
		return true;
	}

	/**
	 * True when a relative path lies under prefix, e.g. "res/export/pdf/a.pdf" under "res/export",
	 * with no ".." step and no shell command character.
	 */
	public static boolean validationScanPrefixPath(String path, String prefix) {
		if (path == null || prefix == null) {
			return false;
		}
		// Backslashes become slashes and leading slashes are dropped, so "/res/export/a" and
		// "res\export\a" are compared with the prefix alike.
		String p = path.replace('\\', '/');
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		// The trailing slash keeps "res/exportX/a" from counting as under "res/export".
		String base = prefix.endsWith("/") ? prefix : prefix + "/";
		if (!p.startsWith(base) || hasCommandChar(p)) {
			log.info("scan denied: " + path);
			return false;
		}
		// Only a whole ".." step is refused, so "res/export/../x" fails while a name like
		// "a..b.pdf" passes.
		for (String step : p.split("/")) {
			if (step.equals("..")) {
				log.info("scan denied: " + path);
				return false;
			}
		}
		return true;
	}

	private static boolean hasCommandChar(String text) {
		for (int i = 0; i < text.length(); i++) {
			if (COMMAND_CHARS.indexOf(text.charAt(i)) >= 0) {
				return true;
			}
		}
		return false;
	}
}
