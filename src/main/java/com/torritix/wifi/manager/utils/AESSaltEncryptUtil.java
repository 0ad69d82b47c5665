package com.torritix.wifi.manager.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Salted AES for stored passwords (users, credentials, mail/SMS/file agents). The key material is
 * HMAC-SHA256 of the salt under the key, so it differs from AESEncryptUtil's for the same key, and
 * one salt gives one deterministic cipher text (a password is checked by re-encrypting). Cipher
 * text is upper-case hex, at least 64 characters; shorter stored values are legacy plain text.
 */
public class AESSaltEncryptUtil {

	/** The global salt of this installation (ConfigSystem.salt), set by AdminConfigService. */
	public static String SALT_SERVER = null;

	private static final SecureRandom random = new SecureRandom();

	/**
	 * A new random salt of 32 hex characters.
	 */
	public static String generateSalt() {
		// 16 random bytes become 32 hex characters.
		byte[] salt = new byte[16];
		random.nextBytes(salt);
		return MD5DigestUtil.toHex(salt);
	}

	/**
	 * Encrypts plain with key and salt (null salt counts as ""); null plain gives null.
	 */
	public static String encrypt(String plain, String key, String salt) {
		if (plain == null) {
			return null;
		}
		// Each salt gives different material, so the same password under two salts gives unrelated
		// cipher text.
		return AESEncryptUtil.encrypt(plain, material(key, salt));
	}

	/**
	 * Decrypts what encrypt gave for the same key and salt; null gives null. Throws
	 * IllegalArgumentException for anything else.
	 */
	public static String decrypt(String cipherText, String key, String salt) {
		if (cipherText == null) {
			return null;
		}
		return AESEncryptUtil.decrypt(cipherText, material(key, salt));
	}

	private static byte[] material(String key, String salt) {
		if (key == null || key.length() == 0) {
			throw new IllegalStateException("No AES key is set.");
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			// HMAC-SHA256 yields exactly the 32 bytes that AESEncryptUtil.encrypt splits into an
			// AES key and an IV key. A null salt gives the same material as "".
			return mac.doFinal((salt == null ? "" : salt).getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
