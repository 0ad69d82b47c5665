package com.torritix.wifi.manager.web.mo.home;

import java.io.Serializable;

/**
 * A widget of a home or portal page (pageConfig.xml homeConfig): its config value, the module
 * and template that render it, the URL its data comes from and whether it shows by default.
 */
public class WidgetMo implements Serializable {
	private String configValue;
	private String url;
	private String module;
	private String data;
	private Boolean isDefault;
	private String tpl;
	private SectionInfoMo info;

	/**
	 * This constructor leaves url and isDefault null, and neither has a setter.
	 */
	public WidgetMo() {
	}

	/**
	 * This is the only way to set url and isDefault. Tpl and info are set separately afterwards.
	 */
	public WidgetMo(String configValue, String url, String module, String data, Boolean isDefault) {
		this.configValue = configValue;
		this.url = url;
		this.module = module;
		this.data = data;
		this.isDefault = isDefault;
	}

	public String getConfigValue() {
		return configValue;
	}

	public void setConfigValue(String configValue) {
		this.configValue = configValue;
	}

	public String getUrl() {
		return url;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * isDefault is a Boolean, so this returns null when the no-argument constructor was used.
	 */
	public Boolean getIsDefault() {
		return isDefault;
	}

	public String getTpl() {
		return tpl;
	}

	public void setTpl(String tpl) {
		this.tpl = tpl;
	}

	public SectionInfoMo getInfo() {
		return info;
	}

	public void setInfo(SectionInfoMo info) {
		this.info = info;
	}
}
