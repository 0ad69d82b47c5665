/*
 * Discovers one device at a given address over SNMP and builds a NodeInfo for it.
 * discoverSingleDevice opens one session with the SNMP credential and reads six system values. It
 * merges in entity-inventory and interface IP/MAC results, then fills the node from the merged
 * map, the interface list, the access points from discoverAPs and the SSID profiles from
 * getNodeSsid, all on that one session. The two table helpers reuse the caller's adapter and turn
 * any error into null, while the main method closes the session in its finally block.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7520.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.wc7520.pm.WirelessDeviceTraffic;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceIPMACCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InventoryOfEntityCommand;
import com.torritix.wifi.manager.adapter.impl.standard.discover.SetDeviceThinApInfo;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DiscoverCommand {
	private static Logger log = Logger.getLogger(DiscoverCommand.class);
	/**
	 * The same six names and OIDs as in DeviceInventoryCommand, in the same order.
	 */
	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location" };
	private static  OID[] deviceInfoOIDs={
           		new OID("1.3.6.1.2.1.1.1.0"),
           		new OID("1.3.6.1.2.1.1.2.0"),
           		new OID("1.3.6.1.2.1.1.3.0"),
           		new OID("1.3.6.1.2.1.1.4.0"),
        		new OID("1.3.6.1.4.1.4526.100.8.2.1.1.0"),
        		new OID("1.3.6.1.4.1.4526.100.8.2.1.3.0")}; 
	/**
	 * Twelve column names, listed in the same order as the twelve entries of apInfoOIDs; keep both
	 * arrays in step when adding or moving a column.
	 */
	public final static  String[] apInfoAttrs = {
		"macAddress",
		"ipAddress",
		"apName",
		"deviceModel",
		"antenna",
		"location",
		"building",
		"floor",
		"loccationx",
		"loccationy",
		"state",
		"group",


	};
	public  final static OID[] apInfoOIDs={

		new OID("1.3.6.1.4.1.4526.100.8.2.3.1.1.1"),
		new OID("1.3.6.1.4.1.4526.100.8.2.3.1.1.2"),
		new OID("1.3.6.1.4.1.4526.100.8.2.3.1.1.8"),
		new OID("1.3.6.1.4.1.4526.100.8.2.3.1.1.9"),
		new OID("1.3.6.1.4.1.4526.100.8.2.3.1.1.11"),
		new OID("1.3.6.1.4.1.4526.100.8.2.3.1.1.14"),
		new OID("1.3.6.1.4.1.4526.100.8.2.3.1.1.12"),
		new OID("1.3.6.1.4.1.4526.100.8.2.3.1.1.13"),
		new OID("1.3.6.1.4.1.4526.100.8.2.3.1.1.15"),
		new OID("1.3.6.1.4.1.4526.100.8.2.3.1.1.16"),
		new OID("1.3.6.1.4.1.4526.100.8.2.3.1.1.17"),
		new OID("1.3.6.1.4.1.4526.100.8.2.3.1.1.10"),

}; 

	/**
	 * Returns null without contacting the device when the credential is missing or is not an SNMP
	 * credential, and also when the first get yields nothing. Any later exception is logged and
	 * rethrown rather than turned into null.
	 */
	public static Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user)
			throws Exception {
		if (credential == null) {
			return null;
		}
		if (!credential.isSNMPCredential()) {
			return null;
		}
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if (res == null) {
				return null;
			}
			Object timeTick = res.get("sysUpTime");
			if (timeTick != null && timeTick instanceof TimeTicks) {
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
			}
			Map inventoryMap = null;

			// Each inventory step has its own try, so a failure in one is logged and the next
			// still runs; a null map adds nothing. Because putAll overwrites, an inventory key
			// that matches a system value name replaces that value.
			try {
				inventoryMap = (new InventoryOfEntityCommand(snmpAdapter)).collect();
				if (inventoryMap != null) {
					res.putAll(inventoryMap);
				}
			} catch (Exception ex) {
				log.error(ex);
			}
			try {
				inventoryMap = (new InterfaceIPMACCommand(snmpAdapter, deviceIdentify)).collect();
				if (inventoryMap != null) {
					res.putAll(inventoryMap);
				}
			} catch (Exception ex) {
				log.error(ex);
			}
			// Fields are read from the merged map by key. A key no command supplied gives null,
			// and a value that is not a String makes its cast throw, which reaches the outer catch
			// and is rethrown.
			NodeInfo nodeInfo = new NodeInfo();

			nodeInfo.setSysObjID((String) res.get("sysObjId"));
			nodeInfo.setDeviceType("1");
			nodeInfo.setIpAddress(deviceIdentify);
			nodeInfo.setDescription((String) res.get("sysDesc"));
			nodeInfo.setAccountName("admin");
			nodeInfo.setAccountPassword("password");
			nodeInfo.setContact((String) res.get("contact"));
			nodeInfo.setHardwareVersion((String) res.get("hwVersion"));
			nodeInfo.setSoftwareVersion((String) res.get("swVersion"));
			nodeInfo.setFirmwareVersion((String) res.get("fwVersion"));
			nodeInfo.setName((String) res.get("sysName"));
			nodeInfo.setLocation((String) res.get("location"));
			nodeInfo.setStatus("1");
			nodeInfo.setMacAddress((String) res.get("macAddress"));
			nodeInfo.setSerialNumber((String) res.get("serial"));
			nodeInfo.setLastestStart((String) res.get("sysUpTime"));
			nodeInfo.setPartNumber((String) res.get("partNumber"));
			nodeInfo.setOsName((String) res.get("osName"));

			boolean isController = false;
			nodeInfo.setIsClusterController(isController);


			// The adapter class is recorded by its full name as text, so renaming that class means
			// changing this string.
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.wc7520.WC7520AdapterImpl");
			nodeInfo.setDiscoverTime(new Date());
			nodeInfo.setSupportType("1");
			// This call sits outside any inner try, so if it throws, the whole discovery fails.
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
			List<Map<String, Object>> listAps = DiscoverCommand.discoverAPs(snmpAdapter, deviceIdentify);
			// A null AP table leaves the children unset rather than set to an empty set.
			if (listAps != null) {
				nodeInfo.setChildren(new HashSet<NodeInfo>(SetDeviceThinApInfo.getAcAPList(listAps,nodeInfo)));
			}
			
			List<Map<String, Object>> listSssid = DiscoverCommand.getNodeSsid(snmpAdapter, deviceIdentify);
			nodeInfo.setNodeSsids(new HashSet<>(SetDeviceThinApInfo.getACssids(listSssid,nodeInfo)));
			
			return nodeInfo;
		} catch (Exception ex) {
			if(PropertiesUtils.getSystemDebug()){
				ex.printStackTrace();
			}
			log.error("discoverSingleDevice error for " + deviceIdentify, ex);
			throw ex;
		} finally {
			// This method created the adapter, so it closes the session here on success and on
			// failure alike.
			if (snmpAdapter != null) {
				snmpAdapter.closeSession();
			}
			snmpAdapter = null;
		}
	}
	/**
	 * Reads the AP table through apInfoAttrs and apInfoOIDs on the caller's session; acIP appears
	 * only in log messages. Any Throwable, Errors included, is logged and turned into null, so
	 * callers must check for null.
	 */
	public static List<Map<String,Object>> discoverAPs(HHSnmpCmdAdapter snmpAdapter, String acIP){
		List<Map<String,Object>> list = null;
		try{
			list = snmpAdapter.getTable(apInfoAttrs,apInfoOIDs);
			return list;
		} catch (Throwable ex) {
			if(PropertiesUtils.getSystemDebug()){
				ex.printStackTrace();
			}
			log.error("discoverAPs error for " + acIP, ex);
			log.error(ex);
			return null;
		}
	}
	
	
	/**
	 * Follows the same pattern as discoverAPs, but reads the profile columns defined in
	 * WirelessDeviceTraffic; it returns null on any Throwable.
	 */
	public static List<Map<String,Object>> getNodeSsid(HHSnmpCmdAdapter snmpAdapter, String acIP){
		List<Map<String,Object>> list = null;
		try{
			list = snmpAdapter.getTable(WirelessDeviceTraffic.profileAttr,WirelessDeviceTraffic.profileOids);
			return list;
		} catch (Throwable ex) {
			if(PropertiesUtils.getSystemDebug()){
				ex.printStackTrace();
			}
			log.error("discoverAPs error for " + acIP, ex);
			log.error(ex);
			return null;
		}
	}
	
}
