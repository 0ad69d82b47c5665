/*
 * Discovers one access point by address and builds a NodeInfo for it without storing it. It first
 * checks for an SNMP credential, opens a fresh SNMP session, reads system and vendor scalars, and
 * merges entity inventory into the same map. It then fills fixed fields and adds radios, SSIDs,
 * interfaces and network settings. Entity, radio and SSID failures are logged and leave empty
 * data, but any other failure is logged and rethrown. The session is closed in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap930.pm.WirelessRadioCmd;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap930.pm.WirelessVapCmd;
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

public class DiscoverCommand 
{
	private static Logger log = Logger.getLogger(DiscoverCommand.class); 
	/**
	 * Ten names, paired by position with the ten OIDs in deviceInfoOIDs; adding an attribute means
	 * adding its OID at the same index.
	 */
	private static String[] deviceInfoAttrs = 
		{
		   "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location", "fwVersion", "hwVersion", "serial", "macAddress"
		};
	
	private static OID[] deviceInfoOIDs = 
		{
		   new OID("1.3.6.1.2.1.1.1.0"), //sysDesc
		   new OID("1.3.6.1.2.1.1.2.0"), //sysObjID
		   new OID("1.3.6.1.2.1.1.3.0"), //sysUpTime
		   new OID("1.3.6.1.2.1.1.4.0"), //sysContact
		   new OID("1.3.6.1.2.1.1.5.0"), //sysName
		   new OID("1.3.6.1.2.1.1.6.0"), //sysLocation
		   new OID("1.3.6.1.4.1.4526.100.7.17.1.3.0"), //Global_ProdVersion
		   new OID("1.3.6.1.4.1.4526.100.7.17.1.14.0"),  //Global_HwVersion
		   new OID("1.3.6.1.4.1.4526.100.7.17.1.15.0"),  //Global_Serial
		   new OID("1.3.6.1.4.1.4526.100.7.17.1.2.0")    //macAddress
		};
	
	
	/**
	 * Returns null for a null or non-SNMP credential or when the scalar get returns null, and
	 * otherwise returns a populated NodeInfo. Exceptions outside the guarded sub-steps are logged
	 * with the address and rethrown.
	 */
	public static Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user) throws Exception 
	{		
		if(credential ==null)
			return null;
		if(!credential.isSNMPCredential())
			return null;
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try 
		{
			// The adapter is built from the given address and credential rather than from a stored
			// node, so this method owns the session and must close it.
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));			
			res =  snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if(res == null)
				return null;
			Object timeTick = res.get("sysUpTime");
			if(timeTick != null && timeTick instanceof TimeTicks)
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));
			//collect entity
			Map inventoryMap = null;
			try
			{
				// A failure here is logged and ignored, so discovery continues with the scalar
				// values alone. putAll overwrites any key that also came from the scalar get.
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
				if(inventoryMap != null)
					res.putAll(inventoryMap);
	    	
			}
			catch(Exception ex)
			{
				log.error(ex);
			}
			//save node.
			NodeInfo nodeInfo = new NodeInfo(); 
			// Each value is cast to String. A value of another type under these keys throws
			// ClassCastException, which reaches the outer catch and is rethrown.
			nodeInfo.setSysObjID((String)res.get("sysObjId"));
			nodeInfo.setDeviceType("6");
			nodeInfo.setIpAddress(deviceIdentify);
			nodeInfo.setDescription((String)res.get("sysDesc"));
			
			nodeInfo.setAccountName("admin");
			nodeInfo.setAccountPassword("password");
			nodeInfo.setContact((String)res.get("contact"));
			nodeInfo.setHardwareVersion((String)res.get("hwVersion"));
			// swVersion, partNumber and osName are not in deviceInfoAttrs, so they can be set only
			// from the inventory map and are null when it is missing.
			nodeInfo.setSoftwareVersion((String)res.get("swVersion"));
			nodeInfo.setFirmwareVersion((String)res.get("fwVersion"));
			
			nodeInfo.setName((String)res.get("sysName"));
			nodeInfo.setLocation((String)res.get("location"));
			
			nodeInfo.setStatus("1");
			nodeInfo.setMacAddress((String)res.get("macAddress"));
			nodeInfo.setSerialNumber((String)res.get("serial"));
			nodeInfo.setLastestStart((String)res.get("sysUpTime"));
			nodeInfo.setPartNumber((String)res.get("partNumber"));
			nodeInfo.setOsName((String)res.get("osName"));
			//TODO: set controller		
			boolean isController = false;	
			
			nodeInfo.setIsClusterController(isController);
			// The adapter class is stored by its fully qualified name as a string, so renaming or
			// moving that class is not caught by the compiler.
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.wcap930.WCap930AdapterImpl");
			nodeInfo.setDiscoverTime(new Date());
			
			nodeInfo.setSupportType("1");
			
			//get radio and ssid info
			nodeInfo.setApradiointerfaces(getDeviceRadios(snmpAdapter,nodeInfo));
			nodeInfo.setNodeSsids(getDeviceSsid(snmpAdapter,nodeInfo));
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
			
			//  获取ip地址
			OID[] oids = new OID[]{
					new OID("1.3.6.1.4.1.4526.100.7.17.1.8.0"),
					new OID("1.3.6.1.4.1.4526.100.7.17.1.9.0")
					};
			// Reads the two vendor OIDs above and writes the resulting network settings onto
			// nodeInfo.
			CommonCommand.getNetworkSetting(nodeInfo,snmpAdapter,oids);
			
			return nodeInfo;
			
		} 
		catch (Exception ex) 
		{
			log.error("discoverSingleDevice error for "+ deviceIdentify, ex);
			throw ex;
		}		
		finally
		{			
			// Early returns for a bad credential happen before the adapter exists, so only paths
			// that created it reach a non-null close.
			if(snmpAdapter != null)
				snmpAdapter.closeSession();
			snmpAdapter = null;
		}	
	}
	/**
	 * Walks the radio table using the column names from WcNetgearColllect.radioAttrOther and the
	 * OIDs from WirelessRadioCmd.oids. It passes the rows to setRadioEnums and then converts them
	 * to ApRadioInterface objects for this node. Throwable is caught, so even an Error yields an
	 * empty set.
	 */
	private static Set<ApRadioInterface> getDeviceRadios(HHSnmpCmdAdapter snmpAdapter, NodeInfo nodeInfo) {
		Set<ApRadioInterface> listRadios = new HashSet<ApRadioInterface>();
		try {
			List<Map> list = snmpAdapter.getTable(WcNetgearColllect.radioAttrOther, WirelessRadioCmd.oids);
			WcNetgearColllect.setRadioEnums(list);// 设置枚举
			
			listRadios.addAll(SetDeviceThinApInfo.getAPradios(list, nodeInfo));
		} catch (Throwable e) {
			log.error(e);
		}
		return listRadios;
	}
	
	
	private static Set<NodeSsid> getDeviceSsid(HHSnmpCmdAdapter snmpAdapter,
			NodeInfo nodeInfo) {
		Set<NodeSsid> listSsid = new HashSet<NodeSsid>();
		try {
			// Walks the VAP table with two index names, each given an Integer argument of 2. The
			// rows then go through setVapEnums and are converted to NodeSsid objects. Any
			// Throwable leaves the set empty.
			List<Map> list = snmpAdapter.getTable(WcNetgearColllect.vap320And360Attr,
					WirelessVapCmd.oids, new String[]{"wlanIndex","vapStIndex"}, new Integer[]{new Integer(2),new Integer(2)});
			
			WcNetgearColllect.setVapEnums(list);
			listSsid.addAll(SetDeviceThinApInfo.getAPssids(list, nodeInfo));
			
		} catch (Throwable e) {
			log.error(e);
		}
		return listSsid;
	}

}
