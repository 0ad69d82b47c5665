/*
 * Discovers one device over SNMP. It opens a session from an IP address and an SNMP credential,
 * reads the system group, merges entity inventory and interface IP/MAC results into the same map,
 * and copies the values into a new NodeInfo. It then tries a MAC lookup through Dot1qTpFdbCommand
 * and attaches the interface list, with "LAG" in each interface name replaced by "l". The one
 * session is shared by every helper command and is closed in the finally block.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.discover;

import com.torritix.wifi.manager.adapter.impl.standard.Dot1qTpFdbCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceIPMACCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.Date;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

/**
 * 
 * 提供单个设备发现的类
 *
 */
public class DiscoverCommand {

	private static Logger log = Logger.getLogger(DiscoverCommand.class);
	
	/**
	 * Names and OIDs pair by position, so the keys of the returned map follow this array.
	 */
	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId",
			"sysUpTime", "contact", "sysName", "location"  };

	private static OID[] deviceInfoOIDs = { new OID("1.3.6.1.2.1.1.1.0"),
		new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
		new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"),
		new OID("1.3.6.1.2.1.1.6.0")
		};
	
	/**
	 * 	
	 * 为单个设备执行发现流程，并返回NodeInfo实例
	 * 
	 * @param ipAddress 设备的IP地址
	 * @param credential  protocol 是snmpV1 or snmpV2c or snmpV3
	 * @param user
	 * @return NodeInfo实例, 无SNMP凭据或无设备信息时返回null
	 */
	public static Object discoverSingleDevice(String ipAddress, SystemCredential credential, UserInfo user) throws Exception {
		
		// A missing or non-SNMP credential returns null before any session is opened, so there is
		// nothing to close.
		if(credential == null)
			return null;		
		
		if(!credential.isSNMPCredential())
			return null;
		
		HHSnmpCmdAdapter snmpAdapter = null;		
		Map res = null;
		
		try {
			snmpAdapter = new HHSnmpCmdAdapter(ipAddress, SnmpCredential.getSnmpCredential(credential));
			
			//get the device info		
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);			
			if(res==null)
				return null;						
			
			//convert to second
			Object timeTick = res.get("sysUpTime");
			if(timeTick!=null && (timeTick instanceof TimeTicks))
			{
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}
			timeTick = res.get("lastChange");
			if(timeTick!=null && (timeTick instanceof TimeTicks))
			{
				res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			}				
						
			//serial number
			Map inventoryMap = null;
			try {				
				// Runs on the already open session. A failure here is only logged, so discovery
				// goes on without the inventory fields, and hwVersion, swVersion, fwVersion and
				// serial below stay null.
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter)
				.collect(); //InventoryOfEntity				
				
				if (inventoryMap != null) {
					// putAll overwrites keys with the same name, so for a shared key the later
					// merge wins over the system-group value.
					res.putAll(inventoryMap);					
				}		
			} catch (Exception ex) {
				log.error(ex);						
			}			
						
			//get mac			
			try {
				// This result is put into inventoryMap and merged into res, so "macAddress"
				// below comes from it when it holds that key.
				inventoryMap = new InterfaceIPMACCommand(snmpAdapter, ipAddress).collect();			
				if (inventoryMap != null) {
					res.putAll(inventoryMap);
				}
			} catch (Exception ex) {
					log.error(ex);						
			}	
			
			NodeInfo nodeInfo = new NodeInfo();			
			// Each field is read from the merged map with a String cast; a key that no merge
			// supplied leaves the field null.
			nodeInfo.setSysObjID((String)res.get("sysObjId"));
			
			nodeInfo.setDeviceType("4");
			nodeInfo.setIpAddress(ipAddress);
			nodeInfo.setDescription((String)res.get("sysDesc"));
			nodeInfo.setAccountName("admin"); //smi user
			nodeInfo.setAccountPassword("password"); //smi password
			nodeInfo.setContact((String)res.get("contact"));
			nodeInfo.setHardwareVersion((String)res.get("hwVersion"));
			nodeInfo.setSoftwareVersion((String)res.get("swVersion"));
			nodeInfo.setFirmwareVersion((String)res.get("fwVersion"));	
			nodeInfo.setName((String)res.get("sysName"));
			nodeInfo.setLocation((String)res.get("location"));
			nodeInfo.setStatus("1");
			nodeInfo.setMacAddress((String)res.get("macAddress"));
			nodeInfo.setSerialNumber((String)res.get("serial"));
			nodeInfo.setLastChange( (String) res.get("lastChange") );		
			nodeInfo.setLastestStart((String)res.get("sysUpTime"));		
			nodeInfo.setPartNumber((String)res.get("partNumber"));
			nodeInfo.setOsName((String)res.get("osName"));
			
			boolean isController = false;
			nodeInfo.setIsClusterController(isController);
			
			// Must be set before the MAC lookup below, which receives this adapter class name
			// along with the firmware version set above.
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.SMI2_1AdapterImpl"); //set adapter
			
			//for later resynch
			nodeInfo.setDiscoverTime(new Date());
			nodeInfo.setSysDescription((String)res.get("sysDesc"));
			nodeInfo.setSysContact((String)res.get("contact"));
			nodeInfo.setSysName((String)res.get("sysName"));
			nodeInfo.setSysLocation((String)res.get("location"));			
			nodeInfo.setSupportType("1"); //support PM
			
			//get the MAC address of the device
			String mac=null;
			try{
				// A non-null MAC from this lookup replaces the one taken from the merged map; null
				// or an exception keeps the earlier value.
				mac = Dot1qTpFdbCommand.getMACAddress(snmpAdapter, nodeInfo.getAdapterClass(), nodeInfo.getFirmwareVersion());
				if(mac!=null)
				{
					nodeInfo.setMacAddress(mac);
				}	
			}catch(Exception ex){
				log.error(ex);
			}			
			
			//Set the nodeinterface info.			
			Set<NodeInterface> nodeinterfaces = InterfaceInventoryCommand.getInterfaceList(snmpAdapter);
			
			if (nodeinterfaces != null && nodeinterfaces.size() > 0){
				
				String name = null;								
				for (NodeInterface nodeIF : nodeinterfaces) {
					
					name = nodeIF.getName();					
					if(name!=null)
					{
						// Regex replace of every occurrence, e.g. "LAG2" becomes "l2" and "LAG
						// LAG" becomes "l l".
						name = name.replaceAll("LAG", "l");//replace LAG->l
						nodeIF.setName(name);
					}
					
				}					
				
			}
			// The set is stored as returned, even when it is null or empty.
			nodeInfo.setNodeinterfaces(nodeinterfaces);
						
			return nodeInfo;
			
		} catch (Exception ex) {
			// Logs with the address and rethrows, so callers see the failure instead of null; the
			// finally block closes the session on this path and also on the early null return.
			log.error("discoverSingleDevice error for " + ipAddress, ex);			
			throw ex;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.closeSession();
			}
			snmpAdapter = null;
		}
	}	
	
	

	
	
}
