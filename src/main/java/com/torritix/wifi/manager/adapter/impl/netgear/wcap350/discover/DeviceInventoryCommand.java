/*
 * Reads a fixed set of system values from one node over SNMP, using the adapter that ConfigCMD
 * returns for the inherited node. It returns them as a map keyed by attribute name, or null when
 * nothing could be read.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.discover;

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
	 * Names and OIDs pair by position, and the result map is read back by these names, so both
	 * arrays must keep the same length and order.
	 */
	private static String[]	deviceInfoAttrs	= { "sysDesc", "sysObjId",
			"sysUpTime", "contact", "sysName", "location", 
			"fwVersion", "hwVersion", "serial" 
			};
	private static OID[]	deviceInfoOIDs	= { new OID("1.3.6.1.2.1.1.1.0"),
			new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
			new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"),
			new OID("1.3.6.1.2.1.1.6.0"), 
			new OID("1.3.6.1.4.1.4526.100.7.8.1.3.0"),
			new OID("1.3.6.1.4.1.4526.100.7.8.1.4.0"),
			new OID("1.3.6.1.4.1.4526.100.7.8.1.5.0")
			};

	public DeviceInventoryCommand(NodeInfo node) {
		super(node);
	}
	
	/**
	 * Returns null if the adapter yields no map or any step throws; once an adapter was obtained,
	 * its session is released in every case.
	 */
	public Object collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if ( res == null )
				return null;
			
			//sysUpTime
			Object timeTick = res.get("sysUpTime");
			if (timeTick != null && timeTick instanceof TimeTicks) {
				res.put("sysUpTime", SnmpCommandUtil
						.convertTimeTickets((TimeTicks) timeTick));
			}
			

		} catch ( Exception ex ) {
			return null;
		} finally {
			if ( snmpAdapter != null ) {
				snmpAdapter.releaseSession();
			}
		}

		return res;
	}


	/**
	 * Lookup by table index is not supported by this command and always gives null.
	 */
	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		return null;
	}


	

}
