/*
 * Collects a per-WLAN traffic table over SNMP by fetching each column on its own and merging the
 * columns into one list of row maps keyed on wlanIndex. The first column seeds the list, and each
 * later column is merged into it with ListPageUtils.setList1. The finished list goes through
 * setTrafficCollectEnumsMap before it is returned, and simulated nodes or any exception give null.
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

public class WirelessDeviceTraffic extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WirelessDeviceTraffic.class);

    public WirelessDeviceTraffic(NodeInfo node) {
        super(node);
    }

    private OID[] oids = new OID[]{new OID("1.3.6.1.4.1.4526.100.7.10.7.4.1.1"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.4.1.2"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.4.1.3"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.4.1.4"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.4.1.5")};


    @Override
    public List<Map<String, Object>> collect() {
        if (node.isSimulator()) return null;
        List list = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(this.node);
            list = snmpAdapter.getTable(new String[]{wnRadioattrs1[0]}, new OID[]{oids[0]}, new String[]{"wlanIndex"}, new Integer[]{new Integer(2)});
            // This loop runs to the length of wnRadioattrs1, but oids has only five entries.
            // wnRadioattrs1 must therefore hold at most five names, or oids[i] throws and collect
            // returns null.
            for (int i = 1; i < wnRadioattrs1.length; i++) {
                List listOther = snmpAdapter.getTable(new String[]{wnRadioattrs1[i]}, new OID[]{oids[i]}, new String[]{"wlanIndex"}, new Integer[]{new Integer(2)});
                ListPageUtils.setList1(list, listOther, "wlanIndex");
            }
            // The list is null when the first fetch returned null; then only a debug line is
            // logged and control falls through to the final return null.
            if (list != null) {
                super.setTrafficCollectEnumsMap(list);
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

    /**
     * Both arguments are ignored; every call returns the full table from collect.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }
}
