package com.torritix.wifi.manager.web.mo.report;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

/**
 * Sort column whose id stores dots as "__"; the label lookup turns them back into dots.
 */
public class ReportDeviceSortMo {
	private String sortId;
	private String label;

	private Boolean isActiveField = false;

	private Boolean isSummaryField = false;

	/**
	 * 获取值.
	 * 
	 * @return String
	 */
	public String getSortId() {
		return sortId;
	}

	/**
	 * 获取值.
	 * 
	 * @return String
	 */
	public String getValue() {
		return sortId;
	}

	/**
	 * 设置值.
	 * 
	 * @param sortId
	 *            String
	 */
	public void setSortId(String sortId) {
		// A null id throws; "a.b" is stored as "a__b".
		this.sortId = sortId.replaceAll("\\.", "__");

	}

	/**
	 * 获取.
	 * 
	 * @return String
	 */
	public String getLabel() {

		// Always looked up again, so a value set through setLabel is replaced on the next read.
		label = SpringUtils.getMessage("report.field."
				+ sortId.replaceAll("__", "\\."), null);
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

	/**
	 * 活动字段取得.
	 * 
	 * @return Boolean
	 */
	public Boolean getIsActiveField() {
		return isActiveField;
	}

	/**
	 * 活动字段设置.
	 * 
	 * @param isActiveField
	 *            Boolean
	 */
	public void setIsActiveField(Boolean isActiveField) {
		this.isActiveField = isActiveField;
	}

	/**
	 * 汇总字段取得.
	 * 
	 * @return Boolean
	 */
	public Boolean getIsSummaryField() {
		return isSummaryField;
	}

	/**
	 * 汇总字段设置.
	 * 
	 * @param isSummaryField
	 *            Boolean
	 */
	public void setIsSummaryField(Boolean isSummaryField) {
		this.isSummaryField = isSummaryField;
	}

}
