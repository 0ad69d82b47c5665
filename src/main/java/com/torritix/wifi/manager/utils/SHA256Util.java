package com.torritix.wifi.manager.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 as the login page computes it: the UTF-8 bytes of the text, written as 64 lower-case
 * hex digits (the usual output of browser SHA-256 libraries).
 */
public class SHA256Util {

	public static String shar256(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			// Every Java platform must provide SHA-256, so this path is not expected to run; it is
			// rethrown unchecked so callers need no catch.
			return MD5DigestUtil.toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
