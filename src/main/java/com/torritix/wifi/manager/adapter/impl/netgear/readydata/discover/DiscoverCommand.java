/*
 * Discovers one storage device over SNMP and builds a NodeInfo from the readings.
 * discoverSingleDevice opens its own HHSnmpCmdAdapter from the SNMP credential and reads the
 * system values plus one enterprise value. It then merges entity-inventory and interface IP/MAC
 * data into the same map and copies map entries into the node. Finally it adds the interface list
 * and storage space, records StorageAdapterImpl as the adapter class, and closes the session in
 * every case.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.discover;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceIPMACCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InventoryOfEntityCommand;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.business.discover.GetStorageDeviceModel;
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
	 * Each name keys the value read from the OID at the same index in deviceInfoOIDs. The seventh
	 * pair adds an enterprise-branch OID, stored as fwVersion, to the six MIB-II system group
	 * values.
	 */
	private static String[]  deviceInfoAttrs={"sysDesc",	//0
												"sysObjId",	//1
												"sysUpTime",//2
												"contact",	//3
												"sysName",  //4
												"location"	,//5
												"fwVersion"};//6
	
	private static OID[] deviceInfoOIDs={	new OID("1.3.6.1.2.1.1.1.0"),
											new OID("1.3.6.1.2.1.1.2.0"),
											new OID("1.3.6.1.2.1.1.3.0"),
											new OID("1.3.6.1.2.1.1.4.0"),
											new OID("1.3.6.1.2.1.1.5.0"),
											new OID("1.3.6.1.2.1.1.6.0"),
											new OID("1.3.6.1.4.1.4526.22.1.0")};
	/**
	 * Reads the device's inventory over SNMP and builds a NodeInfo for it.
	 *
	 * @param deviceIdentify
	 * @return the discovered NodeInfo, or null when no SNMP credential is given or no data is read
	 * @throws Exception
	 */
	public static Object discoverSingleDevice(String deviceIdentify, SystemCredential credential,UserInfo user) throws Exception{
		
		// A null or non-SNMP credential returns null before any network access.
		if (credential==null)
			return null;
		
		if (! credential.isSNMPCredential() ){
			return null;
		}
		
		HHSnmpCmdAdapter snmpAdapter=null;
		
		Map res=null;
		try{
			//用于修改搜索参数：修改SnmpCredential即可。
			snmpAdapter=new HHSnmpCmdAdapter(deviceIdentify,SnmpCredential.getSnmpCredential(credential));
			res=snmpAdapter.get(deviceInfoAttrs,deviceInfoOIDs);
			if (res==null)
				return null;
			// Conversion happens before the merges below, so values added by the inventory
			// commands are stored as those commands return them.
			Object timeTick=res.get("sysUpTime");
			if (timeTick!=null && timeTick instanceof TimeTicks){
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}
			timeTick=res.get("lastChange");
			if (timeTick!=null && timeTick instanceof TimeTicks){
				res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}

			Map inventoryMap=null;
			// Entity and interface inventory are each optional: a failure is logged and discovery
			// continues with what was read so far. putAll lets their keys replace same-named
			// earlier entries.
			try{
				inventoryMap = (new InventoryOfEntityCommand(snmpAdapter)).collect();
				if (inventoryMap!=null)
					res.putAll(inventoryMap);
			}catch(Exception ex){
				log.error(ex);
			}

			
			try{
				inventoryMap = (new InterfaceIPMACCommand(snmpAdapter, deviceIdentify)).collect();
				if (inventoryMap!=null)
					res.putAll(inventoryMap);
			}catch(Exception ex){
				log.error(ex);
			}

			
			// Keys absent from the merged map, such as "serial" when the entity query failed,
			// leave their fields null, except macAddress, which becomes an empty string.
			NodeInfo nodeInfo=new NodeInfo();
			nodeInfo.setSysObjID((String)res.get("sysObjId"));
			nodeInfo.setDeviceType("7");
			nodeInfo.setIpAddress(deviceIdentify);
			nodeInfo.setDescription((String)res.get("sysDesc"));
			nodeInfo.setAccountName("admin");
			nodeInfo.setAccountPassword("password");
			nodeInfo.setVendor("Netgear");
			nodeInfo.setContact((String)res.get("contact"));
			nodeInfo.setHardwareVersion((String)res.get("hwVersion"));
			nodeInfo.setSoftwareVersion((String)res.get("swVersion"));
			nodeInfo.setFirmwareVersion((String)res.get("fwVersion"));
			nodeInfo.setName((String)res.get("sysName"));
			nodeInfo.setLocation((String)res.get("location"));
			nodeInfo.setStatus("1");
			if ( res.get("macAddress")==null ){
				nodeInfo.setMacAddress("");
			}else{
				nodeInfo.setMacAddress((String)res.get("macAddress"));
			}
			nodeInfo.setSerialNumber((String)res.get("serial"));
			nodeInfo.setLastChange((String)res.get("lastChange"));
			nodeInfo.setLastestStart((String)res.get("sysUpTime"));
			nodeInfo.setPartNumber((String)res.get("partNumber"));
			nodeInfo.setOsName((String)res.get("osName"));
			
			boolean isController=false;
			
			nodeInfo.setIsClusterController(isController);
			
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.readydata.StorageAdapterImpl");
			nodeInfo.setDiscoverTime(new java.util.Date());
			
			nodeInfo.setSupportType("1");
			// These two calls reuse the still-open adapter, so they must run before finally closes
			// it, and an exception from either aborts discovery.
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));

			GetStorageDeviceModel.setStorageSpace(snmpAdapter, nodeInfo);
			
			return nodeInfo;
		}catch(Exception ex){
			// Errors outside the two optional collections are logged with the device address and
			// rethrown, and the session is still closed in finally.
			log.error("discoverSingleDevice error for "+deviceIdentify,ex);
			throw ex;
		}finally{
			if (snmpAdapter!=null)
				snmpAdapter.closeSession();
			snmpAdapter=null;
		}
	}
}
