/*
 * Collects wireless client rows for a controller node, either as random simulated clients or by
 * reading two SNMP tables, one with eight columns and one with thirteen, and joining them on
 * client_mac. collect returns every client, while getByIndex reads both tables for one client MAC
 * and merges the two maps into one. Each SNMP path gets an adapter from ConfigCMD, releases its
 * session in finally, and turns any exception into a null result. Before they are returned,
 * results go through the inherited setClientInfoByAC or setClientEnumsMapForAC.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeSsid;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.utils.ListPageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessClientCmd extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessClientCmd.class);

	public WirelessClientCmd(NodeInfo node) {
		super(node);
	}

	/**
	 * Eight column OIDs read together with clientACattrs, both in collect and in getByIndex.
	 */
	private OID[] oids = { new OID("1.3.6.1.4.1.4526.100.8.4.4.1.1.1"), new OID("1.3.6.1.4.1.4526.100.8.4.4.1.1.2"),
			new OID("1.3.6.1.4.1.4526.100.8.4.4.1.1.3"), new OID("1.3.6.1.4.1.4526.100.8.4.4.1.1.4"),
			new OID("1.3.6.1.4.1.4526.100.8.4.4.1.1.5"), new OID("1.3.6.1.4.1.4526.100.8.4.4.1.1.6"),
			new OID("1.3.6.1.4.1.4526.100.8.4.4.1.1.7"), new OID("1.3.6.1.4.1.4526.100.8.4.4.1.1.8") };

	/**
	 * Thirteen column OIDs read with clientACattrs1; they hold the second part of each client's
	 * data, which is joined to the first part by client MAC.
	 */
	private OID[] oids1 = { new OID("1.3.6.1.4.1.4526.100.8.4.4.2.1.1"), new OID("1.3.6.1.4.1.4526.100.8.4.4.2.1.5"),
			new OID("1.3.6.1.4.1.4526.100.8.4.4.2.1.6"), new OID("1.3.6.1.4.1.4526.100.8.4.4.2.1.7"),
			new OID("1.3.6.1.4.1.4526.100.8.4.4.2.1.8"), new OID("1.3.6.1.4.1.4526.100.8.4.4.2.1.9"),
			new OID("1.3.6.1.4.1.4526.100.8.4.4.2.1.10"), new OID("1.3.6.1.4.1.4526.100.8.4.4.2.1.11"),
			new OID("1.3.6.1.4.1.4526.100.8.4.4.2.1.12"), new OID("1.3.6.1.4.1.4526.100.8.4.4.2.1.13"),
			new OID("1.3.6.1.4.1.4526.100.8.4.4.2.1.14"), new OID("1.3.6.1.4.1.4526.100.8.4.4.2.1.15"),
			new OID("1.3.6.1.4.1.4526.100.8.4.4.2.1.16") };

	@Override
	public List<Map> collect() {
		if (node.isSimulator()) {// 内置模拟数据，不通过SNMP采集
			List<Map> clients = new ArrayList();
			// nextInt(20) gives 0 to 19, so a simulated node can report no clients at all.
			int size = RandomUtils.nextInt(20);
			for (int i = 0; i < size; i++) {
				clients.add(getRandomClient(i));
			}
			super.setClientInfoByAC(clients);
			return clients;
		}
		// The real path needs at least one child AP; a node without children yields null rather
		// than an empty list.
		if (node == null || node.getChildren() == null || node.getChildren().size() == 0) {
			return null;
		}
		List<Map> list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// Both tables are read before anything is checked, so one session serves both reads.
			list = snmpAdapter.getTable(clientACattrs, oids, null, null, new Integer[] { new Integer(1) });
			List<Map> list1 = snmpAdapter.getTable(clientACattrs1, oids1, null, null, new Integer[] { new Integer(1) });
			// When the second table is null, or the first is null or empty, the first list is
			// returned as read, without the join or setClientInfoByAC.
			if (list == null || list1 == null || list.size() <= 0) {
				log.debug("all is null");
				return list;
			}
			// The second table's rows are handed in with client_mac as the key, so only the first
			// list is passed on and returned.
			ListPageUtils.setList1((List) list, (List) list1, "client_mac");
			super.setClientInfoByAC(list);
			return list;
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}

	/**
	 * Reads one client by the MAC stored in indexes under CLIENT_MAC; a missing key makes toString
	 * throw, which is caught and gives null.
	 */
	public Object getByIndex(Map indexes, List<String> clientAttr) {// 查詢單個客戶端
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			String clientMac = indexes.get(CLIENT_MAC).toString();
			String otherMac = getMacIndex(clientMac);
			// Both lookups use the same index suffix, so the two maps describe one client and can
			// be merged.
			Map client = super.getByIndex(snmpAdapter, ".6" + otherMac, clientACattrs, oids);
			Map client1 = super.getByIndex(snmpAdapter, ".6" + otherMac, clientACattrs1, oids1);
			ListPageUtils.setMapMerge(client, client1);
			// Put after the merge, so the map holds the caller's MAC string under client_mac.
			client.put("client_mac", clientMac);
			super.setClientEnumsMapForAC(client);
			try {
				// Shifts rssi by 90, for example "-65" becomes 25; if rssi is absent or not a
				// numeric string, the error is only logged and the map keeps its old value.
				client.put("rssi", 90 + Integer.parseInt((String) client.get("rssi")));
			} catch (Exception ex) {
				log.error(ex);
			}
			return client;
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}

	/**
	 * Builds one fake client for the simulator; i goes into client_mac and client_ip, so the
	 * clients made in one collect call differ from each other.
	 */
	private Map getRandomClient(int i) {
		Map client = new HashMap();
		client.put("client_mac", "F0:SI:CI:ID:" + i);
		client.put("client_ip", "203.0.113." + i);
		client.put("client_location", "location");
		// The AP and the SSID are each picked at random from the node's sets; an empty set leaves
		// those keys out.
		Set<NodeInfo> aps = node.getChildren();
		if (aps.size() > 0) {
			NodeInfo ap = (NodeInfo) (aps.toArray())[RandomUtils.nextInt(aps.size())];
			client.put("apName", ap.getName());
			client.put("ap_ip", ap.getIpAddress());
			client.put("ap_mac", ap.getMacAddress());
		}
		Set<NodeSsid> ssids = node.getNodeSsids();
		if (ssids.size() > 0) {
			NodeSsid ssid = (NodeSsid) (ssids.toArray())[RandomUtils.nextInt(ssids.size())];
			client.put("ssid", ssid.getSsid());
		}
		// Every name in clientACattrs1 gets a value: counters and rates get random numbers, for
		// example tx_rate "7Mbps", and any other name is stored as its own value.
		for (String attr : clientACattrs1) {
			if (attr.equals("tx_rate")) {
				client.put(attr, RandomUtils.nextInt(20) + "Mbps");
			} else if ("tx_bytes".equals(attr)) {
				client.put(attr, RandomUtils.nextInt(100000));
			} else if ("tx_bytes".equals(attr)) {
				client.put(attr, RandomUtils.nextInt(1000000));
			} else if ("rx_rate".equals(attr)) {
				client.put(attr, RandomUtils.nextInt(20) + "Mbps");
			} else if ("rx_bytes".equals(attr)) {
				client.put(attr, RandomUtils.nextInt(1000000));
			} else if ("tx_packets".equals(attr)) {
				client.put(attr, RandomUtils.nextInt(1000000));
			} else if ("rx_packets".equals(attr)) {
				client.put(attr, RandomUtils.nextInt(1000000));
			} else {
				client.put(attr, attr);
			}
		}
		return client;
	}

}
