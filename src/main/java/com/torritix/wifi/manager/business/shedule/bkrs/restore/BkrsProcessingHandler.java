/*
 * Starts a system restore and reports its end. runProcess is synchronized and refuses to run while
 * a backup or restore is flagged. Otherwise it marks other users' sessions, sets the restore flag,
 * and creates and stores a WorkProcess in a static field. It then starts BkreProcessThread and
 * returns the work ID. The thread reads that same WorkProcess and, when done, calls
 * finishCurrentThread to record the outcome and clear the restore flag.
 */
package com.torritix.wifi.manager.business.shedule.bkrs.restore;

import com.torritix.wifi.manager.business.shedule.bkrs.NMS300Handle;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.web.ContextContainer;

import java.util.Collection;
import java.util.Date;

public class BkrsProcessingHandler {
	
	/**
	 * Shared with the running BkreProcessThread. Each runProcess call replaces it, and a call only
	 * gets past the flag checks when no restore is running.
	 */
	private static WorkProcess _workProcess = null;
	
	public static WorkProcess getWorkProcess(){
		return _workProcess;
	}
	
	/**
	 * Marks the work process finished with percent 100 and the end time, stores it, then clears
	 * the restore flag so a new backup or restore may start.
	 */
	public static void finishCurrentThread(boolean success, String msg){
		if(!success){
			_workProcess.setWorkStatus(JobConstants.JOB_STATUS_Failure);
			_workProcess.setDescription(msg);
		} else {
			_workProcess.setWorkStatus(JobConstants.JOB_STATUS_Success);
			_workProcess.setDescription("");
		}
		_workProcess.setPercent(100);
		_workProcess.setEndTime(new Date());
		_workProcess.setDescription(msg);
		NMS300Handle.getWorkProcessService().updateWorkProcess(_workProcess);
		NMS300Handle.endRestoreTransfer();
	}

	public static synchronized Long runProcess(String fileName) throws Throwable {
		//current operator
		UserInfo user = ContextContainer.getSessionUserInfo();
		
		//判断执行restore的时候是否有备份正在进行
		if(NMS300Handle.isBackupTransfer()){
			
			throw new Exception("System is in the progress of backup.");

		} else if(NMS300Handle.isRestoreTransfer()){
			
			throw new Exception("System is in the progress of restore.");
			
		} else {
			//Delete all active connected  which don't include current login user in NMS-300 before a restore really execute

			Collection<UserInfo> userInfos = NMS300Handle.getUserSessionCache().getCurrentUsers();
			// Sessions in state loginFired_0 move to loginFired_4 unless they belong to the
			// current operator; when there is no session user, all of them move.
			for (UserInfo userInfo : userInfos) {
				if(userInfo.getLogFired() == WiFiConstants.loginFired_0){
					if(user == null || !userInfo.getUserName().equalsIgnoreCase(user.getUserName())){
						userInfo.setLogFired(WiFiConstants.loginFired_4);
					}
				}
			}
		}
		
		// The flag is set after the checks above; the method is synchronized, so two concurrent calls cannot both pass them.
		NMS300Handle.startRestoreTransfer();
		_workProcess = new WorkProcess();
    	_workProcess.setName("System Restore");
    	if(user != null){
    		_workProcess.setCreateBy(user.getUserName());
    		_workProcess.setCreateId(user.getUserId());
    	}
    	_workProcess.setPercent(1);
    	_workProcess.setBusinessType(JobConstants.JOB_BUSINESS_NMS300_RESTORE);
    	_workProcess.setStartTime(new Date());
    	_workProcess.setWorkStatus(JobConstants.JOB_STATUS_InProgress);
    	NMS300Handle.getWorkProcessService().addWorkProcess(_workProcess);
		new BkreProcessThread(fileName).start();
    	
    	return _workProcess.getWorkId();
	}

}
