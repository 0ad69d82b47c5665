/*
 * Counts wireless clients per access point by reading the controller's client table and AP table
 * over SNMP and matching them on apMac. Simulated nodes instead get one entry per child AP with a
 * random count from 0 to 9. The result is a list of maps with apName, ipAddress, apMac and
 * client_count. A node without children or any failure gives null, and the SNMP session is
 * released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;

public class WcRealApClientCount extends WcNetgearColllect {
	private static Logger log = Logger
			.getLogger(WcRealApClientCount.class);

	public WcRealApClientCount(NodeInfo node) {
		super(node);
	}
	
	/**
	 * collect counts the connected clients per AP
	 * 
	 * @return List of maps with apName, ipAddress, apMac and client_count
	 */
	@Override
	public Object collect() {
		if (node.isSimulator()) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (NodeInfo ap : node.getChildren()) {
				
				Map<String, Object> thisApCount = new HashMap<String, Object>();
				thisApCount.put("apName", ap.getName());
				thisApCount.put("ipAddress", ap.getIpAddress());
				thisApCount.put("apMac", ap.getMacAddress());
				thisApCount.put("client_count", RandomUtils.nextInt(10));
				list.add(thisApCount);
			}
			return list;
		}
		if (node == null || node.getChildren() == null || node.getChildren().size() == 0) {
			return null;
		}
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			List<Map> listClient = snmpAdapter.getTable(WirelessDeviceTraffic.clientAttr,WirelessDeviceTraffic.clientOids);
			List<Map> listAp = snmpAdapter.getTable(WirelessDeviceTraffic.apAttr,WirelessDeviceTraffic.apOids);
			
			List<Map<String, Object>> apClientCount = new ArrayList<Map<String, Object>>();
			
			// Nested linear scans make the work proportional to clients times APs.
			for(Map client:listClient) {
				String apMac = client.get("apMac").toString();
				Map thisAp = null;
				for(Map ap:listAp) {
					if(ap.get("apMac").equals(apMac)){
						thisAp = ap;
						break;
					}
				}
				// Clients whose AP is missing from the AP table are skipped and not counted.
				if(thisAp == null){
					continue;
				}
				Map thisApCount = null;
				for(Map<String, Object> apClient:apClientCount){
					if(apClient.get("apMac").equals(apMac)){
						thisApCount = apClient;
						break;
					}
				}
				
				// An entry is created on an AP's first client, so APs with no clients never
				// appear. For example, clients on A, A, B with only A in the AP table give one
				// entry, A with 2.
				if(thisApCount == null) {
					thisApCount = new HashMap<String, Object>();
					thisApCount.put("apName", thisAp.get("apName"));
					thisApCount.put("ipAddress", thisAp.get("ipAddress"));
					thisApCount.put("apMac", apMac);
					thisApCount.put("client_count", 0);
					apClientCount.add(thisApCount);
				}
				// The raw-typed map returns Object, so the count is read back through toString.
				Integer clientCount = Integer.valueOf(thisApCount.get("client_count").toString());
				thisApCount.put("client_count", clientCount+1);
				
			}
			
			return apClientCount;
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
