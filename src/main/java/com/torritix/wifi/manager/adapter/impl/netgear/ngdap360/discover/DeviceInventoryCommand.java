/*
 * Collects ten descriptive values for one device over SNMP through the adapter ConfigCMD supplies
 * for the node, and returns them as a map keyed by attribute name. Uptime values that arrive as
 * TimeTicks are rewritten through SnmpCommandUtil. A null result or any exception gives the caller
 * null, and the session is released in every case.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.discover;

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
	 * Each name pairs with the OID at the same index in deviceInfoOIDs, and the results are read
	 * back from the map by these names.
	 */
	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location", "swVersion", "hwVersion", "macAddress","serial"};
	private static OID[] deviceInfoOIDs = {new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
			new OID("1.3.6.1.2.1.1.4.0"), 
			new OID("1.3.6.1.2.1.1.5.0"),
			new OID("1.3.6.1.2.1.1.6.0"),
			new OID("1.3.6.1.4.1.4526.100.7.10.1.3.0"),		 
			new OID("1.3.6.1.4.1.4526.100.7.10.1.17.0"), 
			new OID("1.3.6.1.4.1.4526.100.7.10.1.2.0"), 
			new OID("1.3.6.1.4.1.4526.100.7.10.1.18.0"), };
	public DeviceInventoryCommand(NodeInfo node){
		super(node);
	}
	
	@Override
	public Object collect() {
    	Object obj = null;
    	HHSnmpCmdAdapter snmpAdapter = null;
    	Map res = null;
    	try {
    		snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if (res == null)
				return null;
			obj = res.get("sysUpTime");
			if (obj != null && obj instanceof TimeTicks) {
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) obj));
			}
			// The same conversion is applied to a lastChange entry whenever the map holds one as
			// TimeTicks.
			obj = res.get("lastChange");
			if (obj != null && obj instanceof TimeTicks) {
				res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks) obj));
			}

			return res;
		} catch (Exception ex) {

		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
		// Reached only when something in the try block threw; the exception is dropped without
		// logging.
		return null;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return null;
	}

}
