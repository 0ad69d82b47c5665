/*
 * Probes one access point by address over SNMP and builds a new NodeInfo from the answers.
 * discoverSingleDevice opens its own adapter from the given SNMP credential, reads the scalar
 * system attributes and merges in entity inventory. It then fills the node and attaches radio,
 * SSID, interface and network data read through the same adapter before closing its session.
 * Failures in the entity, radio and SSID steps are logged and leave those parts empty; any other
 * failure is logged and rethrown.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap103.pm.WirelessRadioCmd;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap103.pm.WirelessVapCmd;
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
	 * Parallel to deviceInfoOIDs by index; adding an attribute needs an OID at the same position.
	 */
	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId",
			"sysUpTime","contact", "sysName","location",
			"fwVersion","hwVersion","serial",
			"macAddress"};

	private static OID[] deviceInfoOIDs = {
			new OID("1.3.6.1.2.1.1.1.0"),//sysDesc
			new OID("1.3.6.1.2.1.1.2.0"),
			new OID("1.3.6.1.2.1.1.3.0"),
			new OID("1.3.6.1.2.1.1.4.0"),
			new OID("1.3.6.1.2.1.1.5.0"),			
			new OID("1.3.6.1.2.1.1.6.0"),
			
			new OID("1.3.6.1.4.1.4526.100.7.5.1.3.0"),//fwVersion
			new OID("1.3.6.1.4.1.4526.100.7.5.1.17.0"),//hwVersion
			new OID("1.3.6.1.4.1.4526.100.7.5.1.18.0"),//serial
			new OID("1.3.6.1.4.1.4526.100.7.5.1.2.0")//macAddress
			
	};

	public static Object discoverSingleDevice(String deviceIdentify,
			SystemCredential systemCredential, UserInfo user) throws Exception {

		// A missing or non-SNMP credential ends discovery with null instead of an exception, so a
		// null result can mean this or an empty get reply.
		if ( systemCredential == null ) return null;

		if (! systemCredential.isSNMPCredential() )
			return null;

		HHSnmpCmdAdapter snmpAdapter = null;
		Map res=null;
		try {
			SnmpCredential credential = SnmpCredential.getSnmpCredential(systemCredential);
			// This adapter is created here, so the finally block closes its session;
			// DeviceInventoryCommand instead releases the one it gets from ConfigCMD.
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, credential);
			
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);

			if ( res == null )
				return null;

			Object timeTick = res.get("sysUpTime");
            // setLastestStart below reads this entry cast to String.
            if ( timeTick!=null && timeTick instanceof TimeTicks )
                res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks)timeTick));

			Map inventoryMap = null;
			// Entity inventory is optional: an error is logged and discovery goes on without it,
			// and its keys overwrite any of the same name from the get.
			try{
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter) .collect();
				if (inventoryMap != null)
					res.putAll(inventoryMap);
			}catch(Exception ex){
				log.error(ex);
			}

			NodeInfo node = new NodeInfo();
			node.setSysObjID((String) res.get("sysObjId"));
			node.setDeviceType("6");
			node.setIpAddress(deviceIdentify);
			node.setDescription((String) res.get("sysDesc"));
			node.setAccountName("admin");
			node.setAccountPassword("password");
			node.setContact((String) res.get("contact"));
			node.setHardwareVersion((String) res.get("hwVersion"));
			node.setSoftwareVersion((String) res.get("swVersion"));
			node.setFirmwareVersion((String) res.get("fwVersion"));
			node.setName((String) res.get("sysName"));
			node.setLocation((String) res.get("location"));
			node.setStatus("1");
			node.setMacAddress((String) res.get("macAddress"));
			node.setSerialNumber((String) res.get("serial"));
			node.setLastestStart((String) res.get("sysUpTime"));
			
			// Neither key is in deviceInfoAttrs; a value can come from the merged entity
			// inventory, otherwise the setter gets null.
			node.setPartNumber((String) res.get("partNumber"));
			node.setOsName((String) res.get("osName"));
			
			boolean isController = false;
			node.setIsClusterController(isController);
			node.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.wcap103.WCap103AdapterImpl");

			node.setDiscoverTime(new Date());

			
			node.setSupportType("1");
			
			// These run after the node's fields are set and are given the node itself; each
			// returns an empty set rather than failing discovery.
			node.setApradiointerfaces(getDeviceRadios(snmpAdapter, node));
			node.setNodeSsids(getDeviceSsid(snmpAdapter, node));
			
			node.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
			
			// The two device-specific OIDs are handed to the shared network settings reader
			// together with the node and the adapter; no value is taken from the call.
			CommonCommand.getNetworkSetting(node, snmpAdapter, new OID[]{new OID("1.3.6.1.4.1.4526.100.7.5.1.8.0"),new OID("1.3.6.1.4.1.4526.100.7.5.1.9.0")});
			
			return node;
		} catch (Exception ex) {
			// Logged with the address, then rethrown so the caller sees the failure; the finally
			// block still closes the session.
			log.error("discoverSingleDevice error for " + deviceIdentify, ex);
			throw ex;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.closeSession();
			}
			snmpAdapter = null;
		}
	}

	

	private static Set<ApRadioInterface> getDeviceRadios(HHSnmpCmdAdapter snmpAdapter,NodeInfo node) {
		Set<ApRadioInterface> listRadios=new HashSet<ApRadioInterface>();
		
		try {

			// The raw rows go through setRadioEnums before conversion; any Throwable, including an
			// Error, is caught, and because addAll runs last a failure leaves the set empty.
			List<Map> list = snmpAdapter.getTable(WcNetgearColllect.radioAttr103, WirelessRadioCmd.oids);
			
			WcNetgearColllect.setRadioEnums(list);
			
			listRadios.addAll(SetDeviceThinApInfo.getAPradios(list, node));
			
		} catch (Throwable e) {
			log.error(e);
		}
		return listRadios;

	}
	
	private static Set<NodeSsid> getDeviceSsid(HHSnmpCmdAdapter snmpAdapter,NodeInfo node) {
		Set<NodeSsid> listSsid=new HashSet<NodeSsid>();
		
		try {

			// The VAP table is read with the extra index-name arguments; failures are handled the
			// same way as for radios, giving an empty set.
			List<Map> list = snmpAdapter.getTable(WcNetgearColllect.vapOtherAttr, WirelessVapCmd.oids,
					new String[] { "wlanIndex", "vapStIndex" }, new Integer[] {2,2});
			
			WcNetgearColllect.setVapEnums(list);
			
			listSsid.addAll(SetDeviceThinApInfo.getAPssids(list, node));
			
		} catch (Throwable e) {
			log.error(e);
		}
		return listSsid;

	}

}
