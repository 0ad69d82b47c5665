/*
 * Normalizes rows of wireless data gathered from a network node: radios, virtual access
 * points/SSIDs, clients, traffic and wired counters, each row a map keyed by the names in the
 * static arrays. Each setter edits a list of row maps in place. It swaps raw codes for labels
 * through processEnumsValue and WirelessEnums.enumsMapping, turns counters into Doubles and
 * divides byte counts by 1000. Several paths copy the raw wlanIndex into radioIndex before
 * relabelling wlanIndex, so that copy must come first. Client rows are also stamped with the name,
 * id and type of the inherited node.
 */
package com.torritix.wifi.manager.adapter.impl.netgear;

import com.torritix.wifi.manager.adapter.impl.netgear.common.WirelessEnums;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.utils.ListPageUtils;
import com.torritix.wifi.manager.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.snmp4j.smi.OID;

public class WcNetgearColllect extends PMCollectCMD {
	public static final String DEFAULT_GROUP_ID = "0";
	public static final String DEFAULT_GROUP = "basic";
	/**
	 * Keys for radio rows. Only this variant lists wmmNoAckStatus and superGMode, and it has no
	 * 802.11n keys such as mcsRate or channelWidth.
	 */
	public static final String radioAttr103[] = { "wlanIndex", "operateMode", "radioStatus", "channel",
			"dataRate", "wmmSupport", "wmmNoAckStatus", "beaconInterval",
			"rtsThreshold", "fragLength", "dtimInterval", "preambleType",
			"superGMode", "txPower", "accessControlMode", "rogueApDetection",
			"apMode", "uapsdStatus", "maxClientAssociations" };
	/**
	 * Radio keys with the 802.11n fields, but without the apMode, uapsdStatus and
	 * maxClientAssociations that radioAttrOther adds.
	 */
	public static String radioAttr210[] = { "wlanIndex", "operateMode", "radioStatus", "channel",
			"dataRate", "wmmSupport", "beaconInterval", "rtsThreshold",
			"fragLength", "dtimInterval", "preambleType", "txPower",
			"accessControlMode", "rogueApDetection", "mcsRate", "guardInterval",
			"channelWidth", "ampdu", "ampduAggrLength", "rifsTransmission" };
	public static String radioAttrOther[] = { "wlanIndex", "operateMode", "radioStatus", "channel",
			"dataRate", "wmmSupport", "beaconInterval", "rtsThreshold",
			"fragLength", "dtimInterval", "preambleType", "txPower",
			"accessControlMode", "rogueApDetection", "mcsRate", "guardInterval",
			"channelWidth", "ampdu", "ampduAggrLength", "rifsTransmission",
			"apMode", "uapsdStatus", "maxClientAssociations" };

	/**
	 * VAP keys spelled clientSecuritySeperation, while the other VAP arrays use
	 * clientSecuritySeparation; setVapEnums maps both spellings.
	 */
	public static String vap320And360Attr[] = { "vapIndex", "vapProfileName", "vapProfileStatus", "ssid", "hideNetworkName",
			"dynamicVlan", "vlanID", "accessControl", "accessControlPolicy",
			"clientSecuritySeperation", "authenticationType" };

	public static String vapOtherAttr[] = { "vapIndex", "vapProfileName", "vapProfileStatus", "ssid", "hideNetworkName",
			"vlanID", "clientSecuritySeparation", "authenticationType",
			"encryption"

	};

	/**
	 * Same as vapOtherAttr but without vlanID.
	 */
	public static String vap930OtherAttr[] = { "vapIndex", "vapProfileName", "vapProfileStatus", "ssid", "hideNetworkName",
			"clientSecuritySeparation", "authenticationType",
			"encryption"

	};

	protected static String clientAttrs[] = { "client_mac", "client_ip", "associationTime", "wirelessMode", "ssid",
			"bssid", "snr", "channelWidth", "sessionStatus", "rssi", "idletime", "stationChannel",
			"tx_rate", "rx_rate", "station_state", "authenType", "aid", "tx_seq", "rx_seq", "stationCapability", "cipher",
			"rx_bytes", "tx_bytes"

	};
	/**
	 * Client keys for rows read from a controller, which carry the AP's name, IP and MAC rather
	 * than radio details.
	 */
	protected static String clientACattrs[] = { "client_mac", "client_ip", "client_location",
			"apName", "ap_ip", "ap_mac", "bssid", "ssid"
	};
	protected static String clientACattrs1[] = { "client_mac", "stationChannel", "authenType", "cipher", "aid",
		"rssi", "txPower", "tx_rate", "tx_bytes", "rx_rate", "rx_bytes", "tx_packets", "rx_packets"

	};
	/**
	 * Counters that setTrafficCollectEnumsMap converts to Double.
	 */
	protected static String wnRadioattrs1[] = { "client_count","rx_packets","rx_bytes","tx_packets","tx_bytes" };
	/**
	 * Counters that setSSIDCollectEnumsMap converts to Double.
	 */
	protected static String wnSsidAttr[] = { "tx_bytes", "tx_frames", "rx_bytes", "rx_frames", "tx_load_bytes", "rx_load_bytes", "client_count", "client_request",
			"client_response", "client_success", "client_disconnect", "client_ab_disconnect" };
	/**
	 * Counters that setWiredEnums converts to Double.
	 */
	protected static String wnWiredAttr[] = { "rx_packets", "tx_packets", "rx_bytes", "tx_bytes" };

	public WcNetgearColllect(NodeInfo node) {
		super(node);
	}

	protected void setTrafficCollectEnumsMap(List list) {
		for (Object obj : list) {
			Map map = (Map) obj;
			// radioIndex keeps the raw index, because the next call replaces wlanIndex with its
			// label.
			map.put("radioIndex", map.get("wlanIndex"));
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "wlanIndex", map, "wlanIndex");
			// Any non-numeric counter throws NumberFormatException here. Absent counters are
			// skipped.
			for (String str : wnRadioattrs1) {

				if (map.get(str) != null)
					map.put(str, Double.valueOf(map.get(str).toString()));
			}
			
			// Runs after the Double conversion and only once per row; a second call would divide
			// the byte counts by 1000 again.
			setTxBytes(map);
		}

	}

	/**
	 * Divides rx_bytes and tx_bytes by 1000 and rounds half-up to two decimals, for example 123456
	 * becomes 123.456 and then 123.46. Null and empty-string values are left alone.
	 */
	private void setTxBytes(Map map) {
		Object rx_bytes = map.get("rx_bytes");
		if (rx_bytes != null && !"".equals(rx_bytes)) {
			BigDecimal b2 = new BigDecimal(Double.valueOf(rx_bytes.toString()).doubleValue()*1.00/1000);
			map.put("rx_bytes", b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		}
		Object tx_bytes = map.get("tx_bytes");
		if (tx_bytes != null && !"".equals(tx_bytes)) {
			BigDecimal b3 = new BigDecimal(Double.valueOf(tx_bytes.toString()).doubleValue()*1.00/1000);
			map.put("tx_bytes", b3.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
		}
	}

	protected void setWiredEnums(Map map) {

		// A missing key (NullPointerException) or an unparsable value is swallowed, so that
		// counter keeps its original value.
		for (String str : wnWiredAttr) {
			try {
				map.put(str, Double.valueOf(map.get(str).toString()));
			} catch (Exception e) {
			}
		}
		setTxBytes(map);
	}

	protected void setSSIDCollectEnumsMap(List list) {

		// Rows without an ssid are gathered here and removed after the loop. Removing them inside
		// the for-each would throw ConcurrentModificationException.
		List inValidValues = new Vector();
		for (Object obj : list) {
			Map map = (Map) obj;
			if (map.get("ssid") == null) {
				inValidValues.add(map);
				continue;
			}
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "operateMode", map, "operateMode");

			// Load byte counts are divided by 1000 like setTxBytes does. They are also in
			// wnSsidAttr, so the loop below converts them to Double again, which leaves the value
			// unchanged.
			Object rx_load_bytes = map.get("rx_load_bytes");
			if (rx_load_bytes != null) {
				BigDecimal b2 = new BigDecimal(Double.valueOf(rx_load_bytes.toString()).doubleValue()*1.00/1000);
				map.put("rx_load_bytes", b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			}

			Object tx_load_bytes = map.get("tx_load_bytes");
			if (tx_load_bytes != null) {
				BigDecimal b3 = new BigDecimal(Double.valueOf(tx_load_bytes.toString()).doubleValue()*1.00/1000);
				map.put("tx_load_bytes", b3.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			}

			// vapIndex must be present and numeric, or this line throws.
			map.put("ssid_index", Integer.valueOf(map.get("vapIndex").toString()));
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "wlanIndex", map, "wlanIndex");

			for (String str : wnSsidAttr) {

				if (map.get(str) != null) {
					map.put(str, Double.valueOf(map.get(str).toString()));
				}

			}
			setTxBytes(map);

		}

		if (inValidValues != null && inValidValues.size() > 0)
			list.removeAll(inValidValues);

	}

	protected void setClientEnumsForAP(List<Map> list) {
		for (Map map : list) {
			setClientEnumsMapForAP(map);
			// When the row's macAddress differs from client_mac, the part of macAddress before the
			// first colon is appended to radioIndex. For example, radioIndex "1" with macAddress
			// "a0:…" becomes "1.a0". macAddress must contain a colon, or substring throws.
			if (map.get("client_mac") != null && map.get("macAddress") != null && map.get("radioIndex") != null) {
				String macAddress = map.get("macAddress").toString();
				String client_mac = map.get("client_mac").toString();
				if (!macAddress.equals(client_mac)) {
					String macother = macAddress.substring(0, macAddress.indexOf(":"));
					map.put("radioIndex", map.get("radioIndex") + "." + macother);
				}
			}
		}

	}

	/**
	 * operateMode and channelWidth are reassigned for every row; nothing carries over between
	 * rows.
	 */
	public static void setRadioEnums(List<Map> list) {
		Object operateMode = null;
		Object channelWidth = null;
		for (Map map : list) {
			map.put("radioIndex", map.get("wlanIndex"));
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "wlanIndex", map, "wlanIndex");
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "operateMode", map, "operateMode");
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "enableFlag", map, "radioStatus");
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "channel", map, "channel");
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "dataRates", map, "dataRate");
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "enableFlag", map, "wmmSupport");
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "txPower", map, "txPower");
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "enableFlag", map, "ampdu");
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "enableFlag", map, "rifsTransmission");
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "channelWidth", map, "channelWidth");
			operateMode = map.get("operateMode");
			channelWidth = map.get("channelWidth");
			// 802.11n radios report the MCS rate as their data rate
			if (operateMode != null && operateMode.toString().indexOf("n") > -1) {
				if (channelWidth != null) {
					// Any width label containing "20mhz", ignoring case, selects the 20 MHz table.
					// Any other width selects the 40 MHz table.
					if (channelWidth.toString().toLowerCase().indexOf("20mhz") > -1)
						PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "20MHz.mcsRate", map, "mcsRate");
					else
						PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "40MHz.mcsRate", map, "mcsRate");
				}
				if (map.get("mcsRate") != null)
					map.put("dataRate", map.get("mcsRate"));
			}
		}

	}

	public static void setVapEnums(List<Map> list) {
		for (Map map : list) {

			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "enableFlag", map, "vapProfileStatus");
			// the device reports the broadcast flag, so invert it to get "hidden"
			if (map.get("hideNetworkName") != null) {
				// Only the exact string "1" becomes "0"; every other value, including numeric 1,
				// becomes "1".
				if (map.get("hideNetworkName").equals("1")) {
					map.put("hideNetworkName", "0");
				} else
					map.put("hideNetworkName", "1");
			}
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "enableFlag", map, "hideNetworkName");
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "enableFlag", map, "clientSecuritySeperation");
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "enableFlag", map, "clientSecuritySeparation");
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "authenType", map, "authenticationType");
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "ssidEncryption", map, "encryption");
			map.put("radioIndex", map.get("wlanIndex"));
			// vapIndex is stored as an Integer before the list is sorted by vapIndex, and a
			// missing vapIndex throws here.
			map.put("vapIndex", Integer.valueOf(map.get("vapIndex").toString()));
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "wlanIndex", map, "wlanIndex");

		}
		ListPageUtils.sortList("vapIndex", list);

	}

	/**
	 * Controller variant of setVapEnums: no hideNetworkName inversion, the acAuthenType table for
	 * authentication, and no sort.
	 */
	public static void setVapEnumsFoWC(List<Map> list) {

		for (Map map : list) {

			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "enableFlag", map, "hideNetworkName");
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "acAuthenType", map, "authenticationType");

			map.put("radioIndex", map.get("wlanIndex"));
			PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "wlanIndex", map, "wlanIndex");

		}

	}

	protected void setClientEnumsMapForAP(Map map) {
		// Current time, taken once, is the base for connectTime.
		Date d = new Date();
		PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "clientAuthenType", map, "authenType");
		PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "operateMode", map, "wirelessMode");
		PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "channelWidth", map, "channelWidth");
		PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "sessionStatus", map, "sessionStatus");
		Object associationTime = map.get("associationTime");
		if (associationTime != null) {
			// connectTime is now minus the association duration in seconds; it stays unset if the
			// duration can't be parsed.
			Integer sec = StringUtils.getSecondByString(associationTime.toString());
			if (sec != null) {
				map.put("connectTime", DateUtils.getNextSecends(d, -sec.intValue()));
			}
		}
		Object tx_rate = map.get("tx_rate");
		if (tx_rate != null) {
			// A rate like "54 Mbps" becomes BigDecimal 54.00. A rate without "Mbps" keeps its
			// original value.
			int index = tx_rate.toString().indexOf("Mbps");
			if (index >= 0)
				map.put("tx_rate", (new BigDecimal(tx_rate.toString().substring(0, index).trim())).setScale(2, BigDecimal.ROUND_HALF_UP));
		}
		Object rx_rate = map.get("rx_rate");
		if (rx_rate != null) {
			int index = rx_rate.toString().indexOf("Mbps");
			if (index >= 0)
				map.put("rx_rate", (new BigDecimal(rx_rate.toString().substring(0, index).trim())).setScale(2, BigDecimal.ROUND_HALF_UP));
		}
		
		setTxBytes(map);
		// Device type "6" marks the node itself as the AP. Otherwise the node is the controller,
		// and apId is looked up from the row's ap_mac. ap_mac must be a String, or the cast
		// throws.
		if ("6".equals(node.getDeviceType())) {
			map.put("apName", node.getName());
		} else {

			map.put("associateAc", node.getName());
			String ap_mac = (String) map.get("ap_mac");
			if (ap_mac != null) {
				NodeInfo nodeinfo = HHNEConnection.getInstance().getNodeByMac(ap_mac);
				if (nodeinfo != null)
					map.put("apId", nodeinfo.getNodeId());
			}

		}

		map.put("deviceType", node.getDeviceType());
		map.put("nodeId", node.getNodeId());
	}

	protected void setClientInfoByAC(List list) {
		Object rssi = null;
		for (Object obj : list) {
			Map map = (Map) obj;
			// Every controller client row gets radioIndex "6", whatever its radio.
			map.put("radioIndex", "6");
			rssi = map.get("rssi");
			if (rssi != null) {
				try {
					// shift negative readings into a positive range
					if (Integer.parseInt(rssi.toString().trim()) < 0)
						map.put("rssi", 95 + Integer.parseInt(rssi.toString().trim()));
				} catch (Exception e) {

				}
				// sessionStatus is set to "Online" only when an rssi is present; the AP mapping
				// then runs the sessionStatus table on it.
				map.put("sessionStatus", "Online");
			}

			setClientEnumsMapForAC(map);
		}
	}

	protected void setClientEnumsMapForAC(Map map) {
		setClientEnumsMapForAP(map);
		// Runs after the AP mapping, so this table gets the authenType value that clientAuthenType
		// left.
		PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "acAuthenType1", map, "authenType");
	}

	protected Map getByMac(HHSnmpCmdAdapter adapter, String mac, String[] attributes, OID[] oids) throws Exception {
		// Builds the OIDs for this MAC through the inherited getNewOID and reads them in one
		// adapter get, together with the attribute names.
		return adapter.get(attributes, getNewOID(oids, mac));
	}

	protected Map getByIndex(HHSnmpCmdAdapter adapter, String key, String[] attributes, OID[] oids) throws Exception {
		// Same as getByMac, but builds the OIDs from an index key through getNewOIDWithIndex.
		return adapter.get(attributes, getNewOIDWithIndex(oids, key));
	}

	/**
	 * The radio a controller's client row is on: 802.11a/na when its channel (stationChannel) is the
	 * access point's 5 GHz channel (the AP row's "5G"), else 802.11b/bg/ng.
	 */
	protected static String clientRadio(Map client, Map ap) {
		// String.valueOf turns a missing channel into "null", and the match needs ap's "5G" to be
		// a String. For example, stationChannel 36 matches a "5G" of "36".
		return String.valueOf(client.get("stationChannel")).equals(ap.get("5G")) ? "802.11a/na" : "802.11b/bg/ng";
	}

	@Override
	public Object collect() {
		// Returns null rather than collected data; none of the helpers above are reached through
		// this method.
		return null;
	}

	@Override
	public Object getByIndex(Map queryParams, List<String> keys) {
		// Returns null regardless of queryParams and keys.
		return null;
	}

}
