/*
 * Walks a two-column SNMP table of IP and MAC addresses and returns the MAC from the first row
 * whose IP text equals the node IP given at construction.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common;

import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class InterfaceMacFirewal {
	private static Logger log = Logger.getLogger(InterfaceMacFirewal.class);

	private static String[] attr = { "ipAddress", "macAddress" };
	/**
	 * Column OIDs are listed in the same order as attr, ipAddress first and macAddress second.
	 */
	private static OID[] oids = { new OID("1.3.6.1.4.1.4526.13.1.6.1.1.16.1.3"),
			new OID("1.3.6.1.4.1.4526.13.1.6.1.1.16.1.7") };

	private HHSnmpCmdAdapter snmpAdapter = null;
	private String nodeIP = null;

	public InterfaceMacFirewal(HHSnmpCmdAdapter snmpAdapter, String nodeIP) {
		this.snmpAdapter = snmpAdapter;
		this.nodeIP = nodeIP;
	}

	public Map collect() {

		Map res = null;

		try {
			List<Map> list = snmpAdapter.getTable(attr, oids);
			if (list != null) {
				for (Map m : list) {
					if (nodeIP.equals(m.get("ipAddress").toString())) {
						res = new HashMap();
						res.put("macAddress", m.get("macAddress"));
						break;
					}
				}
			}
			// res stays null when the table is null or no row matches; a match gives a new map
			// holding only macAddress, and the break keeps the first match.
			return res;
		} catch (Exception e) {
			log.error(e);
			return null;
		}
	}
}
