/*
 * Counts wireless clients per access point under a controller node. A simulator's child APs each
 * get a random count from 0 to 9. Otherwise the controller's client and AP tables are read over
 * SNMP with WirelessDeviceTraffic's attribute and OID arrays, and each client is credited to the
 * AP row with the same apMac. The result lists apName, ipAddress, apMac and client_count per AP.
 * Errors return null, with a stack trace in debug mode, and the session is released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.pm;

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

	public WcRealApClientCount(NodeInfo node) {
		super(node);
	}

	private static Logger log = Logger.getLogger(WcRealApClientCount.class);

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
		} else {
			// A node with no children returns null before any SNMP call.
			if (node == null || node.getChildren() == null || node.getChildren().size() == 0) {
				return null;
			}

			HHSnmpCmdAdapter snmpAdapter = null;
			try {
				snmpAdapter = ConfigCMD.getAdapter(node);
				List<Map> listClient = snmpAdapter.getTable(WirelessDeviceTraffic.clientAttr,
						WirelessDeviceTraffic.clientOids);
				List<Map> listAp = snmpAdapter.getTable(WirelessDeviceTraffic.apAttr, WirelessDeviceTraffic.apOids);

				List<Map<String, Object>> apClientCount = new ArrayList<Map<String, Object>>();
				// Example: clients on A, A and B give A with 2 and B with 1, listed in the order
				// APs first appear among clients; clients whose AP is not in the AP table are
				// skipped, and APs with no clients are absent.
				for (Map client : listClient) {
					String apMac = client.get("apMac").toString();
					Map thisAp = null;
					for (Map ap : listAp) {
						if (ap.get("apMac").equals(apMac)) {
							thisAp = ap;
							break;
						}
					}

					if (thisAp == null) {
						continue;
					}

					Map thisApCount = null;
					for (Map<String, Object> apClient : apClientCount) {
						if (apClient.get("apMac").equals(apMac)) {
							thisApCount = apClient;
							break;
						}
					}

					if (thisApCount == null) {
						thisApCount = new HashMap<String, Object>();
						thisApCount.put("apName", thisAp.get("apName"));
						thisApCount.put("ipAddress", thisAp.get("ipAddress"));
						thisApCount.put("apMac", apMac);
						thisApCount.put("client_count", 0);

						apClientCount.add(thisApCount);
					}

					// The running count is read back through toString and stored incremented by
					// one.
					Integer clientCount = Integer.valueOf(thisApCount.get("client_count").toString());
					thisApCount.put("client_count", clientCount + 1);
				}

				return apClientCount;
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
