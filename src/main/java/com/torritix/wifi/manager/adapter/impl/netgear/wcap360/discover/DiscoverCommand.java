package com.torritix.wifi.manager.adapter.impl.netgear.wcap360.discover;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonCommand;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap360.pm.WirelessRadioCmd;
import com.torritix.wifi.manager.adapter.impl.netgear.wcap360.pm.WirelessVapCmd;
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
	 * Parallel to deviceInfoOIDs by position; each name becomes the key under which that OID's
	 * value is stored in the result map.
	 */
	private static String[] deviceInfoAttrs = { "sysDesc", "sysObjId",
			"sysUpTime", "contact", "sysName", "location", "fwVersion",
			"macAddress" };

	private static OID[] deviceInfoOIDs = {
			new OID("1.3.6.1.2.1.1.1.0"),
			new OID("1.3.6.1.2.1.1.2.0"),
			new OID("1.3.6.1.2.1.1.3.0"),
			new OID("1.3.6.1.2.1.1.4.0"),
			new OID("1.3.6.1.2.1.1.5.0"),
			new OID("1.3.6.1.2.1.1.6.0"),
			new OID("1.3.6.1.4.1.4526.100.7.10.1.3.0"),
			new OID("1.3.6.1.4.1.4526.100.7.10.1.2.0")
			};

	// Hardware version and serial number for firmware before 3.0.0.7
	private static String[] otherInfoAttrs = { "hwVersion", "serial" };

	/**
	 * Read only when before3_0_0_7 is true; new_otherInfoOIDs covers the other case, and both fill
	 * the same two keys.
	 */
	private static OID[] otherInfoOIDs = {
			new OID("1.3.6.1.4.1.4526.100.7.10.1.4.0"),
			new OID("1.3.6.1.4.1.4526.100.7.10.1.5.0")
	};

	// Hardware version and serial number for firmware 3.0.0.7 and later
	private static String[] new_otherInfoAttrs = { "hwVersion", "serial" };

	private static OID[] new_otherInfoOIDs = {
			new OID("1.3.6.1.4.1.4526.100.7.10.1.17.0"),
			new OID("1.3.6.1.4.1.4526.100.7.10.1.18.0") };

	public static Object discoverSingleDevice(String deviceIdentify,
			SystemCredential credential, UserInfo user) throws Exception {
		// Only SNMP credentials can be used here; anything else gives null instead of an error.
		if (credential == null) {
			return null;
		}
		if (!credential.isSNMPCredential()) {
			return null;
		}
		HHSnmpCmdAdapter snmpAdapter = null;
		Map res = null;
		try {
			snmpAdapter = new HHSnmpCmdAdapter(deviceIdentify, SnmpCredential
					.getSnmpCredential(credential));
			res = snmpAdapter.get(deviceInfoAttrs, deviceInfoOIDs);
			if (res == null) {
				return null;
			}
			// Convert sysUpTime from TimeTicks to a readable string
			Object timeTick = res.get("sysUpTime");
			if (timeTick != null && (timeTick instanceof TimeTicks)) {
				res.put("sysUpTime",
						SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
			}
			// The firmware string decides the rest of the OID choices, and a missing value counts
			// as older firmware.
			String fwVersion = (String) res.get("fwVersion");
			boolean before3_0_0_7Flag = before3_0_0_7(fwVersion);
			if (!before3_0_0_7Flag) {
				Map otherInfo = null;
				// A failure here is ignored, so hwVersion and serial stay absent and NodeInfo gets
				// null for them.
				try {
					otherInfo = snmpAdapter.get(new_otherInfoAttrs,
							new_otherInfoOIDs);
				} catch (Exception ex) {
				}
				if (otherInfo != null) {
					res.putAll(otherInfo);
				}
			}
			if (before3_0_0_7Flag) {
				Map otherInfo = null;
				try {
					otherInfo = snmpAdapter.get(otherInfoAttrs,
							otherInfoOIDs);
				} catch (Exception ex) {
				}
				if (otherInfo != null) {
					res.putAll(otherInfo);
				}
			}
			// 忽略异常
			Map inventoryMap = null;
			try {
				// Entries from the entity inventory are merged last, so they replace any earlier
				// value under the same key.
				inventoryMap = new InventoryOfEntityCommand(snmpAdapter)
						.collect();
				if (inventoryMap != null) {
					res.putAll(inventoryMap);
				}
			} catch (Exception ex) {
				log.error(ex);
			}

			NodeInfo nodeInfo = new NodeInfo();

			nodeInfo.setSysObjID((String) res.get("sysObjId"));
			// 设置设备类型
			nodeInfo.setDeviceType("6");
			// set node IP
			nodeInfo.setIpAddress(deviceIdentify);
			// set node description
			nodeInfo.setDescription((String) res.get("sysDesc"));
			// set account
			nodeInfo.setAccountName("admin");
			nodeInfo.setAccountPassword("password");
			// set contact;
			nodeInfo.setContact((String) res.get("contact"));
			// 硬件版本号
			nodeInfo.setHardwareVersion((String) res.get("hwVersion"));
			// 软件版本号
			nodeInfo.setSoftwareVersion((String) res.get("swVersion"));
			// 固件版本号
			nodeInfo.setFirmwareVersion((String) res.get("fwVersion"));
			nodeInfo.setName((String) res.get("sysName"));
			nodeInfo.setLocation((String) res.get("location"));
			nodeInfo.setStatus("1");
			nodeInfo.setMacAddress((String) res.get("macAddress"));
			nodeInfo.setSerialNumber((String) res.get("serial"));
			nodeInfo.setLastestStart((String) res.get("sysUpTime"));
			nodeInfo.setPartNumber((String) res.get("partNumber"));
			nodeInfo.setOsName((String)res.get("osName"));
			boolean isController=false;
			nodeInfo.setIsClusterController(isController);
			nodeInfo
					.setAdapterClass("com.torritix.wifi.manager.adapter.impl.netgear.wcap360.WCap360AdapterImpl");
			nodeInfo.setDiscoverTime(new Date());
			nodeInfo.setSupportType("1");
			// Radio and SSID sets are built only after the node fields above are set, because
			// nodeInfo is passed along with the table rows.
			nodeInfo.setApradiointerfaces(getDeviceRadios(snmpAdapter, nodeInfo));
			nodeInfo.setNodeSsids(getDeviceSsid(snmpAdapter, nodeInfo));
			nodeInfo
					.setNodeinterfaces(InterfaceInventoryCommand
							.getInterfaceList(snmpAdapter));
			
			// Network settings use a different OID pair depending on the firmware check made
			// earlier.
			if (before3_0_0_7Flag) {
				CommonCommand
						.getNetworkSetting(
								nodeInfo,
								snmpAdapter,
								new OID[] {
										new OID(
												"1.3.6.1.4.1.4526.100.7.10.1.10.0"),
										new OID(
												"1.3.6.1.4.1.4526.100.7.10.1.11.0") });
			} else {
				CommonCommand
						.getNetworkSetting(
								nodeInfo,
								snmpAdapter,
								new OID[] {
										new OID(
												"1.3.6.1.4.1.4526.100.7.10.1.8.0"),
										new OID(
												"1.3.6.1.4.1.4526.100.7.10.1.9.0") });
			}
			return nodeInfo;
		} catch (Exception ex) {
			log.error("discoverSingleDevice error for " + deviceIdentify, ex);
			// The exception is rethrown after logging, so callers see the failure while the
			// finally block still closes the session.
			throw ex;
		} finally {
			if (snmpAdapter != null) {
				// This adapter is built here rather than obtained from ConfigCMD, so its session
				// is closed rather than released.
				snmpAdapter.closeSession();
			}
			snmpAdapter = null;
		}
	}

	private static Set<ApRadioInterface> getDeviceRadios(
			HHSnmpCmdAdapter snmpAdapter, NodeInfo nodeInfo) {
		Set<ApRadioInterface> listRadios = new HashSet<ApRadioInterface>();

		try {
			// Any Throwable from the table read or the conversion is logged, and an empty set is
			// returned instead.
			List<Map> list = snmpAdapter.getTable(
					WcNetgearColllect.radioAttrOther, WirelessRadioCmd.oids);
			WcNetgearColllect.setRadioEnums(list);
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
			// Rows are read with the two index names wlanIndex and vapStIndex, each given a count
			// of 2; as with radios, failures leave the set empty.
			List<Map> list = snmpAdapter.getTable(
					WcNetgearColllect.vap320And360Attr, WirelessVapCmd.oids,
					new String[] { "wlanIndex", "vapStIndex" }, new Integer[] {
							new Integer(2), new Integer(2) });
			WcNetgearColllect.setVapEnums(list);
			listSsid.addAll(SetDeviceThinApInfo.getAPssids(list, nodeInfo));

		} catch (Throwable e) {
			log.error(e);
		}
		return listSsid;
	}
	
	/**
	 * 
	 * @param curV V3.0.0.1, V2.2.0.1, V4.2.0.1
	 * @return true if the version is older than 3.0.0.7 or unknown
	 */
	private static boolean before3_0_0_7(String curV){
		// The fallback is true, so null, non-numeric or too-short versions are treated as older
		// firmware.
		boolean before = true;
		if(curV!=null){
			curV=curV.toLowerCase().trim();
			if(curV.indexOf("_v")>-1){
				curV=curV.substring(curV.indexOf("_v")+2);
			}else if(curV.startsWith("v")){
				curV=curV.substring(1);
			}
			if(curV.equals("3.0.0.7")){
				return false;
			}else{
				String[] compareV = "3.0.0.7".split("\\.");
				String[] curVersion = curV.split("\\.");
				for(int i=0; i<compareV.length

				; i++){
					// A version with fewer parts that matched so far, such as "3.0", returns true
					// here.
					if(curVersion.length < i+1){
						return true;
					}
					try {
						if(Integer.parseInt(curVersion[i])>Integer.parseInt(compareV[i])){
							return false;
						}else if(Integer.parseInt(curVersion[i])<Integer.parseInt(compareV[i])){
							return true;
						}
					} catch (NumberFormatException ex) {
						// A part that is not a number, such as "beta", makes the version count as
						// older.
						return before;
					}
				}
			}
		}
		return before;
	}
	
	
	public static void main(String[] s){
		String curV = "V3.0.0.1";
		System.out.println(curV + ":" + before3_0_0_7(curV));
		
		curV = "V2.2.0.1";
		System.out.println(curV + ":" + before3_0_0_7(curV));
		
		curV = "V4.2.0.1";
		System.out.println(curV + ":" + before3_0_0_7(curV));
		
		curV = "V3.2.0.1";
		System.out.println(curV + ":" + before3_0_0_7(curV));
		
		curV = "V3.0.0.10";
		System.out.println(curV + ":" + before3_0_0_7(curV));
		
		curV = "V3.0.0.7";
		System.out.println(curV + ":" + before3_0_0_7(curV));
	}
}
