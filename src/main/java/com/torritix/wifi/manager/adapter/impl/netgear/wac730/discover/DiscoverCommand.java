/*
 * Discovers one access point over SNMP and builds a new NodeInfo record from its answers.
 * discoverSingleDevice opens its own adapter from the device address and an SNMP credential, reads
 * system scalars, merges entity inventory and fills NodeInfo. It then attaches radios, SSIDs,
 * interfaces and network settings read through the same adapter, and closes the session at the
 * end. The radio and SSID helpers absorb their own failures, so a missing table does not stop
 * discovery, while errors in the main path are logged and rethrown.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac730.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.wac730.pm.WirelessRadioCmd;
import com.torritix.wifi.manager.adapter.impl.netgear.wac730.pm.WirelessVapCmd;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InventoryOfEntityCommand;
import com.torritix.wifi.manager.adapter.impl.standard.discover.SetDeviceThinApInfo;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.persistent.eo.ApRadioInterface;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeSsid;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DiscoverCommand {
	private static Logger log = Logger.getLogger(DiscoverCommand.class);	
	/**
	 * Names paired by index with deviceInfoOIDs. Unlike the inventory command, this set also reads
	 * macAddress, and it takes hwVersion and serial from different enterprise OIDs.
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
			"serial",
			"macAddress"};

	private static OID[] deviceInfoOIDs = { 
		new OID("1.3.6.1.2.1.1.1.0"),
		new OID("1.3.6.1.2.1.1.2.0"),
		new OID("1.3.6.1.2.1.1.3.0"),
		new OID("1.3.6.1.2.1.1.4.0"),
		new OID("1.3.6.1.2.1.1.5.0"),
		new OID("1.3.6.1.2.1.1.6.0"),
		new OID("1.3.6.1.4.1.4526.100.7.19.1.3.0"),
		new OID("1.3.6.1.4.1.4526.100.7.19.1.17.0"),
		new OID("1.3.6.1.4.1.4526.100.7.19.1.18.0"),
		new OID("1.3.6.1.4.1.4526.100.7.19.1.2.0")};
	    
	public static Object discoverSingleDevice(String deviceIdentify,SystemCredential credential,UserInfo user) throws Exception
	{
		// Returns null, not an exception, when no credential is given or it is not an SNMP one, so
		// callers must treat null as not discovered.
		if (credential == null) {			 
			return null;
		}
		if( !credential.isSNMPCredential()){			
			return null;
		}
		
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify,SnmpCredential.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if(res == null)
			{
				return null;
			}
			Object timeTick = res.get("sysUpTime");
			if (timeTick != null && timeTick instanceof TimeTicks) {
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
			}
			
			Map inventoryMap=null;
			// Entity inventory is optional, and a failure there is only logged. Its keys are added
			// after the system values, so a same-named key from it replaces the earlier one.
			try {
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
				if(inventoryMap != null){
					res.putAll(inventoryMap);
				}
			} catch (Exception e) {				
				log.error(e);
			}
			
			// Values are cast to String, and a key that neither request filled leaves that field
			// null.
			NodeInfo nodeInfo = new NodeInfo();
			nodeInfo.setSysObjID((String) res.get("sysObjId"));
			nodeInfo.setDeviceType("6");
			nodeInfo.setIpAddress(deviceIdentify);
			nodeInfo.setDescription((String) res.get("sysDesc"));
			
			//NetgearWAC730默认帐号通用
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
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.wac730.WAC730AdapterImpl");//设置Adapter
			nodeInfo.setDiscoverTime(new Date());//记录发现时间
			nodeInfo.setSupportType("1");
			
			
			// The radio and SSID sets come back empty rather than failing when their tables cannot
			// be read.
			nodeInfo.setApradiointerfaces(getDeviceRadios(snmpAdapter, nodeInfo));
			nodeInfo.setNodeSsids(getDeviceSsid(snmpAdapter ,nodeInfo));
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList( snmpAdapter));

			// These two enterprise OIDs are handed to CommonCommand to fill the node's network
			// settings.
			CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter, new OID[]{new OID("1.3.6.1.4.1.4526.100.7.19.1.8.0"),
					new OID("1.3.6.1.4.1.4526.100.7.19.1.9.0") });
			return nodeInfo;
		} catch (Exception ex) {
			log.error("discoverSingleDevice error for " + deviceIdentify, ex);			
			throw ex;
		} finally {			
			// The adapter was created here, so it is closed here after success, a null return or a
			// failure alike.
			if (snmpAdapter != null) {
				snmpAdapter.closeSession();
			}
			snmpAdapter =null;
		}		
	}
	
	
	/**
	 * Walks the radio table, lets setRadioEnums process the rows, then converts them into
	 * ApRadioInterface entries for the node. Adding is the last step, so any Throwable leaves the
	 * set empty.
	 */
	private static Set<ApRadioInterface> getDeviceRadios(HHSnmpCmdAdapter snmpAdapter ,NodeInfo nodeInfo)
	{		
		Set<ApRadioInterface> listRadios = new HashSet<ApRadioInterface>();
		try {
			List<Map> list = snmpAdapter.getTable(
					WcNetgearColllect.radioAttrOther, WirelessRadioCmd.oids);
			WcNetgearColllect.setRadioEnums(list);
			listRadios.addAll(SetDeviceThinApInfo.getAPradios(list, nodeInfo));
		} catch (Throwable e) {			
			log.error(  e);
		}
		return listRadios;		
	}
	
	/**
	 * Walks the VAP table, naming the two parts of each row index wlanIndex and vapStIndex. It
	 * runs setVapEnums over the rows, then converts them to NodeSsid entries, and a Throwable
	 * anywhere leaves the set empty.
	 */
	private static Set<NodeSsid> getDeviceSsid(HHSnmpCmdAdapter snmpAdapter,NodeInfo nodeInfo){

		Set<NodeSsid> listSsid = new HashSet<NodeSsid>();
		try {
			List<Map> list = snmpAdapter.getTable(
					WcNetgearColllect.vap320And360Attr, WirelessVapCmd.oids,
					new String[] { "wlanIndex", "vapStIndex" }, new Integer[] {
							new Integer(2), new Integer(2) });
			WcNetgearColllect.setVapEnums(list);
			listSsid.addAll(SetDeviceThinApInfo.getAPssids(list ,nodeInfo));
			
		} catch (Throwable e) {				
			log.error(  e);
		}
		return listSsid;
	}
}
