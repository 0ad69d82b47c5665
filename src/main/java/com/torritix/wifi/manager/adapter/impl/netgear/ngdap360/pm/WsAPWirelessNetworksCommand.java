/*
 * Builds one row per enabled virtual network of an access point from SNMP. collect walks the VAP
 * table, drops rows whose enabled value is "0", then uses each row's radio and VAP indexes to pull
 * traffic counters and the radio's channel and mode into the same row. Enum codes are passed
 * through processEnumsValue with the tables in enumsMapping, and the session is released in
 * finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WsAPWirelessNetworksCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(WsAPWirelessNetworksCommand.class);
	public static String[] returnAttrs = new String[] { "ap_mac", "ssid", "vlan", "radioSecurity", "clients",
			"WLANUtilization", "channel", "radioMode" };

	/**
	 * Only enabled is used for filtering; it stays in each returned row.
	 */
	private static String[] vapAttrs = new String[] { "ssid", "vlan", "radioSecurity" , "enabled"};
	private static OID[] vapOids = new OID[] { new OID("1.3.6.1.4.1.4526.100.7.10.3.1.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.10.3.1.1.7"), new OID("1.3.6.1.4.1.4526.100.7.10.3.1.1.11") , new OID("1.3.6.1.4.1.4526.100.7.10.3.1.1.3")};

	private static String[] trafficAttrs = new String[] { "clients", "AP_WS_RecvPkts", "AP_WS_RecvByte",
			"AP_WS_TranPkts", "AP_WS_TranByte" };
	private OID[] trafficOids = new OID[] { new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.8"),
			new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.7"), new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.6"), new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.2") };

	private static String[] radioAttrs = new String[] { "channel", "radioMode" };
	private static OID[] radioOids = new OID[] { new OID(".1.3.6.1.4.1.4526.100.7.10.2.1.1.4"),
			new OID(".1.3.6.1.4.1.4526.100.7.10.2.1.1.2") };
	/**
	 * Maps an attribute name to a table from the raw value, as a string, to a display label.
	 */
	private static Map<String, Map> enumsMapping = new HashMap<String, Map>();

	static {
		Map m = null;
		// radio mode
		m = new HashMap();
		m.put("0", "sentry");
		m.put("1", "802.11a");
		m.put("2", "802.11b/g");
		m.put("3", "802.11a/n");
		m.put("4", "802.11b/g/n");
		m.put("5", "5G 802.11n");
		m.put("6", "2.4G 802.11n");
		m.put("7", "802.11b");
		m.put("8", "802.11g");

		enumsMapping.put("radioMode", m);
		
		//security
		m = new HashMap();
		m.put("0", "Open");
		m.put("1", "Shared");
		m.put("2", "IEEE802.1x");
		m.put("", "WPA");
		m.put("4", "WP4A Personal");
		m.put("8", "WPA2");
		m.put("12", "WPA/WPA2");
		m.put("16", "WPA PSK");
		m.put("32", "WPA2 PSK");
		m.put("48", "WPA PSK/WPA2 PSK");
		
		enumsMapping.put("radioSecurity", m);		
	}

	public WsAPWirelessNetworksCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {
		Map res = null;
		HHSnmpCmdAdapter adapter = null;
		try {
			adapter = ConfigCMD.getAdapter(node);

			// Each row's OID suffix has two integer parts, stored in the row as radio_index and
			// vap_index.
			List vapNetworks = adapter.getTable(vapAttrs, vapOids, new String[] { "radio_index", "vap_index" },
					new Integer[] { new Integer(2), new Integer(2) });
			List enabledVapNetworks = new Vector();
			Map vapInfo = null;
			Map networkInfo = null;
			Map m = new HashMap();
			Map trafficMap = null;
			Map info = null;
			Integer radioIndex = null;
			Integer vapIndex = null;
			String enabled = null;

			if (vapNetworks != null && vapNetworks.size() > 0) {
				for (int i = 0; i < vapNetworks.size(); i++) {
					vapInfo = (Map) vapNetworks.get(i);
					enabled = vapInfo.get("enabled") == null ? null : vapInfo.get("enabled").toString();
					// A row with no enabled value counts as enabled.
					if (enabled == null || !enabled.equals("0")) {
						// The index keys are removed from the row so they do not show in the
						// result, but are kept for the follow-up queries.
						radioIndex = (Integer) vapInfo.remove("radio_index");
						vapIndex = (Integer) vapInfo.remove("vap_index");

						try {
							// The suffix joins both indexes, so radio 1 and VAP 3 give "1.3".
							trafficMap = adapter.get(trafficAttrs,
									getNewOIDWithIndex(trafficOids, radioIndex + "." + vapIndex));
							if (trafficMap != null) {
								vapInfo.putAll(trafficMap);
							}
						} catch (Exception ex) {
							log.error(ex);
						}
						
						// Missing or non-numeric byte counters are left as they are; otherwise
						// integer division by 1000 turns 2999 into 2.
						try{
							vapInfo.put("AP_WS_RecvByte", Long.parseLong(vapInfo.get("AP_WS_RecvByte").toString()) / 1000);
						}catch(Exception ex){
							
						}
						
						try{
							vapInfo.put("AP_WS_TranByte", Long.parseLong(vapInfo.get("AP_WS_TranByte").toString()) / 1000);
						}catch(Exception ex){
							
						}
						
						// The row is added before the enum and radio steps, which still change it
						// through the same reference.
						enabledVapNetworks.add(vapInfo);

						processEnumsValue(enumsMapping, "radioSecurity", vapInfo);

						try {
							// Radio data is looked up by radio index alone, so VAPs on one radio
							// get the same channel and mode.
							info = adapter.get(radioAttrs, getNewOIDWithIndex(radioOids, radioIndex + ""));

							if (info != null) {
								processEnumsValue(enumsMapping, "radioMode", info);
								// A channel that is not a String throws here, and the inner catch
								// logs it and skips the radio merge for this row.
								String channel = (String) info.get("channel");
								// "0" is reported as "Auto"; any other value, and null, is stored
								// unchanged.
								if (channel != null && channel.trim().equals("0")) {
									channel = "Auto";
								}
								info.put("channel", channel);
								vapInfo.putAll(info);
							}
						} catch (Exception ex) {
							log.error(ex);
						}
					}

				}
			}

			return enabledVapNetworks;
		} catch (Exception ex) {
			log.error(ex);
			return null;
		} finally {
			if (adapter != null) {
				adapter.releaseSession();
			}
		}
	}

	/**
	 * Returns the first map whose value under key equals val, or null when the list is null or
	 * nothing matches; val must not be null.
	 */
	public static Map getAssoInfo(List<Map> list, String key, Object val) {
		Map m = null;

		if (list != null) {
			for (Map map : list) {
				if (val.equals(map.get(key))) {
					return map;
				}
			}
		}

		return m;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return null;
	}

}
