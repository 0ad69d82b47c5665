/*
 * A serializable bean holding one job's settings. It has no logic: each field has a plain getter
 * and setter, nothing is validated, and the setters keep list references as given rather than
 * copying them.
 */
package com.torritix.wifi.manager.business.shedule;

import java.io.Serializable;
import java.util.List;

/**
 * Job data an EliteJobEntry carries into the scheduler: owner, schedule type ("1" immediate, "2"
 * once, "3" recurring), targets, triggers and the job's params string.
 */
public class _JobEntry implements Serializable {

	/**
	 * Serialization compares this value when reading an entry back, so changing it makes earlier
	 * serialized entries unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String jobOwner;
	/**
	 * A primitive boolean, so it is never null and defaults to false until it is set.
	 */
	private boolean jobEnabled;
	private String jobName;
	/**
	 * Stored as a String, so nothing here checks it against the three schedule codes.
	 */
	private String jobScheduleType;
	private Integer jobType;
	/**
	 * Together with the IP and name lists below, this list describes the selected nodes, but
	 * nothing here keeps their sizes or order matched.
	 */
	private List<Long> selectedNodeList;
	private List<String> selectedNodeIPs;
	private List<String> selectedNodeNames;
	private List<_TriggerEntry> triggerEntries;
	/**
	 * Stored as one raw string; this class never parses it.
	 */
	private String additionParas;

	public String getJobOwner() {
		return jobOwner;
	}

	public void setJobOwner(String jobOwner) {
		this.jobOwner = jobOwner;
	}

	public boolean getJobEnabled() {
		return jobEnabled;
	}

	public void setJobEnabled(boolean jobEnabled) {
		this.jobEnabled = jobEnabled;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobScheduleType() {
		return jobScheduleType;
	}

	public void setJobScheduleType(String jobScheduleType) {
		this.jobScheduleType = jobScheduleType;
	}

	public Integer getJobType() {
		return jobType;
	}

	public void setJobType(Integer jobType) {
		this.jobType = jobType;
	}

	public List<Long> getSelectedNodeList() {
		return selectedNodeList;
	}

	public void setSelectedNodeList(List<Long> selectedNodeList) {
		this.selectedNodeList = selectedNodeList;
	}

	public List<String> getSelectedNodeIPs() {
		return selectedNodeIPs;
	}

	public void setSelectedNodeIPs(List<String> selectedNodeIPs) {
		this.selectedNodeIPs = selectedNodeIPs;
	}

	public List<String> getSelectedNodeNames() {
		return selectedNodeNames;
	}

	public void setSelectedNodeNames(List<String> selectedNodeNames) {
		this.selectedNodeNames = selectedNodeNames;
	}

	public List<_TriggerEntry> getTriggerEntries() {
		return triggerEntries;
	}

	public void setTriggerEntries(List<_TriggerEntry> triggerEntries) {
		this.triggerEntries = triggerEntries;
	}

	public String getAdditionParas() {
		return additionParas;
	}

	public void setAdditionParas(String additionParas) {
		this.additionParas = additionParas;
	}
}
