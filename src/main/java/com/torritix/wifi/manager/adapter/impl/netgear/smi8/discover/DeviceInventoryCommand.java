/*
 * Reads the six MIB-2 system-group values from the device of the inherited node and returns them
 * as a map keyed by attribute name. It gets its adapter from ConfigCMD.getAdapter, turns uptime
 * tick values into text with SnmpCommandUtil, and returns null on any failure. The session is
 * released in finally whenever an adapter was obtained.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi8.discover;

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
	/**
	 * Names and OIDs are listed in matching order, so the i-th name labels the i-th OID. A new
	 * value must be added to both arrays at the same position.
	 */
	private static String [] deviceInfoAttrs = new String[] {"sysDesc","sysObjId","sysUpTime","contact","sysName","location"};
	private static OID [] deviceInfoOIDs = new OID [] {new OID("1.3.6.1.2.1.1.1.0"),new OID("1.3.6.1.2.1.1.2.0"),new OID("1.3.6.1.2.1.1.3.0"),new OID("1.3.6.1.2.1.1.4.0"),new OID("1.3.6.1.2.1.1.5.0"),
		new OID("1.3.6.1.2.1.1.6.0")};

	public DeviceInventoryCommand(NodeInfo node) {
		super(node);
		
	}

	@Override
	public Object collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if(res==null)
				return null;
			Object timeTick = res.get("sysUpTime");
			// Only TimeTicks values are converted. An absent key or any other value type is left
			// as get returned it.
			if(timeTick!=null && timeTick instanceof TimeTicks){
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}
			timeTick = res.get("lastChange");
			if(timeTick!=null && timeTick instanceof TimeTicks){
				res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}
			return res;
		} catch (Exception e) {
			return null;
		}
		finally{
			if(snmpAdapter!=null){
				snmpAdapter.releaseSession();
			
			}
		}
	}

	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		return null;
	}
}
