/*
 * Reads a fixed set of SNMP scalar values from an already managed node and returns them as a map
 * keyed by attribute name. collect gets an adapter for the node from ConfigCMD, sends one get for
 * all attributes, turns the uptime ticks into a converted value, and releases the adapter session
 * in finally on every path.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.discover;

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
	 * Parallel to deviceInfoOIDs: the name at each index labels the OID at the same index, so both
	 * arrays must change together.
	 */
	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId",
			"sysUpTime","contact", "sysName","location",
			"fwVersion","hwVersion","serial"};

	private static OID[] deviceInfoOIDs = {
			new OID("1.3.6.1.2.1.1.1.0"),
			new OID("1.3.6.1.2.1.1.2.0"),
			new OID("1.3.6.1.2.1.1.3.0"),
			new OID("1.3.6.1.2.1.1.4.0"),
			new OID("1.3.6.1.2.1.1.5.0"),			
			new OID("1.3.6.1.2.1.1.6.0"),
			
			new OID("1.3.6.1.4.1.4526.100.7.5.1.3.0"),
			new OID("1.3.6.1.4.1.4526.100.7.5.1.17.0"),
			new OID("1.3.6.1.4.1.4526.100.7.5.1.18.0")	
			
	};

	public DeviceInventoryCommand(NodeInfo node) {
		super(node);
	}
	
    

	public Object collect() {
		
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res=null;
		try {
			 
			snmpAdapter = ConfigCMD.getAdapter(this.node);
			
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);

			if ( res == null )
				return null;

			
			Object timeTick = res.get("sysUpTime");
            // Only a TimeTicks value is replaced; a missing entry or a value of another type is
            // returned as it came back.
            if ( timeTick!=null && timeTick instanceof TimeTicks )
                res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));

	
			return res;
		} catch (Exception ex) {
			
			// Any failure, including one from getAdapter, yields null just like an empty reply, so
			// callers cannot tell the two apart.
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
