/*
 * Collects spanning-tree port status from a node over SNMP, either as a whole table or for a
 * single interface. collect reads the six columns in oids, labels them with the names in attrs by
 * position, and turns forwarding_state codes into labels through enumsMapping. getByIndex calls
 * collect when no interface index is given. Otherwise it resolves the index to a port ID through a
 * separate table and reads one row at that index. Both paths get their adapter from ConfigCMD and
 * release its session in a finally block.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class STPPortStatusCommand extends PMCollectCMD {

    private static Logger log = Logger.getLogger(STPPortStatusCommand.class);


    /**
     * Each name pairs with the OID at the same position in oids, so both arrays must keep the same
     * order and length; for example attrs[4] "path_cost" labels the fifth OID.
     */
    private static String[] attrs = {
            "forwarding_state",
            "designated_bridge",
            "designated_cost",
            "designated_port",
            "path_cost",
            "port_id",
    };
    private OID[] oids = {
            new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.5"),
            new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.9"),
            new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.10"),
            new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.11"),
            new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.7"),
            new OID("1.3.6.1.4.1.4526.11.1.2.15.9.1.6"),
    };

    /**
     * Maps an attribute name to its code-to-label table; only forwarding_state has one, and its
     * codes are String keys, so "3" becomes "Forwarding".
     */
    private static Map<String, Map> enumsMapping = new HashMap();
    static {
        Map m = new HashMap();
        m.put("1", "Discarding");
        m.put("2", "Learning");
        m.put("3", "Forwarding");
        m.put("4", "Disabled");
        m.put("5", "Manual Forwarding");
        m.put("6", "Not Participate");
        enumsMapping.put("forwarding_state", m);
    }

    public STPPortStatusCommand(NodeInfo node) {
        super(node);
    }

    @Override
    public Object collect() {

        // Simulated nodes skip SNMP and return no rows after a 500 ms pause: the simulator
        // holds no STP data.
        if (node.isSimulator()) {
            try {
                Thread.sleep(500);
            } catch (Exception ex) {
            }
            return null;
        }

        String ipAddress = node.getIpAddress();
        Map res = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            // Each returned row goes through processEnumsValue so that forwarding_state is shown
            // with the labels from enumsMapping.
            List<Map> value = snmpAdapter.getTable(attrs, oids, new String[]{"ifIndex"}, new Integer[] { 2 }, null);
            if (value != null) {
                for (Map m : value) {
                    processEnumsValue(enumsMapping, "forwarding_state", m);
                }
            }
            // A null table is returned as null without translation, and any exception is logged
            // and also yields null.
            return value;
        } catch (Exception e) {
            log.error(e);
            return null;
        } finally {
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }
    }

    public Object getByIndex(Map indexes, List<String> attrs) {
        //如果没有传索引，当成batch执行。
        if (indexes == null) {
            return collect();
        }
        // INTERFACE_INDEX is inherited; an index that is empty or only whitespace also falls back
        // to the full table.
        Object if_index = indexes.get(INTERFACE_INDEX);
        if (if_index == null || if_index.toString().trim().equals("")) {
            return collect();
        }
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            return getPortStatusInfo(if_index.toString(), snmpAdapter);
        } catch (Exception e) {
            log.error(e);
            return null;
        } finally {
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }
    }

    /**
     * A failed port-ID lookup is swallowed, and the raw if_index becomes the OID suffix instead.
     * When the lookup succeeds, for example if_index "5" resolving to port 3, every OID is read at
     * index 3 and port_id is set to "3".
     */
    private Map getPortStatusInfo(String if_index, HHSnmpCmdAdapter snmpAdapter) throws Exception{
        Map res = null;
        Integer portID = null;
        try { portID = getPortID(if_index, snmpAdapter); } catch (Exception ex) {}
        Map info = snmpAdapter.get(attrs, getNewOIDWithIndex(oids, portID != null ? portID.toString() : if_index));
        processEnumsValue(enumsMapping, "forwarding_state", info);
        if (portID != null) info.put("port_id", portID.toString());
        return info;
    }

    //解决ifIndex与portID不相等情况
    private Integer getPortID(String if_index, HHSnmpCmdAdapter snmpAdapter) throws Exception {
        Map res = null;
        // This table is read with its single value column labelled ifIndex and its table index
        // labelled port_id. The loop returns the port_id of the first row whose ifIndex matches,
        // or null when the table is null or has no match.
        List<Map> value = snmpAdapter.getTable(new String[]{"ifIndex"}, new OID[]{new OID("1.3.6.1.2.1.17.1.4.1.2")}, new String[]{"port_id"}, new Integer[] { 2 }, null);
        if (value != null) {
            for (Map m : value) {
                if (if_index.equals(m.get("ifIndex"))) {
                    return (Integer)m.get("port_id");
                }
            }
        }
        return null;
    }

}
