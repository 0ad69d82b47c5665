/*
 * Reads six system values from a node over SNMP in one get and returns them as a map keyed by
 * attribute name. When sysUpTime arrives as TimeTicks, SnmpCommandUtil converts it. collect takes
 * its adapter from ConfigCMD for the node held by PMCollectCMD and releases the session in
 * finally, whether the read succeeded or not. getByIndex returns null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.discover;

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
	 * Parallel to deviceInfoOIDs: the value read from OID i is stored under name i, so both arrays
	 * must keep the same length and order.
	 */
	private static String[] deviceInfoAttrs = new String[]{"sysDesc","sysObjId","sysUpTime","contact","sysName","location"};
	private static OID[] deviceInfoOIDs = new OID[]{new OID("1.3.6.1.2.1.1.1.0"),
		new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
		new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.4.1.4526.100.8.4.1.1.0"),
		new OID("1.3.6.1.4.1.4526.100.8.4.1.3.0")};
	
	public DeviceInventoryCommand(NodeInfo node){
		super(node);
	}
	
	@Override
	public Object collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if(res != null){
				Object timeTick = res.get("sysUpTime");
				if(timeTick != null && timeTick instanceof TimeTicks){
					res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
				}
			}else{
				return null;
			}
		} catch (Exception ex) {
			// Any exception, like an empty reply, ends in a null result; the finally block still
			// releases the session first.
			return null;
		} finally{
			if(snmpAdapter != null){
				snmpAdapter.releaseSession();
			}
		}
		return res;
	}

	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		
		return null;
	}

}
