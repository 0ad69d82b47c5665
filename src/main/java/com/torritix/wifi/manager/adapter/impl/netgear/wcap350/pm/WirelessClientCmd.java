/*
 * Reads per-client wireless data from the device over SNMP. collect walks a whole client table
 * into a list of row maps, and getByIndex fetches one client by radio index and MAC address. A
 * single client is looked up first with oids and, if absent there, with oids1, which uses the same
 * column numbers. Each method opens an adapter for the node and passes its results to the
 * inherited enum-setting helpers. Each one also releases the session in a finally block.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessClientCmd extends WcNetgearColllect {
    private static Logger log       = Logger.getLogger(WirelessClientCmd.class);

    public WirelessClientCmd(NodeInfo node) {
        super(node);
    }

    /**
     * These are columns 1 to 23 of the primary client table, used together with the inherited
     * clientAttrs. oids1 repeats the same column numbers under another table.
     */
    private OID[] oids = { new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.1"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.2"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.3"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.4"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.5"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.6"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.7"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.8"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.9"),
    
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.10"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.11"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.12"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.13"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.14"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.15"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.16"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.17"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.18"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.19"),
    
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.20"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.21"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.22"),
    new OID("1.3.6.1.4.1.4526.100.7.8.8.1.1.23")

    };
    
    // fallback table, used when the client is not found in the first one
    private OID[] oids1 = {
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.1"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.2"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.3"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.4"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.5"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.6"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.7"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.8"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.9"),
            
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.10"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.11"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.12"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.13"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.14"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.15"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.16"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.17"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.18"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.19"),
            
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.20"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.21"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.22"),
            new OID("1.3.6.1.4.1.4526.100.7.8.8.2.1.23")

    };

    /**
     * Returns null for simulated nodes and on any SNMP error, and otherwise every row of the
     * primary table. oids1 is not consulted here.
     */
    @Override
    public List<Map> collect() {
        if (node.isSimulator()) {
            return null;
        }
        List list = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            // Rows are indexed by radioIndex and then macAddress, and the integers alongside those
            // names go to getTable unchanged.
            list = snmpAdapter.getTable(clientAttrs, oids,new String[]{"radioIndex", "macAddress" }, new Integer[]{ new Integer(2), new Integer(1) });
            // The inherited setClientEnumsForAP receives the rows before they are returned.
            super.setClientEnumsForAP(list);
        } catch (Exception e) {
            // The stack trace is printed only when system debug is on, and otherwise nothing is
            // output for the error.
            if(PropertiesUtils.getSystemDebug()){
                e.printStackTrace();
            }
            return null;
        } finally {
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }
        return list;
    }

    public Object getByIndex(Map indexes, List<String> clientAttr) {
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            // Both CLIENT_MAC and RADIO_INDEX must be present in indexes, because a missing one
            // throws here and the method returns null.
            String clientMac = indexes.get(CLIENT_MAC).toString();
            String macId = getMacIndex(clientMac);
            String radioIndex = indexes.get(RADIO_INDEX).toString();
            // The instance suffix is "." + radioIndex followed directly by getMacIndex's result,
            // with no separator added between them.
            Map client = super.getByIndex(snmpAdapter, "."+radioIndex + macId, clientAttrs, oids);
            // A null from the primary table triggers the same lookup in oids1.
            if(client==null){
                client = super.getByIndex(snmpAdapter, "."+radioIndex + macId, clientAttrs, oids1);
            }
            
            // If neither table held the client, null is passed here and returned.
            super.setClientEnumsMapForAP(client);
            return client;
        } catch (Exception e) {
            if(PropertiesUtils.getSystemDebug()){
                e.printStackTrace();
            }
            return  null;
        } finally {
            // The session is released whether the lookup succeeded, fell back or failed.
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
         }
    }
}
