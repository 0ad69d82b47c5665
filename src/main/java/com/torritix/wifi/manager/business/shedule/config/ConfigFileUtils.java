/*
 * Helpers that sleep or poll a device's configuration-backup status until it reports done, fails
 * or runs out of attempts.
 */
package com.torritix.wifi.manager.business.shedule.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class ConfigFileUtils {
	
	/**
	 * The interval is seconds times 1000 ms; an interruption just ends the sleep early.
	 */
	public static void threadWait(int seconds){
		try{
			Thread.sleep(seconds*1000);
		}catch(Exception ex){
		}
	}
	
	/**
	 * Polls up to 120 times, 2 s apart (about 240 s). "2" ends normally, "1" marks the transfer as
	 * running, and "3" throws the failure message. The catch rethrows that failure because the
	 * status is no longer DETAIL_RUNING.
	 */
	public static void backupFTPStatus(NodeInfo neInfo) throws Exception{
		boolean invalid = false;
		int detailStatus = JobConstants.DETAIL_RUNING;
		String detailStr ="";
		int i =0;
		while(!invalid && i<120){
			try{
				String status = ConfigManagement.getConfigBackupStatus(neInfo.getNodeId());
				// A null status throws here; while no "1" has been seen, that exception ends
				// polling quietly.
				if(status.equals("2")){
					detailStatus = JobConstants.DETAIL_SUCCESS;
					invalid = true;
				}else if(status.equals("1")){
					detailStatus = JobConstants.DETAIL_FILE_TRANSFERING;
				}else if(status.equals("3")){
					detailStatus = JobConstants.DETAIL_Failure;
					invalid =true;
					detailStr = CommonHttpSession.Exception_failedMessage;
				}
				if(invalid && detailStatus == JobConstants.DETAIL_Failure){
					throw new Exception(detailStr);
				}
				Thread.sleep(2000);
				i++;
			}catch(Exception e){
				// Errors before any progress end the wait silently; once progress or failure is
				// seen, they are rethrown.
				if(detailStatus == JobConstants.DETAIL_RUNING){
					invalid =true;
				}else{
					throw e;
				}
			}
		}
	}

	/**
	 * Same polling as backupFTPStatus but with no "3" branch, so it ends quietly on success, on
	 * timeout, or on an error before any progress.
	 */
	public static void backupFTPStatusSMI7(NodeInfo neInfo) throws Exception{
		boolean invalid = false;
		int detailStatus = JobConstants.DETAIL_RUNING;
		String detailStr ="";
		int i =0;
		while(!invalid && i<120){
			try{
				String status = ConfigManagement.getConfigBackupStatus(neInfo.getNodeId());
				if(status.equals("2")){
					detailStatus = JobConstants.DETAIL_SUCCESS;
					invalid = true;
				}else if(status.equals("1")){
					detailStatus = JobConstants.DETAIL_FILE_TRANSFERING;
				}
				Thread.sleep(2000);
				i++;
			}catch(Exception e){
				if(detailStatus == JobConstants.DETAIL_RUNING){
					invalid =true;
				}else{
					throw e;
				}
			}
		}

	}
	
}
