/*
 * Counts the wireless clients the controller reports for one node by reading only the client MAC
 * column over SNMP and taking the number of rows. The result is a map with a single client_count
 * entry, and getByIndex ignores its arguments and simply runs collect again.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7520.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * 无线终端数量
 */
public class WirelessClientCount extends WcNetgearColllect {
    @SuppressWarnings("unused")
	private static Logger log = Logger.getLogger(WirelessClientCount.class);

    public WirelessClientCount(NodeInfo node) {
        super(node);
    }
    private String[] clientAttr = {
            "clientMac"
    };

    private OID[] oids = {
            new OID("1.3.6.1.4.1.4526.100.8.2.4.1.1.1")
    };
    
    @Override
    public Object collect() {
        // Simulated nodes and nodes with no children get null, not a zero count.
        if (node.isSimulator())
            return null;
        if (node == null || node.getChildren() == null
                || node.getChildren().size() == 0) {
            return null;
        }
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            // Each table row is one client, so for example 12 rows give client_count 12. A failed
            // read ends in the catch, and the method then returns null instead of zero.
            List<Map> listClentCount = snmpAdapter.getTable(clientAttr, oids);
            Map<String, Integer> mapCount = new HashMap<String, Integer>();
            mapCount.put("client_count", listClentCount.size());
            return mapCount;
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
    
    public Object getByIndex(@SuppressWarnings("rawtypes") Map indexes,
            List<String> attrs) {
    return collect();
    }
}
