/*
 * Discovers a single access point by address. With an SNMP credential it opens its own session,
 * reads system and vendor scalars, merges in entity inventory, and builds a new NodeInfo with
 * radios, SSIDs, interfaces and network settings attached. The one HHSnmpCmdAdapter created in
 * discoverSingleDevice is passed to every helper, so all reads share that session, which is closed
 * in the finally block. Failures of the inventory, radio and SSID reads are logged and leave those
 * parts empty, while any other failure is logged and rethrown to the caller.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap660.pm.WirelessRadioCmd;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap660.pm.WirelessVapCmd;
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

	//define basic attributes for device discover
	private static String[] deviceInfoAttrs = new String[] {"sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location", "fwVersion", "hwVersion", "serial", "macAddress"};
	private static OID[] deviceInfoOIDs = new OID[]{
		new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"), 
		new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"),
		new OID("1.3.6.1.2.1.1.5.0"), new OID("1.3.6.1.2.1.1.6.0"), 
		new OID("1.3.6.1.4.1.4526.100.7.16.1.3.0"), new OID("1.3.6.1.4.1.4526.100.7.16.1.17.0"), 
		new OID("1.3.6.1.4.1.4526.100.7.16.1.18.0"), new OID("1.3.6.1.4.1.4526.100.7.16.1.2.0")
	};
	
	/**
	 * Returns null without contacting the device when the credential is missing or is not an SNMP
	 * one; otherwise it returns a filled NodeInfo or throws.
	 */
	public static Object discoverSingleDevice(
			String deviceIdentify, 
			SystemCredential credential, 
			UserInfo user) throws Exception {

		
		if (credential == null) {
			return null;
		}
		
		if (!credential.isSNMPCredential()) {
			return null;
		}
		
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			// A new adapter is built for each call from the address and the converted credential,
			// and it is closed rather than released in the finally block.
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if (res == null) {
				return null;
			}
			Object timeTick = res.get("sysUpTime");
			if (timeTick != null && timeTick instanceof TimeTicks) {
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick)) ;
			}
			//Discover device inventory
			Map inventoryMap = null ;
			try {
				// Inventory is optional: an exception here is only logged, and a null result adds
				// nothing. putAll lets any key that the inventory also returns replace the scalar
				// value read above.
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
				if (inventoryMap != null) {
					res.putAll(inventoryMap);
				}
			} catch (Exception ex) {
				log.error(ex);
			}
			
			NodeInfo nodeInfo = new NodeInfo();
			// Each value cast here must be a String or absent; swVersion, partNumber and osName
			// are not in deviceInfoAttrs, so they are set only when the inventory map supplied
			// them.
			nodeInfo.setSysObjID((String)res.get("sysObjId"));
			nodeInfo.setDeviceType("6");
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
			nodeInfo.setLastestStart((String)res.get("sysUpTime"));
			nodeInfo.setPartNumber((String)res.get("partNumber"));
			nodeInfo.setOsName((String)res.get("osName"));
			boolean isController = false;
			nodeInfo.setIsClusterController(isController);
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.wnap203.WCap203AdapterImpl");
			nodeInfo.setDiscoverTime(new Date()); 
			nodeInfo.setSupportType("1");
			// Radios and SSIDs are read after the NodeInfo fields are set and receive that same
			// NodeInfo; each helper returns an empty set when its table read fails.
			nodeInfo.setApradiointerfaces(getDeviceRadios(snmpAdapter,nodeInfo));
			nodeInfo.setNodeSsids(getDeviceSsid(snmpAdapter,nodeInfo));
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
			// Reads two more scalar OIDs through the same session and applies them to nodeInfo; an
			// exception here fails the whole discovery.
			CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter,new OID[] {
					new OID("1.3.6.1.4.1.4526.100.7.16.1.8.0"),
					new OID("1.3.6.1.4.1.4526.100.7.16.1.9.0") });
			return nodeInfo ;
		} catch (Exception ex) {
			// The error is logged with the address and rethrown, so the caller sees the original
			// exception after the session has been closed.
			log.error("discoverSingleDevice error for " + deviceIdentify, ex);
			throw ex;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.closeSession();
				
				snmpAdapter = null;
			}
			
		}
	}

	/**
	 * Reads the radio table as a list of row maps named by radioAttrOther and
	 * WirelessRadioCmd.oids, normalises enum values in place, then converts the rows to
	 * ApRadioInterface objects. Because Throwable is caught, even an error yields an empty set
	 * rather than aborting discovery.
	 */
	private static Set<ApRadioInterface> getDeviceRadios(HHSnmpCmdAdapter snmpAdapter,
			NodeInfo nodeInfo){
		Set<ApRadioInterface> listRadios = new HashSet<ApRadioInterface>() ;
		try {
			List<Map> list = snmpAdapter.getTable(
					WcNetgearColllect.radioAttrOther,
					WirelessRadioCmd.oids);
			WcNetgearColllect.setRadioEnums(list);
			listRadios.addAll(SetDeviceThinApInfo.getAPradios(
					list,nodeInfo));
		} catch (Throwable e) {
			log.error(e);
		}
		return listRadios ;

	}

	/**
	 * Same flow as getDeviceRadios but for the VAP table, except that the table read also takes
	 * two index names, wlanIndex and vapStIndex, each paired with the integer 2. Rows are
	 * enum-normalised and converted to NodeSsid objects, and any Throwable leaves the set empty.
	 */
	private static Set<NodeSsid> getDeviceSsid(
			HHSnmpCmdAdapter snmpAdapter, NodeInfo nodeInfo) {
		Set<NodeSsid> listSsid = new HashSet<NodeSsid>() ;
		try {
			List<Map> list = snmpAdapter.getTable(
					WcNetgearColllect.vapOtherAttr,
					WirelessVapCmd.oids, 
					new String[] {"wlanIndex","vapStIndex"}, 
					new Integer[] {new Integer(2),new Integer(2)});
			WcNetgearColllect.setVapEnums(list);
			listSsid.addAll(SetDeviceThinApInfo.getAPssids(
					list,nodeInfo));
		} catch (Throwable e) {
			log.error(e);
		}
		return listSsid ;

	}
	

}
