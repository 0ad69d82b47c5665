/*
 * Probes one IP address with an SNMP credential and builds a new NodeInfo describing the switch
 * found there. discoverSingleDevice opens its own adapter, reads the system group, merges in
 * entity inventory and interface IP/MAC data, and copies the merged values into the NodeInfo. It
 * then adds the interface list, stack units and network settings, all read through the same
 * adapter. The session is closed in a finally block whatever the outcome.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi9.discover;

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
	
   	/*MIB-2*/
   	private static String[] deviceInfoAttrs = new String[]{
   		"sysDesc","sysObjId","sysUpTime",
   		"contact","sysName","location"	
   	};
   	/**
   	 * Paired by index with deviceInfoAttrs, so the two arrays must keep the same length and order.
   	 */
   	private static OID[] deviceInfoOIDs = new OID[]{
   		new OID("1.3.6.1.2.1.1.1.0"),
   		new OID("1.3.6.1.2.1.1.2.0"),
   		new OID("1.3.6.1.2.1.1.3.0"),
   		
   		new OID("1.3.6.1.2.1.1.4.0"),
   		new OID("1.3.6.1.2.1.1.5.0"),
   		new OID("1.3.6.1.2.1.1.6.0")
   	};

   	
	/**
	 * @param deviceIP the device
	 * @param credential	credential 
	 * @return the discovered NodeInfo, or null
	 * @throws Exception
	 */
   
	public static Object discoverSingleDevice(String deviceIP, SystemCredential credential,UserInfo user) throws Exception{
		 // A null or non-SNMP credential ends discovery with null before any network traffic.
		 if(credential == null) 
			 return null;
			 if(!credential.isSNMPCredential()){
			 //only SNMP credentials are supported
			 return null;
		}
			
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res= null;
   	
		try {
			snmpAdapter= new HHSnmpCmdAdapter(deviceIP,SnmpCredential.getSnmpCredential(credential));
			
			 //snmp get
   			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
   			// No answer to the system-group get means no device: the result is null, not an
   			// exception.
   			if(res==null){
   					return null;
   			}
               Object timeTick = res.get("sysUpTime");
               if(timeTick!=null && timeTick instanceof TimeTicks)
               		res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
               
      			timeTick = res.get("lastChange");
                if(timeTick!= null && timeTick instanceof TimeTicks)
                        res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));


				// Each optional collector has its own try, so its failure is logged and discovery
				// goes on with the system values. putAll lets later maps win on duplicate keys:
				// interface data overrides entity inventory, and both override the system group.
				Map inventoryMap = null;
				try {
                inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
                if(inventoryMap !=null)
               		 res.putAll(inventoryMap);
				} catch (Exception ex) {
					log.error(ex);
				}
                
				try {
                inventoryMap = new InterfaceIPMACCommand(snmpAdapter,deviceIP).collect();
                if(inventoryMap !=null)
                {
                	res.putAll(inventoryMap);
                }
				} catch (Exception ex) {
					log.error(ex);
				}
                
            // Each field is a cast lookup in the merged map. A missing key leaves the field null,
            // while a value that is not a String throws ClassCastException, which the outer catch
            // logs and rethrows.
            NodeInfo nodeInfo = new NodeInfo();
			nodeInfo.setSysObjID((String)res.get("sysObjId"));
			nodeInfo.setDeviceType("4");
			nodeInfo.setIpAddress(deviceIP);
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
			
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.smi9.SMI9AdapterImpl");
			nodeInfo.setDiscoverTime(new Date());
			// These sys fields repeat the description, contact, name and location already set
			// above from the same keys.
			nodeInfo.setSysDescription((String)res.get("sysDesc"));
			nodeInfo.setSysContact((String)res.get("contact"));
			nodeInfo.setSysName((String)res.get("sysName"));
			nodeInfo.setSysLocation((String)res.get("location"));
			nodeInfo.setSupportType("1");
            // Unlike the inventory steps above, interface, stack-unit and network-setting
            // collection have no try of their own, so an exception here aborts discovery and
            // reaches the caller.
            nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
 			nodeInfo.setNodestacks(new StatckSwitchUnitCommand(snmpAdapter,"Smart_Switch").collect());
			
 	        /*network config */
 	        OID[] oids = new OID[2];
	        oids[0] = new OID("1.3.6.1.4.1.4526.11.1.2.3.2.0");
	        oids[1] = new OID("1.3.6.1.4.1.4526.11.1.2.3.3.0");
            CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter, oids);
           
			return nodeInfo;	
		} 
		catch (Exception e) {
			log.error("discoverSingleDevice error for "+deviceIP, e);
			throw e;
		}
		finally{	
			// Runs on every exit path, including the early null return; the adapter is built per
			// call, so this method closes it itself.
			if(snmpAdapter!=null){
				snmpAdapter.closeSession();
			}
			snmpAdapter = null;
		}
   	}
}
