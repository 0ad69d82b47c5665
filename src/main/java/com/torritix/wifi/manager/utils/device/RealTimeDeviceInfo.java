/*
 * Fetches one node's device inventory on a background thread started by the constructor, then
 * copies selected fields into the caller's map under display labels; callers poll havFinished
 * until it is done.
 */
package com.torritix.wifi.manager.utils.device;

import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;

import java.util.Map;

import org.apache.log4j.Logger;

public class RealTimeDeviceInfo {

	private final static Logger log = Logger.getLogger(RealTimeDeviceInfo.class);
	private volatile boolean haveGet = false;

	public RealTimeDeviceInfo(Map<String, Object> mapVaue, Long neId, String[] deviceInfoNames, String[] labels) {
		this.haveGet = false;
		// deviceInfoNames and labels are parallel: the value of name i is stored under label i.
		// Null or mismatched arrays are rejected before any thread starts.
		if (labels == null || deviceInfoNames == null || labels.length != deviceInfoNames.length) {
			throw new WiFiRuntimeException(ErrorCode.ERROR_REALTIME_Device_Info_paramsError);
		}
		this.getDeviceInfo(mapVaue, deviceInfoNames, labels, neId);
	}
	
	public boolean havFinished() {
		return haveGet;
	}
	
	private void getDeviceInfo(final Map<String, Object> mapVaue, final String[] deviceInfoNames, final String[] labels, final Long neId) {
		Thread memorThread = new Thread() {
			public void run() {
				try {
					
					Map deiviceInfo = RealTimePMService.getDeviceInventory(neId);
					
					int i = 0;
					for (String key : deviceInfoNames) {
						// A missing field leaves its label absent, and i still advances so that
						// names and labels stay aligned.
						if (deiviceInfo.get(key) != null) {
							mapVaue.put(labels[i], deiviceInfo.get(key));
						}
						i++;
						
					}
				} catch(Throwable e) {
					log.error(ErrorCode.ERROR_REALTIME_Device_Info);
					log.error(e);
				}
				// Set even after a failure, so waiting callers always return.
				haveGet = true;
			}
		};
		memorThread.start();
	}
}
