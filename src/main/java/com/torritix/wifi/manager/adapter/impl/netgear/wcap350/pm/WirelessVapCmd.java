/*
 * Reads a device's VAP settings table over SNMP, choosing the column set by firmware version, and
 * returns the rows indexed by wlanIndex and vapStIndex. collect picks oids or new_oids and fetches
 * every column in one getTable call with the inherited vapOtherAttr names. It passes the rows to
 * the static WcNetgearColllect.setVapEnums and returns them. The adapter session is released on
 * every path; simulator nodes and any exception give null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap350.discover.DiscoverCommand;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * function:ap监控
 * 
 * 
 */
public class WirelessVapCmd extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessVapCmd.class);

	public WirelessVapCmd(NodeInfo node) {
		super(node);
	}

	/**
	 * Column set used when DiscoverCommand.before3_0_0_7 reports true for the node's firmware;
	 * order must match vapOtherAttr.
	 */
	public static OID[] oids = new OID[] {
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.1"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.3"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.5"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.6"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.7"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.8"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.9") };
	
	/**
	 * Used for newer firmware; it keeps the count of nine, so each position still maps to the same
	 * name in vapOtherAttr, but positions six to nine read columns 7, 10, 11 and 12 instead of 6,
	 * 7, 8 and 9.
	 */
	public static OID[] new_oids = new OID[] {
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.1"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.3"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.5"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.7"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.10"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.11"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.12") };



	@Override
	public Object collect() {
		if (node.isSimulator()) {
			return null;
		}

		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// The local name shadows the static field; it starts as the older column set and is
			// swapped only when the firmware is not before that version.
			OID[] oids = WirelessVapCmd.oids;
			if(!DiscoverCommand.before3_0_0_7(node.getFirmwareVersion())){
				oids = WirelessVapCmd.new_oids;
			}
			list = snmpAdapter.getTable(vapOtherAttr, oids,
					new String[] { "wlanIndex","vapStIndex"},
					new Integer[] {2,2});
			WcNetgearColllect.setVapEnums(list);
			return list;
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}

	public Object getByIndex(Map indexs, List<String> attrs) {
		return collect();
	}
}
