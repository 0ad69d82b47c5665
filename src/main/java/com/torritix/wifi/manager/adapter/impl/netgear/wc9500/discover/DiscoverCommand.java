/*
 * Builds a NodeInfo describing one controller from a series of SNMP queries over a single adapter
 * session. The system values, entity inventory and interface IP/MAC data are merged into one map,
 * which fills the node's fields. Interfaces, the AP table (as child nodes) and the SSID profile
 * table are then attached. discoverSingleDevice opens the session from the credential and closes
 * it in finally. discoverAPs and getNodeSsid walk tables over that open adapter and return null on
 * failure instead of throwing.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm.WirelessDeviceTraffic;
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

	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId",
			"sysUpTime", "contact", "sysName", "location" };
	private static OID[] deviceInfoOIDs = {
			new OID("1.3.6.1.2.1.1.1.0"),
			new OID("1.3.6.1.2.1.1.2.0"),
			new OID("1.3.6.1.2.1.1.3.0"),
			new OID("1.3.6.1.2.1.1.4.0"),
			new OID("1.3.6.1.4.1.4526.100.8.3.1.1.0"),
			new OID("1.3.6.1.4.1.4526.100.8.3.1.3.0"), };

	/**
	 * Returns null when there is no credential, when it is not an SNMP credential, or when the
	 * system get returns nothing. Any later exception is logged and rethrown to the caller.
	 */
	public static Object discoverSingleDevice(String deviceIdentify,
			SystemCredential credential, UserInfo user) throws Exception {
		if (credential == null) {
			return null;
		}
		if (credential.isSNMPCredential() == false){
			return null;
		}

		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			// This session belongs to this method: every query below reuses it, and the finally
			// block closes it.
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential
					.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);

			if (res == null) {
				return null;
			}
			Object timeTick = res.get("sysUpTime");
			if (timeTick != null && timeTick instanceof TimeTicks) {
				res.put("sysUpTime", SnmpCommandUtil
						.convertTimeTickets((TimeTicks) timeTick));
			}

			// Each supplementary collect has its own catch, so a failure only logs and leaves its
			// keys out of res. Keys read below that are not in deviceInfoAttrs, such as hwVersion
			// or macAddress, exist only if one of these merges supplied them; otherwise the
			// setters receive null. putAll overwrites a key that is already present, so the later
			// merge wins.
			Map inventoryMap = null;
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
				inventoryMap = new InterfaceIPMACCommand(snmpAdapter,
						deviceIdentify).collect();
				if (inventoryMap != null) {
					res.putAll(inventoryMap);
				}
			} catch (Exception ex) {
				log.error(ex);
			}
			
			// Each value is cast to String; a value of another type throws ClassCastException,
			// which the outer catch logs and rethrows.
			NodeInfo nodeInfo = new NodeInfo();

			nodeInfo.setSysObjID((String) res.get("sysObjId"));
			nodeInfo.setDeviceType("1");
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
			nodeInfo.setLastestStart((String) res.get("sysUpTime"));
			nodeInfo.setPartNumber((String) res.get("partNumber"));
			nodeInfo.setOsName((String) res.get("osName"));

			boolean isController = false;
			nodeInfo.setIsClusterController(isController);
			// 设置发现设备的适配器名字
			nodeInfo
					.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.wc9500.WC9500AdapterImpl");

			nodeInfo.setDiscoverTime(new Date());
			nodeInfo.setSupportType("1");

			// Unlike the collects above, this call has no catch of its own, so a failure here
			// aborts the whole discovery.
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
			
			
			// discoverAPs returns null when the walk fails; in that case children are simply not
			// set. Each row map becomes one child NodeInfo linked to this controller.
			List<Map<String, Object>> listAps = discoverAPs(snmpAdapter,deviceIdentify);
			if(listAps!=null){
				nodeInfo.setChildren(new HashSet<NodeInfo>(SetDeviceThinApInfo.getAcAPList(
										listAps, nodeInfo)));
			}

			List<Map<String, Object>> listSssid = getNodeSsid(snmpAdapter,deviceIdentify);
			nodeInfo.setNodeSsids(new HashSet<>(SetDeviceThinApInfo.getACssids(listSssid, nodeInfo)));
			return nodeInfo;
		} catch (Exception ex) {
			// The stack trace is printed only when system debug is on; the error is logged in
			// every case before being rethrown.
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error("discoverSingleDevice error for " + deviceIdentify, ex);
			throw ex;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.closeSession();
			}
			snmpAdapter = null;
		}

	}

	/**
	 * Parallel to apInfoOIDs, and used as the keys of each row map. The column OIDs are not in
	 * numeric order, so names pair by position: "building" takes column .12 and "location" takes
	 * column .14. Renaming a key changes what readers of the rows must look up.
	 */
	public static final String[] apInfoAttrs = { "macAddress", "ipAddress",
			"apName", "deviceModel", "antenna", "location", "building",
			"floor", "loccationx", "loccationy", "state", "group" };
	public static final OID[] apInfoOIDs = {
			new OID("1.3.6.1.4.1.4526.100.8.3.3.1.1.1"),
			new OID("1.3.6.1.4.1.4526.100.8.3.3.1.1.2"),
			new OID("1.3.6.1.4.1.4526.100.8.3.3.1.1.8"),
			new OID("1.3.6.1.4.1.4526.100.8.3.3.1.1.9"),
			new OID("1.3.6.1.4.1.4526.100.8.3.3.1.1.11"),
			new OID("1.3.6.1.4.1.4526.100.8.3.3.1.1.14"),
			new OID("1.3.6.1.4.1.4526.100.8.3.3.1.1.12"),
			new OID("1.3.6.1.4.1.4526.100.8.3.3.1.1.13"),
			new OID("1.3.6.1.4.1.4526.100.8.3.3.1.1.15"),
			new OID("1.3.6.1.4.1.4526.100.8.3.3.1.1.16"),
			new OID("1.3.6.1.4.1.4526.100.8.3.3.1.1.17"),
			new OID("1.3.6.1.4.1.4526.100.8.3.3.1.1.10"), };

	/**
	 * Walks the AP table and returns one map per row. Any Throwable, including errors, is logged
	 * and turned into a null result.
	 */
	public static List<Map<String, Object>> discoverAPs(
			HHSnmpCmdAdapter snmpAdapter, String acIP) {
		List<Map<String, Object>> list = null;
		try {

			list = snmpAdapter.getTable(apInfoAttrs, apInfoOIDs);

		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error("discoverAPs error for " + acIP, ex);
			log.error(ex);
		}

		return list;
	}
	/**
	 * Walks the SSID profile table using the column names and OIDs defined in
	 * WirelessDeviceTraffic. Failures are handled the same way as in discoverAPs.
	 */
	public static List<Map<String, Object>> getNodeSsid(
			HHSnmpCmdAdapter snmpAdapter, String acIP) {
		List<Map<String, Object>> list = null;
		try {

			list = snmpAdapter.getTable(WirelessDeviceTraffic.profileAttr, WirelessDeviceTraffic.profileOids);

		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error("discoverAPs error for " + acIP, ex);
			log.error(ex);
		}

		return list;
	}
}
