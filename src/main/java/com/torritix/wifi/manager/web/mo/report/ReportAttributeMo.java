package com.torritix.wifi.manager.web.mo.report;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

/**
 * A summary field of a report, labelled by message "report.field." plus its id with "__" read
 * as ".".
 */
public class ReportAttributeMo {
	private String attributeId;

	public String getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(String attributeId) {
		this.attributeId = attributeId;
	}

	public String getLabel() {
		// A null attributeId throws; "a__b" looks up "report.field.a.b".
		return SpringUtils.getMessage("report.field." + attributeId.replaceAll("__", "\\."), null);
	}
}
