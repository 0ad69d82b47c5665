package com.torritix.wifi.manager.web.mo.home;

import java.io.Serializable;

/**
 * Layout of a page section (sectionConfig.xml): its config name, the adapter that renders it and
 * its caption and description.
 */
public class SectionMo implements Serializable {
	private String config;
	private String adapter;
	private SectionInfoMo info;

	/**
	 * Config and adapter have no setters and are fixed at construction. Info stays null until
	 * setInfo is called.
	 */
	public SectionMo(String config, String adapter) {
		this.config = config;
		this.adapter = adapter;
	}

	public String getConfig() {
		return config;
	}

	public String getAdapter() {
		return adapter;
	}

	public SectionInfoMo getInfo() {
		return info;
	}

	public void setInfo(SectionInfoMo info) {
		this.info = info;
	}
}
