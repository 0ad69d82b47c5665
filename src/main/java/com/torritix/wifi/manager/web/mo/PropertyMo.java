/*
 * Plain bean for one selectable value and its display attributes. Children let a value carry its
 * own nested list of values. Every field starts null unless a constructor or setter fills it.
 */
package com.torritix.wifi.manager.web.mo;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * One value of a drop-down list (res_list.properties or a config XML). Without a label set, the
 * label is the message of config + "." + value, or of config alone when the value is empty.
 */
public class PropertyMo implements Serializable {
	private String value;
	private String label;
	private String config;
	private String param;
	private String type;
	private String name;
	private String index;
	private String cmpId;
	private String defaultValue;
	private String description;
	/**
	 * A child resolves its label only from its own label, config and value; nothing is inherited
	 * from the parent entry.
	 */
	private List<PropertyMo> children;

	public PropertyMo() {
	}

	public PropertyMo(String value) {
		this.value = value;
	}

	public PropertyMo(String value, String label) {
		this.value = value;
		this.label = label;
	}

	public String getLabel() {
		// An explicit label wins even when config is set, and an empty label still counts as set.
		// With neither a label nor a config, the result is null. Example: config "status" with
		// value "1" looks up "status.1", while a null or empty value looks up "status".
		if (label != null || config == null) {
			return label;
		}
		if (value == null || value.length() == 0) {
			return SpringUtils.getMessage(config, null);
		}
		return SpringUtils.getMessage(config + "." + value, null);
	}

	/**
	 * Passing null here brings back the config-based lookup in getLabel.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getCmpId() {
		return cmpId;
	}

	public void setCmpId(String cmpId) {
		this.cmpId = cmpId;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<PropertyMo> getChildren() {
		return children;
	}

	public void setChildren(List<PropertyMo> children) {
		this.children = children;
	}
}
