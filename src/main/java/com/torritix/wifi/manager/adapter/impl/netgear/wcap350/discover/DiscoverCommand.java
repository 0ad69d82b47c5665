/*
 * Probes one device by address over SNMP and builds a NodeInfo from the replies.
 * discoverSingleDevice opens its own adapter from the credential and reads the system values. It
 * then uses before3_0_0_7 on the firmware string to choose which OIDs hold hardware version,
 * serial and network settings. After merging entity inventory data, it fills radios, SSIDs and
 * interfaces through the table helpers and shared commands. Optional reads swallow or log their
 * failures, while a failure in the base read or in building the node is logged and rethrown.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm.WirelessRadioCmd;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm.WirelessVapCmd;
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
	 * Base query issued for every device; names and OIDs pair by index, and the map is read back
	 * by these names, so the two arrays must stay aligned.
	 */
	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId", "sysUpTime",
		"contact","sysName","location", 
		"fwVersion","macAddress" };
	
	
	private static OID[] deviceInfoOIDs = { new OID("1.3.6.1.2.1.1.1.0"),
		 new OID("1.3.6.1.2.1.1.2.0"),
		 new OID("1.3.6.1.2.1.1.3.0"),
		 new OID("1.3.6.1.2.1.1.4.0"), 
		 new OID("1.3.6.1.2.1.1.5.0"),
		 new OID("1.3.6.1.2.1.1.6.0"),
		 new OID("1.3.6.1.4.1.4526.100.7.8.1.3.0"),
		 new OID("1.3.6.1.4.1.4526.100.7.8.1.2.0")};
	
	/**
	 * Hardware version and serial source for firmware that before3_0_0_7 reports as older; the
	 * new_ pair is used otherwise, under the same key names.
	 */
	private static String[]	otherInfoAttrs	= { "hwVersion" ,
			"serial"		};
	private static OID[]	otherInfoOIDs	= { new OID("1.3.6.1.4.1.4526.100.7.8.1.4.0"),
			new OID("1.3.6.1.4.1.4526.100.7.8.1.5.0") };
	
	private static String[]	new_otherInfoAttrs	= { "hwVersion" ,
		"serial"		};
	private static OID[]	new_otherInfoOIDs	= { new OID("1.3.6.1.4.1.4526.100.7.8.1.17.0"),
			new OID("1.3.6.1.4.1.4526.100.7.8.1.18.0") };
	
	
	/**
	 * Returns null without contacting the device when the credential is null or not an SNMP one,
	 * and also when the base get returns null; otherwise returns a NodeInfo or rethrows after
	 * logging.
	 */
	public static Object discoverSingleDevice(String deviceIdentify,SystemCredential credential,UserInfo user) throws Exception {

		if ( credential == null )
			return null;
		if (!credential.isSNMPCredential())
			return null;
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if ( res == null )
				return null;
			
			//sysUpTime
			Object timeTick = res.get("sysUpTime");
			if (timeTick != null && timeTick instanceof TimeTicks) {
				res.put("sysUpTime", SnmpCommandUtil
						.convertTimeTickets((TimeTicks) timeTick));
			}
			
			// A null firmware string counts as older firmware; a value that is not a String throws
			// ClassCastException, which the outer catch logs and rethrows.
			String fwVersion = (String)res.get("fwVersion");
			boolean before3_0_0_7Flag = before3_0_0_7(fwVersion);
			
			// Exactly one of this block and the next runs; a failure or null reply is ignored,
			// leaving hwVersion and serial absent and so null on the node.
			if( !before3_0_0_7Flag ) {
				Map otherInfo = null;
				try {
					otherInfo = snmpAdapter.get(new_otherInfoAttrs,
							new_otherInfoOIDs);
				} catch (Exception ex) {
				}
				if (otherInfo != null) {
					res.putAll(otherInfo);
				}
			}
			
			if( before3_0_0_7Flag ) {
				Map otherInfo = null;
				try {
					otherInfo = snmpAdapter.get(otherInfoAttrs,
							otherInfoOIDs);
				} catch (Exception ex) {
				}
				if (otherInfo != null) {
					res.putAll(otherInfo);
				}
			}
			
			
			// Merged last among the reads, so any key the entity inventory also returns replaces
			// the value fetched above; its failure is only logged.
			Map inventoryMap = null;
			try {
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
				if ( inventoryMap != null )
					res.putAll(inventoryMap);
			} catch ( Exception ex ) {
				log.error(ex);
			}
			
			
			NodeInfo nodeInfo = new NodeInfo();
			nodeInfo.setSysObjID((String) res.get("sysObjId"));
			nodeInfo.setDeviceType("6");
			
			nodeInfo.setIpAddress(deviceIdentify);
			nodeInfo.setDescription((String) res.get("sysDesc"));
			nodeInfo.setAccountName("admin");
			nodeInfo.setAccountPassword("password");
		
			nodeInfo.setContact((String) res.get("contact"));
			
			nodeInfo.setHardwareVersion((String) res.get("hwVersion"));
			// Keys not requested in this method, such as swVersion, partNumber and osName, stay
			// null unless the entity inventory map supplied them.
			nodeInfo.setSoftwareVersion((String) res.get("swVersion"));
			nodeInfo.setFirmwareVersion((String) res.get("fwVersion"));
			nodeInfo.setName((String) res.get("sysName"));
			nodeInfo.setLocation((String) res.get("location"));
			
			nodeInfo.setStatus("1");
			nodeInfo.setMacAddress((String) res.get("macAddress"));
			
			nodeInfo.setSerialNumber((String)res.get("serial"));
			nodeInfo.setLastestStart((String)res.get("sysUpTime"));
			nodeInfo.setPartNumber((String)res.get("partNumber"));
			nodeInfo.setOsName((String)res.get("osName"));
			
			boolean isController = false;
            nodeInfo.setIsClusterController(isController);

			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.wcap350.WCap350AdapterImpl");
			
			nodeInfo.setDiscoverTime(new Date());
			nodeInfo.setSupportType("1");
			
			//get device radios and ssids
			nodeInfo.setApradiointerfaces(getDeviceRadios(snmpAdapter,nodeInfo));
			nodeInfo.setNodeSsids(getDeviceSsid(snmpAdapter,nodeInfo));
			
			//get interfaces
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
		    
			//对于3.0.0.7以下和以上版本，其获取主机名，本地DNS服务器IP，从DNS服务器IP的OID地址不一样。
			if(before3_0_0_7Flag){
				// The same firmware flag that chose the serial source also picks this OID pair, so
				// both follow one version check.
				CommonCommand.getNetworkSetting(nodeInfo,snmpAdapter,new OID[]{
						new OID("1.3.6.1.4.1.4526.100.7.8.1.10.0"),
						new OID("1.3.6.1.4.1.4526.100.7.8.1.11.0")
				});
			}else{
				CommonCommand.getNetworkSetting(nodeInfo,snmpAdapter,new OID[]{
						new OID("1.3.6.1.4.1.4526.100.7.8.1.8.0"),
						new OID("1.3.6.1.4.1.4526.100.7.8.1.9.0")
				});
			}
            					
			return nodeInfo;
		} catch (Exception ex) {
			log.error("discoverSingleDevice error for " + deviceIdentify, ex);
			throw ex;
		} finally {
			if ( snmpAdapter != null ) {
				snmpAdapter.closeSession();
				
			}
			snmpAdapter = null;
		}

	}

	/**
	 * Reads the radio table, applies setRadioEnums to the rows and turns them into radio entries
	 * for nodeInfo; any Throwable is logged and the set comes back empty, so discovery goes on
	 * without radios.
	 */
	private static Set<ApRadioInterface> getDeviceRadios
	(HHSnmpCmdAdapter snmpAdapter,NodeInfo nodeInfo) {
		Set<ApRadioInterface> listRadios = new HashSet();
		
        try {  
	    	List<Map> list = snmpAdapter.getTable(WcNetgearColllect.radioAttrOther, WirelessRadioCmd.oids);
			
	    	WcNetgearColllect.setRadioEnums(list);
	    	
			listRadios.addAll(SetDeviceThinApInfo.getAPradios(list,nodeInfo));
		} catch (Throwable e) {
			log.error(e); 
		}
        
        return listRadios;
	}

	/**
	 * Same pattern for the SSID table, read with the index names wlanIndex and vapStIndex; a
	 * failure yields an empty set rather than an exception.
	 */
	private static Set<NodeSsid> getDeviceSsid
	(HHSnmpCmdAdapter snmpAdapter,NodeInfo nodeInfo) {
		Set<NodeSsid> listSsid = new HashSet();
		
        try {   
	      List<Map> list = snmpAdapter.getTable(WcNetgearColllect.vapOtherAttr, WirelessVapCmd.oids, 
				               new String[]{"wlanIndex","vapStIndex"}, new Integer[]{new Integer(2),new Integer(2)});
	      
	      WcNetgearColllect.setVapEnums(list);
	      
	      listSsid.addAll(SetDeviceThinApInfo.getAPssids(list,nodeInfo));
        } catch (Throwable e) {
			log.error(e); 
		}
        
        return listSsid;
	}
	
	//版本是否在3.0.0.7以前
	public static boolean before3_0_0_7(String version){
		if(version!=null){
			String lowerVersion=version.toLowerCase().trim();
			int indexOfv=lowerVersion.indexOf("_v");
			if(indexOfv>-1){
				lowerVersion=lowerVersion.substring(lowerVersion.indexOf("_v")+2);
			}
			if(lowerVersion.equals("3.0.0.7")){
				return false;
			}
			String[] compareV="3.0.0.7".split("\\.");
			String[] curVersion=lowerVersion.split("\\.");
			for(int i=0;i<compareV.length;i++){
				if(curVersion.length<(i+1)){
					return true;
				}else{
					try{
						if(Integer.parseInt(curVersion[i])>Integer.parseInt(compareV[i])){
							return false;
						}else if(Integer.parseInt(curVersion[i])<Integer.parseInt(compareV[i])){
							return true;
						}else{
							continue;
						}
					}catch(NumberFormatException ex){
						return true;
					}
				}
			}
		}
	    return true;
	}
}
