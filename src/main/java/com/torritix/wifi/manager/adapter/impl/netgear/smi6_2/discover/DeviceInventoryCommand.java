/*
 * Collects basic system information from a node over SNMP as a performance-collection command.
 * collect reads six system-group values into a map keyed by attribute name and converts the uptime
 * TimeTicks with SnmpCommandUtil. It then returns that map. Any failure yields null instead of an
 * exception, and the borrowed session is always released; getByIndex returns null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.discover;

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
	 * Names pair by index with deviceInfoOIDs, and the adapter's result map uses them as keys, so
	 * both arrays must stay in the same order and length.
	 */
	private static String[] deviceInfoAttrs = new String[]{"sysDesc","sysObjId","sysUpTime", "contact","sysName", "location"};
    private static OID[] deviceInfoOIDs = new OID[]{
    	new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
    	new OID("1.3.6.1.2.1.1.4.0"),new OID("1.3.6.1.2.1.1.5.0"),new OID("1.3.6.1.2.1.1.6.0")
    };
    	
	public DeviceInventoryCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect()
	{
    	HHSnmpCmdAdapter snmpAdapter = null;
    	Map res = null;
    	try
    	{
    		snmpAdapter = ConfigCMD.getAdapter(this.node);
    		res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
    		if(res == null) return null;
    		Object timeTick = res.get("sysUpTime");
			// The conversion applies only when the value is a TimeTicks, so a missing value or one
			// of another type is left unchanged in the map.
			if(timeTick != null && timeTick instanceof TimeTicks)
			{
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}
			timeTick = res.get("lastChange");
			if(timeTick != null && timeTick instanceof TimeTicks)
			{
				res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}
    		return res; 
    	}catch(Exception ex)
    	{
    		// Every exception is swallowed, so callers cannot tell a failed read from an empty
    		// SNMP response; both return null.
    		return null;
    	}finally{
    		if(snmpAdapter != null)
    		{
    			snmpAdapter.releaseSession();
    			snmpAdapter = null;
    		}
    	}
	}
	

	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		return null;
	}

}
