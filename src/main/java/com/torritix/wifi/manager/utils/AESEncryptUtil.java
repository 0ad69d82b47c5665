package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the licence exchange and the licence secrets. A key text is turned into key material by
 * SHA-256 (see encrypt). The same text and key always give the same cipher text, as secrets are
 * compared by re-encrypting. Cipher text is upper-case hex, at least 64 characters. No key is held
 * here: they come from resource.properties.
 */
public class AESEncryptUtil {

	/** resource.properties key holding the key shared with the licence server. */
	private static final String KeyLicenseServer = "aes.license.key";

	/**
	 * Encrypts with the licence-server key; null is taken as "".
	 */
	public static String getEncryptString(String text) {
		return getEncryptString(text, getKeySetting(KeyLicenseServer));
	}

	/**
	 * Encrypts with the given key text; null is taken as "".
	 */
	public static String getEncryptString(String text, String key) {
		// A null text encrypts exactly like "", so the two cannot be told apart after decryption.
		return encrypt(text == null ? "" : text, sha256(key));
	}

	/**
	 * Decrypts a licence-server answer; throws IllegalArgumentException when it is not cipher text
	 * of that key.
	 */
	public static String getDecryptString(String text) {
		return decrypt(text, sha256(getKeySetting(KeyLicenseServer)));
	}

	/** Decrypts with the given key text (used by AESUIUtil). */
	static String getDecryptString(String text, String key) {
		return decrypt(text, sha256(key));
	}

	/**
	 * A key from resource.properties; IllegalStateException when it is not set.
	 */
	static String getKeySetting(String name) {
		String key = PropertiesUtils.getPropertyValue(name);
		if (key == null || key.trim().length() == 0) {
			throw new IllegalStateException("The setting " + name + " is not set.");
		}
		// Trimmed, so spaces around the value in the properties file do not change the derived
		// key.
		return key.trim();
	}

	private static byte[] sha256(String key) {
		if (key == null || key.length() == 0) {
			throw new IllegalStateException("No AES key is set.");
		}
		try {
			return MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Encrypts text under 32 bytes of key material: AES-128/CBC/PKCS5 with key = material[0..16)
	 * and IV = the first 16 bytes of HMAC-SHA256(material[16..32), text). The result is hex of IV
	 * followed by the cipher blocks: deterministic, and no two texts share any part of it.
	 */
	static String encrypt(String text, byte[] material) {
		try {
			byte[] plain = text.getBytes(StandardCharsets.UTF_8);
			byte[] iv = syntheticIv(plain, material);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// Only material[0..16) keys AES, and material[16..32) keys the HMAC in syntheticIv, so
			// the two uses never share key bytes.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(material, 0, 16, "AES"), new IvParameterSpec(iv));
			// The output is 16 bytes of IV plus at least one padded block. For example, "" gives
			// 16 + 16 bytes, which is 64 hex characters, and 16 bytes of text give 16 + 32 bytes,
			// which is 96.
			return (MD5DigestUtil.toHex(iv) + MD5DigestUtil.toHex(cipher.doFinal(plain))).toUpperCase();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reverses encrypt; IllegalArgumentException when the text is not cipher text of this
	 * material (wrong key, changed or plain text).
	 */
	static String decrypt(String hex, byte[] material) {
		byte[] data = fromHex(hex);
		// Fewer than 32 bytes cannot hold the IV plus one cipher block.
		if (data.length < 32) {
			throw new IllegalArgumentException("Not AES cipher text.");
		}
		try {
			byte[] iv = Arrays.copyOfRange(data, 0, 16);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(material, 0, 16, "AES"), new IvParameterSpec(iv));
			byte[] plain = cipher.doFinal(data, 16, data.length - 16);
			// A wrong key or altered blocks can still unpad cleanly. Recomputing the IV from the
			// plain text catches that.
			if (!MessageDigest.isEqual(iv, syntheticIv(plain, material))) {
				throw new IllegalArgumentException("AES cipher text does not match its key.");
			}
			return new String(plain, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			// Bad padding from a wrong key lands here, so callers see one exception type for every
			// mismatch.
			throw new IllegalArgumentException("AES cipher text does not match its key.", e);
		}
	}

	private static byte[] syntheticIv(byte[] plain, byte[] material) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(material, 16, 16, "HmacSHA256"));
		return Arrays.copyOf(mac.doFinal(plain), 16);
	}

	private static byte[] fromHex(String hex) {
		// Checked first so parseInt cannot fail. "" passes with zero bytes and is then rejected by
		// length in decrypt.
		if (hex == null || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) {
			throw new IllegalArgumentException("Not AES cipher text.");
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
