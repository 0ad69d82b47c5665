/*
 * Reads a node's basic system attributes over SNMP as a performance-collection command. collect
 * gets an adapter for the node from ConfigCMD, fetches six values in one get, rewrites uptime
 * ticks as text, and releases the adapter session on every exit path. getByIndex returns null in
 * all cases.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.discover;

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
	 * Paired by position with deviceInfoOIDs: the i-th name becomes the result key for the i-th
	 * OID, so both arrays must keep the same length and order.
	 */
	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location" };
	private static OID[] deviceInfoOIDs = { new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"),
			new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"),
			new OID("1.3.6.1.2.1.1.6.0") };

	public DeviceInventoryCommand(NodeInfo p_node) {
		super(p_node);
	}

	@Override
	public Object collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if (res == null)
				return null;

			// A TimeTicks value is replaced in place by SnmpCommandUtil's conversion, and a value
			// of any other type is left as returned.
			Object timeTick = res.get("sysUpTime");
			if (timeTick != null && (timeTick instanceof TimeTicks)) {
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
			}

			timeTick = res.get("lastChange");
			if (timeTick != null && (timeTick instanceof TimeTicks)) {
				res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
			}

			return res;
		} catch (Exception e) {
			return null;
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}

	@Override
	public Object getByIndex(Map index, List<String> attrs) {
		return null;
	}

}
