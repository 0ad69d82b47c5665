/*
 * Chooses a date or time format pattern from the parameter's type, reading the date and datetime
 * styles from the current session user's settings.
 */
package com.torritix.wifi.manager.web.mo.form;

import com.torritix.wifi.manager.web.ContextContainer;

/**
 * 日期类型参数
 * 
 */
public class ParamsDateMo {
	/**
	 * <p>
	 * 格式类型.
	 * </p>
	 */
	private String type;

	/**
	 * <p>
	 * 获取返回时间样式.
	 * </p>
	 * 
	 * @return 时间样式
	 */
	public String getFormat() {
		if ("date".equals(type)) {
			return ContextContainer.getSessionUserInfo().getDateStyle();
		} else if ("datetime".equals(type)) {
			return ContextContainer.getSessionUserInfo().getDateTimeStyle();
		} else {
			// Any other type, including null, gets this fixed time-only pattern.
			return "HH:mm:ss";
		}
	}
}
