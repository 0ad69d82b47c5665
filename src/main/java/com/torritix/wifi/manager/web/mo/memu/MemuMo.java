/*
 * Holds one navigation menu node: a message-key prefix, a data value and optional child nodes,
 * with its display text looked up from Spring messages each time it is read.
 */
package com.torritix.wifi.manager.web.mo.memu;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

import java.util.List;

public class MemuMo {
	private String key;
	private String data;
	private List<MemuMo> children;

	public MemuMo() {

	}

	/**
	 * The arguments run data first, then key, the reverse of the field order.
	 */
	public MemuMo(String data, String key) {
		this.key = key;
		this.data = data;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getText() {
		// Key "menu.nav" with data "home" gives message key "menu.nav.home"; the resolved text is
		// upper-cased.
		String messageKey = key + "." + data;
		return SpringUtils.getMessage(messageKey, null).toUpperCase();
	}

	public List<MemuMo> getChildren() {
		return children;
	}

	public void setChildren(List<MemuMo> children) {
		this.children = children;
	}
}
