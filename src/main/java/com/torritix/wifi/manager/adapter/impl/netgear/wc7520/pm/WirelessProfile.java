/*
 * Lists the controller's wireless profiles for one node, each enriched with a group name,
 * translated enum values and counts of the APs and clients that use it. collect reads the AP,
 * group, profile and client tables over SNMP, reusing the AP, profile and client column arrays
 * from WirelessDeviceTraffic. It then resolves each profile's group and finally calls
 * setApCountAndClientCount, which edits the same profile map in place. The returned list is the
 * profile table itself, with the added keys.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7520.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.WirelessEnums;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessProfile extends WcNetgearColllect {
    
    @SuppressWarnings("unused")
    private static Logger log = Logger.getLogger(WirelessProfile.class);

    public WirelessProfile(NodeInfo node) {
        super(node);
    }
    
    public static String[] groupAttr = {"group","groupName"};
    public static OID[] groupOids = {
        new OID("1.3.6.1.4.1.4526.100.8.2.5.1.1.1"),
        new OID("1.3.6.1.4.1.4526.100.8.2.5.1.1.2")};
    
    @SuppressWarnings("unused")
	@Override
    public List<Map> collect() {
        if (node.isSimulator())
            return null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            @SuppressWarnings("unchecked")
            List<Map> listAp = snmpAdapter.getTable(WirelessDeviceTraffic.apAttr, WirelessDeviceTraffic.apOids);
            @SuppressWarnings("unchecked")
            List<Map> listGroups = snmpAdapter.getTable(groupAttr, groupOids);
            @SuppressWarnings("unchecked")
            List<Map> listProfiles = snmpAdapter.getTable(WirelessDeviceTraffic.profileAttr, WirelessDeviceTraffic.profileOids);
            @SuppressWarnings("unchecked")
            List<Map> listClient = snmpAdapter.getTable(WirelessDeviceTraffic.clientAttr, WirelessDeviceTraffic.clientOids);

            for (Map profile : listProfiles) {
                String group = profile.get("group").toString();
                
                // Group "0" is named basic without a lookup. Any other group takes the name of the
                // first matching group row, and a group with no row gets no groupName key.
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
                PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "acAuthenType", profile, "authenType");
                // The status translated here is later overwritten by setApCountAndClientCount,
                // which runs last and sets Active or InActive from the AP count.
                PMCollectCMD.processEnumsValue(WirelessEnums.enumsMapping, "profileStatus", profile, "status");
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
     * Counts, for one profile, the APs in its group that carry its radio and the clients on those
     * APs whose SSID equals the profile's. Every AP in the group counts for a 2.4 GHz profile, but
     * only WND or WAC models count for any other radio. For example, two APs in the group, one WAC
     * model and one not, give numberAp 2 for a 2.4 GHz profile and 1 for a 5 GHz one.
     */
    private void setApCountAndClientCount(Map profile, List<Map> listAp,List<Map> listClient) {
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
        for (Map ap : listAp) {
            if (ap.get("group").equals(group)) {
                boolean haveAp = false;
                String apModel = ap.get("apModel").toString();
                if (is24) {
                    numberAp++;
                    haveAp = true;
                } else {// 5G
                    if (apModel.toUpperCase().indexOf("WND") >= 0
                            || apModel.toUpperCase().indexOf("WAC") >= 0) {
                        numberAp++;
                        haveAp = true;
                    }
                }
                if(haveAp){
                    for (Map client : listClient) {
                        // Clients are matched by AP MAC and SSID only, not by radio, so a client
                        // on a counted AP with the profile's SSID is included whichever band it
                        // uses.
                        if(client.get("apMac").equals(ap.get("apMac")) && client.get("ssid").equals(profile.get("ssid"))){
                            numberClient++;
                        }
                    }
                }
            }
        }
        profile.put("numberAp", numberAp);
        profile.put("numberClient", numberClient);
        if (numberAp > 0) {
            profile.put("status", "Active");
        } else {
            profile.put("status", "InActive");
        }
    }

    public Object getByIndex(@SuppressWarnings("rawtypes") Map indexes,
            List<String> attrs) {
        return collect();
    }
}
