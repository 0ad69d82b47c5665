/*
 * Quartz job that runs a device discovery. It resolves or creates the work process record, builds
 * one discovery task from the job entry's profile, and runs it through the inherited
 * dispenseAndExeTasks. It then turns the first task result into the job status. The workID field
 * links execute to taskChangeInnerStatus, which stores discovered devices and progress under that
 * work process. When the job has not failed and an admin account setting is present, the stored
 * discovery records are pushed by UpdateThreadHandle on a new thread.
 */
package com.torritix.wifi.manager.business.shedule.discover;

import com.torritix.wifi.manager.business.discover.DiscoverStatusMO;
import com.torritix.wifi.manager.business.shedule.EliteJobDetail;
import com.torritix.wifi.manager.business.shedule.EliteJobEntry;
import com.torritix.wifi.manager.business.shedule.JobResult;
import com.torritix.wifi.manager.business.shedule.ParallelJob;
import com.torritix.wifi.manager.business.task.EliteTask;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.business.task.TaskExeResultStateEnum;
import com.torritix.wifi.manager.business.task.TaskExecutionResult;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.discover.DiscoverProfileService;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.persistent.eo.discover.DiscoverProfile;
import com.torritix.wifi.manager.persistent.eo.job.WorkDiscover;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.soap.UpdateThreadHandle;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class DiscoverJob extends ParallelJob{
	
	private static final Logger log = Logger.getLogger(DiscoverJob.class);
	/**
	 * Per-job-instance state: set in execute and read by taskChangeInnerStatus to attach records
	 * to the right work process.
	 */
	private Long workID = null;

	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		
		log.debug("Execute the job.");
		
		JobResult jobResult = new JobResult();
		context.setResult(jobResult);

		Timestamp startTime = new Timestamp(Calendar.getInstance().getTimeInMillis());

		jobResult.setStartTime(startTime);

		JobDetail jobDetail = context.getJobDetail();

		log.debug("Job Name = "+jobDetail.getName());
		log.debug("Job Group = "+jobDetail.getGroup());
		EliteJobEntry jobEntry = null;

		jobEntry = ((EliteJobDetail)jobDetail).getJobEntry();
		
		if(jobEntry == null){
			log.error("Can not find the job entry");
			// Each early failure goes through jobExeExceptionHandler with the shared jobResult and
			// stops the job.
			jobExeExceptionHandler(new Exception("Can not find the job entry"),jobResult);
			return;
		}
		
		workID = jobEntry.getWorkProcessID();		
		jobResult.setWorkProcessID(workID);
		jobDetail.getJobDataMap();

		// A job started by the scheduler has no work process yet. The job name and group are
		// parsed as its ID and type, so a non-numeric name or group fails through the catch below.
		if(workID == null){
			
			//If the workID is null in job, it was executed by scheduler.
			//Define a work process and put it in the database
			String jobId= jobDetail.getName();

			log.debug("Job ID = "+jobId);

			WorkProcess workProcess = null;
			try {
				JobService jobService = (JobService)SpringUtils.getBean("jobService");
				workProcess = jobService.startJob
						(new Long(jobId), 
								new Integer(jobDetail.getGroup()), 
								null, 
								null,
								jobEntry.getJobOwner(),
								startTime,
								null);
				workID = workProcess.getWorkId();
				jobResult.setWorkProcessID(workProcess.getWorkId());

			} catch (Exception ex) {
				log.error(ex);				
				jobExeExceptionHandler(ex,jobResult);
				return;
			}			
		}

		Map<Long,EliteTask> tasks = null;
		try {
			tasks = getTasks(jobEntry);
		} catch (Exception e) {
			log.error(e.getMessage());
			jobExeExceptionHandler(e,jobResult);
			return;
		}

		// getTasks builds at most one task, so this catches an empty map.
		if(tasks == null || tasks.size() == 0){
			jobExeExceptionHandler(
					new Exception("No task to run."),
					jobResult);
			return;
		}
		
		// Execute Tasks used the associated algorithm
		Map<Long, TaskContext> trMap = null;

		try {
			trMap = dispenseAndExeTasks(tasks);
		} catch (Exception e) {
			log.error(e.getMessage());
			jobExeExceptionHandler(e,jobResult);
			return;
		}

		// Success is assumed first and overwritten only when the inspected task result is failed.
		jobResult.setJobStatus(JobConstants.JOB_STATUS_Success);
		
		// Only the first task result decides the job status
		if(trMap!=null){
			Iterator<TaskContext> it = trMap.values().iterator();
			if(it.hasNext()){
				TaskContext tc = it.next();
				TaskExecutionResult ter = tc.getResult();
				TaskExeResultStateEnum st = ter.getTaskExeResultState();
				if(st==TaskExeResultStateEnum.failed){
					jobResult.setJobStatus(JobConstants.JOB_STATUS_Failure);
					jobResult.setFailedCause(ter.getFailedCause());
				}
			}
		}

		Timestamp endTime = new Timestamp(Calendar.getInstance().getTimeInMillis());
		
		jobResult.setEndTime(endTime);

		//push the discovered devices when the discover result is not a failure.
		if(jobResult.getJobStatus().intValue() != JobConstants.JOB_STATUS_Failure){
			try {
				AdminConfigService adminConfigService = (AdminConfigService)SpringUtils.getBean("adminConfigService");
				WorkProcessService workProcessService = (WorkProcessService)SpringUtils.getBean("workProcessService");
				if(adminConfigService.getNetgearAcount()!=null){
					Long workId = jobResult.getWorkProcessID();
					List<WorkDiscover> workDiscovers = workProcessService.getWorkDiscoversByWork(workId);
					if(workDiscovers.size()>0)
						new Thread(new UpdateThreadHandle(workDiscovers)).start();
				}
			} catch (Throwable ex) {
			}
		}
	}

	protected Map<Long, EliteTask> getTasks(EliteJobEntry jobEntry)
	throws Exception {
		
		Map<Long, EliteTask> tasks = new HashMap<Long, EliteTask>();
		Long jobID = jobEntry.getJobId();
		DiscoverProfile profile = null;
		profile = ((DiscoverJobEntry)jobEntry).getProfile();
		// Scheduled jobs reload their profile from the database by job ID, using the first match.
		// A lookup error is only logged, leaving the entry's profile, possibly null, in use.
		if(jobEntry.getScheduleFlag()){			
			try {
				DiscoverProfileService service = (DiscoverProfileService)SpringUtils.getBean("discoverProfileService");
				List<DiscoverProfile> profiles = service.findByJobId(jobID);
				if(profiles != null && profiles.size() > 0){
					profile = profiles.get(0);
				}
			} catch (Exception ex) {
				log.error(ex);
			}
		}else{
			profile = ((DiscoverJobEntry)jobEntry).getProfile();
		}
		
		TaskContext context = new TaskContext();
		context.put(TaskContext.TASK_OWNER, (jobEntry.getJobOwner()));
		// A missing job ID stops task creation with an exception, whichever profile was found.
		if(jobID != null){
			context.put(TaskContext.TASK_JOB_ID, jobID);
			DiscoverTask task = new DiscoverTask(context, profile);
			tasks.put(context.getTaskId(), task);
		}else{
			throw new Exception("Cannot find discovery profile");
		}
		return tasks;
	}

	/**
	 * Synchronized on the job instance so concurrent updates for the same work process are written
	 * one at a time.
	 */
	public synchronized void taskChangeInnerStatus(TaskContext context)
			throws Exception {
		
		if(workID!= null){
			// In a discovery task context, the node-ID slot carries a DiscoverStatusMO rather than
			// a numeric ID. Each non-null one becomes a WorkDiscover row.
			DiscoverStatusMO discoverStatusMO = (DiscoverStatusMO)context.get(TaskContext.TASK_NODE_ID);
			if(discoverStatusMO != null){
				try {
					WorkProcessService workProcessService =(WorkProcessService) SpringUtils.getBean("workProcessService");
					workProcessService.addWorkDiscover(convertToWorkDiscover(discoverStatusMO,workID));
				} catch (Exception ex) {
					ex.printStackTrace();
					log.error(ex);
				}
			}
			
			try {
				JobService jobService =(JobService) SpringUtils.getBean("jobService");
				// The percent is written only when the context carries one; write errors are
				// ignored.
				if(context.get(TaskContext.TASK_PERCENT)!=null)
					jobService.setWorkProcessPercent(workID,(Integer)context.get(TaskContext.TASK_PERCENT));
			} catch (Exception ex) {				
			}
		}

	}

	public void taskToBeExecuted(TaskContext context) throws Exception {
	}

	public void taskWasExecuted(TaskContext context) throws Exception {

	}
	
	/**
	 * Copies the discovery status fields into a new WorkDiscover tied to workID; null input yields
	 * null.
	 */
	public static WorkDiscover convertToWorkDiscover(DiscoverStatusMO discoverStatusMO,Long workID){
		if(discoverStatusMO!=null){
			WorkDiscover workDiscover = new WorkDiscover();
			workDiscover.setDeviceType(discoverStatusMO.getDeviceType());
			workDiscover.setDeviceName(discoverStatusMO.getDeviceName());
			workDiscover.setLocation(discoverStatusMO.getLocation());
			workDiscover.setModel(discoverStatusMO.getDeviceModel());
			workDiscover.setIpAddress(discoverStatusMO.getIP());
			workDiscover.setVendor(discoverStatusMO.getVendor());
			workDiscover.setStatus(discoverStatusMO.getResult());
			workDiscover.setWorkId(workID);
			return workDiscover;
		}
		return null;
		
	}


}
