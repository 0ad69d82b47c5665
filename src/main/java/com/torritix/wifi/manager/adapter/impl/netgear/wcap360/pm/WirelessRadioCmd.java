/*
 * Reads the radio table of an access point over SNMP in a single getTable call and returns the
 * rows after setRadioEnums has processed them. Simulated nodes, and any exception from the adapter
 * or that processing, give null. The adapter session is released in finally on every path that
 * acquired one.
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

public class WirelessRadioCmd extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WirelessRadioCmd.class);

    public WirelessRadioCmd(NodeInfo node) {
        super(node);
    }


    /**
     * These 23 column OIDs, with last arcs 1 to 23, are public and static, so all instances share
     * them and other classes can reach them. A change here affects every reader of
     * WirelessRadioCmd.oids.
     */
    public static OID[] oids = new OID[]{new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.1"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.2"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.3"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.4"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.5"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.6"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.7"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.8"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.9"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.10"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.11"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.12"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.13"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.14"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.15"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.16"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.17"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.18"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.19"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.20"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.21"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.22"),
            new OID("1.3.6.1.4.1.4526.100.7.10.2.1.1.23")};

    @Override
    public Object collect() {
        if (node.isSimulator()) return null;
        List list = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(this.node);
            // Unlike the other collectors in this package, no key names are given here, so rows
            // carry whatever indexing the two-argument getTable applies. radioAttrOther supplies
            // the field names for these OIDs.
            list = snmpAdapter.getTable(radioAttrOther, oids);
            WcNetgearColllect.setRadioEnums(list);
            return list;
        } catch (Exception e) {
            if (PropertiesUtils.getSystemDebug())
                e.printStackTrace();
            return null;
        } finally {
            if (snmpAdapter != null) snmpAdapter.releaseSession();
        }
    }

    /**
     * Both arguments are ignored; every call is a full table read.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }

}
