/*
 * Builds the single task for a scheduled or on-demand backup run. getTasks refuses to start while
 * NMS300Handle reports a backup or restore in progress. It then marks active user sessions so they
 * are ended before the backup, and reads the job's latest work process to get the backup file
 * name. Owner, file name, job ID and job name go into a TaskContext, and one BkrsTask is returned
 * keyed by its task ID; the two callbacks do nothing.
 */
package com.torritix.wifi.manager.business.shedule.bkrs.backup;

import com.torritix.wifi.manager.business.shedule.EliteJobEntry;
import com.torritix.wifi.manager.business.shedule.ParallelJob;
import com.torritix.wifi.manager.business.shedule.bkrs.NMS300Handle;
import com.torritix.wifi.manager.business.task.EliteTask;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class BkrsJob extends ParallelJob {

	private static final Logger log = Logger.getLogger(BkrsJob.class.getName());

	@Override
	protected Map<Long, EliteTask> getTasks(EliteJobEntry jobEntry) throws Exception {

		Map<Long, EliteTask> tasks = new HashMap<Long, EliteTask>();
		Long jobID  = jobEntry.getJobId();
		String scheduleType = jobEntry.getJobData().getJobScheduleType();
		String userName = jobEntry.getJobOwner();

		if(NMS300Handle.isBackupTransfer()){
			
			throw new Exception("System is in the progress of backup.");

		} else if(NMS300Handle.isRestoreTransfer()){
			
			throw new Exception("System is in the progress of restore.");
			
		} else if(String.valueOf(1).equalsIgnoreCase(scheduleType)){
			
			/* Delete all active connected which don't include current login user in NMS-300 
			before a scheduled backups really execute */
			Collection<UserInfo> userInfos = NMS300Handle.getUserSessionCache().getCurrentUsers();
			// Schedule type "1": every session in state loginFired_0 is switched to loginFired_3,
			// except those whose user name matches the job owner, compared case-insensitively.
			for (UserInfo userInfo : userInfos) {
				if(userInfo.getLogFired() == WiFiConstants.loginFired_0){
					if(!userInfo.getUserName().equalsIgnoreCase(userName)){
						userInfo.setLogFired(WiFiConstants.loginFired_3);
					}
				}
			}
		} else {

			/* Delete all active connected in NMS-300 while a scheduled backups really execute */
			Collection<UserInfo> userInfos = NMS300Handle.getUserSessionCache().getCurrentUsers();
			// Any other schedule type: every session in state loginFired_0 is switched to
			// loginFired_3, the owner's included.
			for (UserInfo userInfo : userInfos) {
				if(userInfo.getLogFired() == WiFiConstants.loginFired_0){
					userInfo.setLogFired(WiFiConstants.loginFired_3);
				}
			}
			
		}
		
		WorkProcess process = NMS300Handle.getWorkProcessService().getLastestWorkProcessByJob(jobID);

		TaskContext context = new TaskContext();
		context.put(TaskContext.TASK_OWNER, userName);
		// The latest work process's params value is the base name for the backup; BkrsTask appends
		// ".zip" to it.
		context.put(TaskContext.FILE_NAME, process.getParams());
		
		// A missing job ID aborts the run with an exception, so no task is returned.
		if (jobID != null) {
			context.put(TaskContext.TASK_NMS300_BACKUP_ID, jobID);
			context.put(TaskContext.TASK_NAME, jobEntry.getJobName());
						
			BkrsTask task = new BkrsTask(context);
			tasks.put(context.getTaskId(), task);

		} else {
			throw new Exception("There is no Job ID for the job.");
		}

		return tasks;

	}

	@Override
	public void taskToBeExecuted(TaskContext context) throws Exception {

	}

	@Override
	public void taskWasExecuted(TaskContext context) throws Exception {

	}

}
