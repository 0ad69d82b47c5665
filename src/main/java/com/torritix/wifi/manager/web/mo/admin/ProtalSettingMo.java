/*
 * Display settings for one portal block. config and captionConfig hold message keys that have
 * setters only; getDescription and getCaption resolve those keys through SpringUtils.getMessage.
 * Column count, icon, body and a PropertyMo list pass through plain accessors.
 */
package com.torritix.wifi.manager.web.mo.admin;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.util.List;

public class ProtalSettingMo {

	private String config;
	private Integer cols;
	private String captionConfig;
	private Object body;
	private String icon;
	private List<PropertyMo> list;

	public void setConfig(String config) {
		this.config = config;
	}

	public void setCaptionConfig(String captionConfig) {
		this.captionConfig = captionConfig;
	}

	public Integer getCols() {
		return cols;
	}

	public void setCols(Integer cols) {
		this.cols = cols;
	}

	/**
	 * Nothing is cached: each call looks up captionConfig again, so changing the key changes the
	 * next result.
	 */
	public String getCaption() {
		return SpringUtils.getMessage(captionConfig, null);
	}

	public String getDescription() {
		return SpringUtils.getMessage(config, null);
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<PropertyMo> getList() {
		return list;
	}

	public void setList(List<PropertyMo> list) {
		this.list = list;
	}

	public Object getBody() {
		return body;
	}

	public void setBody(Object body) {
		this.body = body;
	}
}
