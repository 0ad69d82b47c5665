/*
 * Counts clients per AP and per radio for a controller node and returns one row per AP radio, with
 * nodeId, radioIndex, wlanIndex and client_count. It reads three SNMP tables (APs, profiles and
 * clients). Then, for each AP known to HHNEConnection, it matches that AP's clients to a profile
 * by group, SSID and radio. WirelessProfile also reads the public attribute and OID arrays, so
 * their names and order serve both classes. A simulated node instead gets two rows, 24 and 50, for
 * each child AP, with random counts.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.WirelessEnums;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessDeviceTraffic extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessDeviceTraffic.class);
	/**
	 * Seven AP columns paired by position with apOids; group and apModel drive the profile
	 * matching and the 5 GHz test below.
	 */
	public static String[] apAttr = { "apMac", "ipAddress", "apName", "apModel", "group", "24G", "5G" };
	public static OID[] apOids = { new OID("1.3.6.1.4.1.4526.100.8.4.3.2.1.1"),
			new OID("1.3.6.1.4.1.4526.100.8.4.3.2.1.2"), new OID("1.3.6.1.4.1.4526.100.8.4.3.2.1.3"),
			new OID("1.3.6.1.4.1.4526.100.8.4.3.2.1.4"), new OID("1.3.6.1.4.1.4526.100.8.4.3.2.1.5"),
			new OID("1.3.6.1.4.1.4526.100.8.4.3.2.1.6"), new OID("1.3.6.1.4.1.4526.100.8.4.3.2.1.7") };

	/**
	 * Profile columns; for a client to be counted, the profile's group, ssid and apRadio values
	 * must compare equal to the AP and client values.
	 */
	public static String[] profileAttr = { "group", "apRadio", "profileIdx", "profileName", "ssid", "hideNetworkName",
			"authenType", "vlanID", "status" };

	public static OID[] profileOids = { new OID("1.3.6.1.4.1.4526.100.8.4.5.2.1.1"),
			new OID("1.3.6.1.4.1.4526.100.8.4.5.2.1.2"), new OID("1.3.6.1.4.1.4526.100.8.4.5.2.1.3"),
			new OID("1.3.6.1.4.1.4526.100.8.4.5.2.1.4"), new OID("1.3.6.1.4.1.4526.100.8.4.5.2.1.5"),
			new OID("1.3.6.1.4.1.4526.100.8.4.5.2.1.6"), new OID("1.3.6.1.4.1.4526.100.8.4.5.2.1.7"),
			new OID("1.3.6.1.4.1.4526.100.8.4.5.2.1.15"), new OID("1.3.6.1.4.1.4526.100.8.4.5.2.1.21"), };

	// stationChannel comes from the client statistics table and tells the radio the client is on.
	public static String[] clientAttr = { "clientMac", "apMac", "ssid", "stationChannel" };

	/**
	 * Mixes columns from two client tables, so each client row carries both its AP and its
	 * channel.
	 */
	public static OID[] clientOids = { new OID("1.3.6.1.4.1.4526.100.8.4.4.1.1.1"),
			new OID("1.3.6.1.4.1.4526.100.8.4.4.1.1.6"), new OID("1.3.6.1.4.1.4526.100.8.4.4.1.1.8"),
			new OID("1.3.6.1.4.1.4526.100.8.4.4.2.1.5") };

	public WirelessDeviceTraffic(NodeInfo node) {
		super(node);
	}

	@Override
	public List<Map<String, Object>> collect() {
		if (node.isSimulator()) {// 内置模拟数据，不通过SNMP采集
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			// Each child AP gets a 2.4 GHz row and a 5 GHz row, each with a count from 0 to 9.
			for (NodeInfo ap : node.getChildren()) {
				Map<String, Object> mapCleintCount = new HashMap<String, Object>();
				mapCleintCount.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("24"));
				mapCleintCount.put("radioIndex", "24");
				mapCleintCount.put("nodeId", ap.getNodeId());
				mapCleintCount.put("client_count", RandomUtils.nextInt(10));
				list.add(mapCleintCount);
				mapCleintCount = new HashMap<String, Object>();
				mapCleintCount.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("50"));
				mapCleintCount.put("radioIndex", "50");
				mapCleintCount.put("nodeId", ap.getNodeId());
				mapCleintCount.put("client_count", RandomUtils.nextInt(10));
				list.add(mapCleintCount);
			}
			return list;
		}
		if (node == null || node.getChildren() == null || node.getChildren().size() == 0) {
			return null;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			List<Map> listAp = snmpAdapter.getTable(apAttr, apOids);
			List<Map> listProfile = snmpAdapter.getTable(profileAttr, profileOids);
			List<Map> listClient = snmpAdapter.getTable(clientAttr, clientOids);
			Long nodeId;
			// Keyed by managed node id; each value maps an apRadio string to a client count.
			Map<Long, Map<String, Integer>> countByRadio = new HashMap<Long, Map<String, Integer>>();
			for (Map ap : listAp) {
				String apMac = ap.get("apMac").toString();
				// AP rows whose MAC does not resolve to a known node are skipped, and their
				// clients stay in listClient.
				NodeInfo fitAp = HHNEConnection.getInstance().getNodeByMac(apMac);
				if (fitAp == null) {
					continue;
				}
				nodeId = fitAp.getNodeId();
				List<Map> thisApClient = new ArrayList();
				// If two AP rows resolve to the same node, the second keeps adding to the first
				// one's counts.
				Map<String, Integer> nodeCount = countByRadio.get(nodeId);
				if (nodeCount == null) {
					nodeCount = new HashMap<String, Integer>();
				}
				for (Map client : listClient) {
					if (!client.get("apMac").equals(apMac)) {
						continue;
					}
					// Every client of this AP is collected here, even one that no profile matches,
					// so all of them leave listClient below.
					thisApClient.add(client);
					Object group = ap.get("group");
					String ssid = client.get("ssid").toString();
					// The client is on the 5 GHz radio when its channel is the AP's 5 GHz channel,
					// else on the 2.4 GHz radio.
					String clientRadio = clientRadio(client, ap);
					for (Map profile : listProfile) {
						// Only the first profile whose group, SSID and radio match is counted, so
						// each client adds one to its own radio.
						if (!profile.get("group").equals(group) || !profile.get("ssid").equals(ssid)
								|| !profile.get("apRadio").equals(clientRadio)) {
							continue;
						}
						// The profile's apRadio becomes the key, for example "802.11b/bg/ng" or
						// "802.11a/na".
						String apRadio = profile.get("apRadio").toString();
						Integer clientCount = nodeCount.get(apRadio);
						if (clientCount == null) {
							clientCount = 0;
						}
						nodeCount.put(apRadio, clientCount + 1);
						break;// 匹配一条profile记录
					}
				}
				// Drops all of this AP's clients, so later AP rows scan a shorter client list.
				listClient.removeAll(thisApClient);
				// map的key是apRadio，所以需要处理profile一个组内有多个ssid的情况，也要处理如果其中一个ssid在一个ap上，但另一个ssid不在任何ap上
				String apModel = ap.get("apModel").toString().toUpperCase();
				boolean apIs5G = false;
				if (apModel.toUpperCase().indexOf("WND") >= 0 || apModel.toUpperCase().indexOf("WAC") >= 0) {
					apIs5G = true;
				}
				// A 2.4 GHz entry is always present, and a 5 GHz entry for such models, holding 0
				// when no client matched; for example, a WAC model AP with three 2.4 GHz clients
				// gives counts 3 and 0.
				if (nodeCount.get("802.11b/bg/ng") == null) {
					nodeCount.put("802.11b/bg/ng", 0);
				}
				if (apIs5G && nodeCount.get("802.11a/na") == null) {
					nodeCount.put("802.11a/na", 0);
				}
				countByRadio.put(nodeId, nodeCount);
			}
			// Each radio key becomes one output row; because these are HashMaps, the rows come in
			// no fixed order.
			for (Long id : countByRadio.keySet()) {
				Map<String, Integer> mapRadio = countByRadio.get(id);
				for (String key : mapRadio.keySet()) {
					Map<String, Object> mapCleintCount = new HashMap<String, Object>();
					// Only the 2.4 GHz key maps to radioIndex 24; every other key, whatever its
					// text, is reported as 50.
					if ("802.11b/bg/ng".equals(key)) {
						mapCleintCount.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("24"));
						mapCleintCount.put("radioIndex", "24");
					} else {
						mapCleintCount.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("50"));
						mapCleintCount.put("radioIndex", "50");
					}
					mapCleintCount.put("nodeId", id);
					mapCleintCount.put("client_count", mapRadio.get(key));
					list.add(mapCleintCount);
				}
			}
			return list;
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}

	/**
	 * Ignores both arguments and recomputes all counts.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}
}
