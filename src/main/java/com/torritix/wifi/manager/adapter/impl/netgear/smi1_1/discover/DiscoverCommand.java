/*
 * Discovers one switch by address over SNMP with a given credential and builds a NodeInfo from it.
 * discoverSingleDevice opens its own adapter and reads the system group. It merges
 * entity-inventory and interface IP/MAC results into one map and copies entries into the NodeInfo.
 * It then picks the adapter class from the firmware version and adds interfaces, stack units and
 * network settings through the same adapter, closing the session on every outcome.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.common.StatckSwitchUnitCommand;
import com.torritix.wifi.manager.adapter.impl.standard.Dot1qTpFdbCommand;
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

	/**
	 * Name i labels OID i in the result map, so keep both arrays aligned.
	 */
	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location" };
	private static OID[] deviceInfoOIDs = { new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"),
			new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"),
			new OID("1.3.6.1.2.1.1.6.0") };

	/**
	 * Returns null without any network access when the credential is missing or is not SNMP.
	 * Otherwise it returns the filled NodeInfo or rethrows the first error that no inner catch
	 * handles. The user argument is not read here.
	 */
	public static Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user) throws Exception {
		if (credential == null)
			return null;

		if (!credential.isSNMPCredential())
			return null;

		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);

			if (res == null)
				return null;

			Object timeTick = res.get("sysUpTime");
			if (timeTick != null && (timeTick instanceof TimeTicks)) {
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
			}

			timeTick = res.get("lastChange");
			if (timeTick != null && (timeTick instanceof TimeTicks)) {
				res.put("lastChange", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
			}

			Map inventoryMap = null;

			// Each extra collection is optional: its failure is logged and discovery continues.
			// Because results are merged with putAll, a key from a later command overwrites the
			// same key from an earlier one.
			try {
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
				if (inventoryMap != null)
					res.putAll(inventoryMap);
			} catch (Exception ex) {
				log.error(ex);
			}

			try {
				inventoryMap = new InterfaceIPMACCommand(snmpAdapter, deviceIdentify).collect();
				if (inventoryMap != null)
					res.putAll(inventoryMap);
			} catch (Exception ex) {
				log.error(ex);
			}

			// add discover result to node info eo
			NodeInfo nodeInfo = new NodeInfo();
			// Values are cast to String, so a non-String value throws ClassCastException, which
			// the outer catch logs and rethrows. A missing key leaves the field null.
			nodeInfo.setSysObjID((String) res.get("sysObjId"));
			nodeInfo.setDeviceType("4");
			nodeInfo.setIpAddress(deviceIdentify);
			nodeInfo.setDescription((String) res.get("sysDesc"));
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

			nodeInfo.setLastChange((String) res.get("lastChange"));
			nodeInfo.setLastestStart((String) res.get("sysUpTime"));
			nodeInfo.setPartNumber((String) res.get("partNumber"));
			nodeInfo.setOsName((String) res.get("osName"));

			boolean isController = false;
			nodeInfo.setIsClusterController(isController);
			// The SMI_1 adapter is the default, and the firmware check below may replace it.
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.smi1_1.SMI_1AdapterImpl");

			System.out.println(new Date() + " sm1_1 version:"+nodeInfo.getFirmwareVersion());
			if (nodeInfo.getFirmwareVersion() != null) {
 				String fw = nodeInfo.getFirmwareVersion();
 				String[] versionParts = fw.split("\\.");
 				boolean is_smi2_1 =false;
 				try {
 					if(versionParts.length ==4 && Integer.parseInt(versionParts[0]) >= 2) {
 	 					is_smi2_1 =true;
 	 				}
 				}catch(Exception ex)
 				{
 					log.error(ex);
 				}
				if (is_smi2_1) {
					log.info("Device is in newer version, change it to SMI2_1AdapterImpl");
					nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.SMI2_1AdapterImpl");
					try {
						// For the newer adapter the MAC is read again through the forwarding-table
						// command. It replaces the earlier value only when non-null, and a failure
						// keeps the earlier value.
						String mac = Dot1qTpFdbCommand.getMACAddress(snmpAdapter, nodeInfo.getAdapterClass(),
								nodeInfo.getFirmwareVersion());
						if (mac != null) {
							nodeInfo.setMacAddress(mac);
						}
					} catch (Exception ex1) {
						log.error(ex1);
					}
					
			}
			}
			
			nodeInfo.setDiscoverTime(new Date());
			nodeInfo.setSysDescription((String) res.get("sysDesc"));
			nodeInfo.setSysContact((String) res.get("contact"));
			nodeInfo.setSysName((String) res.get("sysName"));
			nodeInfo.setSysLocation((String) res.get("location"));
			nodeInfo.setSupportType("1");

			// These three steps have no catch of their own, so a failure in any of them aborts
			// discovery through the outer catch.
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
			nodeInfo.setNodestacks(new StatckSwitchUnitCommand(snmpAdapter, "Smart_Switch").collect());
			CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter,new OID[] { new OID("1.3.6.1.4.1.4526.11.1.2.3.2.0"),
					new OID("1.3.6.1.4.1.4526.11.1.2.3.3.0") });
			return nodeInfo;
		} catch (Exception ex) {
			log.error("discoverSingleDevice error for "+deviceIdentify,ex);
			throw ex;
		} finally {
			// The adapter was created in this method, so it is closed here instead of released.
			if (snmpAdapter != null) {
				snmpAdapter.closeSession();
			}

			snmpAdapter = null;
		}

	}
	
	
	public static void main(String[] args) {
		String fw = "1.0.0.16";
		String[] versionParts = fw.split("\\.");
		boolean is_smi2_1 =false;
		try {
			if(versionParts.length ==4 && Integer.parseInt(versionParts[0]) >= 2) {
					is_smi2_1 =true;
			}
		}catch(Exception ex)
		{
			log.error(ex);
		}
		
		
		System.out.println(is_smi2_1);
	}
}
