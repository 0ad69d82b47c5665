package com.torritix.wifi.manager.adapter.impl.netgear.common.factory;

/**
 * A cached device web session: its id and how many users still hold it. A new entry is held once.
 */
public class HttpSessionBo {

	private String sessionId;

	/**
	 * Starts at 1 because the creator already holds the entry; callers change the count only
	 * through the setter.
	 */
	private int countRelated = 1;

	public HttpSessionBo(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public int getCountRelated() {
		return countRelated;
	}

	public void setCountRelated(int countRelated) {
		this.countRelated = countRelated;
	}
}
