/*
 * Reads the device's CPU usage as a single SNMP value and returns it in a map keyed cpu_used.
 * Simulated nodes get a random value instead.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class CPUCommand extends PMCollectCMD {

    private static Logger    log   = Logger.getLogger(CPUCommand.class);

    /**
     * Each name is paired by position with oids and becomes a key of the returned map.
     */
    public static String[]   attrs = { "cpu_used" };
    private static OID[]     oids  = { new OID("1.3.6.1.4.1.4526.100.7.8.7.3.1.0")

    };

    public CPUCommand(NodeInfo node) {
        super(node);
    }

    @Override
    public Map collect() {
        if (node.isSimulator()) {
            Map m = new HashMap();
            // nextInt(66) yields 0 to 65, so the simulated reading is 8 to 73. It is stored as a
            // Long, while real readings are Doubles.
            m.put("cpu_used", new Long(new Random().nextInt(66)+8));
            return m;
        }
        Map res = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        Iterator iter;
        Object key;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            res = snmpAdapter.get(attrs, oids);
            if (res != null) {
                Map m = new HashMap();
                iter = res.keySet().iterator();
                key = null;
                while (iter.hasNext()) {
                    key = iter.next();
                    try {
                        m.put(key.toString(), new Double(res.get(key).toString()));// 小数
                    } catch (Exception ex) {
                        // If any value is not numeric, the whole result is null rather than a
                        // partial map.
                        return null;
                    }
                }
                return m;
            }
        } catch (Exception e) {
            log.error(e);
        } finally {
            // The SNMP session is released on every path, including the early null return inside
            // the loop.
            if (snmpAdapter != null) {
                snmpAdapter.releaseSession();
            }
        }
        return null;
    }

    public Object getByIndex(Map indexes, List<String> attrs) {
        return this.collect();
    }
}
