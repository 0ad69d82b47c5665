/*
 * Reads a fixed set of system and vendor scalar values from one already-known node over SNMP and
 * returns them keyed by attribute name, with the raw uptime replaced by its converted form.
 * collect obtains the node's adapter from ConfigCMD, issues a single get with parallel name and
 * OID arrays, and releases the session in a finally block. Any exception yields null instead of
 * propagating.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.discover;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.List;
import java.util.Map;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DeviceInventoryCommand extends PMCollectCMD
{	
	/**
	 * Names pair with deviceInfoOIDs by position, so both arrays must keep the same length and
	 * order.
	 */
	private static String[] deviceInfoAttrs = 
		{
		   "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location", "fwVersion", "hwVersion", "serial"
		};

	private static OID[] deviceInfoOIDs = 
		{
		   new OID("1.3.6.1.2.1.1.1.0"), //sysDesc
		   new OID("1.3.6.1.2.1.1.2.0"), //sysObjID
		   new OID("1.3.6.1.2.1.1.3.0"), //sysUpTime
		   new OID("1.3.6.1.2.1.1.4.0"), //sysContact
		   new OID("1.3.6.1.2.1.1.5.0"), //sysName
		   new OID("1.3.6.1.2.1.1.6.0"), //sysLocation
		   new OID("1.3.6.1.4.1.4526.100.7.17.1.3.0"), //Global_ProdVersion
		   new OID("1.3.6.1.4.1.4526.100.7.17.1.4.0"),  //Global_HwVersion
		   new OID("1.3.6.1.4.1.4526.100.7.17.1.5.0"),  //Global_Serial
		};
	
	
	public DeviceInventoryCommand(NodeInfo node) 
	{
		 super(node);
	}

	@Override
	@SuppressWarnings("static-access")
	public Object collect() 
	{
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try 
		{
			snmpAdapter = ConfigCMD.getAdapter(node);				
			// One get fetches all nine scalars; res maps each name in deviceInfoAttrs to the value
			// read at the OID in the same position.
			res =  snmpAdapter.get(this.deviceInfoAttrs, this.deviceInfoOIDs);
			if(res == null)
				return null;
			Object timeTick = res.get("sysUpTime");
			// Only a TimeTicks value is converted; a value of any other type under sysUpTime is
			// left as returned.
			if(timeTick != null && timeTick instanceof TimeTicks)
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			return res;
		} 
		catch (Exception ex) 
		{
			return null;
		}		
		finally
		{
			// Runs on success, on a null result and on an exception, so the adapter's session is
			// always released once acquired.
			if(snmpAdapter != null)
				snmpAdapter.releaseSession();
		}		
	}

	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		// Indexed lookup is not supported here and always returns null.
		return null;
	}

}
