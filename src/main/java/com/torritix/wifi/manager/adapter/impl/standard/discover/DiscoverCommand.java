/*
 * Discovers one device over SNMP and builds a NodeInfo record from its answers.
 * discoverSingleDevice opens an adapter from the given credential and reads the system group. It
 * then merges in entity and interface address inventory, picks a device type code and attaches the
 * interface list. All of this runs over that one adapter, which is closed at the end. getNEType
 * turns the sysServices bit mask plus two follow-up reads into a type code of "3", "4", "10" or
 * "99".
 */
package com.torritix.wifi.manager.adapter.impl.standard.discover;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceIPMACCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InventoryOfEntityCommand;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DiscoverCommand {
	private static Logger log = Logger.getLogger(DiscoverCommand.class);
	/**
	 * Same system group as DeviceInventoryCommand plus sysServices, which drives the type code;
	 * keys pair with deviceInfoOIDs by position.
	 */
	private static  String[] deviceInfoAttrs =  new String[]{
												"sysDesc",
												"sysObjId",
												"sysUpTime",
												"contact",
												"sysName",
												"location",
												"sysServices"
												};               
	private static  OID[] deviceInfoOIDs =  new OID[]{
												new OID("1.3.6.1.2.1.1.1.0"),
												new OID("1.3.6.1.2.1.1.2.0"),
												new OID("1.3.6.1.2.1.1.3.0"),
												new OID("1.3.6.1.2.1.1.4.0"),
												new OID("1.3.6.1.2.1.1.5.0"),
												new OID("1.3.6.1.2.1.1.6.0"),
												new OID("1.3.6.1.2.1.1.7.0")
												};
	
	public static Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user) throws Exception {
		// A missing or non-SNMP credential yields null without touching the network.
		if(credential == null) return null;
		if(!credential.isSNMPCredential()) return null;
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if (res == null) {
				return null;
			}
			Object timeTick = res.get("sysUpTime");
			if(timeTick != null && timeTick instanceof TimeTicks){
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
			}
			timeTick = res.get("lastChange");
			if(timeTick != null && timeTick instanceof TimeTicks){
				res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
			}
			Map inventoryMap = null;
			// Each extra inventory read is optional: a failure is only logged, and putAll lets its
			// keys overwrite earlier ones of the same name.
			try {
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
				if(inventoryMap != null) res.putAll(inventoryMap);
			}catch (Exception ex) {
				log.error(ex);
			}
			try {
				inventoryMap = new InterfaceIPMACCommand(snmpAdapter, deviceIdentify).collect();
				if(inventoryMap != null) res.putAll(inventoryMap);
			}catch (Exception ex) {
				log.error(ex);
			}
			
			NodeInfo nodeInfo = new NodeInfo();
			nodeInfo.setSysObjID((String) res.get("sysObjId"));
			// sysServices is taken out of the map so it only drives the type choice and is not
			// copied into the record.
			Object sysService = res.remove("sysServices");
			String deviceType="99";
			Object sysObjId = res.get("sysObjId");
			// The enterprise prefix check wins over sysServices and sets type "4" directly;
			// otherwise a non-numeric sysServices leaves the default "99".
			if (sysObjId != null && sysObjId.toString().trim().startsWith("1.3.6.1.4.1.4526.")) {
				deviceType="4";
			}else if (sysService != null) {
				try {
					int sysServiceIndex = Integer.parseInt(sysService.toString());
					deviceType =  getNEType(sysServiceIndex, snmpAdapter);
				} catch (Exception e) {
				}
			}

			nodeInfo.setDeviceType(deviceType);
			nodeInfo.setIpAddress(deviceIdentify);
			nodeInfo.setDescription((String) res.get("sysDesc"));
			nodeInfo.setContact((String) res.get("contact"));
			nodeInfo.setHardwareVersion((String) res.get("hwVersion"));
			nodeInfo.setSoftwareVersion((String) res.get("swVersion"));
			nodeInfo.setFirmwareVersion((String) res.get("fwVersion"));
			nodeInfo.setName((String) res.get("sysName"));
			nodeInfo.setLocation((String) res.get("location"));
			nodeInfo.setStatus("1");
			nodeInfo.setMacAddress((String) res.get("macAddress"));
			nodeInfo.setSerialNumber((String) res.get("serial"));
			nodeInfo.setDeviceModel((String) res.get("model"));
			nodeInfo.setVendor((String) res.get("vendor"));
			nodeInfo.setLastChange((String) res.get("lastChange"));
			nodeInfo.setLastestStart((String) res.get("sysUpTime"));
			nodeInfo.setPartNumber((String) res.get("partNumber"));
			nodeInfo.setOsName((String) res.get("osName"));			
			//Default is not Cluster controller
			boolean isController = false; 
			
			nodeInfo.setIsClusterController(isController);
			// Every device found here is assigned the standard adapter, whatever its type.
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.standard.StandardAdapter");
			nodeInfo.setDiscoverTime(new Date());
			// The interface list is read over the still-open adapter before the finally block
			// closes it.
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
			
			return nodeInfo;
		} catch (Exception ex) {
			log.error("discoverSingleDevice error for " + deviceIdentify, ex);
			throw ex;
		} finally {
			if (snmpAdapter != null) {
				// This adapter was built here rather than taken from getAdapter, and it is closed
				// once discovery finishes or fails.
				snmpAdapter.closeSession();
				snmpAdapter = null;
			}
		}
	}
	/**
	 * Reads interface rows through an InterfaceInventoryCommand for the node and converts them to
	 * NodeInterface objects; any failure is logged and null is returned.
	 */
	private static Set<NodeInterface> getInterfaceInventory(NodeInfo node) {
		Set<NodeInterface> interfaces = null;
		try {
			List<Map> values = new InterfaceInventoryCommand(node).collect();
			interfaces = InterfaceInventoryCommand.convertToInterfaceList(values);
		} catch (Exception ex) {
			log.error(ex);
		} 
		return interfaces;
	}

	/**
	 * Tests run in a fixed order and the first that holds decides. Bit 4 of sysServices counts
	 * only if ipForwarding reads exactly 1, giving "3". Bit 2 counts only if dot1dBaseNumPorts
	 * parses as an integer, giving "4". Bit 8 gives "10", and anything else "99". Example:
	 * sysServices 6 has bits 2 and 4; with ipForwarding 2 the first test fails, and a port count
	 * of 24 returns "4". A failed read clears that flag and logs the error instead of throwing.
	 */
	private static String getNEType(int sysService, HHSnmpCmdAdapter snmpAdapter){
		boolean supportSwitch = false;
		boolean supportRouter = false;
		boolean supportHost = false;
		boolean supportApplication = false;
		// Bit 2 is the layer 2 flag of sysServices, where layer L adds 2 to the power L-1.
		Object value = new Integer(sysService)&2;
		if (Integer.parseInt(value.toString()) == 2) {
			supportSwitch=true;
		}
		value = new Integer(sysService)&4;
		if (Integer.parseInt(value.toString()) == 4) {
			supportRouter=true;
		}
		if(supportRouter){
			try{
				Map m = snmpAdapter.get("ipForwarding",new OID("1.3.6.1.2.1.4.1.0"));
				Object ipForwarding = m.get("ipForwarding");
				// A missing value, a non-number or any value other than 1 clears the router flag.
				if (ipForwarding == null){
					supportRouter = false;
				}else{
					try{
						int forwarding = Integer.parseInt(ipForwarding.toString());
						if(forwarding != 1){
							supportRouter = false;
						}
					}catch(Exception ex){
						supportRouter = false;
					}
				}					
			}catch(Exception e){
				supportRouter = false;//Here doesn't support router.
				log.error("get ipForwarding failed.",e);
			} 
			
		}
		if (supportRouter) {

			return "3";
		}
		
		if(supportSwitch){
			try{
				Map m = snmpAdapter.get("dot1dBaseNumPorts",new OID("1.3.6.1.2.1.17.1.2.0"));
				Object numPorts = m.get("dot1dBaseNumPorts");
				if (numPorts == null){
					supportSwitch = false;
				}else{
					try{
						Integer.parseInt(numPorts.toString());
					}catch(Exception ex){
						supportSwitch = false;
					}
				}
				
			}catch(Exception e){
				supportSwitch = false;//Here doesn't support Switch.
				log.error("get dot1dBaseNumPorts failed.",e);
			} 
		}
		if (supportSwitch) {

			return "4";
		}
		
		// The host bit is tested only after both SNMP checks fail, so a device with bits 4 and 8
		// set still returns "10" when forwarding is off.
		value = new Integer(sysService)&8;
		if (Integer.parseInt(value.toString()) == 8) {
			supportHost=true;
		}
		if (supportHost) {

			return "10";
		}
		return "99";
	}
	
}
