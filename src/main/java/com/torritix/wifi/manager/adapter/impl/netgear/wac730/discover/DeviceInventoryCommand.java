/*
 * Reads a known node's identity values over SNMP in one get and returns them as a map keyed by
 * attribute name. collect gets an adapter for the node, requests the paired names and OIDs,
 * rewrites sysUpTime and releases the session on every path, while getByIndex yields null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac730.discover;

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
	/**
	 * Result keys, matched by position to deviceInfoOIDs, so both arrays must keep the same length
	 * and order.
	 */
	private static String[] deviceInfoAttrs = {
			"sysDesc",
			"sysObjId",
			"sysUpTime",
			"contact",
			"sysName",
			"location",
			"fwVersion",
			"hwVersion",
			"serial" };

	/**
	 * The first six are the standard MIB-II system group scalars and the last three are
	 * enterprise-specific.
	 */
	private static OID[] deviceInfoOIDs = { 
		new OID("1.3.6.1.2.1.1.1.0"),
		new OID("1.3.6.1.2.1.1.2.0"),
		new OID("1.3.6.1.2.1.1.3.0"),
		new OID("1.3.6.1.2.1.1.4.0"),
		new OID("1.3.6.1.2.1.1.5.0"),
		new OID("1.3.6.1.2.1.1.6.0"), 
		new OID("1.3.6.1.4.1.4526.100.7.19.1.3.0"),
		new OID("1.3.6.1.4.1.4526.100.7.19.1.4.0"), 
		new OID("1.3.6.1.4.1.4526.100.7.19.1.5.0") };

	public DeviceInventoryCommand(NodeInfo node){
		super( node);
	}

	@Override
	public Object collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
	  try {
			snmpAdapter = ConfigCMD.getAdapter(  node);
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if(res == null){
				return null;}
			Object timeTick = res.get("sysUpTime");
			// A TimeTicks uptime is replaced in the map by the value convertTimeTickets builds
			// from it.
			if (timeTick != null && timeTick instanceof TimeTicks) {
				res.put("sysUpTime", SnmpCommandUtil
						.convertTimeTickets((TimeTicks) timeTick));
			}
		} catch (Exception ex) {
			// Any failure, including a failed adapter lookup, yields null rather than an
			// exception, and the finally block still releases the session.
			return null;
		}finally{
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
