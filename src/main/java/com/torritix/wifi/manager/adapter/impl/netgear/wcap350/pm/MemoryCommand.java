/*
 * Computes a memory-used percentage from the two SNMP values MemAvailable and MemFree. It returns
 * the figure under memory_used, rounded to two decimals.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class MemoryCommand extends PMCollectCMD {

    private static Logger    log         = Logger.getLogger(MemoryCommand.class);
    /**
     * the percentage of the memory used
     */
    public static  String    MEMORY_USED = "memory_used";
    /**
     * These names are the keys of the SNMP result map and are paired by position with oids. The
     * output key MEMORY_USED is separate from them.
     */
    public static  String[]  attrs       = { "MemAvailable", "MemFree" };
    private static OID[]     oids        = {
            new OID("1.3.6.1.4.1.4526.100.7.8.7.3.3.0"),
            new OID("1.3.6.1.4.1.4526.100.7.8.7.3.4.0")

                                         };

    public MemoryCommand(NodeInfo node) {
        super(node);
    }

    /**
     * 
     * load the OID of the memory utilization rate
     * 
     */
    @Override
    public Map collect() {
        Map res = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            res = snmpAdapter.get(attrs, oids);
            if (res == null) {
                return null;
            }
            Map m = new HashMap();
            long MemAvailable = 0, MemFree = 0;
            try {
                // A missing, non-string or non-numeric value is logged and makes the whole collect
                // return null.
                MemAvailable = Long.parseLong((String) res.get("MemAvailable"));
            } catch (Exception ex) {
                log.error("Invalid MemAvailable:" + res.get("MemAvailable"));
                return null;
            }
            try {
                MemFree = Long.parseLong((String) res.get("MemFree"));
            } catch (Exception ex) {
                log.error("Invalid MemFree:" + res.get("MemFree"));
                return null;
            }
            // If either value is zero or negative, the map is returned empty rather than null.
            if (MemAvailable > 0 && MemFree > 0) {
                // The figure is (MemAvailable - MemFree) * 100 / MemAvailable. For example, 3 and
                // 1 give 200 / 3 = 66.666..., which rounds half up to 66.67.
                double utilization = (MemAvailable - MemFree) * 100.0 / MemAvailable;
                // The figure is clamped to the range 0 to 100, because a MemFree larger than
                // MemAvailable would otherwise give a negative value.
                if (utilization > 100) {
                    utilization = 100;
                }
                if (utilization < 0) {
                    utilization = 0;
                }
                m.put(MEMORY_USED, new BigDecimal(utilization).setScale(2,
                        BigDecimal.ROUND_HALF_UP).doubleValue());
            }
            return m;
        } catch (Exception e) {
            // SNMP errors are logged and give null, and the session is released in every case.
            log.error(e);
        } finally {
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }
        return null;
    }

    /**
     * Ignores the index and attribute arguments and returns the same whole-device result as
     * collect.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return this.collect();
    }
}
