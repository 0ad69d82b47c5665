/*
 * Fetches real-time performance values for one node on a background thread started by the
 * constructor; callers poll havFinished until the work has ended. For the five list monitors, rows
 * from RealTimePMService.getRealTimeListOrSSID are appended to a list shared with other workers,
 * under a lock on that list. For other monitors, the requested parameters are written into the
 * caller's own per-node map. Failures still set the finished flag and leave null-valued
 * placeholders.
 */
package com.torritix.wifi.manager.utils.device;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class RealTimeDashboardThread {
	
	private final static Logger log = Logger.getLogger(RealTimeDashboardThread.class);
	/**
	 * Volatile so that the polling thread sees the worker's write. It is set last in run, after
	 * all results are written, including after a failure.
	 */
	private volatile boolean haveGet = false;
	
	/**
	 * values must be a List of maps for the five list monitors and a Map<String, Object>
	 * otherwise, because run casts it accordingly. The thread is started before the constructor
	 * returns.
	 */
	public RealTimeDashboardThread(String monitorId, Object values, List<String> params, Long neId, Map mapParams) {
		this.getMonitorInfo(values, monitorId, params, neId, mapParams);
	}
	
	public boolean havFinished() {
		return haveGet;
	}
	
	private void getMonitorInfo(final Object returnValues,final String monitorId, final List<String> params
			, final Long neId,final Map mapParams) {
		Thread thread = new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				if ("wn_traffic".equals(monitorId) 
				|| "wn_ssid".equals(monitorId)
				|| "disk_temperature".equals(monitorId)
				|| "nas_fan_speed".equals(monitorId)
				|| "nas_temperature".equals(monitorId)
				) {
					try {
						NodeInfo node = HHNEConnection.getInstance().getNode(neId);
						List<Map> list = new ArrayList<Map>();
						// Nodes of device type "2" are queried through their parent node, keeping
						// only rows whose nodeId equals this node. If none match, one all-null row
						// tagged with this node is added, so the node still gets a series.
						if ("2".equals(node.getDeviceType())) {
							List<Map> listAp = RealTimePMService.getRealTimeListOrSSID(node.getParent().getNodeId(),
									monitorId, params, mapParams);
							boolean setDeviceCount = false;
							if (listAp != null) {
								for (Map mapAp : listAp) {
									if (mapAp.get(RealTimeDashboardInfo.nodeIdKey).equals(neId)) {
										list.add(mapAp );
										setDeviceCount = true;
									}
								}
							}
							if (!setDeviceCount) {
								Map<String, Object> mapValue = new HashMap<>();
								for (String key : params) { 
									mapValue.put(key, null);
								}
								mapValue.put(RealTimeDashboardInfo.nodeIdKey, neId);
								list.add(mapValue);
							}
						} else {
							
							// Other nodes are queried directly, and each returned row is tagged
							// with this node's id.
							list = RealTimePMService.getRealTimeListOrSSID(neId, monitorId, params, mapParams);
							for (Map map : list) {
								map.put(RealTimeDashboardInfo.nodeIdKey, neId);
							}
						}
						
						List<Map> otherValues = (List<Map>) returnValues;
						// Other workers fill the same list at the same time, so appends
						// lock on the list.
						synchronized (otherValues) {
							otherValues.addAll(list);
						}
					} catch(Throwable e) {
						if (PropertiesUtils.getSystemDebug()) {
							e.printStackTrace();
						}
						log.error(e);
						// On any failure, a single all-null row tagged with this node is appended
						// instead.
						List<Map> otherValues = (List<Map>) returnValues; 
						Map<String, Object> mapValue = new HashMap<>();
						for (String key : params) {
							mapValue.put(key, null);
						}
						mapValue.put(RealTimeDashboardInfo.nodeIdKey, neId);
						synchronized (otherValues) {
							otherValues.add(mapValue);
						}
					}
					
				} else {
					try {
						Map<String, Object> values = RealTimePMService.getRealTimePM(neId, monitorId, params, mapParams);
						Map<String, Object> mapValue = (Map<String, Object>) returnValues;
						for (String key : params) {
							mapValue.put(key, values.get(key));
						} 
						try {
							// device_interface also copies the raw octet and packet counts that
							// setInterfaceData reads, whether or not they are among params.
							if ("device_interface".equals(monitorId)) {
								mapValue.put("out_ocets", values.get("out_ocets"));
								mapValue.put("in_ocets", values.get("in_ocets"));
								mapValue.put("in_packets", values.get("in_packets"));
								mapValue.put("out_packets", values.get("out_packets"));
							}
						} catch(Throwable e) {}
					} catch(Throwable e) {
						log.error(e);
						// On failure, every requested parameter is set to null in the caller's
						// map.
						Map<String, Object> mapValue = (Map<String, Object>) returnValues;
						for (String key : params) {
							mapValue.put(key, null);
						} 
					}
				}
				haveGet = true;
			}
		};
		thread.start();
	}
}
