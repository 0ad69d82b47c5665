package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo;

/**
 * Common JSON reply of the switch cgi API; status "OK" means success, otherwise msg or reason
 * tell why.
 */
public class BaseMo {

	private String status;
	private String msg;
	private String reason;
	/**
	 * authId is read after login and xsrf after image activation; status, msg and reason are read
	 * on every reply.
	 */
	private String authId;
	private String xsrf;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public String getReason() {
		return reason;
	}

	public String getAuthId() {
		return authId;
	}

	public String getXsrf() {
		return xsrf;
	}
}
