/*
 * Collects the wireless client table over SNMP, with one row per client indexed by radio and MAC.
 * collect returns the whole table, and getByIndex fetches one client. Both methods pass their
 * results through the parent's enum setters before returning. Both release the SNMP session in
 * finally and return null on any exception, printing the stack trace only in system debug mode.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap380.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessClientCmd extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessClientCmd.class);

	public WirelessClientCmd(NodeInfo node) {
		super(node);
	}

	/**
	 * The 23 column OIDs pair by position with clientAttrs from WcNetgearColllect; adding or
	 * removing a column needs the same change there.
	 */
	private OID[] oids = new OID[] {
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.1"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.2"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.3"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.4"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.5"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.6"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.7"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.8"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.9"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.10"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.11"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.12"),			
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.13"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.14"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.15"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.16"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.17"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.18"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.19"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.20"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.21"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.22"),
	new OID("1.3.6.1.4.1.4526.100.7.14.8.1.1.23"),
	};

	@Override
	public Object collect() {

		// Simulated nodes get null with no SNMP traffic.
		if (node.isSimulator()) {
			return null;
		}

		List list = null;

		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);

			// Rows are indexed by radioIndex and macAddress, with the integers 2 and 1 passed
			// alongside those names to getTable.
			list = snmpAdapter.getTable(clientAttrs, oids, new String[]{"radioIndex","macAddress"}, new Integer[]{new Integer(2),new Integer(1)});
			// Enum values in the list are set before it is returned.
			super.setClientEnumsForAP(list);
			
			return list;

		} catch (Exception e) {

			// Errors are not logged here; they are printed only when system debug is on.
			if (PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			return null;
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			
			// indexes must hold CLIENT_MAC and RADIO_INDEX; a missing entry throws on toString,
			// which is caught and gives null.
			String clientMac = indexes.get(CLIENT_MAC).toString();
			String macId = this.getMacIndex(clientMac);
			String radioIndex = indexes.get(RADIO_INDEX).toString();
			
			// The row suffix is "." followed by radioIndex and then the MAC index from
			// getMacIndex; for example, radio "1" gives ".1" followed by macId.
			Map client = super.getByIndex(snmpAdapter, "."+radioIndex + macId, clientAttrs, oids);
			super.setClientEnumsMapForAP(client);	
			return client;
		} catch (Exception e) {

			if (PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			return null;
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}

}
