/*
 * Reads the six MIB-2 system-group values from one node over SNMP and returns them as a map keyed
 * by attribute name, with uptime ticks turned into text. collect takes the node's adapter from
 * ConfigCMD, issues one get that pairs each name with the OID at the same array index, converts
 * time values, then hands the adapter back in a finally block.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi9.discover;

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

	/*MIB-2*/
	private static String[] deviceInfoAttrs = new String[]{
		"sysDesc","sysObjId","sysUpTime",
		"contact","sysName","location",
	};
	
	/**
	 * Must stay in step with deviceInfoAttrs: the value read for entry i here is stored under name
	 * i there.
	 */
	private static OID[] deviceInfoOIDs = new OID[]{
		new OID("1.3.6.1.2.1.1.1.0"),
		new OID("1.3.6.1.2.1.1.2.0"),
		new OID("1.3.6.1.2.1.1.3.0"),
		
		new OID("1.3.6.1.2.1.1.4.0"),
		new OID("1.3.6.1.2.1.1.5.0"),
		new OID("1.3.6.1.2.1.1.6.0")
	};
	
	public Object collect(){
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if(res==null){
				return null;
            }
			Object timeTick = res.get("sysUpTime");
			if(timeTick!=null && timeTick instanceof TimeTicks)
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			timeTick = res.get("lastChange");
             if(timeTick!= null && timeTick instanceof TimeTicks)
                     res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			return res;
		} catch (Exception e) {
			return null;
		}
		finally{	
			if(snmpAdapter!=null)
				snmpAdapter.releaseSession();
		}
	}
	
	
	public Object getByIndex(Map indexes, List<String> attrs) {
		return null;
	}

}
