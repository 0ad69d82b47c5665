/*
 * Counts wireless clients per AP, per SSID and per radio band for a Netgear wireless controller.
 * The AP, profile and client tables are read in one SNMP session. For each AP matched to a known
 * node by MAC, every profile in the AP's group on a band the AP supports picks up the clients with
 * the same AP MAC, SSID and band. The counts are then flattened into one row per node, SSID and
 * band. Simulator mode returns random counts instead.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.WirelessEnums;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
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

/**
 * The Class WirelessSSIDmonitor. Counts the clients per AP, SSID and radio.
 */
public class WirelessSSIDmonitor extends WcNetgearColllect {

    /** The log. */
    private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);

    /**
     * Instantiates a new wireless SSID monitor.
     *
     * @param node the node
     */
    public WirelessSSIDmonitor(NodeInfo node) {
        super(node);
    }

    @Override
    public List<Map<String, Object>> collect() {
        // Each child AP gets one row for every SSID configured on the controller node itself.
        // RandomUtils.nextInt(10) gives a count from 0 to 9, so the values change on every call.
        if (node.isSimulator()) {
            /* similate ap radio count */
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (NodeInfo ap : node.getChildren()) {
                for (NodeSsid ssid : node.getNodeSsids()) {
                    Map<String, Object> mapCleintCount = new HashMap<String, Object>();
                    mapCleintCount.put("wlanIndex", ssid.getWlanIndex());
                    mapCleintCount.put("ssid", ssid.getSsid());

                    mapCleintCount.put("nodeId", ap.getNodeId());

                    mapCleintCount.put("ssid_Index", 1);
                    int nextInt = RandomUtils.nextInt(10);
                    mapCleintCount.put("client_count", nextInt);
                    list.add(mapCleintCount);
                }
            }
            return list;
        }
        if (node == null || node.getChildren() == null || node.getChildren().size() == 0) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            // All three tables are fetched once, before any matching. listClient is then shrunk in
            // place as clients are counted.
            snmpAdapter = ConfigCMD.getAdapter(node);
            List<Map> listAp = snmpAdapter.getTable(WirelessDeviceTraffic.apAttr, WirelessDeviceTraffic.apOids);
            List<Map> listProfile =
                    snmpAdapter.getTable(WirelessDeviceTraffic.profileAttr, WirelessDeviceTraffic.profileOids);
            List<Map> listClient =
                    snmpAdapter.getTable(WirelessDeviceTraffic.clientAttr, WirelessDeviceTraffic.clientOids);

            /* count node ssid radio */
            Map<Long, Map<String, Map<String, Integer>>> countNodeSsidAndRadio =
                    new HashMap<Long, Map<String, Map<String, Integer>>>();

            for (Map ap : listAp) {
                String apMac = ap.get("apMac").toString();

                NodeInfo fitAp = HHNEConnection.getInstance().getNodeByMac(apMac);
                /* not refresh device */
                if (fitAp == null) {
                    continue;
                }

                Long nodeId = fitAp.getNodeId();
                // The existing map is reused when present, so two AP rows that resolve to the same
                // node id add to one set of counts instead of replacing it.
                Map<String, Map<String, Integer>> countBySsidAndRadio = countNodeSsidAndRadio.get(nodeId);
                if (countBySsidAndRadio == null) {
                    countBySsidAndRadio = new HashMap<String, Map<String, Integer>>();
                }
                /* models containing WND or WAC have a 5G radio */
                String apModel = ap.get("apModel").toString().toUpperCase();
                boolean apIs5G = false;
                if (apModel.toUpperCase().indexOf("WND") >= 0 || apModel.toUpperCase().indexOf("WAC") >= 0) {
                    apIs5G = true;
                }
                /* the known apRadio */
                Map<String, String> apRadios = new HashMap<String, String>();
                apRadios.put("802.11b/bg/ng", "802.11b/bg/ng");
                if (apIs5G) {
                    apRadios.put("802.11a/na", "802.11a/na");
                }

                Object group = ap.get("group");

                /* desired ssid */
                for (Map profile : listProfile) {
                    String apRadio = profile.get("apRadio").toString();
                    String ssid = profile.get("ssid").toString();
                    /* the same group and apRadio */
                    if (profile.get("group").equals(group) && apRadios.containsKey(apRadio)) {
                        Map<String, Integer> ssidCount = countBySsidAndRadio.get(ssid);
                        if (ssidCount == null) {
                            ssidCount = new HashMap<String, Integer>();
                        }
                        // The count starts at 0 as soon as a profile matches, so an SSID and band
                        // with no clients still produces a row with client_count 0. A second
                        // profile with the same SSID and band keeps the count already built up.
                        if (!ssidCount.containsKey(apRadio)) {
                            ssidCount.put(apRadio, 0);
                        }

                        List<Map> thisApClient = new ArrayList<Map>();

                        for (Map client : listClient) {

                            // Clients are matched by AP MAC, SSID and band: a client is on the
                            // 5 GHz radio when its channel is the AP's 5 GHz channel, else on the
                            // 2.4 GHz radio. Example: 3 clients on SSID "x" with profiles on both
                            // bands, one of them on the 5 GHz channel, gives 2 for 2.4G and 1 for 5G.
                            String clientRadio = clientRadio(client, ap);
                            if (client.get("apMac").equals(apMac) && ssid.equals(client.get("ssid"))
                                    && apRadio.equals(clientRadio)) {
                                thisApClient.add(client);
                                // The get here cannot return null, because the key was set to 0
                                // above when it was missing.
                                ssidCount.put(apRadio, ssidCount.get(apRadio) + 1);
                            }
                        }

                        // The matched rows are removed from listClient so that later profiles
                        // do not count the same clients again.
                        listClient.removeAll(thisApClient);
                        countBySsidAndRadio.put(ssid, ssidCount);
                    }
                }

                // Each matched AP is stored even if no profile matched. In that case its inner map
                // is empty and it produces no output rows.
                countNodeSsidAndRadio.put(nodeId, countBySsidAndRadio);
            }

            /* set back to physical node */
            for (Long nodeId : countNodeSsidAndRadio.keySet()) {
                Map<String, Map<String, Integer>> countBySsidAndRadio = countNodeSsidAndRadio.get(nodeId);
                for (String ssid : countBySsidAndRadio.keySet()) {
                    Map<String, Integer> countByRadio = countBySsidAndRadio.get(ssid);
                    for (String key : countByRadio.keySet()) {
                        Map<String, Object> mapCleintCount = new HashMap<String, Object>();
                        // Any mode key other than the 2.4 GHz string takes the "50" index. Only
                        // the two strings allowed in apRadios can reach this point.
                        if ("802.11b/bg/ng".equals(key)) {
                            mapCleintCount.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("24"));// wlanIndex
                        }
                        else {
                            mapCleintCount.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("50"));// wlanIndex
                        }
                        mapCleintCount.put("ssid", ssid);
                        mapCleintCount.put("nodeId", nodeId);
                        mapCleintCount.put("ssid_Index", 1);
                        mapCleintCount.put("client_count", countByRadio.get(key));
                        list.add(mapCleintCount);
                    }
                }
            }

            return list;
        }
        catch (Exception e) {
            // Any failure, including a missing column that makes toString or equals throw, makes
            // the whole call return null.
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
     * The index map and attribute list are ignored, and all counts are recollected.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }
}
