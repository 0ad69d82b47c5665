/*
 * Runs one scheduled performance collection for a single monitor and, except for NMS system
 * monitors, a single device, then stores and checks the results. execute() reads the monitor
 * config and node from the task context and picks a collection path: ICMP ping, a collector built
 * from the parent node's adapter package, a plain reachability ping, a reflectively loaded
 * collector, or local NMS CPU, memory and disk figures. For device_status it also updates the
 * node's status, MAC-driven sync or IP through HHNEConnection. Each resulting map goes through
 * handleDeltaData, then filterData, then insertMonitorInfo and generateMonitorAlert. Once the main
 * try is entered, the finally block reports completion to PMTaskManager.
 */
package com.torritix.wifi.manager.business.pm;

import com.torritix.wifi.manager.business.fault.ActiveAlertService;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.task.EliteTask;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.monitor.MonitorService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.web.mo.alert.AlertMonitorMo;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * PM action class for execute one monitor only
 * 
 * PMTaskManager.completeATask() is called when the task ends
 */
public class PMCollectTask extends EliteTask {
	
	private static final Logger log = Logger.getLogger(PMCollectTask.class);
	/**
	 * Keys under which the PMConfigMO and the NodeInfo are placed in the TaskContext; execute()
	 * reads both.
	 */
	public static final String MONITOR_INFO = "MONITOR_INFO";
	public static final String NE_INFO = "NE_INFO";
	
	/**
	 * Further context key names; of these only BEGIN_TIME is read in this class, as the timestamp
	 * stored with every inserted row.
	 */
	public static final String BEGIN_TIME = "BEGIN_TIME";
	public static final String NE_ID = "NE_ID";
	public static final String NE_NAME = "NE_NAME";
	public static final String SOURCE_ID = "SOURCE_ID";
	public static final String SOURCE_NAME = "SOURCE_NAME";

	// Singleton MonitorService
	private static MonitorService monitorService;
	/**
	 * Looks the bean up in the Spring context on first use and keeps it in the static field for
	 * later calls.
	 */
	private static MonitorService getMonitorService() {
		if (monitorService == null) {
			monitorService = (MonitorService) SpringUtils.getBean("monitorService");
		}
		return monitorService;
	}
	
	/**
	 * Construct function PMCollectTask
	 * 
	 * @param context
	 */
	public PMCollectTask(TaskContext context) {
		super(context);
	}

	/**
	 *  Handler for scheduler 
	 *  (1)call collect() to collect PM data
	 *  (2) call completeATask() to finish this task
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void execute() {
		
		log.debug("Enter execute()");
		
		// get task context form scheduler
		TaskContext context = getTaskContext();
		// These early returns happen before the try block, so the finally block does not run and
		// completeATask is not called for them.
		if (context == null) {
			log.error("TaskContext is null, return.");
			return;
		}
		if (context.getTaskData() == null) {
			log.error("TaskData is null, return.");
			return;
		}
		
		// monitor config info
		PMConfigMO monitorInfo = (PMConfigMO) context.get(PMCollectTask.MONITOR_INFO);
		if (monitorInfo == null) {
			log.error("Monitor ID is null, return.");
			return;
		}
	
		// node info
		NodeInfo neInfo = (NodeInfo) context.get(PMCollectTask.NE_INFO);
		
		try{
			
			String pmClassName = monitorInfo.getPmClassName();
			
			// device info is missing
			if (!PMJob.isNMSSystemMonitor(monitorInfo.getMonitorID()) && neInfo == null) {
				log.error("Device Info is empty, return.");
				return;
			}
			log.info("Begin to collect " + monitorInfo.getMonitorID() + " for device " + neInfo.getIpAddress());
			
			Date now = new Date();					
			// device is in lock state
			if (neInfo.isSynchronizedFlag()) {
				log.info("Ingored to collect " + monitorInfo.getMonitorID() + " for device " + neInfo.getIpAddress() + " as device in lock state");
				return;
			}

			/* task context*/
			Date beginTime = (Date) context.get(BEGIN_TIME);
			if (beginTime == null) {
				beginTime = new Date();
			}
			
			//PM data
			Object data = null;
			
			// ICMP PM
			if (monitorInfo.getMonitorID().equals("device_icmp_ping") && !neInfo.isSimulator()) {
				if ("2".equals(neInfo.getStatus()) ) {
					log.warn("Ignore the pm collection :" + monitorInfo.getMonitorID() + ".The device status is unknown. " + neInfo.getName());
				} else {
					data = NetworkCmd.getICMPPingPM(neInfo.getIpAddress());
				}
			} else {
				if (!PMJob.isNMSSystemMonitor(monitorInfo.getMonitorID())) {
					//the device unknown status, return
					String neIP = neInfo.getIpAddress();
					// Status "2" stops every device monitor. Status "0" stops every monitor except
					// device_status, so device_status still runs against a down device and can
					// report it up again.
					if ("2".equals(neInfo.getStatus()) ) {
						log.warn("Ignore the pm collection :" + monitorInfo.getMonitorID() + ".The device status is unknown. " + neInfo.getName());
						return;
					}
					//the device unreachable, return;
					else if (!monitorInfo.getMonitorID().equals("device_status") 
							&& "0".equals(neInfo.getStatus()) ) {
						log.warn("Ignore the pm collection :" + monitorInfo.getMonitorID() + ".The device is unreachable:" + neIP);
						return;					
					} 
				}
							
				// The class name is required on this branch even for the paths below that never
				// use it, such as the ping-based device_status and nms_system_monitor.
				if (pmClassName == null) {
					log.warn("pmClassName is null for the monitor " + monitorInfo.getMonitorID());
					return;
				}
				
				if (!PMJob.isNMSSystemMonitor(monitorInfo.getMonitorID())){
					// For device type "2", device_status is collected through a class found next
					// to the parent node's adapter class and constructed with this node.
					// getParentPMClass returns null when the parent or its adapter class cannot be
					// resolved, and that case is rejected just below.
					if (monitorInfo.getMonitorID().equals("device_status") && "2".equals(neInfo.getDeviceType())) {
						PMCollectCMD pmCollectCMD = null;
						if (neInfo.getParent() == null) {
							log.error("Can not find the Controller for the fit AP :" + neInfo.getIpAddress());
							return;
						}
						try {
							pmCollectCMD = getParentPMClass(neInfo,pmClassName, RealTimePMService.PM_PACKAGE); 
						}catch (Exception ex) {
							// can not find the pm collect class
							log.error("Can not find the pm collect class :" + pmClassName, ex);
							return;
						}
						if (pmCollectCMD == null || !(pmCollectCMD instanceof PMCollectCMD)) {
							log.error("Invalid pm collect class:" + pmClassName);
							return;
						}
						data = pmCollectCMD.collect();
						// no adapter class, check the reachability by ping
					}else if (monitorInfo.getMonitorID().equals("device_status") && neInfo.getAdapterClass() == null) {
						// Without an adapter class, a reachability ping gives 1 or 0 under
						// device_status, the same key the switch below reads.
						data= new HashMap();
						boolean reachable = NetworkCmd.deviceIsReachable(neInfo.getIpAddress());
						if(reachable)
							((Map) data).put("device_status", 1);
						else
							((Map) data).put("device_status", 0);
					}else{
						Object pmCollectCMD = null;
						// get PM implement class 
						try {
							// Any exception from the lookup, or a result that is not a
							// PMCollectCMD, ends the run without storing data.
							pmCollectCMD = RealTimePMService.getPMClass(neInfo,pmClassName, RealTimePMService.PM_PACKAGE); 
						}catch (Exception ex) {
							// can not find the pm collect class
							log.error("Can not find the pm collect class :" + pmClassName, ex);
							return;
						}
						if (pmCollectCMD == null || !(pmCollectCMD instanceof PMCollectCMD)) {
							log.error("Invalid pm collect class:" + pmClassName);
							return;
						}
						//collect pm data
						data = ((PMCollectCMD) pmCollectCMD).collect();
						
					}
				} else if(monitorInfo.getMonitorID().equals("nms_system_monitor")){
					// Merges the memory and disk maps into the CPU map. Other NMS system monitor
					// IDs leave data null, so nothing is stored for them.
					data = RealTimePMService.getNMSSystemCPUUsed();
					((Map) data).putAll(RealTimePMService.getNMSSystemMemoryUsed());
					((Map) data).putAll(RealTimePMService.getNMSSystemDiskUsed());
				}
			}
			
			Date endDate = new Date();		
			log.info("End to collect " + monitorInfo.getMonitorID() + " for device " + neInfo.getIpAddress() 
					+ ". Spend time:" + (endDate.getTime()-now.getTime()) + " milseconds");
			// Resets the start time so that the second timing log measures only the storing phase.
			now = endDate;	
			
			if (data == null) {
				return ;
			}
			// Only device_status needs post-processing before storage.
			switch(monitorInfo.getMonitorID()){
				case "device_status":
				{
					String newStatus = "0";
					// A missing device_status entry throws here; the outer catch-all absorbs it,
					// and nothing is stored.
					Integer nodestatus = Integer.valueOf(((Map) data).get("device_status").toString());
					// The MAC is taken out of the map so it is only compared here and not passed
					// on to storage.
					String mac = (String)((Map) data).remove("macAddress");
					String statusStr = "Down";
					// A positive status becomes node status "1" and the stored text "Up". Zero or
					// a negative value gives "0" and "Down".
					if (nodestatus != null && nodestatus > 0) {
						newStatus = "1";
						statusStr = "Up";
					} 
					((Map) data).put("device_status", statusStr);
					
					log.info("Ping Device "+neInfo.getIpAddress()+". New MAC:"+mac+", Old MAC:"+neInfo.getMacAddress());
					
					// convertMacToLong gives -1 for a null MAC, 0 for an empty one, and otherwise
					// the hex value.
					long macValue = convertMacToLong(mac);
					long neInfoMacValue = convertMacToLong(neInfo.getMacAddress());
					
					log.info("Ping Device "+neInfo.getIpAddress()+". New MAC Converted:"+macValue+", Old MAC Converted:"+neInfoMacValue);
					
					// Because && binds tighter than ||, sync runs in three cases. The first is a
					// new MAC of 0 with a non-zero old MAC. The second is a new MAC with an old
					// one of 0 or -1. The third is two MACs more than 16 apart. Example: old 0x10,
					// new 0x25 differ by 21, so the device syncs; old 0x10, new 0x18 differ by 8,
					// so only the status changes.
					if(macValue != -1 && (macValue == 0 && neInfoMacValue != 0) || (macValue > 0 && neInfoMacValue <=0) 
					   || (macValue > 0 && neInfoMacValue > 0 && Math.abs(neInfoMacValue-macValue) > 16)){
						log.info("Device("+neInfo.getIpAddress()+") mac address changed. Begin to sync the device...");
						try{
							// Either a full sync or a status change is run, never both; failures
							// are only logged.
							HHNEConnection.getInstance().syncDevice(neInfo, null);
						}catch(Exception ex){
							log.error(ex);
						}
					}else{
						try{
							HHNEConnection.getInstance().changeNodeStatus(neInfo, newStatus);
						}catch(Exception e){
							log.error(e);
						}
					}
					// Nodes with managedBy 1 have their IP refreshed from the host name after each
					// status poll.
					if(neInfo.getManagedBy() == 1){
						try{
							HHNEConnection.getInstance().changeNodeIPByHostName(neInfo);
						}catch(Exception e){
							log.error(e);
						}
					}
				}
		    }
			
			//insert one row into the corresponding table
			try {
				// Collectors may return a single Map (one row) or a List of Maps (one row each).
				if (data != null ) {
					if(data instanceof Map){
						// Deltas and derived rates must be computed before filtering, because they
						// read parameters that filterData may drop, such as discards and packet
						// counts.
						handleDeltaData(monitorInfo, (Map) data, neInfo.getNodeId());
						// A null result means no parameter is enabled, so neither a row nor an
						// alert is produced.
						data = filterData(monitorInfo, (Map) data);
						if (data != null) {
							getMonitorService().insertMonitorInfo(monitorInfo.getTableName(), (Map) data,
									neInfo.getNodeId(), null, beginTime);
							
							// trigger alert
							generateMonitorAlert(monitorInfo, (Map) data, neInfo);
						}
			    	}else if(data instanceof List){
			    		String monitorId = monitorInfo.getMonitorID();
			    		// For device type "1" SSID and traffic monitors, each row carries its own
			    		// nodeId. Rows for nodes that are not in PMCollectManager's set for this
			    		// monitor are skipped, and a failing row is logged without stopping the
			    		// loop.
			    		if("1".equals(neInfo.getDeviceType()) 
				    		&&(monitorId.equals("wn_ssid") || monitorId.equals("wn_traffic"))){
				    		
				    		Collection<Long> nodeIds = PMCollectManager.getAllNodeIds(monitorInfo.getMonitorID());
				    		
				    		for(Object value : (List)data){
				    			Map mapValue = (Map)value;
				    			if(mapValue == null)
				    				continue;
				    			try{
				    				Long nodeId = Long.valueOf(mapValue.get("nodeId").toString());
				    				if(!nodeIds.contains(nodeId))
				    					continue;
				    				handleDeltaData(monitorInfo, mapValue, nodeId);
				    				// The insert below uses mapValue, the delta-adjusted map
				    				// without nodeId, while the filtered copy in value, possibly
				    				// null, only feeds the alert; generateMonitorAlert ignores
				    				// null.
				    				value = filterData(monitorInfo, mapValue);
				    				// The node ID is passed to insertMonitorInfo as an argument,
				    				// so it is removed from the row data.
				    				mapValue.remove("nodeId");
			    					getMonitorService().insertMonitorInfo(monitorInfo.getTableName(), mapValue,
			    							nodeId, null, beginTime);
			    					// The alert is raised against the row's own node, as looked up
			    					// by HHNEConnection.
			    					generateMonitorAlert(monitorInfo, (Map) value, HHNEConnection.getInstance().getNode(nodeId));
				    			} catch (Throwable e) {
									log.error(e);
								}
				    		}
			    		} else {
				    		// Every other list is stored row by row against this task's node, like
				    		// the single Map case. Elements that are not Maps are ignored, and
				    		// each row's failure is logged separately.
				    		for(Object value : (List)data){
				    			if (value instanceof Map) {
									try {
										handleDeltaData(monitorInfo, (Map) value, neInfo.getNodeId());
										value = filterData(monitorInfo, (Map) value);
										if (value != null) {
											getMonitorService().insertMonitorInfo(monitorInfo.getTableName(), (Map) value,
													neInfo.getNodeId(), null, beginTime);
											// trigger alert
											generateMonitorAlert(monitorInfo, (Map) value, neInfo);
										}
									} catch (Throwable ex) {
										log.error(ex);
									} 
								}
				    		}
			    		}
			    	}
				}
			} catch (Throwable ex) {
				// Catches failures outside the per-row handlers, such as those on the single Map
				// path.
				log.error("erorr in monitor:"+monitorInfo.getMonitorID()+":"+neInfo.getNodeId());				
				log.error("Save PM data error:", ex);
			} 			
			data = null;
			endDate = new Date();		
			log.info("End to save pm ( " + monitorInfo.getMonitorID() + " ) data for device " + neInfo.getIpAddress() 
					+ ". Spend time:" + (endDate.getTime()- now.getTime()) + " milseconds");
			log.debug("End execute()");
		} catch (Throwable e) {
			// errors are not propagated, the task is completed below
		} finally {
			// Completion is keyed by monitor ID and node ID, or by a null node for NMS system
			// monitors. A device monitor without a node reports nothing.
			if (monitorInfo != null) {
				String monitorID = monitorInfo.getMonitorID();
				if(PMJob.isNMSSystemMonitor(monitorID)){
					PMTaskManager.getInstance().completeATask(monitorID, null);
				} else if (neInfo != null) {
					PMTaskManager.getInstance().completeATask(monitorID, neInfo.getNodeId());
				}
			}
		}

	}

	/**
	 * Removes '-' and ':' and parses the rest as hex: "00-00-00-00-00-1F" gives 31. It returns -1
	 * for null and 0 when nothing is left. Non-hex text or more than 16 hex digits throws
	 * NumberFormatException.
	 */
	private long convertMacToLong(String mac){
		if(mac == null)
			return -1;
		String newMac = mac.replaceAll("-", "").replaceAll(":","");
		if (StringUtils.isEmpty(newMac))
			return 0;
		return Long.parseLong(newMac, 16);
	}

	/**
	 * Raises an alert candidate for each non-empty value whose parameter has its threshold
	 * enabled, with parameter id "monitorID.key". The source type and object come from the row's
	 * index field. The value is parsed as a Double, and any per-key failure, such as a non-numeric
	 * value, is logged and skipped.
	 */
	private void generateMonitorAlert(PMConfigMO monitorInfo, Map monitorData, NodeInfo nodeInfo) {
		if (monitorData != null) {
			Iterator iter = monitorData.keySet().iterator();
			String monitorID = monitorInfo.getMonitorID();
			Object key = null;
			Object value = null;
			
			/* Get the value of the index field*/
			String sourceObj = "";
			String sourceType = "";
			// SSID
			if ("wn_ssid".equals(monitorID)) {
				sourceType = "7";
				sourceObj = monitorData.get("ssid").toString();
				
			} 
			// radio
			else if ("wn_traffic".equals(monitorID)) {
				sourceType = "3";
				sourceObj = monitorData.get("wlanIndex").toString();
			}
			// interface
			else if ("device_interface".equals(monitorID)) {
				sourceType = "2";
				sourceObj = monitorData.get("interface_index").toString();
			} else if (monitorData.get("source") != null) {
				// Any other monitor that has a source field uses type "8"; with no source, both
				// type and object stay empty.
				sourceType = "8";
				sourceObj = monitorData.get("source").toString();
			}
			
			while (iter.hasNext()) {
				key = iter.next();
				value = monitorData.get(key);
				if (value != null && !StringUtils.isEmpty(value.toString())) {
					// if threshold is not enable, skip it
					if (!PMConfigService.isThresholdEnable(monitorInfo, key.toString())) {
						continue;
					}
					try {
						// An empty source object also clears the source type, so the alert carries
						// no source at all.
						if (StringUtils.isEmpty(sourceObj)) {
							sourceType = StringUtils.EMPTY;
						}
						AlertMonitorMo alertMonitorMo = new AlertMonitorMo(nodeInfo.getNodeId(), monitorID + "."
								+ key.toString(), sourceType, sourceObj, new Double(value.toString()), "");
						ActiveAlertService.generateMonitorAlert(alertMonitorMo);
					} catch (Throwable ex) {
						log.error("Trigger Monitor alert error." + " parameter_id=" + monitorID + "." + key + ",value="
								+ value, ex);
					}
				}
			}
		}
	}

	/**
	 * Builds a new map holding "source" and each parameter whose PMParameterMO exists and is
	 * enabled, and leaves the input map unchanged. Example: {cpu:5, source:"a", foo:1} with cpu
	 * enabled and foo unconfigured gives {cpu:5, source:"a"}. It returns null when nothing is
	 * kept.
	 */
	private  static Map filterData(PMConfigMO monitorInfo, Map data) {
		
		Map newValue = new HashMap();
		Iterator iter = data.keySet().iterator();
		Object param = null;
		PMParameterMO paraConfig = null;
		
		while (iter.hasNext()) {
			param = iter.next();
			
			// The source parameter can not be filtered
			if ("source".equals(param.toString())) {
				newValue.put(param, data.get(param));
				continue;
			}
				
			paraConfig  = monitorInfo.getParameter(param.toString());

			if (paraConfig  != null && paraConfig .getEnabled() == true ) {
				newValue.put(param, data.get(param));
			}
		}
		
		// the new data is empty, return null
		if (newValue.size() == 0) {
			newValue = null;
		}
		
		return newValue;
	}
	
	/**
	 * compute the traffic and packets delta
	 * @param monitorInfo
	 * @param data  new PM data 
	 * @param nodeID
	 */
	private static void handleDeltaData(PMConfigMO monitorInfo, Map data, Long nodeID) {
		
		// A null argument leaves the data unchanged.
		if (monitorInfo == null || data == null || nodeID == null) {
			return;
		}
		
		String monitorId = monitorInfo.getMonitorID();
		
		Object ifIndex = data.get("interface_index");

		// get the source info
		StringBuffer source = new StringBuffer(nodeID.toString());

		// The last-value key is the node ID plus whichever index fields are present, followed by
		// the parameter name. Example: node 12, interface_index 3, wlanIndex 1 and parameter
		// in_ocets give "12_IDX3_R1in_ocets". vapIndex and ssid_index both use "_V".
		if (ifIndex != null) {
			source.append("_IDX" + ifIndex);
		}

		Object wlanIndex = data.get("wlanIndex");
		if(wlanIndex != null){
			source.append("_R"+wlanIndex);
		}

		Object vapIndex = data.get("vapIndex");
		if(vapIndex != null){
			source.append("_V" + vapIndex);
		}

		Object ssid_index = data.get("ssid_index");
		if(ssid_index != null){
			source.append("_V" + ssid_index);
		}
		
		Object sourceValue = data.get("source");
		if (sourceValue != null) {
			source.append("_s" + sourceValue);
		}
		
		String key = null;
		Object param = null;
		Object value = null;
		Iterator iter = data.keySet().iterator();
		// get the diff value
		while (iter.hasNext()) {
			param = iter.next();
			// Overwriting an existing key's value is not a structural change, so the key iterator
			// stays valid. The first reading stores 0. A drop below the last reading stores the
			// raw value as a restarted counter. Otherwise the difference is stored: last 1000 and
			// this 1500 give 500, last 1500 and this 200 give 200. The raw reading is always saved
			// as the new last value.
			if (PMConfigService.paraIsDeltaFlag(monitorInfo, param.toString())) {
				value = data.get(param);
				if (value == null) {
					continue;
				}
				Double thisValue = new Double(value.toString());
				key = source.toString() + param;			
 
				Double lastValue = DeviceTrafficManager.getLastTraffic(monitorId, key);
				// if last value is null,then set the delta value to 0
				if (lastValue == null) {
					// set delta value to 0 as default
				    data.put(param, 0);
				} else if (lastValue > thisValue) {
					// If result of the value minus last value is negative, 
					// then the traffic counter has been rebooted
					data.put(param, value);
					
				} else {
					data.put(param, thisValue - lastValue);
				}
				
				// update the last traffic
				DeviceTrafficManager.setLastTraffic(monitorId, key, thisValue);
			}
		}

		// compute the bandwidth and packets loss rate
		if (monitorId.equals("device_interface")) {
			// in_ocets
			try {
				// The interval is multiplied by 60 to get seconds, and the result is truncated by
				// longValue. Example: delta 750000 with interval 5 gives 750000*1000*8/300 =
				// 20000000.
				key = "in_ocets";
				// A missing in_ocets, out_ocets, in_packets or out_packets throws outside the
				// inner tries; the outer catch logs it, and every later derived value is skipped.
				Double deltaValue = new Double(data.get(key).toString());
				try {
					data.put("in_ocets_rate", new BigDecimal(deltaValue * 1000 * 8 / (Integer.parseInt(monitorInfo.getInterval()) * 60)).longValue());
				} catch (Exception ex) {
					log.error("Error in handleDeltaData(). NodeID:" + nodeID + ",interface:" + ifIndex);
				}

				// out_ocets
				key = "out_ocets";
				deltaValue = new Double(data.get(key).toString());
				try {
					data.put("out_ocets_rate", new BigDecimal(deltaValue * 1000 * 8 / (Integer.parseInt(monitorInfo.getInterval()) * 60)).longValue());

				} catch (Exception ex) {
					log.error("Error in handleDeltaData(). NodeID:" + nodeID + ",interface:" + ifIndex);
				}

				// interface_rate
				try {
					// If either rate is missing because its own computation failed, toString on
					// null throws here and is only logged.
					data.put("interface_rate", Long.valueOf(data.get("in_ocets_rate").toString()) + Long.valueOf(data.get("out_ocets_rate").toString()));
				} catch (Exception ex) {
					log.error("Error in handleDeltaData(). NodeID:" + nodeID + ",interface:" + ifIndex);
				}

				// in_packets
				key = "in_packets";
				deltaValue = new Double(data.get(key).toString());
				try {
					// Packets per second over the interval: 600 packets in 5 minutes gives 2.0.
					data.put("in_packets_rate", deltaValue * 1.0 / (Integer.parseInt(monitorInfo.getInterval()) * 60)); // Pps
				} catch (Exception ex) {
					log.error("Error in handleDeltaData(). NodeID:" + nodeID + ",interface:" + ifIndex);
				}

				// out_packets
				key = "out_packets";
				deltaValue = new Double(data.get(key).toString());
				try {
					data.put("out_packets_rate", deltaValue * 1.0 / (Integer.parseInt(monitorInfo.getInterval()) * 60)); // Pps
				} catch (Exception ex) {
					log.error("Error in handleDeltaData(). NodeID:" + nodeID + ",interface:" + ifIndex);
				}

				// packets_rate
				try {
					data.put("packets_rate", Double.valueOf(data.get("out_packets_rate").toString()) + Double.valueOf(data.get("in_packets_rate").toString()));
				} catch (Exception ex) {
					log.error("Error in handleDeltaData(). NodeID:" + nodeID + ",interface:" + ifIndex);
				}

				// packets loss rate
				BigDecimal decimal = null;
				try {
					// Loss is all discards and errors times 100 divided by all packets, rounded
					// half-up to two decimals and capped at 100. Example: 3 over 400 packets gives
					// 0.75; zero packets gives 0.
					if (Double.valueOf(data.get("in_packets").toString()) + Double.valueOf(data.get("out_packets").toString()) > 0) {
						decimal = new BigDecimal((Double.valueOf(data.get("in_discards").toString()) + Double.valueOf(data.get("in_errors").toString()) + Double
								.valueOf(data.get("out_discards").toString()) + Double.valueOf(data.get("out_errors").toString())) * 100
								/ (Double.valueOf(data.get("in_packets").toString()) + Double.valueOf(data.get("out_packets").toString())));

						value = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						if (Double.valueOf(value.toString()) > 100) {
							value = new Double(100);
						}
						data.put("packets_loss", value);
					} else {
						data.put("packets_loss", new Double(0));
					}
				} catch (Exception ex) {
					log.error("Error in handleDeltaData(). NodeID:" + nodeID + ",interface:" + ifIndex);
				}

				try {
					// packets loss rate for in
					if (Double.valueOf(data.get("in_packets").toString()) > 0) {
						decimal = new BigDecimal((Double.valueOf(data.get("in_discards").toString()) + Double.valueOf(data.get("in_errors").toString())) * 100
								/ (Double.valueOf(data.get("in_packets").toString())));

						value = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						if (Double.valueOf(value.toString()) > 100) {
							value = new Double(100);
						}
						data.put("packets_loss_in", value);
					} else {
						data.put("packets_loss_in", new Double(0));
					}
				} catch (Exception ex) {
					log.error("Error in handleDeltaData(). NodeID:" + nodeID + ",interface:" + ifIndex);
				}

				try {
					// packets loss rate for out
					if (Double.valueOf(data.get("out_packets").toString()) > 0) {
						decimal = new BigDecimal((Double.valueOf(data.get("out_discards").toString()) + Double.valueOf(data.get("out_errors").toString())) * 100
								/ (Double.valueOf(data.get("out_packets").toString())));

						value = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
						if (Double.valueOf(value.toString()) > 100) {
							value = new Double(100);
						}
						data.put("packets_loss_out", value);
					} else {
						data.put("packets_loss_out", new Double(0));
					}
				} catch (Exception ex) {
					log.error("Error in handleDeltaData(). NodeID:" + nodeID + ",interface:" + ifIndex);
				}

				// The speed is removed so it is not stored. A value that is not a Long throws
				// ClassCastException, which the outer catch logs. Without a positive speed, no
				// utilisation keys are added.
				Long speed = (Long) data.remove("interface_speed");
				Double interface_used = null;
				// interface_used_in/out
				if (speed != null && speed > 0) {
					// interface_used_in
					deltaValue = new Double(data.get("in_ocets_rate").toString());
					try {
						// The rate is taken as a percentage of speed*1000*1000 and clamped to 0 to
						// 100. Example: rate 20000000 at speed 100 gives 20.0.
						data.put("interface_used_in", deltaValue * 100 / (speed * 1000 * 1000));
						if ((Double) data.get("interface_used_in") > 100) {
							data.put("interface_used_in", new Double(100));
						}

						if ((Double) data.get("interface_used_in") < 0) {
							data.put("interface_used_in", new Double(0));
						}

						interface_used = (Double) data.get("interface_used_in");
					} catch (Exception ex) {
						log.error("Error in handleDeltaData(). NodeID:" + nodeID + ",interface:" + ifIndex);
					}

					// interface_used_out
					deltaValue = new Double(data.get("out_ocets_rate").toString());
					try {
						data.put("interface_used_out", deltaValue * 100 / (speed * 1000 * 1000));
						if ((Double) data.get("interface_used_out") > 100) {
							data.put("interface_used_out", new Double(100));
						}

						if ((Double) data.get("interface_used_out") < 0) {
							data.put("interface_used_out", new Double(0));
						}

						// interface_used is the larger of the inbound and outbound utilisations,
						// or whichever one was computed.
						if (interface_used == null) {
							interface_used = (Double) data.get("interface_used_out");
						} else {
							if ((Double) data.get("interface_used_out") > interface_used) {
								interface_used = (Double) data.get("interface_used_out");
							}
						}
					} catch (Exception ex) {
						log.error("Error in handleDeltaData(). NodeID:" + nodeID + ",interface:" + ifIndex);
					}

					// interface_used
					try {
						data.put("interface_used", interface_used);
					} catch (Exception ex) {
						log.error("Error in handleDeltaData(). NodeID:" + nodeID + ",interface:" + ifIndex);
					}
				}
			} catch (Exception ex) {
				log.error("Error in handleDeltaData(). NodeID:" + nodeID + ",interface:" + ifIndex);
			}
		}
	}
	
	/**
	 * Refreshes the parent through HHNEConnection and builds the collector's class name from the
	 * parent adapter's package. Example: adapter "a.b.Adapter", package "pm" and command "X" give
	 * "a.b.pm.X". It returns null when the parent, its refreshed node or its adapter class is
	 * missing. It throws when the class cannot be loaded, lacks a NodeInfo constructor or is not a
	 * PMCollectCMD.
	 */
	public static PMCollectCMD getParentPMClass(NodeInfo nodeInfo, String pmCommand, String classPackage)throws Exception{
		if(nodeInfo == null || nodeInfo.getParent() == null){
			return null;
		}
		NodeInfo parent = nodeInfo.getParent();
		parent = HHNEConnection.getInstance().getNode(parent.getNodeId());
		if(parent == null){
			return null;
		}
		// Writing the refreshed parent back changes the caller's NodeInfo, and the adapter class
		// is then read from it.
		nodeInfo.setParent(parent);
		String adapterClass = nodeInfo.getParent().getAdapterClass();
		if (adapterClass == null) {
			return null;
		}
		// the pm class is looked up next to the parent's adapter class
		String className = adapterClass.substring(0, adapterClass.lastIndexOf("."))
				+ "." + classPackage + "." + pmCommand;
		
		// if no package,then the pmClass is only class name
		if (classPackage.equals("")) {
			className = adapterClass.substring(0, adapterClass.lastIndexOf("."))
					+ "." + pmCommand;
		}

		Class c = null;
		Object pmCollectCMD = null;
		try {
			c = Class.forName(className);
			// The collector is constructed with the child node, not the parent; reflective
			// failures are swallowed here and end in the exception below.
			pmCollectCMD = c.getConstructor(NodeInfo.class).newInstance(nodeInfo);
		} catch (Exception ex) {
		}
		if (pmCollectCMD != null && pmCollectCMD instanceof PMCollectCMD) {
			return (PMCollectCMD)pmCollectCMD;
		} else {
			throw new Exception("The operation is not supported");
		}
	}
}
