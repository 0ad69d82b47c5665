/*
 * Finds the MAC address of the interface that owns a given IP. It reads that IP's ifIndex from the
 * IP address table, then reads the physical address stored at that ifIndex. The caller supplies
 * the adapter and IP and keeps ownership of the session, which is not released here.
 */
package com.torritix.wifi.manager.adapter.impl.standard;

import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class InterfaceIPMACCommand {

	private static Logger log = Logger.getLogger(InterfaceIPMACCommand.class);

	private static String ifPhysAddressAttr = "macAddress";
	private static String ifPhysAddressOID = "1.3.6.1.2.1.2.2.1.6";

	private static String ipAdEntIfIndexAttr = "ipAdEntIfIndex";
	private static OID ipAdEntIfIndexOID = new OID("1.3.6.1.2.1.4.20.1.2");

	HHSnmpCmdAdapter snmpAdapter = null;
	String nodeIP = null;

	public InterfaceIPMACCommand(HHSnmpCmdAdapter snmpAdapter, String nodeIP) {
		this.snmpAdapter = snmpAdapter;
		this.nodeIP = nodeIP;
	}

	public Map collect() {
		Map res = null;
		try {
			Map ipEntry = snmpAdapter.get(ipAdEntIfIndexAttr, new OID(ipAdEntIfIndexOID.toString() + "." + nodeIP));
			if (ipEntry != null && (!StringUtils.isEmpty(String.valueOf(ipEntry.get(ipAdEntIfIndexAttr))))) {
				String ifIndex = (String) ipEntry.get(ipAdEntIfIndexAttr);
				// If the ifIndex string is not numeric, Integer parsing throws; the error is
				// logged below and res stays null.
				res = snmpAdapter.get(ifPhysAddressAttr, new OID(ifPhysAddressOID.toString() + "." + new Integer(ifIndex)));

			}
		} catch (Exception e) {
			log.error(e);
		}

		// Null when no IP entry was found or any step threw.
		return res;

	}

}
