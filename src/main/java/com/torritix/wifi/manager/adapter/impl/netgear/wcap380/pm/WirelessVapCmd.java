/*
 * Reads the VAP table of a wcap380 access point over SNMP, with rows indexed by wlanIndex and
 * vapStIndex. collect gets an adapter from ConfigCMD and fetches all eleven columns of oids under
 * the inherited vap320And360Attr names. It then passes the rows to the inherited setVapEnums and
 * returns them, releasing the session in finally. Simulated nodes and any exception return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap380.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * 无线WLAN
 *
 */
public class WirelessVapCmd extends WcNetgearColllect {

    private static Logger log = Logger.getLogger(WirelessVapCmd.class);

    public WirelessVapCmd(NodeInfo node) {
        super(node);
    }

    //1.3.6.1.4.1.4526.100.7.14.3
    public static OID[] oids = {

            new OID("1.3.6.1.4.1.4526.100.7.14.3.1.1.1"),//VapStID  vapStIndex
            new OID("1.3.6.1.4.1.4526.100.7.14.3.1.1.2"),   //vapStUsage
            new OID("1.3.6.1.4.1.4526.100.7.14.3.1.1.3"),
            new OID("1.3.6.1.4.1.4526.100.7.14.3.1.1.4"),
            new OID("1.3.6.1.4.1.4526.100.7.14.3.1.1.5"),
            new OID("1.3.6.1.4.1.4526.100.7.14.3.1.1.6"),
            new OID("1.3.6.1.4.1.4526.100.7.14.3.1.1.7"),
            new OID("1.3.6.1.4.1.4526.100.7.14.3.1.1.8"),//vapAuthenticationType
            new OID("1.3.6.1.4.1.4526.100.7.14.3.1.1.9"),//vapMacAuthentication
            new OID("1.3.6.1.4.1.4526.100.7.14.3.1.1.10"), //vapDataRate
            new OID("1.3.6.1.4.1.4526.100.7.14.3.1.1.11"),//weVapAutoMerge


    };


    @Override
    public Object collect() {
        if (node.isSimulator()) {
            return null;
        } else {

            List list = null;
            HHSnmpCmdAdapter snmpAdapter = null;
            try {
                snmpAdapter = ConfigCMD.getAdapter(node);
                // The inherited attribute names are paired by position with these eleven OIDs, so
                // the two arrays have to stay in the same order. The 2,2 Integer arguments go with
                // the two index names.
                list = snmpAdapter.getTable(vap320And360Attr, oids, new String[]{"wlanIndex", "vapStIndex"}, new Integer[]{new Integer(2), new Integer(2)});
                setVapEnums(list);
                return list;

            } catch (Exception e) {
                // A failure shows only when system debug is on; nothing is logged otherwise.
                if (PropertiesUtils.getSystemDebug())
                    e.printStackTrace();
                return null;
            } finally {
                if (snmpAdapter != null) {
                    snmpAdapter.releaseSession();// 释放
                }
            }

        }
    }


    /**
     * The indexes and attributes are ignored; the full table is read again.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return this.collect();
    }

}
