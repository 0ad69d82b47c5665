/*
 * Lists the wireless clients of a node over SNMP, either as a whole table or as one client picked
 * by radio index and MAC. Both paths read with the same column OIDs and inherited clientAttrs
 * names, then pass the rows to the inherited setClientEnums methods, and both release the SNMP
 * session in a finally. Errors return null and print a stack trace only in system debug mode.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.pm;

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
	 * Columns 1 to 23 of one SNMP table, handed to the table reads together with clientAttrs.
	 */
	private OID[] oids = {
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.1"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.3"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.5"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.6"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.7"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.8"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.9"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.10"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.11"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.12"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.13"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.14"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.15"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.16"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.17"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.18"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.19"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.20"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.21"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.22"),
			new OID("1.3.6.1.4.1.4526.100.7.16.8.1.1.23"),

	};

	@Override
	public Object collect() {
		if (node.isSimulator()) {
			// Simulated nodes yield no client table, so callers get null here.
			return null;
		}
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// Rows are indexed by two parts named radioIndex and macAddress.
			list = snmpAdapter.getTable(clientAttrs, oids, new String[] {
					"radioIndex","macAddress" }, new Integer[] { new Integer(2),new Integer(1) });
			super.setClientEnumsForAP(list);

			return list;
		} catch (Exception e) {
			if(PropertiesUtils.getSystemDebug() )e.printStackTrace();
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}

		}
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// indexes must hold CLIENT_MAC and RADIO_INDEX; a missing key throws on toString and
			// ends in the null return.
			String clientMac = indexes.get(CLIENT_MAC).toString();
			String macId =  getMacIndex(clientMac);
			String radioIndex=indexes.get(RADIO_INDEX).toString();
			// The row suffix is a dot, then the radio index, then the MAC-derived index from
			// getMacIndex.
			Map client = super.getByIndex(snmpAdapter, "." + radioIndex + macId, clientAttrs, oids);
			super.setClientEnumsMapForAP(client);
			return client;

		} catch (Exception e) {
			if(PropertiesUtils.getSystemDebug() )e.printStackTrace();
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}

		}
	}
}
