/*
 * Probes an address with an SNMP credential and builds a NodeInfo describing a WCAP620 access
 * point. discoverSingleDevice opens its own adapter, reads the system values in one get and merges
 * standard entity inventory into them. It copies the merged map into NodeInfo, then reuses the
 * same session for radios, SSIDs, interfaces and network settings before closing it.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap620.pm.WirelessRadioCmd;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap620.pm.WirelessVapCmd;
import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.adapter.impl.standard.InventoryOfEntityCommand;
import com.torritix.wifi.manager.adapter.impl.standard.discover.SetDeviceThinApInfo;
import com.torritix.wifi.manager.adapter.mo.SnmpCredential;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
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
	 * Ten names are matched by index to the ten OIDs below; unlike the inventory command, this
	 * list also reads macAddress.
	 */
	private static String deviceInfoAttrs[] = { "sysDesc", "sysObjId",
			"sysUpTime", "contact", "sysName", "location", "fwVersion", "hwVersion",
			"serial", "macAddress" };
	private static OID deviceInfoOIDs[] = { new OID("1.3.6.1.2.1.1.1.0"),
		new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"),
		new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"),
		new OID("1.3.6.1.2.1.1.6.0"), new OID("1.3.6.1.4.1.4526.100.7.12.1.3.0"),
		new OID("1.3.6.1.4.1.4526.100.7.12.1.17.0"), new OID("1.3.6.1.4.1.4526.100.7.12.1.18.0"),new OID("1.3.6.1.4.1.4526.100.7.12.1.2.0")
		
	};

	public static Object discoverSingleDevice(String deviceIdentify,
			SystemCredential credential, UserInfo user) throws Exception {
		// A missing or non-SNMP credential returns null before any session is opened.
		if (credential == null)
			return null;

		if (!credential.isSNMPCredential())
			return null;

		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential
					.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);

			if (res == null)
				return null;

			Object timeTick = res.get("sysUpTime");
			if (timeTick != null && timeTick instanceof TimeTicks) {
				res.put("sysUpTime", SnmpCommandUtil
						.convertTimeTickets((TimeTicks) timeTick));
			}

			// Entity inventory is optional, and a failure there is only logged. Its keys are
			// merged after the get, so any key with the same name overwrites the value read above.
			Map inventoryMap = null;
			try {
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
				if (inventoryMap != null) {
					res.putAll(inventoryMap);
				}
			} catch (Exception ex) {
				log.error(ex);
			}

			NodeInfo nodeInfo = new NodeInfo();

			// Each cast assumes a String value; any other type throws ClassCastException, which
			// the outer catch logs and rethrows.
			nodeInfo.setSysObjID((String) res.get("sysObjId"));
			nodeInfo.setDeviceType("6");
			nodeInfo.setIpAddress(deviceIdentify);
			nodeInfo.setDescription((String) res.get("sysDesc"));
			nodeInfo.setAccountName("admin");
			nodeInfo.setAccountPassword("password");
			nodeInfo.setContact((String) res.get("contact"));

			nodeInfo.setHardwareVersion((String) res.get("hwVersion"));
			// swVersion, partNumber and osName are not in deviceInfoAttrs, so of the shown sources
			// only the inventory merge can fill them; otherwise the fields get null.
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
			nodeInfo
					.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.wcap620.WCap620AdapterImpl");
			nodeInfo.setDiscoverTime(new Date());
			nodeInfo.setSupportType("1");

			// These steps share the one open session. Interface and network-setting failures reach
			// the outer catch, whereas radio and SSID failures are swallowed.
			nodeInfo.setApradiointerfaces(getDeviceRadios(snmpAdapter, nodeInfo));
			nodeInfo.setNodeSsids(getDeviceSsid(snmpAdapter, nodeInfo));
			nodeInfo
					.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
			CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter, 
					new OID[]{new OID("1.3.6.1.4.1.4526.100.7.12.1.8.0"),
						new OID("1.3.6.1.4.1.4526.100.7.12.1.9.0")});
			return nodeInfo;
		} catch (Exception ex) {
			// The stack trace is printed only in system debug mode. The error is logged either way
			// and the original exception is rethrown.
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error("discoverSingleDevice error for " + deviceIdentify, ex);
			throw ex;
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.closeSession();
			snmpAdapter = null;
		}
	}
	

	/**
	 * Reads the radio table with the shared radio attribute names and WirelessRadioCmd OIDs, runs
	 * setRadioEnums over the rows, then converts them with getAPradios. Any Throwable is logged
	 * and yields an empty set, since the set is filled only after both calls succeed.
	 */
	private static Set<ApRadioInterface> getDeviceRadios(
			HHSnmpCmdAdapter snmpAdapter, NodeInfo nodeInfo) {
		Set<ApRadioInterface> listRadios = new HashSet<ApRadioInterface>();

		try {
			List<Map> list = snmpAdapter.getTable(
					WcNetgearColllect.radioAttrOther, // radio 的非固定属性
					WirelessRadioCmd.oids);

			WcNetgearColllect.setRadioEnums(list);
			listRadios.addAll(SetDeviceThinApInfo.getAPradios(list, nodeInfo));
		} catch (Throwable e) {
			log.error(e);
		}
		return listRadios;
	}

	/**
	 * Works like getDeviceRadios but for SSIDs, and a failure likewise yields an empty set. The
	 * table read also names two index parts, wlanIndex and vapStIndex, each paired with an entry
	 * of the Integer array.
	 */
	private static Set<NodeSsid> getDeviceSsid(
			HHSnmpCmdAdapter snmpAdapter, NodeInfo nodeInfo) {
		Set<NodeSsid> listSsid = new HashSet<NodeSsid>();
		try {
			List<Map> list = snmpAdapter.getTable(
					WcNetgearColllect.vapOtherAttr, // ssid 的非固定属性
					WirelessVapCmd.oids, 
					new String[]{"wlanIndex","vapStIndex"},
					new Integer[]{new Integer(2),new Integer(2)});

			WcNetgearColllect.setVapEnums(list);
			listSsid.addAll(SetDeviceThinApInfo.getAPssids(list, nodeInfo));
		} catch (Throwable e) {
			log.error(e);
		}

		return listSsid;
	}

}
