package com.torritix.wifi.manager.web.mo.form;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

import java.io.Serializable;

/**
 * Popup settings of a form field (formConfig.xml params/popup): the title message key and the
 * width in pixels.
 */
public class ParamsPopupMo implements Serializable {
	private String title;
	private Integer width;

	/**
	 * The field holds a message key and the getter returns the resolved text, so the value passed
	 * to setTitle is not what getTitle returns.
	 */
	public String getTitle() {
		return SpringUtils.getMessage(title, null);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}
}
