/*
 * Collection command that reads the six MIB-II system group values from a node over SNMP, keyed by
 * the names in deviceInfoAttrs. It converts the uptime from TimeTicks through SnmpCommandUtil
 * before returning the map. getByIndex returns null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.discover;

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
	 * Names pair with deviceInfoOIDs by position, so both arrays must keep the same length and
	 * order.
	 */
	private static String[]  deviceInfoAttrs={"sysDesc","sysObjId","sysUpTime","contact","sysName","location"};
	
	private static OID[] deviceInfoOIDs={	new OID("1.3.6.1.2.1.1.1.0"),
											new OID("1.3.6.1.2.1.1.2.0"),
											new OID("1.3.6.1.2.1.1.3.0"),
											new OID("1.3.6.1.2.1.1.4.0"),
											new OID("1.3.6.1.2.1.1.5.0"),
											new OID("1.3.6.1.2.1.1.6.0")};
	

	public DeviceInventoryCommand(NodeInfo node) {
		super(node);
	}


	@Override
	public Object collect() {
		HHSnmpCmdAdapter snmpAdapter=null;
		Map res=null;		
		try{
			// The adapter comes from ConfigCMD.getAdapter, and the finally block releases its
			// session whether collection succeeds, returns early or fails.
			snmpAdapter=ConfigCMD.getAdapter(node);
			res=snmpAdapter.get(deviceInfoAttrs,deviceInfoOIDs);
			if (res==null)
				return null;
			Object timeTick=res.get("sysUpTime");
			if (timeTick!=null && timeTick instanceof TimeTicks){
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}
			timeTick=res.get("lastChange");
			if (timeTick!=null && timeTick instanceof TimeTicks){
				res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}
			return res;
		}catch(Exception ex){
			return null;
		}finally{
			if ( snmpAdapter!=null )
				snmpAdapter.releaseSession();
		}
	}

	
	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		
		return null;
	}
}
