/*
 * Reads nine system and device values from an already known WCAP620 node over SNMP and returns
 * them as a map keyed by attribute name. collect takes the node's adapter from ConfigCMD, issues
 * one get that pairs each name with the OID at the same position, and rewrites sysUpTime from
 * TimeTicks. It releases the session in finally whenever an adapter was obtained.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.discover;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.List;
import java.util.Map;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DeviceInventoryCommand extends
		PMCollectCMD {

	/**
	 * Names and OIDs are matched by index, so an entry added to one array needs its partner at the
	 * same position in the other.
	 */
	private static String deviceInfoAttrs[] = { "sysDesc"
		, "sysObjId"
		, "sysUpTime"
		, "contact"
		, "sysName"
		, "location"
		, "fwVersion"
		, "hwVersion"
		, "serial"
		};
	private static OID deviceInfoOIDs[] = {
		new OID("1.3.6.1.2.1.1.1.0")
		, new OID("1.3.6.1.2.1.1.2.0")
		, new OID("1.3.6.1.2.1.1.3.0")
		, new OID("1.3.6.1.2.1.1.4.0")
		, new OID("1.3.6.1.2.1.1.5.0")
		, new OID("1.3.6.1.2.1.1.6.0")
		, new OID("1.3.6.1.4.1.4526.100.7.12.1.3.0")
		, new OID("1.3.6.1.4.1.4526.100.7.12.1.17.0")
		, new OID("1.3.6.1.4.1.4526.100.7.12.1.18.0")
	};
	 
	public DeviceInventoryCommand(
			NodeInfo node) {
		super(node);
	}

	public Object getByIndex(Map entityTable, List<String> needAttrs) {
		return null;
	}

	public Object collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);

			if (res == null)
				return null;

			// When the agent returns sysUpTime as TimeTicks it is replaced in place by the
			// converted form; any other type is left as returned.
			Object timeTick = res
					.get("sysUpTime");
			if (timeTick != null && timeTick instanceof TimeTicks) {
				res.put(
						"sysUpTime",
						SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
			}
			return res;
		} catch (Exception ex) {
			// Any failure yields null, the same result as an empty get. This includes a null
			// adapter, which throws on the get call.
			return null;
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}

 
	
}
