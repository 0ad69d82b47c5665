package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo;

/**
 * Reply of the home page query, read as data.xsrf.
 */
public class XsrfMo {

	/**
	 * A missing data object makes refresXsrf store an empty token.
	 */
	private Xsrf data;

	public static class Xsrf {
		private String xsrf;

		public String getXsrf() {
			return xsrf;
		}
	}

	public Xsrf getData() {
		return data;
	}
}
