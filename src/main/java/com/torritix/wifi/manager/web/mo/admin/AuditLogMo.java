package com.torritix.wifi.manager.web.mo.admin;

import com.torritix.wifi.manager.constant.AuditLogConstant;

/**
 * One audit entry queued during a request (ContextContainer.addAuditLog) and written by the
 * interceptor when the request completes. Entries count as successful until marked otherwise.
 */
public class AuditLogMo {
	private String category;
	private String operation;
	private String target;
	private String description;
	/**
	 * The status defaults to success, so callers only set it on failure. The target is never set
	 * by the constructor.
	 */
	private Short status = AuditLogConstant.StatusSuccess;

	public AuditLogMo(String category, String operation, String description) {
		this.category = category;
		this.operation = operation;
		this.description = description;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}
}
