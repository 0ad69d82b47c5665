package com.torritix.wifi.manager.soap.feign.mo;

/**
 * Answer of the REST login: the meta part tells an error; the data part holds the token.
 */
public class CommonAuthBean {

	private Meta meta;

	private Auth data;

	public Meta getMeta() {
		return meta;
	}

	public Auth getData() {
		return data;
	}

	/**
	 * The status part that every REST answer carries; error is null when the call succeeded.
	 */
	public static class Meta {
		/**
		 * Typed as Object, so any JSON value here counts as an error. Callers test only whether it
		 * is null.
		 */
		private Object error;
		private String message;

		public Object getError() {
			return error;
		}

		public String getMessage() {
			return message;
		}
	}

	public static class Auth {
		private String token;

		public String getToken() {
			return token;
		}
	}
}
