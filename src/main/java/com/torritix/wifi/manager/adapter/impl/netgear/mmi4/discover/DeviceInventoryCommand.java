/*
 * Reads six system-group values from a managed node over SNMP in one request and returns them as a
 * map keyed by attribute name, with the uptime ticks converted by SnmpCommandUtil. The adapter
 * comes from ConfigCMD for the node given to the constructor. It is released after every collect
 * call, whether the call succeeds, returns early or fails.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi4.discover;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.List;
import java.util.Map;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DeviceInventoryCommand extends PMCollectCMD{


	public DeviceInventoryCommand(NodeInfo node) {
		super(node);
	}

	
	/**
	 * Parallel to deviceInfoOIDs: the name at each index becomes the result key for the OID at the
	 * same index, so both arrays must keep the same order and length.
	 */
	private static String[] deviceInfoAttrs = new String[]{"sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location"};
	private static OID[] deviceInfoOIDs = new OID[]{new OID("1.3.6.1.2.1.1.1.0"),
													new OID("1.3.6.1.2.1.1.2.0"),
													new OID("1.3.6.1.2.1.1.3.0"),
													new OID("1.3.6.1.2.1.1.4.0"),
													new OID("1.3.6.1.2.1.1.5.0"),
													new OID("1.3.6.1.2.1.1.6.0")	
													};

	
	/**
	 * Collects the switch's basic system information.
	 * 
	 */
	public Object collect() {
		
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if(res == null) return null;
			Object timeTick = res.get("sysUpTime");
			if(timeTick != null && timeTick instanceof TimeTicks){
			    res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets(
					(TimeTicks)timeTick));
			}
			timeTick = res.get("lastChange");
			if(timeTick != null && timeTick instanceof TimeTicks){
			    res.put("lastChange", SnmpCommandUtil.convertTimeTickets(
					(TimeTicks)timeTick));
			}
			return res;
		} catch (Exception ex) {
			return null;
		} finally {
			if (snmpAdapter != null){
				snmpAdapter.releaseSession();
			}
		}
	}


	public Object getByIndex(Map indexes, List<String> attrs) {
		return null;
	}

}
