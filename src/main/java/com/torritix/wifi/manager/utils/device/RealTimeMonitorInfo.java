/*
 * Runs one real-time performance query for a node on a thread started by the constructor, copies
 * chosen result values into the caller's map, then marks itself finished for polling through
 * havFinished.
 */
package com.torritix.wifi.manager.utils.device;

import com.torritix.wifi.manager.business.pm.RealTimePMService;

import java.util.Map;

import org.apache.log4j.Logger;

public class RealTimeMonitorInfo {
	private static final Logger log = Logger.getLogger(RealTimeMonitorInfo.class);

	private Map<String, Object> mapValue;
	private String monitorId;
	private String[] keys;
	private String[] fields;
	private Long nodeId;
	private Map params;
	private volatile boolean haveGet = false;

	public RealTimeMonitorInfo(String monitorId, Map<String, Object> mapValue, String[] keys, String[] fields, Long nodeId,
			Map params) {
		super();
		this.mapValue = mapValue;
		this.monitorId = monitorId;
		this.keys = keys;
		this.fields = fields;
		this.nodeId = nodeId;
		this.params = params;
		getMonitorInfo();
	}

	public boolean havFinished() {
		return haveGet;
	}

	private void getMonitorInfo() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {

					Map<String, Object> values = RealTimePMService.getRealTimePM(nodeId, monitorId, null, params);
					int i = 0;
					// copy each found key's value into the field at the same index
					for (String key : keys) {
						if (values.get(key) != null) {
							mapValue.put(fields[i], values.get(key));
						}
						i++;
					}

				} catch (Throwable e) {
					log.error(e);
				}
				// Set after a failure too, so a failed query still ends the caller's polling loop.
				haveGet = true;
			}

		};
		thread.start();
	}

}
