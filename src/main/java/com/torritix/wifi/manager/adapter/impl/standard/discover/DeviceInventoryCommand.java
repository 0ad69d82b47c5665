/*
 * Reads the standard MIB-II system group from one device over SNMP and returns it as a map, with
 * uptime ticks turned into text. A failure of any kind yields null instead of an exception.
 */
package com.torritix.wifi.manager.adapter.impl.standard.discover;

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
	 * Result keys, parallel to deviceInfoOIDs: index i of one array belongs with index i of the
	 * other.
	 */
	private static  String[] deviceInfoAttrs =  new String[]{
												"sysDesc",
												"sysObjId",
												"sysUpTime",
												"contact",
												"sysName",
												"location"
												};               
	private static  OID[] deviceInfoOIDs =  new OID[]{
												new OID("1.3.6.1.2.1.1.1.0"),
												new OID("1.3.6.1.2.1.1.2.0"),
												new OID("1.3.6.1.2.1.1.3.0"),
												new OID("1.3.6.1.2.1.1.4.0"),
												new OID("1.3.6.1.2.1.1.5.0"),
												new OID("1.3.6.1.2.1.1.6.0")
												};

	@Override
	public Object collect(){
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			// The adapter comes from the shared ConfigCMD factory and is released in the finally
			// block.
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if (res == null) {
				return null;
			}
			Object timeTick = res.get("sysUpTime");
			if(timeTick != null && timeTick instanceof TimeTicks){
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
			}
			// Converted only when the adapter's result carries a lastChange entry, since
			// lastChange is not among the requested keys.
			timeTick = res.get("lastChange");
			if(timeTick != null && timeTick instanceof TimeTicks){
				res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
			}
			return res;
		} catch (Exception ex) {
			return null;
		} finally {
			if (snmpAdapter != null) {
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
