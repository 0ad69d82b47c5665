/*
 * Counts wireless clients per SSID from the controller's client table over SNMP. When the node is
 * simulated, it instead gives random counts from 0 to 9 to the node's configured SSIDs. Only SSIDs
 * with at least one client appear in the real result, and a node without child APs or any failure
 * gives null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeSsid;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;

public class WcRealSsidClientCount extends WcNetgearColllect {
	private static Logger log = Logger
			.getLogger(WcRealSsidClientCount.class);

	public WcRealSsidClientCount(NodeInfo node) {
		super(node);
	}
	
	/**
	 * collect counts the connected clients per SSID
	 * 
	 * @return List of maps with ssid and client_count
	 */
	@Override
	public Object collect() {
		if (node.isSimulator()){
			List<Map<String,Object>> listSsidCount = new ArrayList<Map<String,Object>>();
			for(NodeSsid ssid:node.getNodeSsids()) {
				Map<String,Object> ssidCount = new HashMap<String,Object>();
				ssidCount.put("ssid", ssid.getSsid());
				ssidCount.put("client_count", RandomUtils.nextInt(10));
				listSsidCount.add(ssidCount);
			}
			return listSsidCount;
		}
		
		if(node == null || node.getChildren() == null || node.getChildren().size() == 0){
			return null;
		}
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			List<Map> listClient = snmpAdapter.getTable(WirelessDeviceTraffic.clientAttr,WirelessDeviceTraffic.clientOids);
			Map<String, Integer> ssidClient = new HashMap<String,Integer>();
			
			// Tallies by SSID text, for example clients on x, x, y give x 2 and y 1.
			for(Map client:listClient){
				// A client row without an ssid value throws here, and the whole collection returns
				// null through the catch below.
				String ssid = client.get("ssid").toString();
				Integer clientCount = ssidClient.get(ssid);
				if(clientCount == null){
					clientCount = 0;
				}
				ssidClient.put(ssid, clientCount+1);
			}
			
			List<Map<String,Object>> listSsidCount = new ArrayList<Map<String,Object>>();
			// Output order follows the HashMap key set and is unspecified.
			for(String ssid:ssidClient.keySet()){
				Map<String,Object> ssidCount = new HashMap<String,Object>();
				ssidCount.put("ssid",ssid);
				ssidCount.put("client_count", ssidClient.get(ssid));
				listSsidCount.add(ssidCount);
			}
			return listSsidCount;
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}

		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
		return null;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

	
}
