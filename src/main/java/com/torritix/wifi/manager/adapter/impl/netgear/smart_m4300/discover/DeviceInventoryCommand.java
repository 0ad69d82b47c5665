/*
 * Reads the six MIB-II system-group values from one node and returns them as a map keyed by
 * attribute name, with sysUpTime converted from TimeTicks. collect gets the adapter for the node
 * from ConfigCMD and queries it. It releases the adapter's session in finally on every path. A
 * null reply or any exception yields null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.discover;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.List;
import java.util.Map;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

/**
 * 交换机采集指令动作，继承PMCollectCMD，实现其collect方法
 */
public class DeviceInventoryCommand extends PMCollectCMD{
	public DeviceInventoryCommand(NodeInfo node) {
		super(node);
	}

	/**
	 * Same order as deviceInfoOIDs: sysDesc goes with .1.0 and location with .6.0. Both arrays are
	 * passed together to the adapter's get.
	 */
	private static String[] deviceInfoAttrs = {"sysDesc", "sysObjId", "sysUpTime","contact" , "sysName","location"};
	private static OID[] deviceInfoOIDs ={  
		new OID("1.3.6.1.2.1.1.1.0"),
		new OID("1.3.6.1.2.1.1.2.0"), 
		new OID("1.3.6.1.2.1.1.3.0"), 
		new OID("1.3.6.1.2.1.1.4.0"),
		new OID("1.3.6.1.2.1.1.5.0"),
		new OID("1.3.6.1.2.1.1.6.0")
	};	
	
	public Object collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		
		try{
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);			
			if(res == null){
				return null;
			}
			
			// SNMP TimeTicks count hundredths of a second. The value is overwritten in place with
			// convertTimeTickets' result, and values of any other type are left unchanged.
			Object timeTick = res.get("sysUpTime");
			if(timeTick != null && timeTick instanceof TimeTicks){
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));  
			}
			timeTick = res.get("lastChange");
			if(timeTick != null && timeTick instanceof TimeTicks){
				res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));  
			}			
			return res;
		}catch(Exception e){
			return null;
		}finally{
			if(snmpAdapter != null){
				snmpAdapter.releaseSession();
			}
		}		
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return null;
	}	

}
