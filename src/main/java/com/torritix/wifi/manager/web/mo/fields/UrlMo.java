package com.torritix.wifi.manager.web.mo.fields;

import java.io.Serializable;

/**
 * Link of a table column: the page to open and the comma-separated row fields passed to it.
 */
public class UrlMo implements Serializable {
	private String url;
	private String params;

	/**
	 * Leaves url and params null until set.
	 */
	public UrlMo() {
	}

	public UrlMo(String url, String params) {
		this.url = url;
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
