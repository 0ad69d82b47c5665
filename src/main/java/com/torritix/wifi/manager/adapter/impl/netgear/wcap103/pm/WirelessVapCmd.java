/*
 * Reads a table of VAP attributes, pairing the vapOtherAttr names with the nine column OIDs in
 * oids. Rows are indexed under wlanIndex and vapStIndex and then go through setVapEnums. Simulator
 * nodes and any failure yield null.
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

public class WirelessVapCmd extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessVapCmd.class);

	public WirelessVapCmd(NodeInfo node) {
		super(node);
	}

	/**
	 * Public and static, so every instance and any outside reader share one array. Its order must
	 * match vapOtherAttr.
	 */
	public static OID[] oids = { new OID("1.3.6.1.4.1.4526.100.7.5.3.1.1.1"),
			new OID("1.3.6.1.4.1.4526.100.7.5.3.1.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.5.3.1.1.3"),
			new OID("1.3.6.1.4.1.4526.100.7.5.3.1.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.5.3.1.1.5"),
			new OID("1.3.6.1.4.1.4526.100.7.5.3.1.1.6"),
			new OID("1.3.6.1.4.1.4526.100.7.5.3.1.1.7"),
			new OID("1.3.6.1.4.1.4526.100.7.5.3.1.1.8"),
			new OID("1.3.6.1.4.1.4526.100.7.5.3.1.1.9") };

	@SuppressWarnings("rawtypes")
	public Object collect() {
		// Simulator nodes return null without opening a session.
		if (node.isSimulator()) {
			return null;
		}
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// 读vap的snmp属性
			list = snmpAdapter.getTable(vapOtherAttr, oids, new String[] {
					"wlanIndex", "vapStIndex" }, new Integer[] {
					new Integer(2), new Integer(2) });
			// 枚举量转换
			setVapEnums(list);
			return list;
		} catch (Exception e) {
			// Failures print a stack trace only under system debug and are otherwise silent,
			// returning null.
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			return null;
		} finally {
			// The session is released on every path once the adapter was obtained.
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}

	}

	@SuppressWarnings("rawtypes")
	public Object getByIndex(Map indexes, List<String> attrs) {
		// The arguments are ignored, and the full table is re-read.
		return collect();
	}

}
