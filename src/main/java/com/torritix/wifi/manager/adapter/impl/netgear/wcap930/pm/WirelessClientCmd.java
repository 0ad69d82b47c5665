/*
 * Reads the wireless client table of an access point over SNMP. collect walks 23 column OIDs
 * paired with the inherited clientAttrs and indexes rows by radioIndex and macAddress. getByIndex
 * fetches a single client row from a radio index and a client MAC. Both methods pass raw rows to
 * the parent to translate enumerated values. Both also release the SNMP session in finally and
 * return null on any exception, printing the stack trace only in debug mode.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.pm;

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
	 * This holds 23 table columns, ending in .1 through .23. They are passed together with
	 * clientAttrs to both getTable and the parent getByIndex.
	 */
	private OID[] oids = { new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.1"), new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.3"), new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.5"), new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.6"),
			new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.7"), new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.8"),
			new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.9"), new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.10"),

			new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.11") ,new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.12"),
			new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.13") ,new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.14"),
			new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.15") ,new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.16"),
			new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.17") ,new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.18"),
			new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.19") ,new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.20"),
			new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.21") ,new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.22"),
			new OID("1.3.6.1.4.1.4526.100.7.17.8.1.1.23")
			};

	@Override
	public List<Map> collect() {
		// Simulated nodes get null, with no client list at all.
		if (node.isSimulator()) {
			return null;
		}
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// The two index names pair, position by position, with the integers 2 and 1. Their
			// meaning for splitting each row index is set by getTable.
			list = snmpAdapter.getTable(clientAttrs, oids, new String[] { "radioIndex", "macAddress" },
					new Integer[] { new Integer(2), new Integer(1) });
			// 对原始含义进行转义
			super.setClientEnumsForAP(list);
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
		return list;
	}

	public Object getByIndex(Map indexes, List<String> clientAttr) {
		Map client = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);

			// indexes must hold CLIENT_MAC and RADIO_INDEX. If either is missing, the resulting
			// exception is caught and null is returned.
			String clientMac = indexes.get(CLIENT_MAC).toString();
			// 由MAC地址得到索引
			String macId = getMacIndex(clientMac);
			String radioIndex = indexes.get(RADIO_INDEX).toString();
			// The row suffix is "." followed by the radio index and then the MAC-derived index.
			// For radio "1", this gives ".1" + macId.
			client = super.getByIndex(snmpAdapter, "." + radioIndex + macId, clientAttrs, oids);

			// 对原始含义进行转义
			super.setClientEnumsMapForAP(client);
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
		return client;
	}

}
