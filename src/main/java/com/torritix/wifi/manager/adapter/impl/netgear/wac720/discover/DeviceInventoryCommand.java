/*
 * Reads a fixed set of device attributes from one node with a single SNMP get, pairing each name
 * in deviceInfoAttrs with the OID at the same index in deviceInfoOIDs. collect gets an adapter for
 * the node from ConfigCMD, converts the uptime value with SnmpCommandUtil and releases the session
 * on every path. getByIndex always returns null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.discover;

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

	public DeviceInventoryCommand(NodeInfo nodeinfo) {
		super(nodeinfo);
	}

	/**
	 * Must keep the same length and order as deviceInfoOIDs, because the name at index i becomes
	 * the map key for the value of the OID at index i.
	 */
	private static String[] deviceInfoAttrs = new String[]{"sysDesc","sysObjId","sysUpTime","contact","sysName","location","fwVersion","hwVersion","serial"};
	private static OID[] deviceInfoOIDs = new OID[]{
	    new OID("1.3.6.1.2.1.1.1.0"),  
	    new OID("1.3.6.1.2.1.1.2.0"),  
	    new OID("1.3.6.1.2.1.1.3.0"),  
	    new OID("1.3.6.1.2.1.1.4.0"),  
	    new OID("1.3.6.1.2.1.1.5.0"),  
	    new OID("1.3.6.1.2.1.1.6.0"),  
	    new OID("1.3.6.1.4.1.4526.100.7.20.1.3.0"), 
	    new OID("1.3.6.1.4.1.4526.100.7.20.1.4.0"),
	    new OID("1.3.6.1.4.1.4526.100.7.20.1.5.0")
	  };
	/**
	 * 采集设备基础信息
	 * 包括sysDesc,sysObjId,sysUpTime,contact,location,sysName,fwVersion,hwVersion,serial
	 */
	@Override
	public Object collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try{
			snmpAdapter = ConfigCMD.getAdapter(this.node);
			res = snmpAdapter.get(DeviceInventoryCommand.deviceInfoAttrs, DeviceInventoryCommand.deviceInfoOIDs);
			// An early null return still runs the finally block below, so the session is released.
			if(res==null)
				return null;
			// Only a TimeTicks value is converted; a missing uptime or one of another type stays
			// in the map as it came.
			Object timeTick = res.get("sysUpTime");
			if(timeTick!=null && timeTick instanceof TimeTicks){
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}
		}catch(Exception ex){
			// Any failure, including one from getAdapter, gives null instead of an exception.
			return null;
		}finally{
			if(snmpAdapter != null) 
				snmpAdapter.releaseSession();
		}
		return res;
	}

	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		return null;
	}

}
