/*
 * Reads a node's system and vendor device attributes in one SNMP get, through an adapter obtained
 * from ConfigCMD. It returns them as a map keyed by attribute name, with sysUpTime turned into a
 * string. Any failure or empty reply gives null, and the session is released on every path once
 * the adapter exists.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap360.discover;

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
	 * Parallel to deviceInfoOIDs: the name at each position keys the value read from the OID at
	 * the same position, so both arrays must stay the same length and order.
	 */
	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId",
			"sysUpTime", "contact", "sysName", "location", "fwVersion",
			"hwVersion", "serial" };

	private static OID[] deviceInfoOIDs = {
			new OID("1.3.6.1.2.1.1.1.0"),
			new OID("1.3.6.1.2.1.1.2.0"),
			new OID("1.3.6.1.2.1.1.3.0"),
			new OID("1.3.6.1.2.1.1.4.0"),
			new OID("1.3.6.1.2.1.1.5.0"),
			new OID("1.3.6.1.2.1.1.6.0"),
			new OID("1.3.6.1.4.1.4526.100.7.10.1.3.0"),
			new OID("1.3.6.1.4.1.4526.100.7.10.1.4.0"),
			new OID("1.3.6.1.4.1.4526.100.7.10.1.5.0") };

	public DeviceInventoryCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// A null map means nothing usable came back, so the method returns null before
			// touching sysUpTime.
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if (res == null) {
				return null;
			}
			// Convert sysUpTime from TimeTicks to a readable string
			Object timeTick = res.get("sysUpTime");
			if (timeTick != null && (timeTick instanceof TimeTicks)) {
				res.put("sysUpTime",
						SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
			}
		} catch (Exception ex) {
			// Errors are swallowed, so callers cannot tell a failed read from an empty one.
			return null;
		} finally {
			// Runs after both the early returns and the normal path, so the adapter's session is
			// always handed back once obtained.
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return res;
	}

	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		return null;
	}
}
