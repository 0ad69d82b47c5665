/*
 * Reads six scalar values from a node with one SNMP get, converts the uptime ticks through
 * SnmpCommandUtil and returns the name-keyed map. It returns null when the adapter call throws or
 * yields nothing, and the session is released on every path.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7520.discover;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.List;
import java.util.Map;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DeviceInventoryCommand extends PMCollectCMD {
	/**
	 * Six names, in the same order as the six entries of deviceInfoOIDs; the result map is read
	 * back by these names.
	 */
	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location" };
	private static  OID[] deviceInfoOIDs={
           		new OID("1.3.6.1.2.1.1.1.0"),
           		new OID("1.3.6.1.2.1.1.2.0"),
           		new OID("1.3.6.1.2.1.1.3.0"),
           		new OID("1.3.6.1.2.1.1.4.0"),
        		new OID("1.3.6.1.4.1.4526.100.8.2.1.1.0"),
        		new OID("1.3.6.1.4.1.4526.100.8.2.1.3.0")}; 

	public DeviceInventoryCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {

			snmpAdapter = ConfigCMD.getAdapter(node);

			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if (res == null) {
				return null;
			}
			Object timeTick = res.get("sysUpTime");
			// Only a TimeTicks value is converted; a value of any other type stays as returned.
			if (timeTick != null && timeTick instanceof TimeTicks) {
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
			}
			return res;
		} catch (Exception ex) {
			return null;
		} finally {
			// Runs after the returns and the catch alike, so the session is released even on
			// failure.
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}

		}
	}

	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		return null;
	}
}
