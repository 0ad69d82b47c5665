/*
 * Reads the six system-group values from the node's SNMP agent, using the adapter that ConfigCMD
 * supplies for that node, and returns them as a map keyed by the names in deviceInfoAttrs.
 * Tick-count values are converted in place before the map is returned. The adapter session is
 * released on every path.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.discover;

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

	/**
	 * Parallel to deviceInfoOIDs: the name at each position labels the value read from the OID at
	 * the same position, so the two arrays must be reordered together.
	 */
	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId",
			"sysUpTime", "contact", "sysName", "location"  };

	private static OID[] deviceInfoOIDs = { new OID("1.3.6.1.2.1.1.1.0"),
		new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
		new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"),
		new OID("1.3.6.1.2.1.1.6.0")
		};

	public Object collect(){
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try{
				//get and init snmpAdapter
				snmpAdapter = ConfigCMD.getAdapter(node);
				
				
				//get the device info		
				res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
				if(res==null)
					return null;				
				
				//convert to second
				Object timeTick = res.get("sysUpTime");
				if(timeTick!=null && (timeTick instanceof TimeTicks))
				{
					res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
				}
				timeTick = res.get("lastChange");
				if(timeTick!=null && (timeTick instanceof TimeTicks))
				{
					res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
				}									
				
		}catch(Exception e){
			// Any failure, including one while getting the adapter, yields null instead of
			// throwing; the finally block still releases the session.
			return null;
		}
		finally
		{
			if(snmpAdapter!=null)
			{			
				snmpAdapter.releaseSession();				
			}	
		}	
		
		return res;
	}	
	
	
	
	@Override
	public Object getByIndex(Map indexes, List<String> attributes) {		
		return null;
	}

}
