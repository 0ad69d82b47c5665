package com.torritix.wifi.manager.web.mo.form;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

import java.io.Serializable;

/**
 * A table operation (for example the "add" button): its kind and the message key of its label.
 * Instances are shared constants, so there are no setters.
 */
public class Operate implements Serializable {
	private final String type;
	private final String labelKey;

	public Operate(String type, String labelKey) {
		this.type = type;
		this.labelKey = labelKey;
	}

	public String getType() {
		return type;
	}

	public String getLabelKey() {
		return labelKey;
	}

	/**
	 * The label is resolved through the message source on every call, not at construction, so a
	 * shared constant holds only the key.
	 */
	public String getLabel() {
		return SpringUtils.getMessage(labelKey, null);
	}
}
