/*
 * Describes one report column: an id stored with dots turned into "__", flags for fixed, default,
 * active and summary fields, and a display label fetched from Spring messages when none is set.
 */
package com.torritix.wifi.manager.web.mo.report;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

import org.hibernate.tool.hbm2x.StringUtils;

public class ReportFeildsMo {
	private String detailsId;
	private Boolean isFixed = false;
	private Boolean isDefault = false;

	private String label = "";

	private Boolean isActiveField = false;

	private Boolean isSummaryField = false;

	public String getDetailsId() {
		return detailsId;
	}

	/**
	 * Returns the text after the last "__", so "t__name" gives "name"; a "__" at index 0 is not
	 * treated as a separator, and "__x" comes back whole.
	 */
	public String getColumnName() {
		if (this.detailsId.lastIndexOf("__") > 0) {
			return this.detailsId.substring(this.detailsId.lastIndexOf("__")
					+ "__".length());
		}
		return this.detailsId;
	}

	/**
	 * 获取值.
	 * 
	 * @return String
	 */
	public String getValue() {
		return detailsId;
	}

	/**
	 * 设置值.
	 * 
	 * @param detailsId
	 *            String
	 */
	public void setDetailsId(String detailsId) {
		// "t.name" is stored as "t__name"; getLabel turns it back into dots to build the message
		// key.
		this.detailsId = detailsId.replaceAll("\\.", "__");
	}

	/**
	 * 获取.
	 * 
	 * @return String
	 */
	public String getLabel() {
		// The label is fetched once as "report.field." plus the dotted id and then kept; setting
		// an empty label makes the next read fetch it again.
		if (StringUtils.isEmpty(label)) {
			this.label = SpringUtils.getMessage("report.field."
					+ detailsId.replaceAll("__", "\\."), null);
		}
		return label;
	}

	/**
	 * 设置值.
	 * 
	 * @param value
	 *            String
	 */
	public void setLabel(String value) {
		this.label = value;

	}

	public Boolean getIsFixed() {
		return isFixed;
	}

	public void setIsFixed(Boolean isFixed) {
		this.isFixed = isFixed;
	}

	public Boolean getIsActiveField() {
		return isActiveField;
	}

	public void setIsActiveField(Boolean isActiveField) {
		this.isActiveField = isActiveField;
	}

	public Boolean getIsSummaryField() {
		return isSummaryField;
	}

	public void setIsSummaryField(Boolean isSummaryField) {
		this.isSummaryField = isSummaryField;
	}

	/**
	 * @return the isDefault
	 */
	public Boolean getIsDefault() {
		return isDefault;
	}

	/**
	 * @param isDefault
	 *            the isDefault to set
	 */
	public void setIsDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}

}
