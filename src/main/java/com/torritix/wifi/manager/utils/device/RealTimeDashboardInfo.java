/*
 * Builds the data for a real-time dashboard chart from a DashboardConfig. For each target, it
 * starts one RealTimeDashboardThread to fetch the configured parameters into a per-node map or
 * into a list shared by all workers. It then polls each worker every 100 ms until all report
 * finished. The collected rows are regrouped into one map per parameter, keyed by series: the node
 * id, nodeId_interfaceIndex, or the node id plus a sub-key such as wlanIndex, ssid or source.
 * getRealtimeDeviceInfo also returns the series keys, labels and chart names, while
 * refreshRealtimeDeviceInfo returns only the per-parameter maps, keyed the same way.
 */
package com.torritix.wifi.manager.utils.device;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.DashboardConstant;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.persistent.eo.dashboard.DashboardConfig;
import com.torritix.wifi.manager.persistent.eo.dashboard.DashboardParam;
import com.torritix.wifi.manager.persistent.eo.dashboard.DashboardTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class RealTimeDashboardInfo {
	private static Logger log = Logger.getLogger(RealTimeDashboardInfo.class);

	/**
	 * Resolved from Spring on first use by getNodeService and reused for later calls.
	 */
	private static NodeService nodeService = null;

	/**
	 * Tags a row with nodeId_interfaceIndex so setInterfaceData can match rows to interfaces.
	 */
	private static final String nodeInterfaceKey = "nodeInterface";
	/**
	 * Tags each row with the node it came from; the worker threads also read and write this key.
	 */
	public static final String nodeIdKey = "nodeId";

	private static NodeService getNodeService() {
		if (nodeService == null) {
			nodeService = (NodeService) SpringUtils.getBean("nodeService");
		}
		return nodeService;
	}

	/**
	 * Returns true as soon as one target's node is known to HHNEConnection. Returns false when
	 * none is known or there are no targets.
	 */
	public static boolean validate(DashboardConfig dashboardConfig) {
		for (DashboardTarget target : dashboardConfig.getTargets()) {

			Long nodeId = target.getNodeId();
			Map<String, Object> mapValues = new HashMap<>();
			mapValues.put(nodeIdKey, nodeId);
			NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
			if (node == null) {
				continue;
			}
			return true;
		}
		return false;
	}

	public static Map<String, Object> getRealtimeDeviceInfo(DashboardConfig dashboardConfig) {
		String monitorId = dashboardConfig.getMonitorId();
		// yFields and yLabels run in parallel: each series key is added together with its display
		// label, in the same order.
		List<String> yFields = new ArrayList<String>();
		List<String> yLabels = new ArrayList<String>();
		List<String> chartNames = new ArrayList<String>();
		List<RealTimeDashboardThread> listRealTimeDevices = new ArrayList<>();
		List<String> params = new ArrayList<String>();
		for (DashboardParam param : dashboardConfig.getParams()) {
			params.add(param.getParamName());
			// Each chart title is looked up under the message key
			// heads.monitor.<monitorId>.<paramName>.
			chartNames.add(SpringUtils.getMessage("heads.monitor." + dashboardConfig.getMonitorId() + "." + param.getParamName(), null));
		}
		// Interface dashboards key each series by nodeId_interfaceIndex and pass the interface
		// index to the collector through mapParams.
		boolean isInterface = (DashboardConstant.DashBoard_SourceType_Interface == dashboardConfig.getSourceType());
		List<Map<String, Object>> listValues = new ArrayList<Map<String, Object>>();
		for (DashboardTarget target : dashboardConfig.getTargets()) {

			Long nodeId = target.getNodeId();
			Map<String, Object> mapValues = new HashMap<>();
			mapValues.put(nodeIdKey, nodeId);
			NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
			// A target whose node HHNEConnection does not know is skipped entirely: no worker is
			// started and no series is added.
			if (node == null) {
				continue;
			}
			Map<String, Object> mapParams = new HashMap<String, Object>();
			if (isInterface) {
				mapParams.put(PMCollectCMD.INTERFACE_INDEX, target.getInterfaceIndex());
				String nodeInterface = nodeId + "_" + target.getInterfaceIndex();
				mapValues.put(nodeInterfaceKey, nodeInterface);
				yFields.add(nodeInterface);
				// An interface index with no stored interface is labelled with the node name and
				// the index.
				NodeInterface interfaceInfo =  getNodeService().getNodeInterface(nodeId, target.getInterfaceIndex());
				if (interfaceInfo == null) {
					yLabels.add(node.getName()+"("+target.getInterfaceIndex()+")");
				} else {
					yLabels.add(interfaceInfo.getNodeinfo().getName()+"("+interfaceInfo.getName()+")");
				}
			} else {
				yFields.add(nodeId.toString());
				yLabels.add(node.getName());
			}
			if (nodeId != null) {
				
				// For these five monitors, one target can yield several rows (per WLAN, SSID or
				// source), so each worker appends to the shared listValues. Every other monitor
				// yields one row per target, which the worker writes into that target's own
				// mapValues; that map is added to listValues here.
				if ("wn_traffic".equals(monitorId) 
				|| "wn_ssid".equals(monitorId)
				|| "disk_temperature".equals(monitorId)
				|| "nas_fan_speed".equals(monitorId)
				|| "nas_temperature".equals(monitorId)
				) {
					
					listRealTimeDevices.add(new RealTimeDashboardThread(monitorId, listValues, params, nodeId, mapParams));
					
				} else {
					listRealTimeDevices.add(new RealTimeDashboardThread(monitorId, mapValues, params, nodeId, mapParams));
					listValues.add(mapValues);
				}
			} 
			
		}
		// If every target was skipped, the dashboard's devices are treated as deleted, and an
		// error naming the dashboard is thrown.
		if (listRealTimeDevices.size() == 0 ) {
			throw new WiFiRuntimeException(ErrorCode.Monitor_DashBoard_Devices_isDeleted, dashboardConfig.getName());
		}
		// Waiting on the workers in order is enough, because this loop ends only once every worker
		// has set its finished flag. There is no timeout.
		for (RealTimeDashboardThread realTimeDevice : listRealTimeDevices) {
			while (true) {
				if (realTimeDevice.havFinished()) {
					break;
				}
				try {
					Thread.sleep(100);
				} catch (Throwable e) {
					log.error(e);
				}
			}
		} 
		List<Map<String, Object>> listParamData =  new ArrayList<Map<String, Object>>();
		String otherKey = null;
		// otherKey names the row field that splits one node into several series.
		if ("wn_traffic".equals(monitorId)) {
			otherKey = "wlanIndex";
			
		} else if ("wn_ssid".equals(monitorId)) {
			otherKey = "ssid";
			
		} else if ("disk_temperature".equals(monitorId) || "nas_fan_speed".equals(monitorId) || "nas_temperature".equals(monitorId)) {
			otherKey = "source";
			
		}
		// With a sub-key, the one-series-per-node lists from the first loop are dropped. They are
		// rebuilt below from the returned rows, giving one series and one label per distinct
		// nodeId_subkey.
		if (otherKey != null) {
			yFields.clear();
			yLabels.clear();
		}
		// values gets one map per parameter, in params order, and each map takes a series key to
		// that parameter's value.
		for (String paramName: params) {
			Map<String, Object> mapData = new HashMap<String, Object>();
			for (DashboardTarget target : dashboardConfig.getTargets()) {
				Long nodeId = target.getNodeId();
				NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
				if (node == null) {
					continue;
				}
				if (isInterface) {
					String nodeInterface = nodeId + "_" + target.getInterfaceIndex();
					
					// The interface speed is read from the node's cached interface list and stays
					// 0 when the index is not found. setInterfaceData turns a speed of 0 into 0
					// utilisation.
					NodeInfo catchNode = HHNEConnection.getInstance().getNode(nodeId);
					Long speed = 0l;
					if (catchNode != null) {
						Integer interfaceIndex = target.getInterfaceIndex();
						for (NodeInterface nodeI : catchNode.getNodeinterfaces()) {
							if (nodeI.getInterfaceIndex().equals(interfaceIndex)) {
								speed = nodeI.getSpeed();
								break;
							}
						}
					}
					log.debug("interface :" + nodeInterface +", speed:" + speed);
					// Every row is passed in, and setInterfaceData ignores any row tagged with a
					// different interface.
					for (Map<String, Object> mapV : listValues) {
						setInterfaceData(paramName, mapData, nodeInterface, speed, mapV);
					}
					
				} else {
					
					if (otherKey != null) {
						for (Map<String, Object> mapV : listValues) {
							if (mapV.get(nodeIdKey).equals(nodeId)) {
								if (mapV.get(otherKey) != null) {
									// For example, node 7 with ssid "guest" gives the key
									// "7_guest" and the label "<node name>(guest)". A repeated key
									// gets its value updated but no second series.
									String key = nodeId.toString()+ "_" + mapV.get(otherKey);
									if (!yFields.contains(key)) {
										yFields.add(key);
										yLabels.add(node.getName()+"("+mapV.get(otherKey)+")");
									} 
									mapData.put(key, mapV.get(paramName));
									
								} else {
									// A row without the sub-key, such as the all-null placeholder
									// a failed worker adds, falls back to a series keyed by the
									// bare node id.
									mapData.put(nodeId.toString(), mapV.get(paramName));
									if (!yFields.contains(nodeId.toString())) {
										yFields.add(nodeId.toString());
										yLabels.add(node.getName());
									}
								}
								
							}
						}
					} else {
						for (Map<String, Object> mapV : listValues) {
							if (mapV.get(nodeIdKey).equals(nodeId)) {
								mapData.put(nodeId.toString(), mapV.get(paramName));
							}
						}
					}
				}
			}
			
			listParamData.add(mapData);
		}
		// yField and yTitle are the parallel series keys and labels; values, chartNames and
		// chartParams are parallel per-parameter lists.
		Map<String, Object> mapData = new HashMap<String, Object>();
		
		mapData.put("yField", yFields);
		mapData.put("yTitle", yLabels);
		mapData.put("values", listParamData);
		mapData.put("chartNames", chartNames);
		mapData.put("chartParams", params);
		return mapData;
	}

	/**
	 * Writes one parameter's value for one interface into mapData, and for the combined parameters
	 * also nodeInterface_in and nodeInterface_out. It does this only when row mapV carries the
	 * same nodeInterface tag; otherwise mapData is left unchanged.
	 */
	private static void setInterfaceData(String paramName,
			Map<String, Object> mapData, String nodeInterface, Long speed,
			Map<String, Object> mapV) {
		if (mapV.get(nodeInterfaceKey).equals(nodeInterface)) {
			if ("interface_used_in".equals(paramName)) { 
				// Divides the octet value by the interface speed: in_ocets 500 on speed 1000 gives
				// 0.5. With no value, or a speed of 0, it stores 0 instead of dividing.
				if (mapV.get("in_ocets") != null && speed > 0 ) {
					mapData.put(nodeInterface, Double.valueOf(mapV.get("in_ocets").toString())/speed);
				} else {
					mapData.put(nodeInterface, 0);
				}
			} else if ("interface_used_out".equals(paramName)) {
				
				if (mapV.get("out_ocets") != null && speed > 0 ) {
					mapData.put(nodeInterface, Double.valueOf(mapV.get("out_ocets").toString())/speed);
				} else {
					mapData.put(nodeInterface, 0);
				}
			} else if ("interface_used".equals(paramName)) {
				
				// Needs a speed and at least one direction, and a missing direction counts as 0.0.
				// For example, in 500, out absent and speed 1000 gives a total of 0.5, _in 0.5 and
				// _out 0.0.
				if (speed > 0 && (mapV.get("in_ocets") != null || mapV.get("out_ocets") != null) ) {
					mapData.put(nodeInterface, (Double.valueOf(mapV.get("in_ocets") == null ? "0.0":mapV.get("in_ocets").toString())
							+ Double.valueOf(mapV.get("out_ocets") == null ? "0.0":mapV.get("out_ocets").toString()) )
							/speed);
					
					mapData.put(nodeInterface + "_in", Double.valueOf(mapV.get("in_ocets") == null ? "0.0":mapV.get("in_ocets").toString())
							/speed);
					mapData.put(nodeInterface + "_out", Double.valueOf(mapV.get("out_ocets") == null ? "0.0":mapV.get("out_ocets").toString())
							/speed);
				} else {
					mapData.put(nodeInterface, 0);
				}
				
			} else if ("in_ocets_rate".equals(paramName)) {
				 mapData.put(nodeInterface, mapV.get("in_ocets"));
			} else if ("out_ocets_rate".equals(paramName)) {
				mapData.put(nodeInterface,mapV.get("out_ocets"));
			} else if ("interface_rate".equals(paramName)) {
				// Stores the raw sum, not divided by speed. When both directions are missing, it
				// stores 0 and adds no _in or _out entries.
				if (mapV.get("in_ocets") == null  && mapV.get("out_ocets") == null ) {
					mapData.put(nodeInterface, 0);
				} else {
					mapData.put(nodeInterface, Double.valueOf(mapV.get("in_ocets") == null ? "0.0":mapV.get("in_ocets").toString())
							+ Double.valueOf(mapV.get("out_ocets") == null ? "0.0":mapV.get("out_ocets").toString())
							);
					
					mapData.put(nodeInterface + "_in", Double.valueOf(mapV.get("in_ocets") == null ? "0.0":mapV.get("in_ocets").toString())
							);
					mapData.put(nodeInterface + "_out", Double.valueOf(mapV.get("out_ocets") == null ? "0.0":mapV.get("out_ocets").toString())
							);
				}
			
			} else if ("in_packets_rate".equals(paramName)) {
				mapData.put(nodeInterface, mapV.get("in_packets"));
			} else if ("out_packets_rate".equals(paramName)) {
				mapData.put(nodeInterface,mapV.get("out_packets"));
			} else if ("packets_rate".equals(paramName)) {
				// Unlike interface_rate, missing both counts stores null for the total and for
				// both parts.
				if (mapV.get("in_packets") == null  && mapV.get("out_packets") == null ) {
					mapData.put(nodeInterface, null);
					mapData.put(nodeInterface + "_in", null);
					mapData.put(nodeInterface + "_out", null);
				} else {
					mapData.put(nodeInterface, Double.valueOf(mapV.get("in_packets") == null ? "0.0":mapV.get("in_packets").toString())
							+ Double.valueOf(mapV.get("out_packets") == null ? "0.0":mapV.get("out_packets").toString())
							);
					mapData.put(nodeInterface + "_in", Double.valueOf(mapV.get("in_packets") == null ? "0.0":mapV.get("in_packets").toString())
							);
					mapData.put(nodeInterface + "_out", Double.valueOf(mapV.get("out_packets") == null ? "0.0":mapV.get("out_packets").toString())
							);
				}
				
			} else {
				// Any other parameter is copied from the row under its own name.
				mapData.put(nodeInterface, mapV.get(paramName));
			}
		}
	}

	/**
	 * Collects fresh values for the same config without building labels or chart names. Unlike
	 * getRealtimeDeviceInfo, it does not skip targets unknown to HHNEConnection and does not throw
	 * when no worker is started. It returns the same per-parameter maps as "values".
	 */
	public static List<Map<String, Object>> refreshRealtimeDeviceInfo(DashboardConfig dashboardConfig) {
		String monitorId = dashboardConfig.getMonitorId();
		List<RealTimeDashboardThread> listRealTimeDevices = new ArrayList<>();
		List<String> params = new ArrayList<String>();
		for (DashboardParam param : dashboardConfig.getParams()) {
			params.add(param.getParamName());
		}
		boolean isInterface = (DashboardConstant.DashBoard_SourceType_Interface == dashboardConfig.getSourceType());
		List<Map<String, Object>> listValues = new ArrayList<Map<String, Object>>();
		for (DashboardTarget target : dashboardConfig.getTargets()) {

			Long nodeId = target.getNodeId();
			Map<String, Object> mapValues = new HashMap<>();
			mapValues.put(nodeIdKey, nodeId);
			Map<String, Object> mapParams = new HashMap<String, Object>();
			if (isInterface) {
				mapParams.put(PMCollectCMD.INTERFACE_INDEX, target.getInterfaceIndex());
				String nodeInterface = nodeId + "_" + target.getInterfaceIndex();
				mapValues.put(nodeInterfaceKey, nodeInterface);
			}  
			if (nodeId != null) {
				
				if ("wn_traffic".equals(monitorId) 
				|| "wn_ssid".equals(monitorId)
				|| "disk_temperature".equals(monitorId)
				|| "nas_fan_speed".equals(monitorId)
				|| "nas_temperature".equals(monitorId)
				) {
					
					listRealTimeDevices.add(new RealTimeDashboardThread(monitorId, listValues, params, nodeId, mapParams));
					
				} else {
					listRealTimeDevices.add(new RealTimeDashboardThread(monitorId, mapValues, params, nodeId, mapParams));
					listValues.add(mapValues);
				}
			} 
		}
		for (RealTimeDashboardThread realTimeDevice : listRealTimeDevices) {
			while (true) {
				if (realTimeDevice.havFinished()) {
					break;
				}
				try {
					Thread.sleep(100);
				} catch (Throwable e) {
					log.error(e);
				}
			}
		} 
		String otherKey = null;
		if ("wn_traffic".equals(monitorId)) {
			otherKey = "wlanIndex";
			
		} else if ("wn_ssid".equals(monitorId)) {
			otherKey = "ssid";
			
		} else if ("disk_temperature".equals(monitorId) || "nas_fan_speed".equals(monitorId) || "nas_temperature".equals(monitorId)) {
			otherKey = "source";
			
		}
		List<Map<String, Object>> listParamData =  new ArrayList<Map<String, Object>>();
		for (String paramName: params) {
			Map<String, Object> mapData = new HashMap<String, Object>();
			Map<String, Object> nodeData = new HashMap<String, Object>();
			for (DashboardTarget target : dashboardConfig.getTargets()) {
				Long nodeId = target.getNodeId();
				if (isInterface) {
					String nodeInterface = nodeId + "_" + target.getInterfaceIndex();
					Long speed = 0l;
					NodeInfo catchNode = HHNEConnection.getInstance().getNode(nodeId);
					if (catchNode != null) {
						Integer interfaceIndex = target.getInterfaceIndex();
						for (NodeInterface nodeI : catchNode.getNodeinterfaces()) {
							if (nodeI.getInterfaceIndex().equals(interfaceIndex)) {
								speed = nodeI.getSpeed();
								break;
							}
						}
					}
					for (Map<String, Object> mapV : listValues) {
						setInterfaceData(paramName, mapData, nodeInterface, speed, mapV);
					}
					
				} else {
					// Keys are built as in getRealtimeDeviceInfo, so refreshed values line up with
					// the series keys returned there.
					if (otherKey != null) {
						for (Map<String, Object> mapV : listValues) {
							if (mapV.get(nodeIdKey).equals(nodeId)) {
								if (mapV.get(otherKey) != null) {
									String key = nodeId.toString()+ "_" + mapV.get(otherKey);
									mapData.put(key, mapV.get(paramName));
									
								} else {
									mapData.put(nodeId.toString(), mapV.get(paramName));
								}
								
							}
						}
					} else {
						for (Map<String, Object> mapV : listValues) {
							if (mapV.get(nodeIdKey).equals(nodeId)) {
								mapData.put(nodeId.toString(), mapV.get(paramName));
							}
						}
					}
				}
			}
			
			listParamData.add(mapData);
		}
		
		
		return listParamData;
	}
	
}
