/*
 * Reads one scalar value named wlan_used over SNMP and returns it in a map as a Double. Unlike the
 * other collectors in this package, it extends PMCollectCMD and returns made-up data for simulated
 * nodes instead of null. Any exception or unparsable value gives null, and the session is released
 * in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap360.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessWlanUsed extends PMCollectCMD {
    public static String wlan_used = "wlan_used";
    private static Logger log = Logger.getLogger(WirelessWlanUsed.class);

    public WirelessWlanUsed(NodeInfo node) {
        super(node);

    }

    private static String[] attrs = new String[]{"wlan_used"};
    private OID[] oids = new OID[]{new OID("1.3.6.1.4.1.4526.100.7.10.7.3.2.0")};

    @Override
    public Map collect() {
        if (node.isSimulator()) {
            Map<String, Object> m = new HashMap<String, Object>();
            // nextInt(66) yields 0 to 65, so the value ranges from 8 to 73. It is stored as a
            // Long, whereas real reads store a Double, so consumers should read it as a Number.
            m.put("wlan_used", new Long(new Random().nextInt(66) + 8));
            return m;
        }
        Map res = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(this.node);
            res = snmpAdapter.get(attrs, oids);
            if (res != null) {
                Map<String, Double> m = new HashMap<String, Double>();
                Iterator iter = res.keySet().iterator();
                Object key = null;
                while (iter.hasNext()) {
                    key = iter.next();
                    try {
                        // Each value is parsed from its string form; for example, "37" becomes
                        // 37.0. One unparsable value discards the whole result and returns null,
                        // while finally still releases the session.
                        m.put(key.toString(), new Double(res.get(key).toString()));
                    } catch (Exception ex) {
                        return null;
                    }
                }
                return m;
            } else
                return null;
        } catch (Exception e) {
            if (PropertiesUtils.getSystemDebug())
                e.printStackTrace();
            log.error(e);
            return null;
        } finally {
            if (snmpAdapter != null) snmpAdapter.releaseSession();
        }
    }

    public Object getByIndex(Map indexes, List<String> attrs) {

        return collect();
    }
}
