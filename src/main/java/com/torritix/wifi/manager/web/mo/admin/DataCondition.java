package com.torritix.wifi.manager.web.mo.admin;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

/**
 * One filter field of a data-clearing task: the request parameter it fills (for example
 * "f_eq_alertName"), its label key under "heads.&lt;config&gt;." and its initial value and type.
 */
public class DataCondition {
	private String config;
	private String name;
	private String key;
	private String value;
	private String type;

	public DataCondition(String config, String name, String key, String value, String type) {
		this.config = config;
		this.name = name;
		this.key = key;
		this.value = value;
		this.type = type;
	}

	/**
	 * The label is resolved on every call from the config and key; name, value and type play no
	 * part in it.
	 */
	public String getLabel() {
		return SpringUtils.getMessage("heads." + config + "." + key, null);
	}

	public String getName() {
		return name;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public String getType() {
		return type;
	}
}
