/*
 * Keeps the most recent traffic reading for each monitor and source in a two-level map (monitor
 * ID, then source, then value), so a later collection can be compared with the previous one. Every
 * method is synchronized on the class, so reads, writes, removals and the logging dump never
 * interleave.
 */
package com.torritix.wifi.manager.business.pm;

import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeviceTrafficManager {
	private static final Logger log = Logger.getLogger("server");
	/**
	 * Hashtable throws NullPointerException on null keys or values, so the monitor ID, the source
	 * and the stored value must all be non-null.
	 */
	private static Map<String, Map<String,Double>> lastTraffic = new Hashtable<String,Map<String,Double>>();
	
	public static synchronized Double getLastTraffic(String monitorId, String source) {
		Map<String,Double> mapMonitor = lastTraffic.get(monitorId);
		if(mapMonitor != null) {
			return mapMonitor.get(source);
		}
		return null;
	}
	
	public static synchronized void setLastTraffic(String monitorId, String source, Double value) {
		// The inner map for a monitor is created on its first write and dropped as a whole by
		// removeByMonitorId.
		Map<String,Double> mapMonitor = lastTraffic.get(monitorId);
		if(mapMonitor == null) {
			mapMonitor = new Hashtable<String,Double>();
			lastTraffic.put(monitorId, mapMonitor);
		}
		mapMonitor.put(source, value);
	}
	
	public static synchronized void removeByMonitorId(String monitorId) {
		lastTraffic.remove(monitorId);
	}
	
	/**
	 * Synchronized, so it does not run while another thread writes; the Hashtable key-set iterators
	 * are fail-fast and would throw in that case.
	 */
	public static synchronized void printLastTraffic() {
		for(String monitorId : lastTraffic.keySet()) {
			Map<String,Double> mapMonitor = lastTraffic.get(monitorId);
			StringBuffer strOld = new StringBuffer();
			for(String key : mapMonitor.keySet()) {
				strOld.append(key + "=" + mapMonitor.get(key) + ",");
			}
			log.info(monitorId + " objects:" + strOld);
		}
	}
}
