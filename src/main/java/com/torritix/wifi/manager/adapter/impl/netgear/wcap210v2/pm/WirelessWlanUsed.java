/*
 * Reads one value named wlan_used from an access point over SNMP and returns it as a map from name
 * to Double. Unlike its siblings, it extends PMCollectCMD rather than WcNetgearColllect and sets
 * no enums. Simulator nodes get a random value instead of a device query.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap210v2.pm;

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
    private static String[] attrs = { "wlan_used" };
    private OID[] oids = { new OID("1.3.6.1.4.1.4526.100.7.15.8.3.2.0") };

    public WirelessWlanUsed(NodeInfo dev) {
        super(dev);
    }

    @Override
    public Map collect() {
        if(node.isSimulator()){
        	Map<String, Object> m = new HashMap<String, Object>();
        	// nextInt(66) gives 0 to 65, so the stored Long lies between 8 and 73, and it is
        	// stored under the key cpu_used.
        	m.put("cpu_used", new Long(new Random().nextInt(66)+8));
      		 return m;
      	}
        Map res = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            res = snmpAdapter.get(attrs, oids);

            if (res == null) {
                return null;
            } else {
                // Each value is converted by parsing its toString, so a reply of 42 becomes 42.0.
                Map<String, Double> m = new HashMap<String, Double>();
                Iterator iter = res.keySet().iterator();
                Object key = null;
                while (iter.hasNext()) {
                    key = iter.next();

                    try {
                        m.put(key.toString(), Double.valueOf(res.get(key).toString()));
                    } catch (Exception ex) {
                        return null;
                    }
                }
                return m;
            }
        } catch (Exception e) {
            if (PropertiesUtils.getSystemDebug())
                e.printStackTrace();
            // Adapter or get failures are logged and give null; the trace is also printed when
            // system debug is on.
            log.error(e);
            return null;
        } finally {
            if (snmpAdapter != null)
                snmpAdapter.releaseSession();
        }
    }

    /**
     * The arguments are ignored, and each call queries the device again through collect.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }
}
