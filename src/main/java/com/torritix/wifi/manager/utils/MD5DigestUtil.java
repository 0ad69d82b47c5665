package com.torritix.wifi.manager.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.NullOutputStream;

/**
 * Checks an uploaded file against the MD5 sum uploaded beside it.
 */
public class MD5DigestUtil {

	/**
	 * True when the MD5 of file equals the sum in md5File. The sum is the first word of md5File, so
	 * both a bare hash and "md5sum" output ("hash  name") are read; letter case is ignored.
	 */
	public static boolean checkMD5(File file, File md5File) throws Exception {
		String[] words = FileUtils.readFileToString(md5File, StandardCharsets.UTF_8).trim().split("\\s+");
		MessageDigest digest = MessageDigest.getInstance("MD5");
		// The file is streamed through the digest rather than held in memory; reading it to the
		// end is what fills the digest.
		InputStream in = new DigestInputStream(new FileInputStream(file), digest);
		try {
			IOUtils.copy(in, NullOutputStream.NULL_OUTPUT_STREAM);
		} finally {
			IOUtils.closeQuietly(in);
		}
		// An empty or blank md5File splits to [""], so the result is false, not an exception.
		return toHex(digest.digest()).equalsIgnoreCase(words[0]);
	}

	/** Lower-case hex of the bytes. */
	static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// High nibble, then low; masking with 0xF drops sign extension, so byte -1 gives "ff".
			hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return hex.toString();
	}
}
