/*
 * Reads a node's system and hardware details over SNMP as one collection step. It returns a map
 * from attribute name to value, with the uptime converted, or null when the read fails.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.discover;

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
	 * Parallel to deviceInfoOIDs: the name at position i becomes the map key for the OID at
	 * position i, so both arrays must keep the same length and order.
	 */
	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location",
			"fwVersion", "hwVersion", "serial" };

	private static OID[] deviceInfoOIDs = new OID[] { new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"),
			new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"),
			new OID("1.3.6.1.2.1.1.6.0"), new OID("1.3.6.1.4.1.4526.100.7.13.1.3.0"),
			new OID("1.3.6.1.4.1.4526.100.7.13.1.17.0"), new OID("1.3.6.1.4.1.4526.100.7.13.1.18.0") };

	public DeviceInventoryCommand(NodeInfo node) {
		super(node);
	}

	public Object collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if (res == null) {
				return null;
			}
			// A TimeTicks uptime is replaced in the same map by SnmpCommandUtil's converted value;
			// a value of any other type is left as read.
			Object timeTick = res.get("sysUpTime");
			if (timeTick != null && (timeTick instanceof TimeTicks)) {
				TimeTicks sysupTick = (TimeTicks) timeTick;
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets(sysupTick));
			}
			return res;
		} catch (Exception ex) {
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return null;
	}

}
