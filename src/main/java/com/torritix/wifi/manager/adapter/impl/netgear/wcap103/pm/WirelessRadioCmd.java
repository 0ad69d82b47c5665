/*
 * Reads a radio table from the node over SNMP, pairing the radioAttr103 names with the 19 column
 * OIDs in oids by position. The rows then go through setRadioEnums before being returned.
 * Simulator nodes and any failure yield null.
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

public class WirelessRadioCmd extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessRadioCmd.class);

	public WirelessRadioCmd(NodeInfo node) {
		super(node);
	}

	// 读radio类型的snmp MIB属性：1.3.6.1.4.1.4526.100.7.5.2.1.1.x，x是索引
	public static OID[] oids = { new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.1"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.3"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.5"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.6"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.7"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.8"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.9"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.10"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.11"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.12"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.13"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.14"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.15"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.16"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.17"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.18"),
			new OID("1.3.6.1.4.1.4526.100.7.5.2.1.1.19") };

	@SuppressWarnings("rawtypes")
	public Object collect() {
		// Simulator nodes get null at once, so no SNMP session is opened for them.
		if (node.isSimulator()) {
			return null;
		}
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			// The adapter is fetched inside the try, so a failure here is caught. snmpAdapter then
			// stays null and the finally block skips the release.
			snmpAdapter = ConfigCMD.getAdapter(node);
			list = snmpAdapter.getTable(radioAttr103, oids);
			// 枚举量值转换
			setRadioEnums(list);
			return list;
		} catch (Exception e) {
			// Any exception, including one thrown by setRadioEnums, turns into null. The stack
			// trace is printed only when system debug is on, and nothing is logged otherwise.
			if (PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			return null;
		} finally {
			// The finally block runs after the return inside the try, so the session is released
			// on success and on failure alike.
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}

	}

	@SuppressWarnings("rawtypes")
	public Object getByIndex(Map indexes, List<String> attrs) {
		// The indexes and attrs arguments are ignored, and each call re-reads the whole table.
		return collect();
	}

}
