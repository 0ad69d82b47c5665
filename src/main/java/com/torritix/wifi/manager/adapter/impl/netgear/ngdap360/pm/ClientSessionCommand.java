/*
 * Lists the clients associated with the access point, or looks up one client, over SNMP and
 * normalizes each client map. collect walks a whole table, while getByIndex picks between collect
 * and getClientInfo by whether a client_mac index is given. Both paths tag each client with the
 * node's MAC as associated_ap, replace coded values with labels through enumsMapping, turn the
 * duration into a connected_time timestamp plus a formatted string, and divide byte counters by
 * 1000. Each path releases the adapter session in finally and returns null after logging an
 * exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class ClientSessionCommand extends PMCollectCMD {

	private static Logger log = Logger.getLogger(ClientSessionCommand.class);

	/**
	 * Paired by position with oids; both arrays must keep the same length and order.
	 */
	public static String[] attrs = new String[] { "client_ip", "connect_ssid",
			"van_id", "client_tx_data_rate", "client_bssid", "connect_channel",
			"duration", "connect_mode", "auth_type", "client_rssi",
			"client_snr", "transmitted_bytes", "received_bytes" };

	private static OID[] oids = new OID[] {
			new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.5"),
			new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.17"),
			new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.13"),
			new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.6"),
			new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.12"),
			new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.3"),
			new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.16"),
			new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.10"),
			new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.7"),
			new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.23"),
			new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.22"), };

	/**
	 * Label tables keyed by attribute name, each mapping a device code string to display text;
	 * support_dotn is applied only in getClientInfo.
	 */
	private static Map<String, Map> enumsMapping = new HashMap<String, Map>();
	static {
		Map m = new HashMap();
		m.put("0", "802.11b");
		m.put("1", "802.11b/g");
		m.put("2", "802.11b/g/n");
		m.put("3", "802.11a");
		m.put("4", "802.11a/n");
		enumsMapping.put("connect_mode", m);
		m = new HashMap();
		m.put("0", "None");
		m.put("1", "Open");
		m.put("2", "Shared");
		m.put("3", "WEP IEEE802.1x");
		m.put("4", "Auto");
		m.put("5", "WPA");
		m.put("6", "WPA2");
		enumsMapping.put("auth_type", m);
		m = new HashMap();
		m.put("1", "Yes");
		m.put("2", "No");
		enumsMapping.put("support_dotn", m);
	}

	public ClientSessionCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public List<Map> collect() {
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// Each row is a Map that is edited in place below, so the same list is returned with
			// its rows normalized.
			List networks = snmpAdapter.getTable(attrs, oids, new String[]{"radio_interface","client_mac"}, new Integer[]{new Integer(2),new Integer(1)});
			if (networks != null && networks.size() > 0) {
				Map client = null, other = null;
				String clientMac = null;
				Object timeTick = null;
				for (int i = 0; i < networks.size(); i++) {
					client = (Map) networks.get(i);
					client.put("associated_ap", node.getMacAddress());
					this.processEnumsValue(enumsMapping, "connect_mode", client);
					this.processEnumsValue(enumsMapping, "auth_type", client);	
					clientMac = (String)client.get("client_mac");
					timeTick = client.get("duration");
					// connected_time is now minus the elapsed time, so a duration of 90 seconds
					// yields a date 90 seconds before this call.
					if (timeTick != null && timeTick instanceof TimeTicks) {
						client.put("connected_time", new Date(new Date()
								.getTime()
								- ((TimeTicks) timeTick).toMilliseconds()));
						client.put("duration", SnmpCommandUtil
								.convertTimeTickets((TimeTicks) timeTick));
					}else if(timeTick != null && timeTick instanceof String){
						String[] s = timeTick.toString().split(":");
						if(s.length == 3){
							//time format is hh:mm:ss							
							try {
								// A value of 01:02:03 gives 3600000 + 120000 + 3000 = 3723000
								// milliseconds; strings that do not split into three parts keep
								// their raw duration and get no connected_time.
								long timeSec = Long.parseLong(s[0])*60*60*1000+Long.parseLong(s[1])*60*1000+Long.parseLong(s[2])*1000;
								TimeTicks newTimeTicks = new TimeTicks();
								newTimeTicks.fromMilliseconds(timeSec);
								client.put("connected_time", new Date(new Date()
										.getTime()
										- (newTimeTicks).toMilliseconds()));
								client.put("duration", SnmpCommandUtil
										.convertTimeTickets(newTimeTicks));
							} catch (Exception ex) {
								log.error(ex);
							}
						}
					}					
					try {
						// Integer division to thousands; a missing or non-numeric value throws and
						// is left as read.
						client.put("transmitted_bytes", Long.parseLong(client.get("transmitted_bytes").toString())/1000);
					} catch (Exception ex) {
					}
					
					try {
						client.put("received_bytes", Long.parseLong(client.get("received_bytes").toString())/1000);
					} catch (Exception ex) {
					}
				}
			}
			return networks;
		} catch (Exception e) {
			log.error(e);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}

	/**
	 * Reads one client's columns at index 24 followed by macIndex, and if that read throws,
	 * returns null, or lacks a parseable client_snr, repeats it at index 50. A failure of the
	 * second read is not caught here and reaches the caller.
	 */
	private Map getClientOther(HHSnmpCmdAdapter adapter, String macIndex,
			String[] attrs, OID[] oids) throws Exception {
		Map clientInfo = null;
		try {
			OID[] newOIDs = this.getNewOID(oids, "24" + macIndex + "");
			clientInfo = adapter.get(attrs, newOIDs);
			if (clientInfo != null) {
				// throws when the first radio has no SNR, falling back to the second radio
				Integer.parseInt(clientInfo.get("client_snr")
						.toString());
				clientInfo.put("associated_ap", node.getMacAddress());
			}
		} catch (Exception ex) {
			clientInfo = null;
		}

		if (clientInfo == null) {
			clientInfo = adapter.get(attrs, this.getNewOID(oids, "50"
					+ macIndex + ""));
			// If this second get returns null, the put throws NullPointerException, which
			// getClientInfo logs before returning null.
			clientInfo.put("associated_ap", node.getMacAddress());
		}

		return clientInfo;
	}

	/**
	 * Appends a dot and the index to every OID, so 1.3.6.1.2 with index 7 becomes 1.3.6.1.2.7; the
	 * input array is not changed.
	 */
	public static OID[] getNewOID(OID[] oldOIDs, String index) {
		OID[] newOIDs = new OID[oldOIDs.length];
		for (int i = 0; i < oldOIDs.length; i++) {
			newOIDs[i] = new OID(oldOIDs[i].toString() + "." + index);
		}
		return newOIDs;
	}

	/**
	 * A null index map or a blank client_mac returns the whole client list; otherwise only the
	 * matching client's map is returned.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		if (indexes == null)
			return this.collect();
		String client_mac = (String) indexes.get(CLIENT_MAC);
		if (client_mac == null || client_mac.trim().equals("")) {
			return this.collect();
		} else {
			return this.getClientInfo(client_mac);
		}
	}

	/**
	 * Single-client form of collect that also maps support_dotn but converts only TimeTicks
	 * durations, not hh:mm:ss strings.
	 */
	private Map getClientInfo(String clientMac) {
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			Map client = getClientOther(snmpAdapter,
					getMacIndex(clientMac), attrs, oids);
			Map other = null;
			Object timeTick = null;
			this.processEnumsValue(enumsMapping, "connect_mode", client);
			this.processEnumsValue(enumsMapping, "auth_type", client);
			this.processEnumsValue(enumsMapping, "support_dotn", client);
			timeTick = client.get("duration");
			if (timeTick != null && timeTick instanceof TimeTicks) {
				client.put("connected_time", new Date(new Date().getTime()
						- ((TimeTicks) timeTick).toMilliseconds()));
				client.put("duration", SnmpCommandUtil
						.convertTimeTickets((TimeTicks) timeTick));
			}
			try {
				client.put("transmitted_bytes", Long.parseLong(client.get("transmitted_bytes").toString())/1000);
			} catch (Exception ex) {
			}
			
			try {
				client.put("received_bytes", Long.parseLong(client.get("received_bytes").toString())/1000);
			} catch (Exception ex) {
			}
			
			return client;
		} catch (Exception e) {
			log.error(e);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}
}
