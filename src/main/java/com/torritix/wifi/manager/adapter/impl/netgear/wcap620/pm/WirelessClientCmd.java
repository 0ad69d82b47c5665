/*
 * Reads the wireless client table of an access point over SNMP, one row per client keyed by radio
 * index and MAC address. collect fetches all columns in one table request and lets the parent fill
 * in enum values on each row; getByIndex fetches one client row by building its instance suffix
 * from the radio index and MAC. Both release the adapter session in finally, and on any exception
 * both return null, printing the stack trace only in system debug mode.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * Collection client traffic.
 * 
 * 
 */
public class WirelessClientCmd extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessClientCmd.class);

	/**
	 * Twenty-three column OIDs, paired by position with the clientAttrs inherited from the parent.
	 */
	private OID[] oids = {
			new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.1"),
			new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.3"),
			new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.5"),
			new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.6"),
			new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.7"),
			new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.8"), new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.9"),
			new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.10"), new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.11"),
			new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.12"), new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.13"),
			new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.14"), new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.15"),
			new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.16"), new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.17"),
			new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.18"), new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.19"),
			new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.20"), new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.21"),
			new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.22"),
			new OID("1.3.6.1.4.1.4526.100.7.12.8.1.1.23") };

	/**
	 * Constructor
	 * 
	 * @param node device to collect from
	 */
	public WirelessClientCmd(NodeInfo node) {
		super(node);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torritix.wifi.manager.business.pm.PMCollectCMD#collect()
	 */
	public List<Map> collect() {
		// Simulated nodes yield null, not an empty list.
		if (node.isSimulator())
			return null;
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// Rows are keyed by the index names radioIndex and macAddress, with the index settings
			// given alongside.
			list = snmpAdapter.getTable(clientAttrs, oids, new String[] { "radioIndex", "macAddress" },
					new Integer[] { new Integer(2), new Integer(1) });
			// Enum values are filled into the rows of the same list that is returned.
			super.setClientEnumsForAP(list);
			return list;
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
		return null;
	}

	/**
	 * Get a single client by its radio index and MAC address
	 */
	@Override
	public Object getByIndex(Map indexes, List<String> clientAttr) {
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// indexes must hold CLIENT_MAC and RADIO_INDEX; a missing key throws a
			// NullPointerException, which the catch turns into null.
			String clientMac = indexes.get(CLIENT_MAC).toString();
			// The MAC is converted to the suffix form placed after the radio index.
			String macId = getMacIndex(clientMac);
			String radioIndex = indexes.get(RADIO_INDEX).toString();
			// The instance suffix is "." + radioIndex + macId, so radio index 1 gives ".1"
			// followed by the MAC suffix.
			Map client = super.getByIndex(snmpAdapter, "." + radioIndex + macId, clientAttrs, oids);
			super.setClientEnumsMapForAP(client);
			return client;
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
		return null;
	}
}
