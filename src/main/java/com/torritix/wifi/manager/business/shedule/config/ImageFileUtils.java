/*
 * Static helpers that pause the calling thread or poll a device's image upgrade status every 2 s
 * until it settles. Status "2" ends polling and status "1" marks the transfer as running. In
 * imageFTPStatus only, status "3" throws with the shared HTTP session failure message.
 */
package com.torritix.wifi.manager.business.shedule.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class ImageFileUtils {
	
	public static void threadWait(int seconds){
		try {
			// An interruption is swallowed, so the thread may resume early.
			Thread.sleep(seconds*1000);
		} catch (Exception e) {
		}
	}
	
	public static void imageFTPStatus(NodeInfo neInfo)throws Exception{
		boolean invalid = false;
		int detailStatus = JobConstants.DETAIL_RUNING;
		String detailStr  = "";
		// At most 120 polls, roughly 4 minutes. If no status ends polling, the method returns
		// normally.
		for (int i = 0; i < 120 && !invalid; i++) {
			try{
				String status = ConfigManagement.getImageUpgradeStatus(neInfo.getNodeId());
				if(status.equals("2")){
					detailStatus=JobConstants.DETAIL_SUCCESS;
					invalid = true;
				}else if(status.equals("1")){
					detailStatus=JobConstants.DETAIL_FILE_TRANSFERING;
				}else if(status.equals("3")){
					detailStatus=JobConstants.DETAIL_Failure;
					invalid = true;
					detailStr = CommonHttpSession.Exception_failedMessage;
				}
				if(invalid && detailStatus==JobConstants.DETAIL_Failure)
					throw new Exception(detailStr);
				
				Thread.sleep(2000);
			}catch(Exception e){
				// An error before any "1" or "2" status ends polling without throwing. After such
				// a status has been seen, the error is rethrown.
				if (detailStatus == JobConstants.DETAIL_RUNING){
        			invalid = true;
        		}else{
        			throw e;
        		}
			}
			
		}
	}
	
	public static void imageFTPStatusSMI7(NodeInfo neInfo)throws Exception{
		boolean invalid = false;
		int detailStatus = JobConstants.DETAIL_RUNING;
		String detailStr  = "";
		for (int i = 0; i < 120 && !invalid; i++) {
			try{
				String status = ConfigManagement.getImageUpgradeStatus(neInfo.getNodeId());
				if(status.equals("2")){
					detailStatus=JobConstants.DETAIL_SUCCESS;
					invalid = true;
				}else if(status.equals("1")){
					detailStatus=JobConstants.DETAIL_FILE_TRANSFERING;
				}
				Thread.sleep(2000);
			}catch(Exception e){
				// Same rule as in imageFTPStatus. With no "3" branch here, a failing device is
				// only noticed through an exception.
				if (detailStatus == JobConstants.DETAIL_RUNING){
        			invalid = true;
        		}else{
        			throw e;
        		}
			}
			
		}

	}
	
}
