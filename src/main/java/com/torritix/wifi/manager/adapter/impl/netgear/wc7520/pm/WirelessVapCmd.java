/*
 * Lists the SSID profiles configured on each managed access point of a wireless controller, read
 * over SNMP. It fetches the access point and profile tables once and resolves each access point to
 * a managed node by MAC. It then emits one row per profile in the AP's group for each radio the AP
 * supports. The whole list passes through setVapEnumsFoWC before it is returned.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7520.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class WirelessVapCmd extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WirelessVapCmd.class);

    public WirelessVapCmd(NodeInfo node) {
        super(node);
    }

    @Override
    public Object collect() {
        // Simulated nodes return null without opening an SNMP session.
        if (node.isSimulator())
            return null;
        List<Map> list = new ArrayList<>();
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            // Reuses the AP and profile table definitions from WirelessDeviceTraffic; no client
            // table is read because only configuration is reported.
            List<Map> listAp = snmpAdapter.getTable(WirelessDeviceTraffic.apAttr, WirelessDeviceTraffic.apOids);
            List<Map> listProfile = snmpAdapter.getTable(WirelessDeviceTraffic.profileAttr,
                    WirelessDeviceTraffic.profileOids);
            for (Map ap : listAp) {
                String apMac = ap.get("apMac").toString();
                // Access points with no matching managed node contribute no rows.
                NodeInfo fitAp = HHNEConnection.getInstance().getNodeByMac(apMac);
                if (fitAp == null)
                    continue;

                String apModel = ap.get("apModel").toString().toUpperCase();
                boolean apIs5G = false;
                // Same dual-band rule as the SSID monitor: the model contains "WND" or "WAC".
                if (apModel.toUpperCase().indexOf("WND") >= 0 || apModel.toUpperCase().indexOf("WAC") >= 0) {
                    apIs5G = true;
                }
                // have24G is always true, so every 2.4 GHz profile in the AP's group yields a row,
                // while have5G follows the model check.
                boolean have24G = true;
                boolean have5G = false;
                if (apIs5G) {
                    have5G = true;
                }
                Object apGroup = ap.get("group");
                Long nodeId = fitAp.getNodeId();
                for (Map profile : listProfile) {
                    String apRadio = profile.get("apRadio").toString();
                    // For example, an AP whose group has three 2.4 GHz profiles and two 5 GHz
                    // profiles yields 3 rows for a single-band model and 5 for a dual-band one.
                    // Profiles on any other radio name yield nothing. wlanIndex here is the raw
                    // string "24" or "50", not the enum-mapped value.
                    if (profile.get("group").equals(apGroup) && "802.11b/bg/ng".equals(apRadio) && have24G) {
                        Map<String, Object> mapApSSID = new HashMap<>();
                        mapApSSID.put("nodeId", nodeId);
                        mapApSSID.put("wlanIndex", "24");
                        mapApSSID.put("vapProfileName", profile.get("profileName"));
                        mapApSSID.put("ssid", profile.get("ssid"));
                        mapApSSID.put("hideNetworkName", profile.get("hideNetworkName"));
                        // The authenType column is renamed to authenticationType in the output
                        // row.
                        mapApSSID.put("authenticationType", profile.get("authenType"));
                        mapApSSID.put("vlanID", profile.get("vlanID"));
                        list.add(mapApSSID);
                    } else if (profile.get("group").equals(apGroup) && "802.11a/na".equals(apRadio) && have5G) {
                        Map<String, Object> mapApSSID = new HashMap<>();
                        mapApSSID.put("nodeId", nodeId);
                        mapApSSID.put("wlanIndex", "50");
                        mapApSSID.put("vapProfileName", profile.get("profileName"));
                        mapApSSID.put("ssid", profile.get("ssid"));
                        mapApSSID.put("hideNetworkName", profile.get("hideNetworkName"));
                        mapApSSID.put("authenticationType", profile.get("authenType"));
                        mapApSSID.put("vlanID", profile.get("vlanID"));
                        list.add(mapApSSID);
                    }
                }
            }
            // Runs on the completed list. It is skipped if any earlier step throws, since the
            // catch returns null.
            setVapEnumsFoWC(list);
            return list;
        } catch (Exception e) {
            // Failures discard all rows; the stack trace is printed only in debug mode.
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
        } finally {
            // Releases the session on every path once it was obtained.
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }
        return null;
    }

    /**
     * Ignores both indexes and attrs and returns a full collection.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }
}
