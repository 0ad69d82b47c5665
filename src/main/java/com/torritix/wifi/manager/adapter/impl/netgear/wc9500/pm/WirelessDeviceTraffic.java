/*
 * Counts wireless clients per child AP and per radio on a controller node. It produces one row per
 * AP radio with nodeId, radioIndex "24" or "50", a wlanIndex looked up from WirelessEnums, and
 * client_count. collect reads the AP, profile and client tables over one SNMP session, maps each
 * AP row to a known node by MAC, charges each of its clients to a profile's radio, and then
 * flattens the per-node radio counts into rows. The public static column arrays are also read by
 * WirelessProfile, so changing their names or order affects both classes.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm;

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

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessDeviceTraffic  extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WirelessDeviceTraffic.class);

    public WirelessDeviceTraffic(NodeInfo node) {
        super(node);

    }
    /**
     * AP table columns. collect uses apMac, group and apModel, and WirelessProfile relies on the
     * same three.
     */
    public static String[] apAttr = new String[] {
        "apMac", "ipAddress", "apName", "apModel", "group", "24G", "5G"
    };

    public static OID[] apOids = new OID[] {
        new OID("1.3.6.1.4.1.4526.100.8.3.3.2.1.1"), //ap mac
        new OID("1.3.6.1.4.1.4526.100.8.3.3.2.1.2"), //ap ip address
        new OID("1.3.6.1.4.1.4526.100.8.3.3.2.1.3"), //ap name
        new OID("1.3.6.1.4.1.4526.100.8.3.3.2.1.4"), //ap model
        new OID("1.3.6.1.4.1.4526.100.8.3.3.2.1.5"), //group id
        new OID("1.3.6.1.4.1.4526.100.8.3.3.2.1.6"),  //2.4G
        new OID("1.3.6.1.4.1.4526.100.8.3.3.2.1.7") //5G


    };

    /**
     * Profile table columns. group, ssid and apRadio form the key a client is matched on, and the
     * apRadio text is also the key the count is stored under.
     */
    public static String[] profileAttr = new String[] {
        "group", "apRadio", "profileIdx", "profileName", "ssid", "hideNetworkName", "authenType", "vlanID", "status"
    };

    public static OID[] profileOids = new OID[] {
        new OID("1.3.6.1.4.1.4526.100.8.3.5.2.1.1"), //group id
        new OID("1.3.6.1.4.1.4526.100.8.3.5.2.1.2"), //ap radio
        new OID("1.3.6.1.4.1.4526.100.8.3.5.2.1.3"), //profile index
        new OID("1.3.6.1.4.1.4526.100.8.3.5.2.1.4"), //profile name
        new OID("1.3.6.1.4.1.4526.100.8.3.5.2.1.5"), //ssid
        new OID("1.3.6.1.4.1.4526.100.8.3.5.2.1.6"), //hide network name
        new OID("1.3.6.1.4.1.4526.100.8.3.5.2.1.7"),  //authentication type
        new OID("1.3.6.1.4.1.4526.100.8.3.5.2.1.15"), //vlan id
        new OID("1.3.6.1.4.1.4526.100.8.3.5.2.1.21") //status

    };

    /**
     * Client columns. The first three come from one client table and stationChannel from the
     * statistics table, yet all four are read in a single getTable call.
     */
    public static String[] clientAttr = new String[] {
        "clientMac", "apMac", "ssid", "stationChannel"
    };

    public static OID[] clientOids = new OID[] {
        new OID("1.3.6.1.4.1.4526.100.8.3.4.1.1.1"), //client mac
        new OID("1.3.6.1.4.1.4526.100.8.3.4.1.1.6"), //ap mac
        new OID("1.3.6.1.4.1.4526.100.8.3.4.1.1.8"), //client ssid
        new OID("1.3.6.1.4.1.4526.100.8.3.4.2.1.5") //client channel (client statistics table), tells its radio
    };

    @Override
    public List<Map<String, Object>> collect() {
        // Simulator nodes get two rows per child AP, one per radio, each with a random count from
        // 0 to 9, without any SNMP.
        if (node.isSimulator()) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            Map<String, Object> mapCleintCount ;
            for (NodeInfo ap: node.getChildren()) {

                mapCleintCount = new HashMap<String, Object>();
                mapCleintCount.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("24"));
                mapCleintCount.put("radioIndex", "24");
                mapCleintCount.put("nodeId", ap.getNodeId());
                mapCleintCount.put("client_count", RandomUtils.nextInt(10));
                list.add(mapCleintCount);

                mapCleintCount = new HashMap<String, Object>();
                mapCleintCount.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("50"));
                mapCleintCount.put("radioIndex", "50");
                mapCleintCount.put("nodeId", ap.getNodeId());
                mapCleintCount.put("client_count", RandomUtils.nextInt(10));
                list.add(mapCleintCount);
            }
            return list;
        }
        // A node with no child APs gives null, not an empty list.
        if (node == null || node.getChildren() == null || node.getChildren().size() == 0) return null;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            List<Map> listAp = snmpAdapter.getTable(apAttr, apOids);
            List<Map> listProfile = snmpAdapter.getTable(profileAttr, profileOids);
            List<Map> listClient = snmpAdapter.getTable(clientAttr, clientOids);
            // Counts are keyed by nodeId, then by the profile's apRadio text, for example
            // "802.11b/bg/ng" mapped to 3.
            Map<Long, Map<String, Integer>> countByRadio = new HashMap<Long, Map<String, Integer>>();

            for (Map ap: listAp) {
                String apMac = ap.get("apMac").toString();
                // AP rows whose MAC matches no node known to HHNEConnection are skipped, so their
                // clients stay in listClient and are never counted.
                NodeInfo fitAp = HHNEConnection.getInstance().getNodeByMac(apMac);
                if (fitAp == null) {
                    continue;
                }
                Long nodeId = fitAp.getNodeId();

                List<Map> thisApClient = new ArrayList<Map>();
                // Reusing an existing entry lets two AP rows that resolve to the same node add
                // into one radio map.
                Map<String, Integer> nodeCount = countByRadio.get(nodeId);
                if (nodeCount == null) {
                    nodeCount = new HashMap<String, Integer>();
                }
                for (Map client: listClient) {
                    // A client is charged to the radio of the first profile matching the AP's
                    // group, the client's SSID and the client's radio (5 GHz when its channel is
                    // the AP's 5 GHz channel, else 2.4 GHz); clients with no matching profile are
                    // kept in thisApClient but counted on no radio.
                    if (client.get("apMac").equals(apMac)) {
                        thisApClient.add(client);
                        Object group = ap.get("group");
                        String ssid = client.get("ssid").toString();
                        String clientRadio = clientRadio(client, ap);
                        for (Map profile: listProfile) {
                            if (profile.get("group").equals(group)
                                && profile.get("ssid").equals(ssid)
                                && profile.get("apRadio").equals(clientRadio)) {
                                String apRadio = profile.get("apRadio").toString();
                                Integer clientCount = nodeCount.get(apRadio);
                                if (clientCount == null) {
                                    clientCount = 0;
                                }
                                nodeCount.put(apRadio, clientCount + 1);
                                break;
                            }
                        }
                    }
                }

                // Removing this AP's clients shrinks the list scanned for later APs and keeps a
                // client from being charged twice when a later AP row carries the same MAC.
                listClient.removeAll(thisApClient);
                String apModel = ap.get("apModel").toString().toUpperCase();
                boolean apIs5G = false;
                // WND and WAC models also have a 5 GHz radio
                if (apModel.toUpperCase().indexOf("WND") >= 0
                    || apModel.toUpperCase().indexOf("WAC") >= 0) {
                    apIs5G = true;
                }
                // Zero entries ensure every resolved AP reports a 2.4 GHz row, and a WND or WAC
                // model also a 5 GHz row, even with no clients.
                if (nodeCount.get("802.11b/bg/ng") == null) {
                    nodeCount.put("802.11b/bg/ng", 0);
                }
                if (apIs5G && nodeCount.get("802.11a/na") == null) {
                    nodeCount.put("802.11a/na", 0);
                }

                countByRadio.put(nodeId, nodeCount);


            }
            Map<String, Object> mapCleintCount;
            // Each radio key becomes one row. "802.11b/bg/ng" maps to radioIndex "24", and any
            // other key, including "802.11a/na", maps to "50". For a WAC AP with counts
            // {"802.11b/bg/ng": 3, "802.11a/na": 1}, this adds two rows: 24 with 3 and 50 with 1.
            for (Long nodeId: countByRadio.keySet()) {
                Map<String, Integer> mapRadio = countByRadio.get(nodeId);
                for (String key: mapRadio.keySet()) {
                    mapCleintCount = new HashMap<String, Object>();

                    if ("802.11b/bg/ng".equals(key)) {
                        mapCleintCount.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("24"));
                        mapCleintCount.put("radioIndex", "24");
                    } else {
                        mapCleintCount.put("wlanIndex", ((Map) WirelessEnums.enumsMapping.get("wlanIndex")).get("50"));
                        mapCleintCount.put("radioIndex", "50");
                    }
                    mapCleintCount.put("nodeId", nodeId);
                    mapCleintCount.put("client_count", mapRadio.get(key));
                    list.add(mapCleintCount);
                }
            }

            return list;

        } catch (Exception e) {
            // Any error is logged and yields null, discarding rows already built.
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            log.error(e);
            return null;
        } finally {
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }
    }

    /**
     * The arguments are ignored, and the full per-AP list from collect is returned.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {

        return collect();
    }
}
