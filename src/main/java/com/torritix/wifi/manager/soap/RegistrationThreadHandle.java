/*
 * Runs a batch device registration as one tracked job. processRegistration saves a WorkProcess and
 * then starts one RegistrationCreateCommond thread per map entry, handing each thread this handle.
 * Each finished entry is reported through updateCurrentCount. The call that brings currentCount up
 * to totalCount loads the job's details and writes the final status, end time and 100 percent.
 * totalCount and workId are shared with those threads and are set before any of them starts.
 */
package com.torritix.wifi.manager.soap;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.admin.AuditlogService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentAccount;
import com.torritix.wifi.manager.persistent.eo.job.WorkDetail;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.soap.business.RegistrationCreateCommond;
import com.torritix.wifi.manager.web.ContextContainer;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class RegistrationThreadHandle {

	private WorkProcessService workProcessService;

	private AuditlogService auditlogService;

	private NodeService nodeService;

	private ConfigAgentAccount account;

	private UserInfo user;

	/**
	 * Number of entries in the batch. processRegistration sets it from the map size.
	 */
	private int totalCount = 0;

	/**
	 * Number of entries finished so far. It is read and changed only through the synchronized
	 * methods, which hold this object's lock.
	 */
	private int currentCount = 0;

	private Long workId;

	/**
	 * Services are looked up from the Spring context by bean name. The user is captured from the
	 * session at construction and may be null, a case processRegistration checks for.
	 */
	public RegistrationThreadHandle(ConfigAgentAccount account) {
		super();
		this.workProcessService = (WorkProcessService) SpringUtils.getBean("workProcessService");
		this.auditlogService = (AuditlogService) SpringUtils.getBean("auditlogService");
		this.nodeService = (NodeService) SpringUtils.getBean("nodeService");
		this.account = account;
		this.user = ContextContainer.getSessionUserInfo();
	}

	public WorkProcessService getWorkProcessService() {
		return workProcessService;
	}

	public void setWorkProcessService(WorkProcessService workProcessService) {
		this.workProcessService = workProcessService;
	}

	public AuditlogService getAuditlogService() {
		return auditlogService;
	}

	public void setAuditlogService(AuditlogService auditlogService) {
		this.auditlogService = auditlogService;
	}

	public NodeService getNodeService() {
		return nodeService;
	}

	public void setNodeService(NodeService nodeService) {
		this.nodeService = nodeService;
	}

	public UserInfo getUser() {
		return user;
	}

	public Long getWorkId() {
		return workId;
	}

	public void setWorkId(Long workId) {
		this.workId = workId;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	synchronized public int getCurrentCount() {
		return currentCount;
	}

	synchronized public void setCurrentCount(int currentCount) {
		this.currentCount = currentCount;
	}

	synchronized public void updateCurrentCount() {
		currentCount++;
		// Only the call that makes the two counts equal finalizes the job. Any later call moves
		// currentCount past totalCount and skips this block.
		if (currentCount == totalCount) {
			int successed = 0;
			int failed = 0;
			List<WorkDetail> details = workProcessService.getWorkDetailsByWork(workId);
			// Details whose status is neither success nor failure count toward neither tally.
			for (WorkDetail workDetail : details) {
				if (workDetail.getStatus() == JobConstants.DETAIL_SUCCESS) {
					successed++;
				} else if (workDetail.getStatus() == JobConstants.DETAIL_Failure) {
					failed++;
				}
			}
			WorkProcess workProcess = workProcessService.getWorkProcessById(workId);
			// Example: 5 details that are all successes give Success, and 5 failures give Failure.
			// 3 successes with 2 failures, or any detail still pending, give PartiallySuccess.
			// With no details at all, successed equals the size 0, so the status is Success.
			if (successed == details.size()) {
				workProcess.setWorkStatus(JobConstants.JOB_STATUS_Success);
			} else if (failed == details.size()) {
				workProcess.setWorkStatus(JobConstants.JOB_STATUS_Failure);
			} else {
				workProcess.setWorkStatus(JobConstants.JOB_STATUS_PartiallySuccess);
			}
			workProcess.setEndTime(new Date());
			workProcess.setPercent(100);
			workProcess.setDescription("");
			workProcessService.updateWorkProcess(workProcess);
		}
	}

	public ConfigAgentAccount getAccount() {
		return account;
	}

	public void setAccount(ConfigAgentAccount account) {
		this.account = account;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}
	
	public void processRegistration(Map<Long, Map<String, Object>> map) {
		WorkProcess workProcess = new WorkProcess();
		workProcess.setName("");
		if (user != null) {
			workProcess.setCreateBy(user.getUserName());
			workProcess.setCreateId(user.getUserId());
		}
		workProcess.setBusinessType(7);
		workProcess.setStartTime(new Date());
		workProcess.setWorkStatus(JobConstants.JOB_STATUS_InProgress);
		workProcess.setPercent(1);
		// Set before the threads start, so updateCurrentCount compares against the full batch
		// size.
		totalCount = map.size();
		workProcessService.addWorkProcess(workProcess);
		// workId is read from the entity after addWorkProcess saves it. It is the key
		// updateCurrentCount uses to load the job and its details.
		workId = workProcess.getWorkId();
		for (Map.Entry<Long, Map<String, Object>> entry : map.entrySet()) {
			Map<String, Object> values = entry.getValue();
			// Each entry's map must hold a Date under "date" and a non-null "country". A missing
			// country throws NullPointerException here, after the job is saved and after threads
			// for earlier entries have started.
			RegistrationCreateCommond thread = new RegistrationCreateCommond(entry.getKey(), (Date)values.get("date"), values.get("country").toString(), this);
			// Threads are started directly, one per entry, and are not joined, so this method
			// returns while they may still be running.
			new Thread(thread).start();
		}
	}
}
