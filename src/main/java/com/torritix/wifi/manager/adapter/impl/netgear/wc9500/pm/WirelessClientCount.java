/*
 * Reports the number of wireless clients on a controller node as a one-entry map under
 * client_count. A simulator node gets a random count from 0 to 9. Otherwise one client-MAC column
 * is read over SNMP, its row count is used, and the adapter session is released in finally.
 * getByIndex ignores its arguments and returns the same map as collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessClientCount extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WirelessClientCount.class);

    public WirelessClientCount(NodeInfo node) {
        super(node);

    }

    private String[] clientAttr = new String[] {"clientMac"};
    private OID[] oids = new OID[] { new OID("1.3.6.1.4.1.4526.100.8.3.4.1.1.1")};

    @Override
    public Object collect() {
        if (node.isSimulator()) {
            Map<String, Integer> mapCount = new HashMap<String, Integer>();
            mapCount.put("client_count", RandomUtils.nextInt(10));
            return mapCount;
        }

        // A node with no child APs gives null, not a zero count.
        if (node == null || node.getChildren() == null || node.getChildren().size() == 0) return null;

        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            // Only the client MAC column is read, since just the number of rows matters.
            List<Map> listClentCount = snmpAdapter.getTable(clientAttr, oids);
            Map<String, Integer> mapCount = new HashMap<String, Integer>();
            mapCount.put("client_count", listClentCount.size());
            return mapCount;

        } catch (Exception e) {
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            // Errors yield null, with the trace printed only in system debug mode.
            return null;
        } finally {
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }

    }

    /**
     * Both arguments are ignored, so every call re-reads the whole table.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {

        return collect();
    }
}
