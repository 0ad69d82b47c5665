/*
 * Reads four scalar values of a device in a single SNMP get, stores them under the inherited
 * wnWiredAttr names, lets the base class translate enums and returns the map.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.pm;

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

    /**
     * Each OID ends in .0, the SNMP instance suffix of a scalar, which is why a plain get is used
     * instead of a table walk.
     */
    private OID[] oids = { new OID("1.3.6.1.4.1.4526.100.7.16.7.1.1.0"),
            new OID("1.3.6.1.4.1.4526.100.7.16.7.1.2.0"),
            new OID("1.3.6.1.4.1.4526.100.7.16.7.1.3.0"),
            new OID("1.3.6.1.4.1.4526.100.7.16.7.1.4.0") };

    public WirelessWiredMonitor(NodeInfo node) {
        super(node);
    }

    @Override
    public Object collect() {
        if (node.isSimulator()) return null;
        Map res = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            res = snmpAdapter.get(super.wnWiredAttr, oids);
            // A null map is logged at debug level and turned into the null return after the
            // finally block.
            if (res != null) {
                super.setWiredEnums(res);
                return res;
            }
            log.debug("all is null");
        } catch (Exception e) {
            if(PropertiesUtils.getSystemDebug())e.printStackTrace();
            log.error(e);
            return null;
        }finally{          
            if(snmpAdapter!=null) snmpAdapter.releaseSession();
        }
        return null;
    }

    /**
     * Arguments are ignored; the four values are fetched again.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }
}
