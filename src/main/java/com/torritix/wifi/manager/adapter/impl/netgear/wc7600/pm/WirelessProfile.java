/*
 * Lists the wireless profiles of a controller node, adding to each row its group name, translated
 * enum fields, a radioIndex, and counts of APs and clients. collect reads the AP, group, profile
 * and client tables, reusing WirelessDeviceTraffic's arrays for three of them. It then updates
 * every profile map in place and returns the profile list. A simulated node gets one active 2.4
 * GHz profile per SSID, with random counts.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.WirelessEnums;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeSsid;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessProfile extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessProfile.class);
	public static String[] groupAttr = { "group", "groupName" };
	public static OID[] groupOids = { new OID("1.3.6.1.4.1.4526.100.8.4.5.1.1.1"),
			new OID("1.3.6.1.4.1.4526.100.8.4.5.1.1.2") };

	public WirelessProfile(NodeInfo node) {
		super(node);
	}

	@Override
	public List<Map> collect() {
		if (node.isSimulator()) {// 内置模拟数据，不通过SNMP采集
			List<Map> list = new ArrayList<Map>();
			Map<String, Object> mapApSSID;
			// profileIdx counts up from 1 in the order the node's SSIDs are iterated.
			int i = 1;
			for (NodeSsid ssid : node.getNodeSsids()) {
				mapApSSID = new HashMap<String, Object>();
				mapApSSID.put("group", "group1");
				mapApSSID.put("apRadio", "24");
				mapApSSID.put("profileIdx", i++);
				mapApSSID.put("profileName", ssid.getSsid());
				mapApSSID.put("ssid", ssid.getSsid());
				mapApSSID.put("hideNetworkName", "1");
				mapApSSID.put("authenType", "1");
				mapApSSID.put("numberAp", RandomUtils.nextInt(500));
				mapApSSID.put("numberClient", RandomUtils.nextInt(500));
				mapApSSID.put("status", "Active");
				list.add(mapApSSID);
			}
			return list;
		}
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			List<Map> listAp = snmpAdapter.getTable(WirelessDeviceTraffic.apAttr, WirelessDeviceTraffic.apOids);
			List<Map> listGroups = snmpAdapter.getTable(groupAttr, groupOids);
			List<Map> listProfiles = snmpAdapter.getTable(WirelessDeviceTraffic.profileAttr,
					WirelessDeviceTraffic.profileOids);
			List<Map> listClient = snmpAdapter.getTable(WirelessDeviceTraffic.clientAttr,
					WirelessDeviceTraffic.clientOids);
			for (Map profile : listProfiles) {
				String group = profile.get("group").toString();
				// 分组值为0，表示"basic"分组
				if (!"0".equals(group)) {
					// The first group row with an equal group value supplies groupName; with no
					// match the key stays absent.
					for (Map myGroup : listGroups) {
						if (myGroup.get("group").equals(group)) {
							profile.put("groupName", myGroup.get("groupName"));
							break;
						}
					}
				} else {
					profile.put("groupName", "basic");
				}
				// Enum translation happens before counting, and the status it sets is then
				// replaced by the count-based Active or InActive value.
				PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "acAuthenType", profile, "authenType");
				PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "profileStatus", profile,
						"status");
				setApCountAndClientCount(profile, listAp, listClient);
			}
			return listProfiles;
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}

	/**
	 * Counts the APs in the profile's group that carry its radio, and the clients on those APs
	 * that use the profile's SSID, then writes numberAp, numberClient and status into the profile.
	 */
	private void setApCountAndClientCount(Map profile, List<Map> listAp, List<Map> listClient) {
		// 计算每个profile下的AP数和客户端数
		String group = profile.get("group").toString();
		// Only "802.11b/bg/ng" is taken as 2.4 GHz; any other radio value is treated as 5 GHz.
		String apRadio = profile.get("apRadio").toString();
		boolean is24 = false;
		if ("802.11b/bg/ng".equals(apRadio)) {
			profile.put("radioIndex", "24");
			is24 = true;
		} else {
			profile.put("radioIndex", "50");
		}
		Integer numberAp = 0, numberClient = 0;
		// Every AP in the group counts for a 2.4 GHz profile, but for 5 GHz only WND or WAC models
		// count; for example, a group with one WND model AP and one AP of another model counts 2
		// for 2.4 GHz and 1 for 5 GHz.
		for (Map ap : listAp) {
			if (ap.get("group").equals(group)) {
				String apModel = ap.get("apModel").toString();
				boolean haveAp = false;
				if (is24) {
					numberAp++;
					haveAp = true;
				} else {
					if (apModel.toUpperCase().indexOf("WND") >= 0 || apModel.toUpperCase().indexOf("WAC") >= 0) {
						numberAp++;
						haveAp = true;
					}
				}
				if (!haveAp) {// 没有此类型的AP
					continue;
				}
				// Clients match by AP MAC and SSID only, so a client on an AP carrying both radios
				// adds to both the 2.4 GHz and the 5 GHz profile with that SSID.
				for (Map client : listClient) {
					if (client.get("apMac").equals(ap.get("apMac")) && client.get("ssid").equals(profile.get("ssid"))) {
						numberClient++;
					}
				}
			}
		}
		profile.put("numberAp", numberAp);
		profile.put("numberClient", numberClient);
		// Status depends only on numberAp, so a profile whose group has no qualifying AP is marked
		// InActive.
		if (numberAp > 0) {
			profile.put("status", "Active");
		} else {
			profile.put("status", "InActive");
		}
	}

	/**
	 * Ignores both arguments and rebuilds the whole profile list.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}
}
