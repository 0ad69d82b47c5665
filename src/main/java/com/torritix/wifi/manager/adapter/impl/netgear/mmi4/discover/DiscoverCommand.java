/*
 * Discovers one switch over SNMP with a given credential and turns what it reads into a NodeInfo
 * ready to store. discoverSingleDevice first reads the system group, which is required. It then
 * tries a MAC address, entity inventory, interface IP/MAC data and an sFlow probe, each in its own
 * try, so a failure there is logged and discovery goes on. The merged map feeds the NodeInfo
 * setters, and interfaces, stack units and network settings are then read from the same adapter.
 * specialHandling runs last because it may replace the adapter class, model and stack list set
 * before it.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi4.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.common.StatckSwitchUnitCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceIPMACCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InventoryOfEntityCommand;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DiscoverCommand {

	private static Logger log = Logger.getLogger(DiscoverCommand.class);
	
	private static String[] deviceInfoAttrs = new String[]{"sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location"};
	private static OID[] deviceInfoOIDs = new OID[]{new OID("1.3.6.1.2.1.1.1.0"),
													new OID("1.3.6.1.2.1.1.2.0"),
													new OID("1.3.6.1.2.1.1.3.0"),
													new OID("1.3.6.1.2.1.1.4.0"),
													new OID("1.3.6.1.2.1.1.5.0"),
													new OID("1.3.6.1.2.1.1.6.0")	
													};
	
	/**
	 * The SysobjectIDs of specific devices(For Smart Switch)
	 */
	public static List specialSysObjIDs = new Vector();
	static {
		// Compared as exact strings with the trimmed sysObjId in specialHandling, so each entry
		// must be a dotted OID with no leading dot or spaces.
		specialSysObjIDs.add("1.3.6.1.4.1.4526.100.1.27");
		specialSysObjIDs.add("1.3.6.1.4.1.4526.100.1.28");
		specialSysObjIDs.add("1.3.6.1.4.1.4526.100.1.29");
		specialSysObjIDs.add("1.3.6.1.4.1.4526.100.1.30");
		specialSysObjIDs.add("1.3.6.1.4.1.4526.100.1.31");
		specialSysObjIDs.add("1.3.6.1.4.1.4526.100.1.32");
		specialSysObjIDs.add("1.3.6.1.4.1.4526.100.1.33");
		specialSysObjIDs.add("1.3.6.1.4.1.4526.100.1.34");
		specialSysObjIDs.add("1.3.6.1.4.1.4526.100.1.35");
	}
	/**
	 * Discovers a single device over SNMP and builds its node information.
	 * 
	 */
	public static Object discoverSingleDevice(String deviceIdentify,
			SystemCredential credential, UserInfo user) throws Exception {
		// A missing or non-SNMP credential returns null without any network traffic, unlike a
		// later failure, which is logged and rethrown.
		if(credential == null) return null;
		if (!credential.isSNMPCredential()) return null;
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			/**
			 *  MMI4 device
			 */
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
		
			// A null reply to the system-group read ends discovery with null and builds no
			// NodeInfo.
			if (res == null)
				return null;
			
			Object timeTick = res.get("sysUpTime");
			if (timeTick != null && timeTick instanceof TimeTicks) {
				res.put("sysUpTime", SnmpCommandUtil
						.convertTimeTickets((TimeTicks) timeTick));
			}
			timeTick = res.get("lastChange");
			if (timeTick != null && timeTick instanceof TimeTicks) {
				res.put("lastChange", SnmpCommandUtil
						.convertTimeTickets((TimeTicks) timeTick));
			}
			
			/**
			 * collect Mac Address for identify device
			 */
			String mac = null;
			// The MAC read is best effort: any error is logged and mac stays null, which the check
			// below treats like an invalid value.
			try {
				OID oid = new OID("1.3.6.1.4.1.4526.10.1.1.1.9.0");
				Map macInfo = snmpAdapter.get("macAddress", oid);
				if (macInfo != null)
					mac = (String) macInfo.remove("macAddress");
			} catch (Exception ex) {
				log.error(ex);
			}
			// A MAC is stored under macAddress only if NetworkCmd.isValidMac accepts it after
			// trimming; otherwise mac is reset to null so that the interface fallback below runs.
			if (mac == null || !NetworkCmd.isValidMac(mac.trim())){
				mac = null;
			}else{
				res.put("macAddress", mac.trim());
			}
			
			/**
			 * Inventory list
			 */
			Map inventoryMap = null;
			try {
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter)
						.collect();
				// Inventory entries are merged into res and overwrite any key of the same name.
				// Later setters read keys such as hwVersion, fwVersion and serial from res, and
				// any key that no read supplied leaves that field null.
				if (inventoryMap != null)
					res.putAll(inventoryMap);
			} catch (Exception ex) {
				log.error(ex);
			}
			
			// Interface IP/MAC data is fetched only when the device-specific OID gave no valid
			// MAC, and its entries are merged into res the same way.
			if(mac == null){
				/**
				 * try to get MAC address from SNMP interface inventory
				 */
				try{
					inventoryMap = new InterfaceIPMACCommand(snmpAdapter, deviceIdentify).collect();
					if (inventoryMap != null)
						res.putAll(inventoryMap);
				}catch(Exception ex){
					log.error(ex);
				}
			}
			
			// sFlow support is flagged only when the probe returns a non-blank value. A null map,
			// a null value, a blank string or an error leaves the flag false and sFlowSupport
			// unset.
			boolean sFlow_Support = false;
			/** sFlow support check */
			try{
				OID oid = new OID("1.3.6.1.4.1.14706.1.1.1.0");
				Map sflowInfo = snmpAdapter.get("sflow_support", oid);
				if(sflowInfo != null && sflowInfo.get("sflow_support")!=null && !sflowInfo.get("sflow_support").toString().trim().equals("")){
					sFlow_Support = true;
				}
			}catch (Exception e) {
				log.error(e);
			}
			
			NodeInfo nodeInfo = new NodeInfo();
			if(sFlow_Support){
				nodeInfo.setsFlowSupport(1);
			}
			// Each value is cast to String, so a res entry of another type would throw
			// ClassCastException here and end discovery through the outer catch.
			nodeInfo.setSysObjID((String)res.get("sysObjId"));
			nodeInfo.setDeviceType("4");
			nodeInfo.setIpAddress(deviceIdentify);
			nodeInfo.setDescription((String)res.get("sysDesc"));
			nodeInfo.setContact((String)res.get("contact"));
			nodeInfo.setHardwareVersion((String)res.get("hwVersion"));
			nodeInfo.setSoftwareVersion((String)res.get("swVersion"));
			nodeInfo.setFirmwareVersion((String)res.get("fwVersion"));
			nodeInfo.setName((String)res.get("sysName"));
			nodeInfo.setLocation((String)res.get("location"));
			nodeInfo.setStatus("1");

			nodeInfo.setMacAddress((String)res.get("macAddress"));
			nodeInfo.setSerialNumber((String)res.get("serial"));
			nodeInfo.setLastChange((String)res.get("lastChange"));
			nodeInfo.setLastestStart((String)res.get("sysUpTime"));
			
			nodeInfo.setPartNumber((String)res.get("partNumber"));
			nodeInfo.setOsName((String)res.get("osName"));

			nodeInfo.setSysDescription((String)res.get("sysDesc"));
			nodeInfo.setSysContact((String)res.get("contact"));
			nodeInfo.setSysName((String)res.get("sysName"));
			nodeInfo.setSysLocation((String)res.get("location"));

			boolean isController = false;
			nodeInfo.setIsClusterController(isController);
			// Default adapter class for every device found here; specialHandling may overwrite it
			// below.
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.mmi4.MMI4AdapterImpl");
			nodeInfo.setDiscoverTime(new Date());
			
			nodeInfo.setSupportType("1");
			
			// Unlike the optional reads above, the interface, stack and network-setting reads have
			// no try of their own. An exception in any of them is logged with the address and
			// rethrown, and no NodeInfo is returned.
			Set interfaces = InterfaceInventoryCommand.getInterfaceList(snmpAdapter);
			
			//set interfaces
			nodeInfo.setNodeinterfaces(interfaces);
				
			Set specialStatuesList = new StatckSwitchUnitCommand(snmpAdapter, "Managed_Switch").collect();
			nodeInfo.setNodestacks(specialStatuesList);

			OID[] oids = new OID[]{
					new OID("1.3.6.1.4.1.4526.10.1.2.3.2.0"),
					new OID("1.3.6.1.4.1.4526.10.1.2.3.3.0")
				};
			CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter, oids);
			// Runs after all defaults are set, so that for a matching device its adapter class,
			// model and stack list replace them. Its boolean result is ignored here.
			specialHandling(res, nodeInfo, snmpAdapter);
			return nodeInfo;
		} catch (Exception ex) {
			// Rethrows the original exception after logging; the finally block still closes the
			// session.
			log.error("discoverSingleDevice error for "+deviceIdentify, ex);
			throw ex;
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.closeSession();
			snmpAdapter = null;
		}
	}

	/**
	 * Devices whose sysObjID is in specialSysObjIDs are told apart by fwVersion:
	 * firmware 6.6.x is handled as a Smart M4300 switch.
	 */
	public static boolean specialHandling(Map deviceInfo, NodeInfo nodeInfo, HHSnmpCmdAdapter snmpAdapter){
		// Returns false and changes nothing for a null map, a sysObjId not in specialSysObjIDs, a
		// fwVersion that does not start with 6.6. after trimming, or a null nodeInfo. For example,
		// sysObjId 1.3.6.1.4.1.4526.100.1.30 with fwVersion " 6.6.2" passes, but with "6.5.1" it
		// does not.
		if(deviceInfo == null) return false;
		String sysObjectID = (String)deviceInfo.get("sysObjId");
		
		if(sysObjectID != null && specialSysObjIDs.contains(sysObjectID.trim())){
			/**
			 * Do Special for fwVersion
			 */
			String fwVersion = (String)deviceInfo.get("fwVersion");
			if(fwVersion !=null && fwVersion.trim().startsWith("6.6.") && nodeInfo !=null){
				nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.SMI6AdapterImpl");
				nodeInfo.setDeviceModel("Smart_M4300");
				// Stack units are read again with the Smart_Switch type string, replacing the list
				// that discoverSingleDevice stored using Managed_Switch.
				Set specialStatuesList = new StatckSwitchUnitCommand(snmpAdapter, "Smart_Switch").collect();
				nodeInfo.setNodestacks(specialStatuesList);
				return true;
			}
		}
		
		return false;
	}
	
}
