/*
 * Discovers one device over SNMP and builds an unsaved NodeInfo for it. discoverSingleDevice
 * returns null unless an SNMP credential is given, opens an adapter to the address and reads the
 * system group plus three private-subtree values mapped to deviceModel, serial and fwVersion. It
 * merges in results from an entity inventory command and an interface/MAC command, whose failures
 * are only logged. The merged map fills the NodeInfo fields and fixed defaults fill the rest; the
 * interface list is read over the same adapter before finally closes it.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.firewall.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.common.InterfaceMacFirewal;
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
	/**
	 * Nine names paired by position with the nine OIDs below; each name becomes the key of its
	 * value in the result map.
	 */
	private static String[] deviceInfoAttrs = {"sysDesc", "sysObjId","sysUpTime", "contact", "sysName", "location", "deviceModel", "serial","fwVersion" };
	private static OID[] deviceInfoOIDs = { new OID("1.3.6.1.2.1.1.1.0"),new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
			new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"),new OID("1.3.6.1.2.1.1.6.0"),new OID("1.3.6.1.4.1.4526.13.1.1.0"),
			new OID("1.3.6.1.4.1.4526.13.1.6.1.1.7.0"),new OID("1.3.6.1.4.1.4526.13.1.6.1.1.3.0") };

	public static Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user) throws Exception {
		if (credential == null) {
			return null;
		}

		// A credential that is not for SNMP also yields null, not an exception.
		if (!credential.isSNMPCredential())
			return null;
		com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			// The adapter is built from the raw address and credential, not from a stored node; it
			// is closed with closeSession in finally.
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if (res == null)
				return null;
			Object timeTick = res.get("sysUpTime");
			if ((timeTick != null)&& (timeTick instanceof TimeTicks)) {
				res.put("sysUpTime", SnmpCommandUtil
						.convertTimeTickets((TimeTicks) timeTick));
			}

			timeTick = res.get("lastChange");
			if ((timeTick != null) && (timeTick instanceof TimeTicks)) {
				res.put("lastChange", SnmpCommandUtil
						.convertTimeTickets((TimeTicks) timeTick));
			}
			Map inventoryMap = null;
			// Each helper has its own try, so a failure in one does not stop discovery; putAll
			// lets their keys overwrite same-named keys, and the interface/MAC results, merged
			// last, win any collision.
			try {
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter)
						.collect();
				if (inventoryMap != null) {
					res.putAll(inventoryMap);
				}
			} catch (Exception ex) {
				log.error(ex);
			}
			try {
				inventoryMap = new InterfaceMacFirewal(snmpAdapter,deviceIdentify).collect();
				if (inventoryMap != null) {
					res.putAll(inventoryMap);
				}
			} catch (Exception ex) {
				log.error(ex);
			}
			// Fields are read with String casts: keys such as hwVersion, swVersion, macAddress,
			// partNumber and osName come only from the helper maps and stay null if those fail,
			// while a non-String value throws and is rethrown below.
			NodeInfo nodeInfo = new NodeInfo();
			nodeInfo.setSysObjID((String) res.get("sysObjId"));
			nodeInfo.setDeviceType("5");
			nodeInfo.setIpAddress(deviceIdentify);
			nodeInfo.setDescription((String) res.get("sysDesc"));
			nodeInfo.setAccountName("admin");
			nodeInfo.setAccountPassword("password");
			nodeInfo.setDeviceModel((String) res.get("deviceModel"));
			nodeInfo.setContact((String) res.get("contact"));
			nodeInfo.setHardwareVersion((String) res.get("hwVersion"));
			nodeInfo.setSoftwareVersion((String) res.get("swVersion"));
			nodeInfo.setFirmwareVersion((String) res.get("fwVersion"));
			nodeInfo.setName((String) res.get("sysName"));
			nodeInfo.setLocation((String) res.get("location"));
			nodeInfo.setStatus("1");
			nodeInfo.setMacAddress((String) res.get("macAddress"));
			nodeInfo.setSerialNumber((String) res.get("serial"));
			nodeInfo.setLastChange((String) res.get("lastChange"));
			nodeInfo.setLastestStart((String) res.get("sysUpTime"));
			nodeInfo.setPartNumber((String) res.get("partNumber"));
			nodeInfo.setOsName((String) res.get("osName"));
			boolean isController = false;
			nodeInfo.setIsClusterController(isController);
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.firewall.FirewallAdapterImpl");
			nodeInfo.setDiscoverTime(new Date());
			nodeInfo.setSupportType("1");
			// Unlike the two helpers, a failure here aborts the whole discovery.
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
			return nodeInfo;
		} catch (Exception ex) {
			// Logged with the device address and rethrown to the caller.
			log.error("discoverSingleDevice error for " + deviceIdentify, ex);
			throw ex;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.closeSession();
			}
			snmpAdapter = null;
		}
	}
}
