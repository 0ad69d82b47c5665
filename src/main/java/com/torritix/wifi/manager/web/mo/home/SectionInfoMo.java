/*
 * Holds one config key and turns it into a localized caption and description by building message
 * keys under "page.config." and looking them up through SpringUtils.getMessage.
 */
package com.torritix.wifi.manager.web.mo.home;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

public class SectionInfoMo {
	private String config;

	public SectionInfoMo(String config) {
		this.config = config;
	}
	
	public String getCaption() {
		return SpringUtils.getMessage("page.config."+this.config, null);
	}
	
	/**
	 * Appends ".desc" to the caption key, so a config of "wlan" is read as
	 * "page.config.wlan.desc".
	 */
	public String getDescription() {
		return SpringUtils.getMessage("page.config."+this.config+".desc", null);
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}
}
