/*
 * Discovers a single device over SNMP and builds a new NodeInfo for it. discoverSingleDevice opens
 * its own adapter from the address and SNMP credential and reads the system group into a map. It
 * merges in entity inventory and interface IP/MAC data, then copies values from that map into the
 * node along with fixed type, status and adapter settings. Interfaces, stack units and network
 * settings are read through the same session. Failures of the two inventory merges are logged and
 * skipped, while other failures are logged and rethrown; the session is closed in every case.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.discover;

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
	private static String[] deviceInfoAttrs = new String[]{"sysDesc","sysObjId","sysUpTime", "contact","sysName", "location"};
    private static OID[] deviceInfoOIDs = new OID[]{
    	new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
    	new OID("1.3.6.1.2.1.1.4.0"),new OID("1.3.6.1.2.1.1.5.0"),new OID("1.3.6.1.2.1.1.6.0")
    };


	/**discover device on single ip using snmp credential. including basic information, interface, card info
	 * 
	 * @param deviceIdentify: device ip address or hostname
	 * @param credential: snmp credential
	 * @return NodeInfo object if success
	 * @throws Exception
	 */
	public static Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user) throws Exception 
	{
		// A missing or non-SNMP credential returns null without touching the network.
		if(credential == null) return null;
		if(!credential.isSNMPCredential()) return null;
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try
		{
			// The adapter is built straight from the given address and credential, not from a
			// stored node, so this works for a device the system does not know yet.
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			// A null response returns null, and finally still closes the session.
			if(res == null) return null;
			Object timeTick = res.get("sysUpTime");
			if(timeTick != null && timeTick instanceof TimeTicks)
			{
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}
			timeTick = res.get("lastChange");
			if(timeTick != null && timeTick instanceof TimeTicks)
			{
				res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}
			
			Map inventoryMap = null;
			try
			{
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
				if(inventoryMap != null)
				{
					// putAll overwrites keys that are already present, so if both collectors
					// report the same key, the later InterfaceIPMACCommand value wins.
					res.putAll(inventoryMap);
				}
			}catch(Exception ex)
			{
				// Only logged, so discovery carries on with whatever data res already holds.
				log.error(ex);
			}
			
			try
			{
				inventoryMap = new InterfaceIPMACCommand(snmpAdapter, deviceIdentify).collect();
				if(inventoryMap != null)
				{
					res.putAll(inventoryMap);
				}
			}catch(Exception ex)
			{
				log.error(ex);
			}

			NodeInfo nodeInfo = new NodeInfo();
	        // Each field is cast from the map to String, so an absent key leaves the field null,
	        // while a value of another type throws ClassCastException into the outer catch.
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

			// The adapter implementation is recorded as a fully qualified class name string, so
			// moving or renaming that class means updating this literal.
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.SMI6_2AdapterImpl");
			nodeInfo.setDiscoverTime(new Date());
			nodeInfo.setSupportType("1");
			// These three reads reuse the open session, so they must stay inside the try block,
			// before finally closes it.
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
			
			nodeInfo.setNodestacks(new StatckSwitchUnitCommand(snmpAdapter, "Smart_Switch").collect());
			
			// getNetworkSetting is handed the NodeInfo itself and two OIDs, and its return value
			// is ignored, so anything it produces reaches the caller only through nodeInfo.
			CommonCommand.getNetworkSetting(nodeInfo,snmpAdapter,new OID[]{
        			new OID("1.3.6.1.4.1.4526.11.1.2.3.2.0"),new OID("1.3.6.1.4.1.4526.11.1.2.3.3.0")});
			
			return nodeInfo;
		}catch(Exception ex)
		{
			log.error("discoverSingleDevice error for " + deviceIdentify,ex);
			throw ex;
		}finally{
			// This close runs on success, on the early null return and on failure alike, and the
			// variable is cleared afterwards.
			if(snmpAdapter != null)
			{
				snmpAdapter.closeSession();
			}
			snmpAdapter = null;
		}
		
		
	}
}
