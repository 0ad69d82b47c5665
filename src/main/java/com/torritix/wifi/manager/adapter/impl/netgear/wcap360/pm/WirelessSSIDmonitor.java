/*
 * Builds a per-SSID monitoring list for one access point from two SNMP tables. Columns of the
 * first table are fetched one by one and merged on the composite key wlanIndex plus vapIndex. The
 * whole second table (attrs1 with oids1) is then fetched and merged on the same key, and
 * setSSIDCollectEnumsMap runs on the combined rows. Null comes back for simulated nodes, for a
 * missing or empty result, and after any exception.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap360.pm;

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

public class WirelessSSIDmonitor extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);

    public WirelessSSIDmonitor(NodeInfo node) {
        super(node);
    }


    /**
     * Twelve OIDs whose last arc runs from 2 to 13. wnSsidAttr is walked up to its own length, so
     * it must hold at most twelve names.
     */
    private OID[] oids = new OID[]{new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.2"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.3"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.4"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.5"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.6"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.7"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.8"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.9"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.10"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.11"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.12"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.5.1.13")};



    @Override
    public List<Map> collect() {
        if (node.isSimulator()) return null;
        List list = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(this.node);
            list = snmpAdapter.getTable(new String[]{wnSsidAttr[0]}, new OID[]{oids[0]},
                    new String[]{"wlanIndex", "vapIndex"}, new Integer[]{new Integer(2), new Integer(2)});
            for (int i = 1; i < wnSsidAttr.length; i++) {
                List listOther = snmpAdapter.getTable(new String[]{wnSsidAttr[i]}, new OID[]{oids[i]},
                        new String[]{"wlanIndex", "vapIndex"}, new Integer[]{new Integer(2), new Integer(2)});
                // The key is passed as one comma-separated string naming both index parts,
                // matching the two key names given to getTable.
                ListPageUtils.setList1(list, listOther, "wlanIndex,vapIndex");
            }
            List list1 = snmpAdapter.getTable(attrs1, oids1,
                    new String[]{"wlanIndex", "vapIndex"}, new Integer[]{new Integer(2), new Integer(2)});
            // Both lists must be non-null and the first must be non-empty. Otherwise nothing is
            // merged, a debug line is logged and the method ends at return null.
            if (list != null && list1 != null && list.size() > 0) {
                ListPageUtils.setList1(list, list1, "wlanIndex,vapIndex");
                super.setSSIDCollectEnumsMap(list);
                return list;
            } else
                log.debug("all is null");
        } catch (Exception e) {
            if (PropertiesUtils.getSystemDebug())
                e.printStackTrace();
            log.error(e);
        } finally {
            if (snmpAdapter != null) snmpAdapter.releaseSession();
        }
        return null;
    }

    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }

    /**
     * This field is static and is read during collect; it holds six names for the six OIDs in
     * oids1.
     */
    private static String[] attrs1 = new String[]{"profileName",
            "profileStatus",
            "ssid",
            "hideNetwork",
            "vlanId",
            "authenType"};

    /**
     * The last arcs are 2, 3, 4, 5, 6 and 8, with 7 left out, which gives six OIDs to go with the
     * six names in attrs1.
     */
    private OID[] oids1 = new OID[]{new OID("1.3.6.1.4.1.4526.100.7.10.3.1.1.2"),
            new OID("1.3.6.1.4.1.4526.100.7.10.3.1.1.3"),
            new OID("1.3.6.1.4.1.4526.100.7.10.3.1.1.4"),
            new OID("1.3.6.1.4.1.4526.100.7.10.3.1.1.5"),
            new OID("1.3.6.1.4.1.4526.100.7.10.3.1.1.6"),
            new OID("1.3.6.1.4.1.4526.100.7.10.3.1.1.8")};
}
