/*
 * Reads the wireless client table of an access point over SNMP. collect fetches every row, while
 * getByIndex fetches one client addressed by radio index and MAC address. Both borrow an adapter
 * from ConfigCMD, pass the result through a parent setClientEnums method and release the session
 * in finally. collect returns null for simulated nodes, and both methods return null after any
 * exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap360.pm;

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
    private static Logger log = Logger.getLogger(WirelessClientCmd.class);

    public WirelessClientCmd(NodeInfo node) {
        super(node);
    }

    /**
     * Twenty-three column OIDs that differ only in their last arc, 1 to 23, read together with
     * clientAttrs by both methods.
     */
    private OID[] oids = new OID[]{new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.1"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.2"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.3"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.4"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.5"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.6"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.7"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.8"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.9"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.10"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.11"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.12"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.13"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.14"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.15"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.16"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.17"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.18"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.19"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.20"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.21"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.22"),
            new OID("1.3.6.1.4.1.4526.100.7.10.8.1.1.23")};



    @Override
    public List<Map> collect() {
        // Only collect checks this; getByIndex queries simulated nodes as well.
        if (node.isSimulator()) return null;
        List list = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(this.node);
            // Rows are keyed by radioIndex and macAddress, with 2 and 1 passed position by
            // position alongside those key names.
            list = snmpAdapter.getTable(clientAttrs, oids, new String[]{"radioIndex", "macAddress"}, new Integer[]{new Integer(2), new Integer(1)});
            super.setClientEnumsForAP(list);
            return list;
        } catch (Exception e) {
            if (PropertiesUtils.getSystemDebug())
                e.printStackTrace();
            return null;
        } finally {
            // getAdapter may throw before snmpAdapter is set, which is why release checks for null
            // first.
            if (snmpAdapter != null) snmpAdapter.releaseSession();
        }
    }

    public Object getByIndex(Map indexes, List<String> clientAttr) {
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(this.node);
            // A missing CLIENT_MAC or RADIO_INDEX entry makes toString throw a
            // NullPointerException, which the catch turns into a null result.
            String clientMac = indexes.get(CLIENT_MAC).toString();
            String macId = getMacIndex(clientMac);
            String radioIndex = indexes.get(RADIO_INDEX).toString();
            // The suffix is '.' + radioIndex + macId with nothing between the last two, so
            // radioIndex 2 gives '.2' followed directly by what getMacIndex returned.
            Map client= super.getByIndex(snmpAdapter, "." + radioIndex + macId, clientAttrs, oids);
            super.setClientEnumsMapForAP(client);
            return client;
        } catch (Exception e) {
            if (PropertiesUtils.getSystemDebug())
                e.printStackTrace();
            return null;
        } finally {
            if (snmpAdapter != null) snmpAdapter.releaseSession();
        }
    }


}
