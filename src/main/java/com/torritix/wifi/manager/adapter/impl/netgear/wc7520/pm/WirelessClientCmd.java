/*
 * Reads the wireless clients the controller knows for one node over SNMP, from two client tables
 * whose rows describe the same clients. collect reads both tables in full and returns the joined
 * rows after the parent class fills in client details. getByIndex fetches one client's row from
 * each table and merges the pair into a single map. Both methods take an adapter from ConfigCMD
 * for the node and release its session in a finally block, so each call opens and closes its own
 * session.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7520.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.utils.ListPageUtils;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * 无线终端 （1）读取AC上的无线终端信息 （2）两张表格按终端mac拼接进行合并
 */
public class WirelessClientCmd extends WcNetgearColllect {
	
    @SuppressWarnings("unused")
	private static Logger log = Logger.getLogger(WirelessClientCmd.class);
	
    public WirelessClientCmd(NodeInfo node) {
        super(node);
    }

    /**
     * Columns of the first client table, read with the inherited clientACattrs names in both
     * collect and getByIndex, so editing this array affects both methods; oids1 plays the same
     * role for the second table with clientACattrs1.
     */
    private OID[] oids = { new OID("1.3.6.1.4.1.4526.100.8.2.4.1.1.1"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.1.1.2"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.1.1.3"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.1.1.4"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.1.1.5"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.1.1.6"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.1.1.7"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.1.1.8")};

    private OID[] oids1 = { new OID("1.3.6.1.4.1.4526.100.8.2.4.2.1.1"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.2.1.5"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.2.1.6"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.2.1.7"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.2.1.8"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.2.1.9"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.2.1.10"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.2.1.11"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.2.1.12"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.2.1.13"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.2.1.14"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.2.1.15"),
            new OID("1.3.6.1.4.1.4526.100.8.2.4.2.1.16") };

    @SuppressWarnings("unchecked")
    @Override
    public List<Map> collect() {
        // A simulated node, or a node with no child entries, gets null without any SNMP traffic.
        if (node.isSimulator())
            return null;
        if (node == null || node.getChildren() == null
                || node.getChildren().size() == 0) {
            return null;
        }
        List<Map> list = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            list = snmpAdapter.getTable(clientACattrs, oids, null, null,
                    new Integer[] { new Integer(1) });

            List<Map> list1 = snmpAdapter.getTable(clientACattrs1, oids1,
                    null, null, new Integer[] { new Integer(1) });
            // Merging happens only when both reads succeeded and the first table has rows. An
            // empty first table is returned as an empty list, and a null second table leaves the
            // first table's rows returned unmerged.
            if (list != null && list1 != null && list.size() > 0) {
                ListPageUtils.setList1((List) list, (List) list1, "client_mac");
                super.setClientInfoByAC(list);
            } else {
                // maybe ac client is null
                log.debug("all is null");
            }
        } catch (Exception e) {
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            list = null;
        } finally {
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }
        return list;
    }

    /**
     * 根据终端mac 获取AC上的 无线终端信息
     */
    public Object getByIndex(@SuppressWarnings("rawtypes") Map indexes,
            List<String> clientAttr) {
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);

            // When indexes has no CLIENT_MAC entry, toString throws here and the method returns
            // null through the catch.
            String clientMac = indexes.get(CLIENT_MAC).toString();
            String macId = getMacIndex(clientMac);

            // The same ".6" plus MAC index suffix is used on both tables, so the two maps describe
            // one client before setMapMerge folds client2 into client1.
            @SuppressWarnings("rawtypes")
            Map client1 = super.getByIndex(snmpAdapter,
                    ".6" + macId, clientACattrs, oids);
            @SuppressWarnings("rawtypes")
            Map client2 = super.getByIndex(snmpAdapter,
                    ".6" + macId, clientACattrs1, oids1);
            // set client1 and client2 's map merge to client1
            ListPageUtils.setMapMerge(client1, client2);
            client1.put("client_mac", clientMac);
            super.setClientEnumsMapForAC(client1);

            // 将信号强度与噪声转化为真实的 信号强度值
            try {
                // Adds 90 to the reported rssi, so a value of "-60" becomes 30. A missing or
                // non-numeric value throws here and is only logged, and the map keeps its original
                // rssi entry.
                client1.put("rssi",
                        90 + Integer.parseInt((String) client1.get("rssi")));
            } catch (Exception e1) {
                log.error(e1);
            }

            return client1;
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

}
