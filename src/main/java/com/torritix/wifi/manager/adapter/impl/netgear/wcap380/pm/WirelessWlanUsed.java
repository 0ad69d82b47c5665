/*
 * Reports WLAN usage of a wcap380 access point as a single value under the key wlan_used. collect
 * reads one scalar OID over SNMP and turns each returned value into a Double. On a simulated node
 * it returns a random Long instead. Any parse failure, null result or exception gives null, and
 * the SNMP session is released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap380.pm;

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

/**
 * WLAN使用率采集
 *
 */
public class WirelessWlanUsed extends PMCollectCMD {
    public static String wlan_used = "wlan_used";// WLAN使用率
    private static Logger log = Logger.getLogger(WirelessWlanUsed.class);
    private static String[] attrs = {wlan_used};

    private OID[] oids = {
            new OID("1.3.6.1.4.1.4526.100.7.14.7.3.2.0")};

    public WirelessWlanUsed(NodeInfo node) {
        super(node);
    }


    @Override
    public Map collect() {
        if (node.isSimulator()) {
            Map<String, Object> m = new HashMap<String, Object>();
             // nextInt(66) gives 0 to 65, so with the +8 the simulated usage lies between 8 and
             // 73. Note that it is a Long here but a Double on the real path.
             m.put(wlan_used, new Long(new Random().nextInt(66)+8));
            return m;
        } else {

            Map res = null;
            HHSnmpCmdAdapter snmpAdapter = null;

            try {
                snmpAdapter = ConfigCMD.getAdapter(node);

                res = snmpAdapter.get(attrs, oids);
                if (res != null) {

                    Map<String, Double> m = new HashMap<String, Double>();
                    Iterator iter = res.keySet().iterator();
                    Object key = null;
                    while (iter.hasNext()) {
                        key = iter.next();
                        try {
                            // Values are parsed from their string form, so "42" becomes 42.0. If
                            // any one fails to parse, the whole result is dropped and null is
                            // returned.
                            m.put(key.toString(), new Double(res.get(key).toString()));
                        } catch (Exception ex) {
                            return null;
                        }
                    }
                    return m;
                } else {
                    return null;
                }

            } catch (Exception e) {
                if (PropertiesUtils.getSystemDebug())
                    e.printStackTrace();
                log.error(e);
                return null;
            } finally {
                // Reached on every return path, including the nested return of null inside the
                // loop.
                if (snmpAdapter != null) {
                    snmpAdapter.releaseSession();
                }
            }

        }
    }


    /**
     * Both arguments are ignored; the usage value is read again.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return this.collect();
    }

}
