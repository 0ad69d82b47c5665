/*
 * Reads six system values from a managed node in a single SNMP get and returns them as a map keyed
 * by attribute name. collect gets its adapter for the node from ConfigCMD, converts the uptime
 * before returning, and releases the session on every exit. getByIndex returns null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.discover;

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

	public DeviceInventoryCommand(NodeInfo nodeInfo) {
		super(nodeInfo);
	}

	/**
	 * Parallel to deviceInfoOIDs: the value fetched for OID i is stored under deviceInfoAttrs[i],
	 * so adding a value means adding a name and an OID at the same position.
	 */
	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId",
		"sysUpTime", "contact", "sysName", "location" };
	private static OID[] deviceInfoOIDs = {
		new OID("1.3.6.1.2.1.1.1.0"),
		new OID("1.3.6.1.2.1.1.2.0"),
		new OID("1.3.6.1.2.1.1.3.0"),
		new OID("1.3.6.1.2.1.1.4.0"),
		new OID("1.3.6.1.4.1.4526.100.8.3.1.1.0"),
		new OID("1.3.6.1.4.1.4526.100.8.3.1.3.0"), };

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
			// sysUpTime arrives as a TimeTicks object and is replaced in place by the form
			// SnmpCommandUtil produces; other types are left untouched.
			Object timeTick = res.get("sysUpTime");
			if (timeTick != null && timeTick instanceof TimeTicks) {
				res.put("sysUpTime", SnmpCommandUtil
						.convertTimeTickets((TimeTicks) timeTick));
			}
		} catch (Exception ex) {
			// Any failure returns null, just as a missing response does.
			return null;
		} finally {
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
