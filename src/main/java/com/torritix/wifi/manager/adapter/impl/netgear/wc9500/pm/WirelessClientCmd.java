/*
 * Gathers wireless client rows for a controller node, either as random rows when the node is a
 * simulator or by reading two SNMP client tables through an adapter from ConfigCMD. collect walks
 * both whole tables and joins them on client_mac, while getByIndex reads one client's row from
 * each table and merges the two maps. Both paths pass their results through inherited helpers
 * before returning them. Each call opens its own adapter and releases its session in finally, so
 * every exit, including errors, gives the session back.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeSsid;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.utils.ListPageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessClientCmd extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WirelessClientCmd.class);

    public WirelessClientCmd(NodeInfo node) {
        super(node);
    }

    @Override
    public List<Map> collect() {
        // Simulator nodes skip SNMP entirely. nextInt(20) yields 0 to 19 rows, so the list may be
        // empty, and the rows still go through setClientInfoByAC like real ones.
        if (node.isSimulator()) {
            List<Map> clients = new ArrayList<Map>();
            int size = RandomUtils.nextInt(20);
            for (int i = 0; i < size; i++) {
                clients.add(getRandomClient(i));
            }
            super.setClientInfoByAC(clients);
            return clients;
        }
        // A node with no child APs yields null rather than an empty list, so callers must handle
        // null.
        if (node == null || node.getChildren() == null || node.getChildren().size() == 0) return null;
        List list = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            // clientACattrs is paired with oids here and clientACattrs1 with oids1 below, each
            // pair passed together to getTable over the same session.
            list = snmpAdapter.getTable(clientACattrs, oids, null, null, new Integer[]{new Integer(1)});//client oid

            List list1 = snmpAdapter.getTable(clientACattrs1, oids1, null, null, new Integer[]{new Integer(1)});//client oid


            // The join runs only when both tables came back and the first is non-empty. Otherwise
            // the first table is returned as it is (null, empty or unjoined), without
            // setClientInfoByAC.
            if (list == null || list1 == null || list.size() <= 0) {
                log.debug("all is null");
                return list;
            }
            // ListPageUtils.setList1 receives both tables and the client_mac key. list itself, not
            // a new list, is what is enriched and returned afterwards.
            ListPageUtils.setList1(list, list1, "client_mac");
            super.setClientInfoByAC(list);
            return list;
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

    private OID[] oids = new OID[] {
        new OID("1.3.6.1.4.1.4526.100.8.3.4.1.1.1"), //client mac
        new OID("1.3.6.1.4.1.4526.100.8.3.4.1.1.2"),
        new OID("1.3.6.1.4.1.4526.100.8.3.4.1.1.3"),
        new OID("1.3.6.1.4.1.4526.100.8.3.4.1.1.4"),
        new OID("1.3.6.1.4.1.4526.100.8.3.4.1.1.5"),
        new OID("1.3.6.1.4.1.4526.100.8.3.4.1.1.6"), //apMac
        new OID("1.3.6.1.4.1.4526.100.8.3.4.1.1.7"),
        new OID("1.3.6.1.4.1.4526.100.8.3.4.1.1.8")//ssid
    };
    /**
     * Covers column 1 and columns 5 to 16 of the second client table, read with clientACattrs1.
     */
    private OID[] oids1 = new OID[] {
        new OID("1.3.6.1.4.1.4526.100.8.3.4.2.1.1"),
        new OID("1.3.6.1.4.1.4526.100.8.3.4.2.1.5"),
        new OID("1.3.6.1.4.1.4526.100.8.3.4.2.1.6"),
        new OID("1.3.6.1.4.1.4526.100.8.3.4.2.1.7"),
        new OID("1.3.6.1.4.1.4526.100.8.3.4.2.1.8"),
        new OID("1.3.6.1.4.1.4526.100.8.3.4.2.1.9"),
        new OID("1.3.6.1.4.1.4526.100.8.3.4.2.1.10"),
        new OID("1.3.6.1.4.1.4526.100.8.3.4.2.1.11"),
        new OID("1.3.6.1.4.1.4526.100.8.3.4.2.1.12"),
        new OID("1.3.6.1.4.1.4526.100.8.3.4.2.1.13"),
        new OID("1.3.6.1.4.1.4526.100.8.3.4.2.1.14"),
        new OID("1.3.6.1.4.1.4526.100.8.3.4.2.1.15"),
        new OID("1.3.6.1.4.1.4526.100.8.3.4.2.1.16")
    };

    public Object getByIndex(Map indexes, List<String> clientAttr) {
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            // The CLIENT_MAC entry is required. If it is missing, toString throws and the method
            // returns null.
            String clientMac = indexes.get(CLIENT_MAC).toString();
            String otherMac = getMacIndex(clientMac);
            // Both tables are looked up with the same index, ".6" followed by getMacIndex's form
            // of the MAC, so each map holds one client's columns from its own table.
            Map client = super.getByIndex(snmpAdapter, ".6" + otherMac, clientACattrs, oids);
            Map client1 = super.getByIndex(snmpAdapter, ".6" + otherMac, clientACattrs1, oids1);
            // client_mac is set after the two maps are merged, so the caller's MAC string is the
            // value kept.
            ListPageUtils.setMapMerge(client, client1);
            client.put("client_mac", clientMac);
            super.setClientEnumsMapForAC(client);
            // The rssi shift has its own try, so a missing or non-numeric rssi only logs and the
            // client is still returned. For example, an rssi of "-65" becomes 25.
            try {
                client.put("rssi", 90 + Integer.parseInt((String) client.get("rssi")));
            } catch (Exception ex) {
                log.error(ex);
            }
            return client;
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
     * Builds one fake client. The MAC and IP end in i, and the AP and SSID are picked at random
     * from the node's children and SSIDs when those sets are not empty. Each clientACattrs1 name
     * gets a random value: rates as 0 to 19 followed by Mbps, tx_bytes below 100000, and rx_bytes
     * and the packet counters below 1000000. An unrecognised name gets its own name as its value.
     */
    private Map getRandomClient(int i) {
        Map client = new HashMap();
        client.put("client_mac", "F0:SI:CI:ID:" + i);
        client.put("client_ip", "203.0.113." + i);
        client.put("client_location", "location");
        Set<NodeInfo> aps = node.getChildren();
        NodeInfo ap;
        if (aps.size() > 0) {
            ap = (NodeInfo) aps.toArray()[RandomUtils.nextInt(aps.size())];
            client.put("apName", ap.getName());
            client.put("ap_ip", ap.getIpAddress());
            client.put("ap_mac", ap.getMacAddress());
        }
        Set<NodeSsid> ssids = node.getNodeSsids();
        NodeSsid ssid;
        if (ssids.size() > 0) {
            ssid = (NodeSsid) ssids.toArray()[RandomUtils.nextInt(ssids.size())];
            client.put("ssid", ssid.getSsid());
        }
        for (String attr : clientACattrs1) {
            if (attr.equals("tx_rate")) {
                client.put(attr, RandomUtils.nextInt(20) + "Mbps");
            }
            else if ("tx_bytes".equals(attr)) {
                client.put(attr, RandomUtils.nextInt(100000));
            } else if ("tx_bytes".equals(attr)) {
                client.put(attr, RandomUtils.nextInt(1000000));
            }
            else if ("rx_rate".equals(attr)) {
                client.put(attr, RandomUtils.nextInt(20) + "Mbps");
            } else if ("rx_bytes".equals(attr)) {
                client.put(attr, RandomUtils.nextInt(1000000));
            } else if ("tx_packets".equals(attr)) {
                client.put(attr, RandomUtils.nextInt(1000000));
            } else if ("rx_packets".equals(attr)) {
                client.put(attr, RandomUtils.nextInt(1000000));
            } else {
                client.put(attr, attr);
            }
        }
        return client;
    }

}
