/*
 * Reads the six MIB-II system-group values (description, object ID, uptime, contact, name,
 * location) from one node in a single SNMP get and returns them as a map keyed by the names in
 * deviceInfoAttrs. collect gets its adapter from ConfigCMD for the node held by PMCollectCMD,
 * rewrites sysUpTime from TimeTicks through SnmpCommandUtil, and releases the session in finally
 * on every path. An empty response or any exception gives null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.discover;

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

	public DeviceInventoryCommand(NodeInfo node) {
		super(node);
	}

	/**
	 * The two arrays go to get together and line up by position, so sysUpTime, third among the
	 * names, pairs with ...1.1.3.0; reordering one array without the other mislabels the values.
	 */
	private static String[] deviceInfoAttrs = new String[] { "sysDesc",
			"sysObjId", "sysUpTime", "contact", "sysName", "location" };
	private static OID[] deviceInfoOIDs = new OID[] {
			new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"),
			new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"),
			new OID("1.3.6.1.2.1.1.5.0"), new OID("1.3.6.1.2.1.1.6.0") };

	@Override
	public Object collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if (res == null)
				return null;

			// Handle time
			Object timeTick = res.get("sysUpTime");
			if ((timeTick != null) && (timeTick instanceof TimeTicks)) {
				res.put("sysUpTime", SnmpCommandUtil
						.convertTimeTickets((TimeTicks) timeTick));
			}
			timeTick = res.get("lastChange");
			if ((timeTick != null) && (timeTick instanceof TimeTicks)) {
				res.put("lastChange", SnmpCommandUtil
						.convertTimeTickets((TimeTicks) timeTick));
			}
			return res;
		} catch (Exception e) {
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}

	@Override
	public Object getByIndex(Map indexs, List<String> attrs) {
		return null;
	}
}
