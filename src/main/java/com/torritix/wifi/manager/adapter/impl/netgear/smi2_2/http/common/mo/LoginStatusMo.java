package com.torritix.wifi.manager.adapter.impl.netgear.smi2_2.http.common.mo;

/**
 * Reply of the login status query: data.status is "Authing" while the switch checks the password,
 * then "OK" with the session in data.sess, or a failReason. The cookie is not part of the JSON; it
 * is taken from the reply's Set-Cookie header.
 */
public class LoginStatusMo {

	private LoginStatus data;

	/**
	 * Gson skips transient fields, so the cookie is never read from or written to the JSON body.
	 * It is set by the caller after decoding.
	 */
	private transient String cookie;

	public static class LoginStatus {
		private String status;
		private String sess;
		private String failReason;

		public String getStatus() {
			return status;
		}

		public String getSess() {
			return sess;
		}

		public String getFailReason() {
			return failReason;
		}
	}

	public LoginStatus getData() {
		return data;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
}
