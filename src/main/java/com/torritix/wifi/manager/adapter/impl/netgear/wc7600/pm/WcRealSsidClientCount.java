/*
 * Counts wireless clients per SSID under a controller node. On a simulator each of the node's
 * SSIDs gets a random count from 0 to 9. Otherwise the controller's client table is read over SNMP
 * and tallied by its ssid column into a map, which is then turned into a list of ssid and
 * client_count maps. Errors return null, with a stack trace in debug mode, and the session is
 * released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.pm;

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

	public WcRealSsidClientCount(NodeInfo node) {
		super(node);
	}

	private static Logger log = Logger.getLogger(WcRealSsidClientCount.class);

	@Override
	public Object collect() {
		if (node.isSimulator()) {
			List<Map<String, Object>> listSsidCount = new ArrayList<Map<String, Object>>();
			for (NodeSsid ssid : node.getNodeSsids()) {
				Map<String, Object> ssidCount = new HashMap<String, Object>();
				ssidCount.put("ssid", ssid.getSsid());
				ssidCount.put("client_count", RandomUtils.nextInt(10));
				listSsidCount.add(ssidCount);
			}

			return listSsidCount;
		} else {
			// Even though counting is by SSID, a node without children returns null before any
			// SNMP call.
			if (node == null || node.getChildren() == null || node.getChildren().size() == 0) {
				return null;
			}

			HHSnmpCmdAdapter snmpAdapter = null;
			try {
				snmpAdapter = ConfigCMD.getAdapter(node);
				List<Map> listClient = snmpAdapter.getTable(WirelessDeviceTraffic.clientAttr,
						WirelessDeviceTraffic.clientOids);

				Map<String, Integer> ssidClient = new HashMap<String, Integer>();
				// Example: clients on ssids X, X and Y give X with 2 and Y with 1; SSIDs with no
				// clients are absent.
				for (Map client : listClient) {
					String ssid = client.get("ssid").toString();
					Integer clientCount = ssidClient.get(ssid);
					if (clientCount == null) {
						clientCount = 0;
					}

					ssidClient.put(ssid, clientCount + 1);
				}

				List<Map<String, Object>> listSsidCount = new ArrayList<Map<String, Object>>();
				// Entries follow HashMap key order, so the list order is not fixed.
				for (String ssid : ssidClient.keySet()) {
					Map<String, Object> ssidCount = new HashMap<String, Object>();
					ssidCount.put("ssid", ssid);
					ssidCount.put("client_count", ssidClient.get(ssid));
					listSsidCount.add(ssidCount);
				}

				return listSsidCount;
			} catch (Exception e) {
				if (PropertiesUtils.getSystemDebug()) {
					e.printStackTrace();
				}
				return null;
			} finally {
				if (snmpAdapter != null) {
					snmpAdapter.releaseSession();
				}
			}

		}

	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
