package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.persistent.eo.adminconfig.SystemLicense;

import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

/**
 * The server key and the text a licence secret is made from. The key is not held in code: it is
 * read once from resource.properties (aes.server.key). When it is not set, the value is null and
 * every use of it fails.
 */
public class SecretConstant {
	private static Logger log = Logger.getLogger(SecretConstant.class);

	/** Key of stored passwords and licence secrets, and password of the salt keystore. */
	public static final String AESServerKey = readServerKey();

	/**
	 * Runs once, while the class is initialised.
	 */
	private static String readServerKey() {
		try {
			return AESEncryptUtil.getKeySetting("aes.server.key");
		} catch (Throwable e) {
			log.error("The server key can not be read: " + e.getMessage());
			return null;
		}
	}

	/**
	 * The fields a licence row is checked on, as the licence list rebuilds them from the page: id,
	 * key, maxCount, register and endTime, each followed by "|" (endTime as yyyy-MM-dd HH:mm:ss, or
	 * empty). The closing "|" keeps any other text encrypted with this key (e.g. access tokens,
	 * which end in digits) from ever being a licence text.
	 */
	public static String getAESTargetString(SystemLicense license) {
		StringBuilder text = new StringBuilder();
		// Order and separators must stay exactly as they are, or secrets made from earlier text no
		// longer match.
		text.append(license.getId()).append('|');
		text.append(license.getKey()).append('|');
		text.append(license.getMaxCount()).append('|');
		text.append(license.getRegister()).append('|');
		if (license.getEndTime() != null) {
			// A new SimpleDateFormat on each call, because the class is not thread-safe; it
			// formats in the JVM's default time zone.
			text.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(license.getEndTime()));
		}
		return text.append('|').toString();
	}
}
