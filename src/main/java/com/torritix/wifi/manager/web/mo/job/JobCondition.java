/*
 * Carries the values that a job page request works with. These are navigation strings (action,
 * method, previous and cancel methods, tab index), a numeric business type, a job type, and
 * several filter strings whose names start with f_. Instances are filled either by setters or by
 * the six-argument constructor. getBusinessTypeStr turns the numeric business type into a display
 * label through PropertyCache.
 */
package com.torritix.wifi.manager.web.mo.job;

import com.torritix.wifi.manager.comm.cache.PropertyCache;

import java.io.Serializable;

public class JobCondition implements Serializable{
	private String action;
	private String method;
	
	/**
	 * Integer business type used for the label lookup. The string field f_eq_businessType is not
	 * derived from it, so each one must be set separately.
	 */
	private Integer businessType;
	
	private String prevMethod;
	private String cancelMethod;
	private String tabIndex;

	private String f_eq_businessType;
	
	/**
	 * Starts at 1 whichever constructor is used. It can become null only through setJobType.
	 */
	private Integer jobType = 1;
	private String f_neq_executionType;
	private String f_eq_executionType;
	

	
	/**
	 * Both createTime bounds are kept as raw strings, and nothing in this class parses or checks
	 * them.
	 */
	private String f_date_gr_createTime;
	private String f_date_le_createTime;
	
	public JobCondition() {
		super();
	}
	
	/**
	 * Sets only the navigation fields and businessType. jobType keeps its default of 1 and every
	 * f_ field stays null.
	 */
	public JobCondition(String action, String method, Integer businessType, String prevMethod, String cancelMethod,
			String tabIndex) {
		super();
		this.action = action;
		this.method = method;
		this.businessType = businessType;
		this.prevMethod = prevMethod;
		this.cancelMethod = cancelMethod;
		this.tabIndex = tabIndex;
	}

	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public Integer getBusinessType() {
		return businessType;
	}
	/**
	 * Reads the label stored under the key "job.business.type" for the current businessType.
	 * businessType is null until it is set, and what the lookup returns in that case depends on
	 * PropertyCache.
	 */
	public String getBusinessTypeStr() {
		return PropertyCache.getPropertyLable("job.business.type", businessType);
	}
	public void setBusinessType(Integer businessType) {
		this.businessType = businessType;
	}
	public String getF_eq_businessType() {
		return f_eq_businessType;
	}

	public void setF_eq_businessType(String f_eq_businessType) {
		this.f_eq_businessType = f_eq_businessType;
	}
	public Integer getJobType() {
		return jobType;
	}
	public void setJobType(Integer jobType) {
		this.jobType = jobType;
	}
	public String getF_neq_executionType() {
		return f_neq_executionType;
	}

	public void setF_neq_executionType(String f_neq_executionType) {
		this.f_neq_executionType = f_neq_executionType;
	}

	public String getF_eq_executionType() {
		return f_eq_executionType;
	}

	public void setF_eq_executionType(String f_eq_executionType) {
		this.f_eq_executionType = f_eq_executionType;
	}

	public String getPrevMethod() {
		return prevMethod;
	}
	public void setPrevMethod(String prevMethod) {
		this.prevMethod = prevMethod;
	}

	public String getCancelMethod() {
		return cancelMethod;
	}

	public void setCancelMethod(String cancelMethod) {
		this.cancelMethod = cancelMethod;
	}

	public String getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(String tabIndex) {
		this.tabIndex = tabIndex;
	}

	public String getF_date_gr_createTime() {
		return f_date_gr_createTime;
	}

	public void setF_date_gr_createTime(String f_date_gr_createTime) {
		this.f_date_gr_createTime = f_date_gr_createTime;
	}

	public String getF_date_le_createTime() {
		return f_date_le_createTime;
	}

	public void setF_date_le_createTime(String f_date_le_createTime) {
		this.f_date_le_createTime = f_date_le_createTime;
	}
	
	
}
