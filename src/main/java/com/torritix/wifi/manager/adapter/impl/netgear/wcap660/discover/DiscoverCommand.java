/*
 * Discovers one access point over SNMP from an address and an SNMP credential, building a NodeInfo
 * on a single session. discoverSingleDevice opens its own adapter and reads the system values into
 * res. It merges entity inventory into res and maps res onto the node. It then hands the node to
 * the radio, SSID, interface and network-setting lookups. The radio and SSID helpers log their own
 * failures and return possibly empty sets, while other failures are logged and rethrown; the
 * session is closed on every path.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.discover;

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

	/**
	 * Paired by position with deviceInfoOIDs below; compared with DeviceInventoryCommand this list
	 * adds macAddress as a tenth entry.
	 */
	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location",
			"fwVersion", "hwVersion", "serial", "macAddress" };

	private static OID[] deviceInfoOIDs = new OID[] { new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"),
			new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"),
			new OID("1.3.6.1.2.1.1.6.0"), new OID("1.3.6.1.4.1.4526.100.7.13.1.3.0"),
			new OID("1.3.6.1.4.1.4526.100.7.13.1.17.0"), new OID("1.3.6.1.4.1.4526.100.7.13.1.18.0"),
			new OID("1.3.6.1.4.1.4526.100.7.13.1.2.0") };

	public static Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user)
			throws Exception {
		// A missing or non-SNMP credential gives null without contacting the device.
		if (credential == null) {
			return null;
		}
		if (!credential.isSNMPCredential()) {
			return null;
		}
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if (res == null) {
				return null;
			}
			Object timeTick = res.get("sysUpTime");
			if ((timeTick != null) && ((timeTick instanceof TimeTicks))) {
				TimeTicks sysupTick = (TimeTicks) timeTick;
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets(sysupTick));
			}
			// A failed inventory read is only logged. A successful one is merged into res with
			// putAll, so a key present in both takes the inventory value.
			Map inventoryMap = null;
			try {
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
				if (null != inventoryMap) {
					res.putAll(inventoryMap);
				}
			} catch (Exception ex) {
				DiscoverCommand.log.error(ex);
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
			// swVersion, partNumber and osName are not in deviceInfoAttrs, so they are set only
			// when the inventory map supplied them and are null otherwise.
			nodeInfo.setSoftwareVersion((String) res.get("swVersion"));
			nodeInfo.setFirmwareVersion((String) res.get("fwVersion"));
			nodeInfo.setName((String) res.get("sysName"));
			nodeInfo.setLocation((String) res.get("location"));
			nodeInfo.setStatus("1");
			nodeInfo.setMacAddress((String) res.get("macAddress"));
			nodeInfo.setSerialNumber((String) res.get("serial"));
			// Expects the uptime converted above; a value that is not a String fails this cast,
			// and the catch below logs it and rethrows.
			nodeInfo.setLastestStart((String) res.get("sysUpTime"));
			nodeInfo.setPartNumber((String) res.get("partNumber"));
			nodeInfo.setOsName((String) res.get("osName"));
			boolean isController = false;
			nodeInfo.setIsClusterController(isController);
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.wcap660.WCap660AdapterImpl");
			nodeInfo.setDiscoverTime(new Date());
			nodeInfo.setSupportType("1");
			// The node is passed to the radio and SSID helpers so the records they build can refer
			// to it; both always return a set, empty on failure.
			nodeInfo.setApradiointerfaces(DiscoverCommand.getDeviceRadios(snmpAdapter, nodeInfo));
			nodeInfo.setNodeSsids(DiscoverCommand.getDeviceSsid(snmpAdapter, nodeInfo));
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
			// The return value is unused, so whatever this reads from the two extra OIDs reaches
			// the caller only through the nodeInfo passed in.
			CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter,
					new OID[] { new OID("1.3.6.1.4.1.4526.100.7.13.1.8.0"),
							new OID("1.3.6.1.4.1.4526.100.7.13.1.9.0") });
			return nodeInfo;
		} catch (Exception ex) {
			DiscoverCommand.log.error("discoverSingleDevice error for " + deviceIdentify, ex);
			throw ex;
		} finally {
			// The adapter was created in this method with new, and it is closed here on success,
			// on early null return and on rethrow alike.
			if (snmpAdapter != null) {
				snmpAdapter.closeSession();
			}
			snmpAdapter = null;
		}
	}

	/**
	 * Reads the radio table, passes its rows through WcNetgearColllect.setRadioEnums, then has
	 * SetDeviceThinApInfo turn them into radio records for nodeInfo. Catching Throwable means a
	 * failed read leaves an empty set and discovery continues.
	 */
	private static Set<ApRadioInterface> getDeviceRadios(HHSnmpCmdAdapter snmpAdapter, NodeInfo nodeInfo) {
		Set<ApRadioInterface> listRadios = new HashSet<ApRadioInterface>();
		try {
			List<Map> list = snmpAdapter.getTable(WcNetgearColllect.radioAttrOther, WirelessRadioCmd.oids);
			WcNetgearColllect.setRadioEnums(list);
			listRadios.addAll(SetDeviceThinApInfo.getAPradios(list, nodeInfo));
		} catch (Throwable e) {
			log.error(e);
		}
		return listRadios;
	}

	/**
	 * Same pattern for the SSID table. It is read with the two index names wlanIndex and
	 * vapStIndex, each given the value 2, and any error leaves an empty set.
	 */
	private static Set<NodeSsid> getDeviceSsid(HHSnmpCmdAdapter snmpAdapter, NodeInfo nodeInfo) {
		Set<NodeSsid> listSsid = new HashSet<NodeSsid>();
		try {
			List<Map> list = snmpAdapter.getTable(WcNetgearColllect.vapOtherAttr, WirelessVapCmd.oids,
					new String[] { "wlanIndex", "vapStIndex" }, new Integer[] { new Integer(2), new Integer(2) });
			WcNetgearColllect.setVapEnums(list);
			listSsid.addAll(SetDeviceThinApInfo.getAPssids(list, nodeInfo));
		} catch (Throwable e) {
			log.error(e);
		}
		return listSsid;
	}
}
