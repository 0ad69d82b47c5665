/*
 * Serializable description of one table column head. config and field are fixed by the constructor
 * and have no setters; the other attributes are optional and filled afterwards through setters.
 * getLabel builds its message key from config and field on every call and stores nothing.
 */
package com.torritix.wifi.manager.web.mo.fields;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

import java.io.Serializable;

/**
 * One column head of a table: the row field it shows, its label (message
 * "heads.&lt;config&gt;.&lt;field&gt;"), how it sorts and formats, and an optional link.
 */
public class TableHeadMo implements Serializable {
	private String config;
	private String field;
	private String sort;
	private String format;
	/**
	 * Boxed so that an unset width reads as null, yet the setter takes a primitive int, so once
	 * set it cannot be returned to null.
	 */
	private Integer fixedwidth;
	/**
	 * Defaults to false until setDesc is called.
	 */
	private boolean desc;
	private UrlMo url;
	private String group;

	public TableHeadMo(String config, String field, String sort) {
		this.config = config;
		this.field = field;
		this.sort = sort;
	}

	/**
	 * For config "alert" and field "name" the key is "heads.alert.name"; the lookup runs again on
	 * each call and nothing is cached.
	 */
	public String getLabel() {
		return SpringUtils.getMessage("heads." + config + "." + field, null);
	}

	public String getField() {
		return field;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Integer getFixedwidth() {
		return fixedwidth;
	}

	public void setFixedwidth(int fixedwidth) {
		this.fixedwidth = fixedwidth;
	}

	public boolean isDesc() {
		return desc;
	}

	public void setDesc(boolean desc) {
		this.desc = desc;
	}

	public UrlMo getUrl() {
		return url;
	}

	public void setUrl(UrlMo url) {
		this.url = url;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
}
