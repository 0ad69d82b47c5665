/*
 * Discovers a single controller over SNMP and builds a NodeInfo for it, with its interfaces, its
 * access points as children and its SSID profiles. discoverSingleDevice opens its own adapter from
 * the given credential and reads the system values. It then merges in entity-inventory and
 * interface IP/MAC maps and fills the node from that merged map. Last it calls discoverAPs and
 * getNodeSsid on the same adapter, so both table reads run before finally closes the session.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.wc7600.pm.WirelessDeviceTraffic;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceIPMACCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InventoryOfEntityCommand;
import com.torritix.wifi.manager.adapter.impl.standard.discover.SetDeviceThinApInfo;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class DiscoverCommand {

	private static Logger log = Logger.getLogger(DiscoverCommand.class);

	/**
	 * Same six names and OIDs as DeviceInventoryCommand, paired by index.
	 */
	private static String[] deviceInfoAttrs = new String[] { "sysDesc",
			"sysObjId", "sysUpTime", "contact", "sysName", "location" };
	private static OID[] deviceInfoOIDs = new OID[] { new OID("1.3.6.1.2.1.1.1.0"),
			new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
			new OID("1.3.6.1.2.1.1.4.0"),
			new OID("1.3.6.1.4.1.4526.100.8.4.1.1.0"),
			new OID("1.3.6.1.4.1.4526.100.8.4.1.3.0") };

	public static final String[] apInfoAttrs = { "macAddress", "ipAddress",
		"apName", "deviceModel", "antenna", "location", "building", "floor",
		"loccationx", "loccationy", "state", "group"  };

	/**
	 * Column OIDs of the AP table, paired by index with apInfoAttrs. They are not in numeric order
	 * (the .14 column comes before .12), so reordering either array alone would mislabel columns.
	 */
	public static final OID[] apInfoOIDs = { new OID("1.3.6.1.4.1.4526.100.8.4.3.1.1.1"), // macAddress
		new OID("1.3.6.1.4.1.4526.100.8.4.3.1.1.2"), // ipAddress
		new OID("1.3.6.1.4.1.4526.100.8.4.3.1.1.8"), // apName
		new OID("1.3.6.1.4.1.4526.100.8.4.3.1.1.9"), // deviceModel
		new OID("1.3.6.1.4.1.4526.100.8.4.3.1.1.11"), // antenna
		new OID("1.3.6.1.4.1.4526.100.8.4.3.1.1.14"), // location
		new OID("1.3.6.1.4.1.4526.100.8.4.3.1.1.12"), // building
		new OID("1.3.6.1.4.1.4526.100.8.4.3.1.1.13"), // floor
		new OID("1.3.6.1.4.1.4526.100.8.4.3.1.1.15"), // loccationx
		new OID("1.3.6.1.4.1.4526.100.8.4.3.1.1.16"),// loccationy
		new OID("1.3.6.1.4.1.4526.100.8.4.3.1.1.17"),// state
		new OID("1.3.6.1.4.1.4526.100.8.4.3.1.1.10")// group
	};
	/**
	 * Returns null without touching the network when the credential is missing or is not an SNMP
	 * credential, and returns null when the system get yields no map. Other failures are logged
	 * and rethrown.
	 */
	public static Object discoverSingleDevice(String deviceIdentify,
			SystemCredential credential, UserInfo user) throws Exception {
		
		
		if(credential == null){
			return null;
		}
			
		if (!credential.isSNMPCredential()) {
			return null;
		}

		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify,
					SnmpCredential.getSnmpCredential(credential));

			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);

			if (res != null) {
				Object timeTick = res.get("sysUpTime");
				if (timeTick != null && timeTick instanceof TimeTicks) {
					res.put("sysUpTime", SnmpCommandUtil
							.convertTimeTickets((TimeTicks) timeTick));
				}

			} else {
				return null;
			}
			
			// process inventory
			Map inventoryMap = null;
			try {
				// Inventory and IP/MAC reads are best effort: a failure is logged and discovery
				// goes on with whatever res already holds. putAll lets a later map replace earlier
				// keys of the same name.
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter)
						.collect();
				if (inventoryMap != null) {
					res.putAll(inventoryMap);
				}
			} catch (Exception ex) {
				log.error(ex);
			}

			// process ipMac info
			try {
				inventoryMap = new InterfaceIPMACCommand(snmpAdapter,
						deviceIdentify).collect();
				if (inventoryMap != null) {
					res.putAll(inventoryMap);
				}
			} catch (Exception ex) {
				log.error(ex);
			}

			// formated data
			NodeInfo nodeInfo = new NodeInfo();
			// Fields are read from the merged map by key. Keys such as hwVersion or serial are
			// filled only if an inventory map supplied them, and an absent key leaves the field
			// null. A value that is not a String makes the cast throw, which fails the whole
			// discovery.
			nodeInfo.setSysObjID((String) res.get("sysObjId"));
			nodeInfo.setDeviceType("1");
			nodeInfo.setIpAddress(deviceIdentify);
			nodeInfo.setDescription((String) res.get("sysDesc"));
			nodeInfo.setAccountName("admin"); // hard code
			nodeInfo.setAccountPassword("password"); // hard code
			nodeInfo.setContact((String) res.get("contact"));
			nodeInfo.setHardwareVersion((String) res.get("hwVersion"));
			nodeInfo.setSoftwareVersion((String) res.get("swVersion"));
			nodeInfo.setFirmwareVersion((String) res.get("fwVersion"));
			nodeInfo.setName((String) res.get("sysName"));
			nodeInfo.setLocation((String) res.get("location"));
			nodeInfo.setStatus("1");
			nodeInfo.setMacAddress((String) res.get("macAddress"));
			nodeInfo.setSerialNumber((String) res.get("serial"));
			// Relies on sysUpTime having been replaced above by its converted String form. A raw
			// value of another type would make this cast throw.
			nodeInfo.setLastestStart((String) res.get("sysUpTime"));
			nodeInfo.setPartNumber((String) res.get("partNumber"));
			nodeInfo.setOsName((String)res.get("osName"));
			boolean isController = false;
			nodeInfo.setIsClusterController(isController);
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.wc7600.WC7600AdapterImpl");
			nodeInfo.setDiscoverTime(new Date());
			nodeInfo.setSupportType("1");
			
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
			
			List<Map<String,Object>> listAps = discoverAPs(snmpAdapter ,deviceIdentify);
			// Children are set only when the AP table read succeeded, because discoverAPs returns
			// null on any error.
			if(listAps != null){
				nodeInfo.setChildren(new HashSet(SetDeviceThinApInfo.getAcAPList(listAps,nodeInfo) ));
			}
			List<Map<String,Object>> listSssid = getNodeSsid(snmpAdapter ,deviceIdentify);
			nodeInfo.setNodeSsids(new HashSet(SetDeviceThinApInfo.getACssids(listSssid, nodeInfo)));
			

			return nodeInfo;
		} catch (Exception ex) {
			if(PropertiesUtils.getSystemDebug()){
				ex.printStackTrace();
			}
			log.error("discoverSingleDevice error for "+deviceIdentify,ex);
			// Rethrown after logging, so callers see the failure while finally still closes the
			// session.
			throw ex;
		} finally {
			if (snmpAdapter != null) {
				// Closes the session of the adapter this method constructed itself.
				snmpAdapter.closeSession();
			}
			snmpAdapter = null;
		}
	}
	
	
	
	/**
	 * discover APs 
	 * @param snmpAdapter
	 * @param acIP
	 */
	public static List<Map<String,Object>> discoverAPs(HHSnmpCmdAdapter snmpAdapter ,String acIP){
		List<Map<String,Object>> list = null;
		try{
			// Any Throwable, errors included, is caught and logged, which leaves list null for the
			// caller to check.
			list = snmpAdapter.getTable(apInfoAttrs, apInfoOIDs);
		}catch (Throwable ex) {
			if(PropertiesUtils.getSystemDebug()){
				ex.printStackTrace();
			}
			log.error("discoverAPs error for "+acIP,ex);
			log.error(ex);
		}
		return list;
	}
	
	
	/** discover  NodeSsid 
	 * @param snmpAdapter
	 * @param acIP
	 * @return the SSID profile rows, or null on error
	 */
	public static List<Map<String,Object>> getNodeSsid(HHSnmpCmdAdapter snmpAdapter ,String acIP){
		
		List<Map<String,Object>> list = null;
		try{
			// Reads the SSID profile table with the column names and OIDs defined by
			// WirelessDeviceTraffic, and returns null on any error.
			list = snmpAdapter.getTable(WirelessDeviceTraffic.profileAttr,WirelessDeviceTraffic.profileOids);
		}catch (Throwable ex) {
			if(PropertiesUtils.getSystemDebug()){
				ex.printStackTrace();
			}
			log.error("discoverAPs error for "+acIP,ex);
			log.error(ex);
		}
		return list;
	}

}
