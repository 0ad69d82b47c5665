/*
 * Reads the table of wireless clients associated with a device over SNMP. collect walks the whole
 * table, using the index names radioIndex and macAddress. getByIndex fetches a single client by
 * building the OID suffix from a radio index and a MAC. Both methods pass the result to parent
 * helpers that set enumerated values, and both return null on any exception after releasing the
 * SNMP session.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.pm;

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
	 * Columns 1 through 23 under one table prefix, used together with clientAttrs from the parent
	 * class.
	 */
	private OID[] oids=new OID[] { 
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.1"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.3"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.5"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.6"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.7"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.8"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.9"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.10"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.11"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.12"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.13"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.14"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.15"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.16"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.17"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.18"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.19"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.20"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.21"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.22"),
			new OID("1.3.6.1.4.1.4526.100.7.5.8.1.1.23") };
	

	@Override
	public List<Map> collect() {
		if (node.isSimulator()) {
			// Simulated nodes get null, not an empty list.
			return null;
		}

		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
        
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);

			// The index-name array and the number array are matched by position: radioIndex goes
			// with 2 and macAddress goes with 1.
			list = snmpAdapter.getTable(clientAttrs,oids, 
					new String[] {"radioIndex", "macAddress" }, new Integer[] { 
					new Integer(2), new Integer(1) });

			super.setClientEnumsForAP(list);

			return list;
		} catch (Exception e) {
			// Stack traces print only when system debug is on; otherwise the failure returns null
			// without output.
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}

	@Override
	public Object getByIndex(Map indexes, List<String> clientAttr) {
		HHSnmpCmdAdapter snmpAdapter = null;

		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// A missing CLIENT_MAC or RADIO_INDEX entry throws a NullPointerException here, which
			// is caught below and turned into null.
			String clientMac =indexes.get(CLIENT_MAC).toString();
			String macId=getMacIndex(clientMac);
			
			String radioIndex=indexes.get(RADIO_INDEX).toString();
			
			// The suffix is a dot, then the radio index, then whatever getMacIndex returns,
			// concatenated directly; e.g. radio 1 gives ".1" followed by that MAC index.
			Map client = super.getByIndex(snmpAdapter, "."+radioIndex+macId,clientAttrs,oids);
			
			super.setClientEnumsMapForAP(client);
			
			return client;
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
	}

}
