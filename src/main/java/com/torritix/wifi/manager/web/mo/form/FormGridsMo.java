package com.torritix.wifi.manager.web.mo.form;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * 表格列表.
 */
public class FormGridsMo implements Serializable {

	/**
	 * 本地语言环境.
	 */
	private Locale locale;

	/**
	 * 表格.
	 */
	private List<?> tbody;

	/**
	 * <p>
	 * 标题.
	 * </p>
	 */
	private String caption;

	/**
	 * 构造函数.
	 */
	public FormGridsMo() {
	}

	/**
	 * 构造函数.
	 * 
	 * @param tbody
	 *            表格
	 * @param caption
	 *            标题
	 */
	public FormGridsMo(List<Object> tbody, String caption) {
		// Leaves locale null, so getCaption uses the lookup without an explicit locale.
		super();
		this.tbody = tbody;
		this.caption = caption;
	}
	
	/**
	 * 构造函数.
	 * 
	 * @param locale
	 *            本地语言环境
	 * @param tbody
	 *            表格
	 * @param caption
	 *            标题
	 */
	public FormGridsMo(Locale locale, List<?> tbody, String caption) {
		super();
		this.locale = locale;
		this.tbody = tbody;
		this.caption = caption;
	}

	/**
	 * 获取表格.
	 * 
	 * @return 表格
	 */
	public List getTbody() {
		return tbody;
	}

	/**
	 * 设置表格.
	 * 
	 * @param tbody
	 *            表格
	 */
	public void setTbody(List<?> tbody) {
		this.tbody = tbody;
	}

	/**
	 * 设置本地语言环境.
	 * 
	 * @param locale
	 *            本地语言环境
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * <p>
	 * 获取标题.
	 * </p>
	 * 
	 * @return 标题
	 */
	public String getCaption() {
		// The caption is a message key, not display text. Null gives "" without any lookup.
		if (caption == null) {
			return "";
		}
		// An explicit locale takes precedence over the lookup without one.
		if (locale != null) {
			return SpringUtils.getMessage(caption, locale, null);
		}
		return SpringUtils.getMessage(caption, null);
	}

	/**
	 * <p>
	 * 设置标题.
	 * </p>
	 * 
	 * @param caption
	 *            标题
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}

}
