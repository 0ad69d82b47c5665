/*
 * Describes one alert notification profile for a tenant: which alerts and severities it covers,
 * whether it is enabled, an optional time window, a NodeGroup or groupId, and email and SMS
 * recipients, plus audit fields. The no-argument constructor leaves the profile disabled, sets
 * selectedAlert and alertTimeRange to 0, and sets the window to "09:00" through "17:00". The
 * fourteen-argument constructor takes all of its values from the caller. The time setters replace
 * an empty string with a default, and getTimeLabel turns the window into a message text looked up
 * by key through SpringUtils.getMessage.
 */
package com.torritix.wifi.manager.persistent.eo.alert;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.persistent.eo.NodeGroup;

import java.io.Serializable;
import java.util.Date;

public class Notification implements Serializable {
	private Long profileId;

	private String profileName;

	private Integer tenantId;

	private Short selectedAlert;

	private String alertSeverity;

	private Boolean enable;

	private Short alertTimeRange;

	private String alertTimeFrom;

	private String alertTimeTo;
	
	/**
	 * group and groupId are separate fields and no method keeps them in step, so setting one
	 * leaves the other unchanged.
	 */
	private NodeGroup group;

	private Boolean sendEmail;

	private String mailTo;

	private Boolean sendSms;

	private String smsTo;

	private String createBy;

	private Date createTime;

	private String updateBy;

	private Date updateTime;

	private Long createId;

	private Long updateId;
	
	private String description;
	
	private String alertTypeSimple;
	
	/**
	 * Neither constructor sets groupId, so it stays null until setGroupId is called.
	 */
	private Long groupId;
	
	private String oneAlertName;

	public Notification() {
		super();
		this.selectedAlert = 0;
		this.enable = false;
		this.alertTimeRange = 0;
		this.alertTimeFrom = "09:00";
		this.alertTimeTo = "17:00";
	}

	/**
	 * Assigns the given values directly and bypasses the time setters, so an empty alertTimeFrom
	 * or alertTimeTo is kept empty rather than replaced by a default.
	 */
	public Notification(String profileName, Integer tenantId,
			Short selectedAlert, String alertSeverity, Boolean enable,
			Short alertTimeRange, String alertTimeFrom, String alertTimeTo,
			Boolean sendEmail, String mailTo, Boolean sendSms, String smsTo,
			String createBy, Date createTime) {
		super();
		this.profileName = profileName;
		this.tenantId = tenantId;
		this.selectedAlert = selectedAlert;
		this.alertSeverity = alertSeverity;
		this.enable = enable;
		this.alertTimeRange = alertTimeRange;
		this.alertTimeFrom = alertTimeFrom;
		this.alertTimeTo = alertTimeTo;
		this.sendEmail = sendEmail;
		this.mailTo = mailTo;
		this.sendSms = sendSms;
		this.smsTo = smsTo;
		this.createBy = createBy;
		this.createTime = createTime;
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public NodeGroup getGroup() {
		return group;
	}

	public void setGroup(NodeGroup group) {
		this.group = group;
	}

	public Long getProfileId() {
		return profileId;
	}

	public void setProfileId(Long profileId) {
		this.profileId = profileId;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public Integer getTenantId() {
		return tenantId;
	}

	public void setTenantId(Integer tenantId) {
		this.tenantId = tenantId;
	}

	public Short getSelectedAlert() {
		return selectedAlert;
	}

	public void setSelectedAlert(Short selectedAlert) {
		this.selectedAlert = selectedAlert;
	}

	public String getAlertSeverity() {
		return alertSeverity;
	}

	public void setAlertSeverity(String alertSeverity) {
		this.alertSeverity = alertSeverity;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public Short getAlertTimeRange() {
		return alertTimeRange;
	}

	public void setAlertTimeRange(Short alertTimeRange) {
		this.alertTimeRange = alertTimeRange;
	}

	public String getAlertTimeFrom() {
		return alertTimeFrom;
	}

	/**
	 * Calls equalsIgnoreCase on the argument, so a null argument throws NullPointerException. An
	 * empty string stores "09:00:00", and any other value, such as "08:30", is stored unchanged.
	 */
	public void setAlertTimeFrom(String alertTimeFrom) {
		if (!alertTimeFrom.equalsIgnoreCase("")) {
			this.alertTimeFrom = alertTimeFrom;
		} else {
			this.alertTimeFrom = "09:00:00";
		}
	}

	public String getAlertTimeTo() {
		return alertTimeTo;
	}

	/**
	 * Same rule as setAlertTimeFrom: a null argument throws, an empty string stores "17:00:00",
	 * and anything else is kept as given.
	 */
	public void setAlertTimeTo(String alertTimeTo) {
		if (!alertTimeTo.equalsIgnoreCase("")) {
			this.alertTimeTo = alertTimeTo;
		} else {
			this.alertTimeTo = "17:00:00";
		}
	}

	public Boolean getSendEmail() {
		return sendEmail;
	}

	public void setSendEmail(Boolean sendEmail) {
		this.sendEmail = sendEmail;
	}

	public String getMailTo() {
		return mailTo;
	}

	public void setMailTo(String mailTo) {
		this.mailTo = mailTo;
	}

	public Boolean getSendSms() {
		return sendSms;
	}

	public void setSendSms(Boolean sendSms) {
		this.sendSms = sendSms;
	}

	public String getSmsTo() {
		return smsTo;
	}

	public void setSmsTo(String smsTo) {
		this.smsTo = smsTo;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public Long getCreateId() {
		return createId;
	}

	public void setCreateId(Long createId) {
		this.createId = createId;
	}

	public Long getUpdateId() {
		return updateId;
	}

	public void setUpdateId(Long updateId) {
		this.updateId = updateId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAlertTypeSimple() {
		return alertTypeSimple;
	}

	public void setAlertTypeSimple(String alertTypeSimple) {
		this.alertTypeSimple = alertTypeSimple;
	}
	
	/**
	 * Unboxes alertTimeRange, so a null value throws NullPointerException. When it is 0, the label
	 * uses key global.const.time with no arguments. Any other value, including a negative one,
	 * uses global.const.timeFromTo with the window as two arguments; for example, from "08:00" to
	 * "18:00" passes ["08:00", "18:00"].
	 */
	public String getTimeLabel() {
		if(this.alertTimeRange == 0) {
			return SpringUtils.getMessage("global.const.time", null);
		} else {
			Object[] arr = new Object[2];
			arr[0] = this.alertTimeFrom;
			arr[1] = this.alertTimeTo;
			return SpringUtils.getMessage("global.const.timeFromTo", arr);
		}
	}

	public String getOneAlertName() {
		return oneAlertName;
	}

	public void setOneAlertName(String oneAlertName) {
		this.oneAlertName = oneAlertName;
	}
	
}
