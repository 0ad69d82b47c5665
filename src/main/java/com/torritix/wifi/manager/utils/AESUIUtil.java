package com.torritix.wifi.manager.utils;

/**
 * Passwords typed in the browser reach the server AES-encrypted with the UI key (setting
 * aes.ui.key), in AESEncryptUtil's form: m = SHA-256(UI key); iv = first 16 bytes of
 * HMAC-SHA256(m[16..32), password); sent as hex(iv + AES-128/CBC/PKCS7(m[0..16), iv, password)).
 */
public class AESUIUtil {

	/** resource.properties key holding the key shared with the pages. */
	private static final String KeyUI = "aes.ui.key";

	/**
	 * The password as typed; null and "" (a field left empty) are returned as they are.
	 */
	public static String getDecryptPassword(String password) throws Exception {
		if (password == null || password.length() == 0) {
			return password;
		}
		// Throws IllegalStateException when aes.ui.key is unset, and IllegalArgumentException when
		// the value is not cipher text under that key.
		return AESEncryptUtil.getDecryptString(password, AESEncryptUtil.getKeySetting(KeyUI));
	}
}
