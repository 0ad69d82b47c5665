/*
 * Discovers one switch over SNMP and builds a NodeInfo describing it. discoverSingleDevice opens
 * its own HHSnmpCmdAdapter from an SNMP SystemCredential and reads the MIB-2 system group. It then
 * merges in entity-inventory and interface IP/MAC data from the standard commands. The merged map
 * is copied into a new NodeInfo, together with interface, stack-unit and network-setting data read
 * on the same adapter. Because the session is closed in finally, every helper must run before the
 * method returns.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi8.discover;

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
	private static String [] deviceInfoAttrs = new String[] {"sysDesc","sysObjId","sysUpTime","contact","sysName","location"};
	private static OID [] deviceInfoOIDs = new OID [] {new OID("1.3.6.1.2.1.1.1.0"),new OID("1.3.6.1.2.1.1.2.0"),new OID("1.3.6.1.2.1.1.3.0"),new OID("1.3.6.1.2.1.1.4.0"),new OID("1.3.6.1.2.1.1.5.0"),
		new OID("1.3.6.1.2.1.1.6.0")};

	
	/**
	 * Returns null without any network access when the credential is missing or is not an SNMP
	 * credential. Otherwise it returns a NodeInfo, or logs and rethrows any failure outside the
	 * two guarded inventory steps.
	 */
	public static Object discoverSingleDevice(String deviceIdentify,SystemCredential credential,UserInfo user) throws Exception{
		if(credential==null)
			return null;
		if(!credential.isSNMPCredential())
			return null;
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try{
			// A new adapter is built from the address and credential, because no stored node
			// exists yet. This method closes its session in finally.
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify,SnmpCredential.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if(res==null)
				return null;
			Object timeTick = res.get("sysUpTime");
			if(timeTick!=null && timeTick instanceof TimeTicks){
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}
			timeTick = res.get("lastChange");
			if(timeTick!=null && timeTick instanceof TimeTicks){
				res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}
			Map inventoryMap = null;
			// Each inventory step has its own try, so a device that lacks entity or interface data
			// still yields a node. putAll lets a later key overwrite an earlier one with the same
			// name.
			try{
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
				if(inventoryMap!=null)
					res.putAll(inventoryMap);
			}catch(Exception ex){
				log.error(ex);
			}
			try{
				inventoryMap = new InterfaceIPMACCommand(snmpAdapter,deviceIdentify).collect();
				if(inventoryMap!=null)
					res.putAll(inventoryMap);
			}catch(Exception ex){
				log.error(ex);
				
			}
			NodeInfo  nodeInfo = new NodeInfo();
			// A key absent from the map just sets null. Any entry that is not a String throws
			// ClassCastException, and that exception is rethrown below.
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
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.smi8.SMI8AdapterImpl");
			nodeInfo.setDiscoverTime(new Date());
			nodeInfo.setSysDescription((String)res.get("sysDesc"));
			nodeInfo.setSysContact((String)res.get("contact"));
			nodeInfo.setSysName((String)res.get("sysName"));
			nodeInfo.setSysLocation((String)res.get("location"));
			nodeInfo.setSupportType("1");
			// These three calls reuse the open adapter and have no try of their own, so a failure
			// in any of them aborts discovery.
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
			nodeInfo.setNodestacks(new StatckSwitchUnitCommand(snmpAdapter,"Smart_Switch").collect());
			// Fills nodeInfo in place from the two OIDs given here.
			CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter, new OID[]{new OID("1.3.6.1.4.1.4526.11.1.2.3.2.0"),new OID("1.3.6.1.4.1.4526.11.1.2.3.3.0")});
			return nodeInfo;
		}catch(Exception ex){	
			log.error("discoverSingleDevice error for " + deviceIdentify,ex);
			// Unlike the inventory steps above, failures here are rethrown after logging, so
			// callers see them.
			throw ex;
		}finally{
			if(snmpAdapter!=null){
				snmpAdapter.closeSession();
			
			}
			snmpAdapter = null;
		}
	}


}
