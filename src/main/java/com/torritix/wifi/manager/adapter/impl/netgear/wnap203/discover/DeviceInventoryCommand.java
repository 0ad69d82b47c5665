/*
 * Reads a fixed set of device details from one managed node over SNMP, as a PMCollectCMD
 * collection step. collect() borrows the node's adapter from ConfigCMD, fetches nine scalar values
 * in a single get, rewrites the uptime into the form SnmpCommandUtil produces, and releases the
 * session whether or not the read succeeds. getByIndex returns null for any input.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.discover;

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
	
	//define basic attributes for device discover
	private static String[] deviceInfoAttrs = new String[] {"sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location", "fwVersion", "hwVersion", "serial"};
	private static OID[] deviceInfoOIDs = new OID[]{
		new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"), 
		new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"),
		new OID("1.3.6.1.2.1.1.5.0"), new OID("1.3.6.1.2.1.1.6.0"), 
		new OID("1.3.6.1.4.1.4526.100.7.16.1.3.0"), new OID("1.3.6.1.4.1.4526.100.7.16.1.17.0"), 
		new OID("1.3.6.1.4.1.4526.100.7.16.1.18.0")
	};
	
	public DeviceInventoryCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(this.node);
			// The adapter returns a map keyed by these names; a null map means nothing usable came
			// back, and null is passed on to the caller.
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if (res == null) {
				return null;
			}
			Object timeTick = res.get("sysUpTime");
			// Only a TimeTicks value is converted; a value of any other type is left as it came,
			// so callers may see either form under sysUpTime.
			if (timeTick != null && timeTick instanceof TimeTicks) {
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick)) ;
			}		
			return res ;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			// Runs on success, on a null result and on failure alike; the adapter is still null
			// here if ConfigCMD.getAdapter threw.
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
