/*
 * Static helpers that enrich one report row, passed as a raw Map, with the display names of
 * controllers and access points looked up through the HHNEConnection singleton. Each method adds a
 * name key only when its source key is present in the row.
 */
package com.torritix.wifi.manager.dbservice.report;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.dao.NodeInfoDAO;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.Map;

import org.apache.log4j.Logger;

public class ReportSpecialTool {
	private static Logger log = Logger.getLogger(ReportSpecialTool.class);
	/*
	 * 终端指标详情
	 */
	public static void specialOperate31(Map map, NodeInfoDAO dao) {
		// Logs the row's entry count. nodeId is parsed as a Long and resolved to the controller
		// node; associated_ap is a MAC address resolved to the access point.
		log.info(map.size());
		if(map.containsKey("nodeId")){
			String ac_id =  map.get("nodeId").toString();
			NodeInfo ac = HHNEConnection.getInstance().getNode(Long.valueOf(ac_id));
			map.put("client_ac_name", ac.getName());
		}
		if(map.containsKey("associated_ap")){
			String ap_mac =  map.get("associated_ap").toString();
			NodeInfo ap = HHNEConnection.getInstance().getNodeByMac(ap_mac);
			map.put("client_ap_name", ap.getName());
		}
	}
	
    /*
     * 控制器资源
     */
	public static void specialOperate321(Map map, NodeInfoDAO dao) {
		log.info(map.size());
		if(map.containsKey("nodeId")){
			String ac_id =  map.get("nodeId").toString();
			NodeInfo ac = HHNEConnection.getInstance().getNode(Long.valueOf(ac_id));
			map.put("ac_name", ac.getName());
		}
	}
	/**
	 * 无线接入点资源
	 */
	public static void specialOperate322(Map map, NodeInfoDAO dao) {
		log.info(map.size());
		if(map.containsKey("nodeId")){
			String ap_id =  map.get("nodeId").toString();
			NodeInfo ap = HHNEConnection.getInstance().getNode(Long.valueOf(ap_id));
			map.put("ap_name", ap.getName());
		}
		if(map.containsKey("parent")){
			// parent is expected to already hold a NodeInfo, so it is cast rather than looked up.
			NodeInfo ac = (NodeInfo)map.get("parent");
			map.put("client_ac_name", ac.getName());
		}
	}
	/**
	 * 无线接入点资源在线终端数
	 */
	public static void specialOperate323(Map map, NodeInfoDAO dao) {
		log.info(map.size());
		if(map.containsKey("nodeId")){
			String ap_id =  map.get("nodeId").toString();
			NodeInfo ap = HHNEConnection.getInstance().getNode(Long.valueOf(ap_id));
			map.put("ap_name", ap.getName());
		}
		if(map.containsKey("parent")){
			// Same lookup as above, but the parent's name goes under ac_name instead of
			// client_ac_name.
			NodeInfo ac = (NodeInfo)map.get("parent");
			map.put("ac_name", ac.getName());
		}
	}
}
