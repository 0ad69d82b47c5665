/*
 * Lists VAP (SSID profile) entries for each access point under a Netgear wireless controller. The
 * AP and profile tables are read over SNMP, and each AP row is matched to a known node by MAC.
 * Every profile in the AP's group yields one row for its band, with 5 GHz rows only for 5
 * GHz-capable models. Both the simulator list and the SNMP-built list go through
 * WcNetgearColllect.setVapEnumsFoWC before they are returned.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm;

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

/**
 * The Class WirelessVapCmd. Collects the VAP profiles of the APs managed by the controller.
 */
public class WirelessVapCmd extends WcNetgearColllect {

    /** The log. */
    private static Logger log = Logger.getLogger(WirelessVapCmd.class);

    /**
     * Instantiates a new wireless vap cmd.
     *
     * @param node the node
     */
    public WirelessVapCmd(NodeInfo node) {
        super(node);
    }

    @Override
    public Object collect() {
        // The simulator branch gives each child one 2.4 GHz entry, named from the child's name,
        // with fixed "1" values for the hidden-name and authentication fields.
        if (node.isSimulator()) {
            /* similate ap vap */
            List<Map> list = new ArrayList<Map>();
            for (NodeInfo ap : node.getChildren()) {
                Map<String, Object> mapApSSID = new HashMap<String, Object>();
                mapApSSID.put("nodeId", ap.getNodeId());
                mapApSSID.put("wlanIndex", "24");
                mapApSSID.put("vapProfileName", "similate:" + ap.getName());
                mapApSSID.put("ssid", "similate:" + ap.getName());
                mapApSSID.put("hideNetworkName", "1");
                mapApSSID.put("authenticationType", "1");
                list.add(mapApSSID);
            }
            WcNetgearColllect.setVapEnumsFoWC(list);
            return list;
        }
        List<Map> list = new ArrayList<Map>();

        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            // The finally block releases this session on every exit path from the try block.
            snmpAdapter = ConfigCMD.getAdapter(node);
            List<Map> listAp = snmpAdapter.getTable(WirelessDeviceTraffic.apAttr, WirelessDeviceTraffic.apOids);
            List<Map> listProfile =
                    snmpAdapter.getTable(WirelessDeviceTraffic.profileAttr, WirelessDeviceTraffic.profileOids);

            for (Map ap : listAp) {
                String apMac = ap.get("apMac").toString();

                NodeInfo fitAp = HHNEConnection.getInstance().getNodeByMac(apMac);
                /* not refresh device */
                if (fitAp == null) {
                    continue;
                }

                /* models containing WND or WAC have a 5G radio */
                String apModel = ap.get("apModel").toString().toUpperCase();
                boolean apIs5G = false;
                if (apModel.toUpperCase().indexOf("WND") >= 0 || apModel.toUpperCase().indexOf("WAC") >= 0) {
                    apIs5G = true;
                }

                Object apGroup = ap.get("group");
                Long nodeId = fitAp.getNodeId();
                /* desired ssid */
                boolean have24G = true;
                boolean have5G = false;
                if (apIs5G) {
                    have5G = true;
                }
                for (Map profile : listProfile) {
                    String apRadio = profile.get("apRadio").toString();
                    if (profile.get("group").equals(apGroup) && "802.11b/bg/ng".equals(apRadio) && have24G) {
                        Map<String, Object> mapApSSID = new HashMap<String, Object>();
                        mapApSSID.put("nodeId", nodeId);
                        // wlanIndex here is the literal band string "24" or "50", not a
                        // WirelessEnums lookup.
                        mapApSSID.put("wlanIndex", "24");
                        mapApSSID.put("vapProfileName", profile.get("profileName"));
                        mapApSSID.put("ssid", profile.get("ssid"));
                        mapApSSID.put("hideNetworkName", profile.get("hideNetworkName"));
                        mapApSSID.put("authenticationType", profile.get("authenType"));
                        mapApSSID.put("vlanID", profile.get("vlanID"));
                        list.add(mapApSSID);
                    }
                    else if (profile.get("group").equals(apGroup) && "802.11a/na".equals(apRadio)
                            && have5G) {
                        Map<String, Object> mapApSSID = new HashMap<String, Object>();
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
            // The list goes to setVapEnumsFoWC before it is returned, on the same path the
            // simulator branch takes.
            WcNetgearColllect.setVapEnumsFoWC(list);

            return list;
        }
        catch (Exception e) {
            // A failure anywhere, including a missing apMac, apModel or group column, returns null
            // instead of a partial list.
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            return null;
        }
        finally {
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }

    }

    /**
     * The arguments are ignored, and the full VAP list is rebuilt.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }

}
