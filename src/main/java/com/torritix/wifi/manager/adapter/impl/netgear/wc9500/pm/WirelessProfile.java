/*
 * Lists the wireless profiles of a controller node. Each profile is enriched with its group name,
 * translated enum fields, a radio index, the number of APs and clients using it, and an Active or
 * InActive status. collect reads the AP, group, profile and client tables over one SNMP session,
 * reusing the column arrays of WirelessDeviceTraffic. It updates each profile row in place and
 * then returns the profile table itself. Simulator nodes instead get one synthetic profile per
 * node SSID.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm;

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

public class WirelessProfile  extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessProfile.class);

	public WirelessProfile(NodeInfo node) {
		super(node);
	}

	@Override
	public List<Map> collect() {
		// profileIdx counts up from 1 in the iteration order of the node's SSID set. The AP and
		// client counts are random values from 0 to 499.
		if (node.isSimulator()) {
			List<Map> list = new ArrayList<Map>();
			int i = 1;
			for (NodeSsid ssid: node.getNodeSsids()) {
			    Map<String, Object> mapApSSID = new HashMap<String, Object>();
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
			List<Map> listProfiles = snmpAdapter.getTable(WirelessDeviceTraffic.profileAttr, WirelessDeviceTraffic.profileOids);
			List<Map> listClient = snmpAdapter.getTable(WirelessDeviceTraffic.clientAttr, WirelessDeviceTraffic.clientOids);

			for (Map profile: listProfiles) {
				String group = profile.get("group").toString();
				// Group "0" is named "basic". Any other group takes the name of the first group
				// row whose group equals it, and a group with no such row gets no groupName.
				if (!"0".equals(group)) {
					for (Map myGroup : listGroups) {
						if (myGroup.get("group").equals(group)) {
							profile.put("groupName", myGroup.get("groupName"));
							break;
						}
					}
				} else {
					profile.put("groupName", "basic");
				}

				/*
				 *  process	authent_Type
				 */
				PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "acAuthenType", profile, "authenType");

				/*
				 *  process profileStatus
				 */
				PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "profileStatus", profile, "status");

				// This runs after the enum steps, so the status it writes replaces the value
				// produced from profileStatus.
				setApCountAndClientCount(profile, listAp, listClient);

			}

			return listProfiles;

		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}

	}

    /**
     * A profile whose apRadio is "802.11b/bg/ng" counts as 2.4 GHz and counts every AP in its
     * group. Any other radio counts only APs whose model contains WND or WAC, so a group holding
     * one WAC model and one model with neither gives a 5 GHz profile numberAp 1. Clients are
     * counted on each counted AP by AP MAC and SSID only, so one client can count toward both
     * radio profiles that share its SSID.
     */
    private void setApCountAndClientCount(Map profile, List<Map> listAp, List<Map> listClient) {
        String group = profile.get("group").toString();
        String apRadio = profile.get("apRadio").toString();
        boolean is24 = false;
        if ("802.11b/bg/ng".equals(apRadio)) {
            profile.put("radioIndex", "24");
            is24 = true;
        } else {
            profile.put("radioIndex", "50");
        }

        Integer numberAp = 0;
        Integer numberClient = 0;
        for (Map ap: listAp) {
            boolean haveAp = false;
            if (ap.get("group").equals(group)) {
                String apModel = ap.get("apModel").toString();
                if (is24) {
                   numberAp ++;
                   haveAp = true;
                }
                else {
                    // only WND and WAC models have a 5 GHz radio
                    if (apModel.toUpperCase().indexOf("WND") >= 0
                            || apModel.toUpperCase().indexOf("WAC") >= 0) {
                       numberAp ++;
                       haveAp = true;
                    }
                }
                if (haveAp) {
                    for (Map client: listClient) {
                        if (client.get("apMac").equals(ap.get("apMac"))
                            && client.get("ssid").equals(profile.get("ssid"))) {
                            numberClient ++;
                        }
                    }
                }
            }
        }
        profile.put("numberAp", numberAp);
        profile.put("numberClient", numberClient);
        // Status depends only on whether any AP was counted, not on the client count.
        if (numberAp > 0) {
            profile.put("status", "Active");
        }
        else {
            profile.put("status", "InActive");
        }
    }

	/**
	 * Group table columns. The group id is compared with each profile's group to find its
	 * groupName.
	 */
	public static String[] groupAttr = new String[] {"group", "groupName"};

	public static OID[] groupOids = new OID[] {
	    new OID("1.3.6.1.4.1.4526.100.8.3.5.1.1.1"), //group id
	    new OID("1.3.6.1.4.1.4526.100.8.3.5.1.1.2"), //group name
	};
    /**
     * The arguments are ignored, and all profiles are returned.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }
}
