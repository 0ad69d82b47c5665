/*
 * Builds a NodeInfo for one switch from SNMP reads, given its address and a system credential.
 * discoverSingleDevice returns null without querying when the credential is missing or is not
 * SNMP, and also when the system-group get gives no map. One HHSnmpCmdAdapter is opened and passed
 * to each helper command in turn. Entity-inventory and interface IP/MAC results are merged into
 * the same map, then interfaces, stack units and network settings go straight into the NodeInfo.
 * Errors in the two inventory steps are only logged; any other error is logged and rethrown, and
 * the session is closed in finally either way.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.common.StatckSwitchUnitCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceIPMACCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InventoryOfEntityCommand;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DiscoverCommand {
	
	private static Logger log = Logger.getLogger(DiscoverCommand.class);
	
	/**
	 * Attribute names and the OIDs below are listed in matching order: the scalar (.0) instances
	 * of MIB-II system objects 1 to 6.
	 */
	private static String[] deviceInfoAttrs = {"sysDesc","sysObjId", "sysUpTime","contact","sysName","location"};
	
	private static OID[] deviceInfoOIDs ={  
		new OID("1.3.6.1.2.1.1.1.0"),
		new OID("1.3.6.1.2.1.1.2.0"), 
		new OID("1.3.6.1.2.1.1.3.0"), 
		new OID("1.3.6.1.2.1.1.4.0"),
		new OID("1.3.6.1.2.1.1.5.0"),
		new OID("1.3.6.1.2.1.1.6.0")
	};	
	
	/**
	 * deviceIdentify serves both as the SNMP target and as the node's stored IP address.
	 */
	public static Object discoverSingleDevice(String deviceIdentify,SystemCredential credential, UserInfo user) throws Exception{
		if(credential == null){
			return null;
		}else if(!credential.isSNMPCredential()){
			return null;
		}
		
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		NodeInfo nodeInfo = null;
		try {
			// The same adapter, and so the same session, is reused by every later step until
			// finally closes it.
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if (res == null) {
				return null;
			}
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
			
			// Each inventory step has its own try, so a failure loses only that step's keys.
			// putAll overwrites keys already present, so a key returned by both a step and the
			// system-group get takes the step's value.
			Map inventoryMap = null;
			try {
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
				if (inventoryMap != null) {
					res.putAll(inventoryMap);
				}
			} catch (Exception ex) {
				log.error(ex);
			}
			try {
				inventoryMap = new InterfaceIPMACCommand(snmpAdapter, deviceIdentify).collect();
				if (inventoryMap != null) {
					res.putAll(inventoryMap);
				}
			} catch (Exception ex) {
				log.error(ex);
			}

			
			// Each field is read from res by key; a key that no step supplied leaves the field
			// null. A non-String value under a key makes the cast throw, which reaches the outer
			// catch and is rethrown.
			nodeInfo = new NodeInfo();

			nodeInfo.setSysObjID((String)res.get("sysObjId")); 
			nodeInfo.setDeviceType("4");
			nodeInfo.setIpAddress(deviceIdentify);			
			nodeInfo.setDescription((String)res.get("sysDesc"));
			nodeInfo.setAccountName("admin");
			nodeInfo.setAccountPassword("password");			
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
			boolean isController = false;
			nodeInfo.setIsClusterController(isController);
			// Stored as text; nothing here checks that the class exists.
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.SMI6AdapterImpl");
			nodeInfo.setDiscoverTime(new Date());
			nodeInfo.setSupportType("1");
			// Unlike the inventory steps, these calls are not wrapped, so a failure in any of them
			// aborts discovery and the exception reaches the caller.
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
			nodeInfo.setNodestacks(new StatckSwitchUnitCommand(snmpAdapter,"Smart_Switch").collect());
			
			// Given the node, the adapter and two vendor OIDs; any return value is discarded.
			CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter, new OID[]{new OID("1.3.6.1.4.1.4526.11.1.2.3.2.0"),new OID("1.3.6.1.4.1.4526.11.1.2.3.3.0")});
			
			
		} catch (Exception ex) {
			log.error("discoverSingleDevice error for " + deviceIdentify, ex);
			// The same exception object is rethrown after logging, and the finally block still
			// closes the session.
			throw ex;
		} finally {
			if (snmpAdapter != null) {
				// Runs on every path, including the early return when the get yields null.
				snmpAdapter.closeSession();
			}
			snmpAdapter = null;
		}
		// Reached only when no exception escaped, so nodeInfo is non-null here.
		return nodeInfo;
	}
	



}
