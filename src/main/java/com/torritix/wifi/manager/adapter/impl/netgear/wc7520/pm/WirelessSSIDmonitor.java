/*
 * Counts wireless clients per managed node, SSID and radio for a wireless controller over SNMP,
 * returning one row per combination. It reads three tables in one SNMP session: access points,
 * SSID profiles and associated clients. Each access point row is resolved to a managed node by MAC
 * address. The AP's profiles are matched by group and by the radios its model supports. Clients
 * are then matched to each profile by AP MAC, SSID and radio, and the nested counts are flattened
 * into rows that carry a wlanIndex value from the wireless enums.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7520.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.WirelessEnums;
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

public class WirelessSSIDmonitor extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);

    public WirelessSSIDmonitor(NodeInfo node) {
        super(node);
    }

    @Override
    public List<Map<String, Object>> collect() {

        // Simulated nodes return null before any SNMP session is opened.
        if (node.isSimulator())
            return null;
        // Only a node with at least one child is polled; any other node gets null rather than an
        // empty list.
        if (node != null && node.getChildren() != null && node.getChildren().size() != 0) {
            List<Map<String, Object>> list = new ArrayList<>();
            HHSnmpCmdAdapter snmpAdapter = null;
            try {
                snmpAdapter = ConfigCMD.getAdapter(node);
                // The tables are read once, then joined in memory: access points to profiles by
                // group, and clients to access points by MAC, SSID and radio.
                List<Map> listAp = snmpAdapter.getTable(WirelessDeviceTraffic.apAttr, WirelessDeviceTraffic.apOids);
                List<Map> listProfile = snmpAdapter.getTable(WirelessDeviceTraffic.profileAttr,
                        WirelessDeviceTraffic.profileOids);
                List<Map> listClient = snmpAdapter.getTable(WirelessDeviceTraffic.clientAttr,
                        WirelessDeviceTraffic.clientOids);
                // Keyed by managed node id, then SSID, then radio name. The existing inner map is
                // fetched first, so several AP rows that resolve to the same node id add into the
                // same counts.
                Map<Long, Map<String, Map<String, Integer>>> countNodeSsidAndRadio = new HashMap<>();
                for (Map ap : listAp) {
                    String apMac = ap.get("apMac").toString();
                    // AP rows whose MAC matches no managed node are skipped, so clients on those
                    // access points are never counted.
                    NodeInfo fitAp = HHNEConnection.getInstance().getNodeByMac(apMac);
                    if (fitAp == null)
                        continue;
                    Long nodeId = fitAp.getNodeId();
                    Map<String, Map<String, Integer>> nodeCount = countNodeSsidAndRadio.get(nodeId);
                    if (nodeCount == null) {
                        nodeCount = new HashMap<>();
                    }
                    String apModel = ap.get("apModel").toString().toUpperCase();
                    boolean apIs5G = false;
                    // Models containing "WND" or "WAC" are treated as dual band. A model
                    // containing "WAC" gets both radio keys, while a model with neither gets only
                    // the 2.4 GHz key.
                    if (apModel.toUpperCase().indexOf("WND") >= 0 || apModel.toUpperCase().indexOf("WAC") >= 0) {
                        apIs5G = true;
                    }
                    Map<String, String> apRadios = new HashMap<>();
                    apRadios.put("802.11b/bg/ng", "802.11b/bg/ng");
                    if (apIs5G) {
                        apRadios.put("802.11a/na", "802.11a/na");
                    }
                    Object group = ap.get("group");
                    for (Map profile : listProfile) {
                        String apRadio = profile.get("apRadio").toString();
                        String ssid = profile.get("ssid").toString();
                        // A profile applies only when its group equals the AP's group and its
                        // radio is one this AP supports.
                        if (profile.get("group").equals(group) && apRadios.containsKey(apRadio)) {
                            Map<String, Integer> radioCount = nodeCount.get(ssid);
                            if (radioCount == null) {
                                radioCount = new HashMap<>();
                            }
                            // Seeding with 0 means an SSID with no matching clients still produces
                            // a row with client_count 0.
                            if (!radioCount.containsKey(apRadio)) {
                                radioCount.put(apRadio, 0);
                            }
                            List<Map> thisApClient = new ArrayList<>();
                            for (Map client : listClient) {
                                // A client is on the 5 GHz radio when its channel is the access
                                // point's 5 GHz channel, else on the 2.4 GHz radio; it counts for
                                // the profile of its own radio only.
                                String clientRadio = clientRadio(client, ap);
                                if (client.get("apMac").equals(apMac) && ssid.equals(client.get("ssid"))
                                        && apRadio.equals(clientRadio)) {
                                    thisApClient.add(client);
                                    radioCount.put(apRadio, radioCount.get(apRadio) + 1);
                                }
                            }
                            // Removing counted clients shrinks the list for later profiles and
                            // access points, so each client is counted at most once.
                            listClient.removeAll(thisApClient);
                            nodeCount.put(ssid, radioCount);
                        }
                    }
                    countNodeSsidAndRadio.put(nodeId, nodeCount);
                }
                // Flattens the nested counts into one row per node, SSID and radio. For example,
                // node 7 with two clients on "guest" at 2.4 GHz yields nodeId 7, ssid "guest",
                // client_count 2.
                for (Long nodeId : countNodeSsidAndRadio.keySet()) {
                    Map<String, Map<String, Integer>> countBySsidAndRadio = countNodeSsidAndRadio.get(nodeId);
                    for (String ssid : countBySsidAndRadio.keySet()) {
                        Map<String, Integer> countByRadio = countBySsidAndRadio.get(ssid);
                        for (String key : countByRadio.keySet()) {
                            Map<String, Object> mapCleintCount = new HashMap<>();
                            // The 2.4 GHz radio name maps to the wlanIndex enum entry under "24".
                            // Any other key, which can only be the 5 GHz radio name here, uses the
                            // "50" entry.
                            if ("802.11b/bg/ng".equals(key)) {
                                mapCleintCount.put("wlanIndex",((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("24"));
                            } else {
                                mapCleintCount.put("wlanIndex",
                                		((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("50"));
                            }
                            mapCleintCount.put("ssid", ssid);
                            mapCleintCount.put("nodeId", nodeId);
                            // ssid_Index is always 1, however many SSIDs the node has.
                            mapCleintCount.put("ssid_Index", 1);
                            mapCleintCount.put("client_count", countByRadio.get(key));
                            list.add(mapCleintCount);
                        }
                    }
                }
                return list;
            } catch (Exception e) {
                if (PropertiesUtils.getSystemDebug()) {
                    e.printStackTrace();
                }
            } finally {
                // Once obtained, the session is released on every path, including the normal
                // return of the list.
                if (snmpAdapter != null) {
                    snmpAdapter.releaseSession();
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Ignores both indexes and attrs and runs a full collection.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }
}
