package com.torritix.wifi.manager.adapter.impl.netgear.readydata.http;

import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.Base64;

/**
 * HTTP Basic authorization for the storage web UI.
 */
public class AuthorizationUtils {

	/**
	 * "Basic " followed by the Base64 of "user:password", e.g. admin/password gives
	 * "Basic YWRtaW46cGFzc3dvcmQ=".
	 */
	public static String getAuthorization(SystemCredential credential) {
		// getBytes() uses the platform default charset, so non-ASCII names or passwords can encode
		// differently between JVMs.
		return "Basic " + Base64.getEncoder().encodeToString((credential.getUserName() + ":" + credential.getPassword()).getBytes());
	}
}
