/*
 * Discovers one access point over SNMP and builds a NodeInfo for it from system values, entity
 * inventory, radio and SSID tables, interfaces and network settings. discoverSingleDevice opens a
 * single session with the given credential and runs every read over that session. It closes the
 * session in finally, whether it returns or throws. Radio, SSID and inventory failures are logged
 * and leave those parts empty. Failures in the first read, interface listing or network settings
 * are logged and rethrown.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap320.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap320.pm.WirelessRadioCmd;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap320.pm.WirelessVapCmd;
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
	 * Ten names paired by position with the ten OIDs below; the order of both arrays must match.
	 */
	private static String[] deviceInfoAttrs = new String[] { "sysDesc", "sysObjId", "sysUpTime", "contact", "sysName", "location", "fwVersion", "hwVersion", "serial", "macAddress" };
	
	private static OID[] deviceInfoOIDs = new OID[] { new OID("1.3.6.1.2.1.1.1.0"), new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.2.1.1.3.0"), new OID("1.3.6.1.2.1.1.4.0"), new OID("1.3.6.1.2.1.1.5.0"), new OID("1.3.6.1.2.1.1.6.0"), new OID("1.3.6.1.4.1.4526.100.7.9.1.3.0"), new OID("1.3.6.1.4.1.4526.100.7.9.1.4.0"), new OID("1.3.6.1.4.1.4526.100.7.9.1.5.0"), new OID("1.3.6.1.4.1.4526.100.7.9.1.2.0")};


	/**
	 * 通过SNMP发现单个设备。
	 * @param deviceIdentify
	 * @param credential
	 * @param user
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object discoverSingleDevice(String deviceIdentify, SystemCredential credential, UserInfo user) throws Exception {
		// With no credential, or one that isn't for SNMP, no session is opened and null is
		// returned.
		if (credential == null) return null;
		if (!credential.isSNMPCredential()) return null;
		
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;

		try {

			// The device identifier is used both as the SNMP target here and as the node's IP
			// address below.
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential.getSnmpCredential(credential));
			
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			// A null response ends discovery with null; finally still closes the session.
			if (null == res) {
				return null;
			}

			// sysUpTime
			Object timeTick = res.get("sysUpTime");
			if (null != timeTick && timeTick instanceof TimeTicks) {
				res.put("sysUpTime", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
			}

			Map inventoryMap = null;
			// Inventory is optional: a failure here is logged and discovery goes on. putAll lets
			// inventory values overwrite keys of the same name from the first read. It is also the
			// only source of swVersion, partNumber and osName, which the ten-OID read doesn't
			// request.
			try {
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter).collect();
				if (null != inventoryMap) {
					res.putAll(inventoryMap);
				}
			} catch (Exception ex) {
				log.error(ex);
			}

			NodeInfo nodeInfo = new NodeInfo();
			// Each value is cast to String, so a non-String value throws ClassCastException, which
			// is logged and rethrown by the outer catch.
			nodeInfo.setSysObjID((String) res.get("sysObjId"));
			nodeInfo.setDeviceType("6");
			nodeInfo.setIpAddress(deviceIdentify);
			nodeInfo.setDescription((String) res.get("sysDesc"));
			// Account name and password are fixed values, not taken from the device or the
			// credential.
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
			nodeInfo.setOsName((String)res.get("osName"));
			// A node found by this path is always marked as not being a cluster controller.
			final boolean isController = false;
			nodeInfo.setIsClusterController(isController);
			nodeInfo.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.wcap320.WCap320AdapterImpl");
			nodeInfo.setDiscoverTime(new Date());

			nodeInfo.setSupportType("1");

			// The node's fields are filled before this, and the node is passed to the radio and
			// SSID builders while the same session is still open.
			nodeInfo.setApradiointerfaces(getDeviceRadios(snmpAdapter, nodeInfo));
			nodeInfo.setNodeSsids(getDeviceSsid(snmpAdapter, nodeInfo));
			nodeInfo.setNodeinterfaces(InterfaceInventoryCommand.getInterfaceList(snmpAdapter));
			// The node and two vendor OIDs go to getNetworkSetting, which runs over this session.
			// An exception from it, or from the interface listing above, reaches the outer catch.
			CommonCommand.getNetworkSetting(nodeInfo, snmpAdapter, new OID[] { new OID("1.3.6.1.4.1.4526.100.7.9.1.10.0"), new OID("1.3.6.1.4.1.4526.100.7.9.1.11.0") });
			return nodeInfo;
		} catch (Exception ex) {
			// Logged with the target, then rethrown so the caller sees the failure.
			log.error("discoverSingleDevice error for " + deviceIdentify, ex);
			throw ex;
		} finally {
			if (null != snmpAdapter)
				snmpAdapter.closeSession();
			snmpAdapter = null;
		}
	}


	/**
	 * Reads the radio table and passes the rows through setRadioEnums before converting them to
	 * radio records. addAll runs last, so any Throwable leaves the set empty rather than failing
	 * discovery.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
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
	 * Same pattern for the VAP table: read, setVapEnums, convert to SSID records. Any Throwable is
	 * logged and an empty set is returned.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Set<NodeSsid> getDeviceSsid(HHSnmpCmdAdapter snmpAdapter, NodeInfo nodeInfo) {
		Set<NodeSsid> listSsid = new HashSet<NodeSsid>();
		try {
			List<Map> list = snmpAdapter.getTable(WcNetgearColllect.vap320And360Attr, WirelessVapCmd.oids);
			WcNetgearColllect.setVapEnums(list);
			listSsid.addAll(SetDeviceThinApInfo.getAPssids(list, nodeInfo));
		} catch (Throwable e) {
			log.error(e);
		}

		return listSsid;
	}
}
