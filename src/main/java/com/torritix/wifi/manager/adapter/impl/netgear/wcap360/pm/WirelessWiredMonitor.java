/*
 * Reads four scalar values over SNMP with one get call and returns them as a single map after
 * setWiredEnums, rather than as a list of rows. Null comes back for simulated nodes, for a null
 * response and after any exception.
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

public class WirelessWiredMonitor extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);

    public WirelessWiredMonitor(NodeInfo node) {
        super(node);
    }

    /**
     * Each OID ends in .0, the SNMP instance suffix for a scalar object, which is why get is used
     * instead of getTable.
     */
    private OID[] oids = new OID[]{new OID("1.3.6.1.4.1.4526.100.7.10.7.1.1.0"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.1.2.0"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.1.3.0"),
            new OID("1.3.6.1.4.1.4526.100.7.10.7.1.4.0")};

    @Override
    public Object collect() {
        if (node.isSimulator()) return null;
        Map res = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(this.node);
            res = snmpAdapter.get(wnWiredAttr, oids);
            // A null map is only logged at debug level; control then reaches the final return
            // null.
            if (res != null) {
                super.setWiredEnums(res);
                return res;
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
}
