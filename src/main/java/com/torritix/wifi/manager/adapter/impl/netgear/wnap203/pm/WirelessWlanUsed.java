/*
 * Samples one scalar gauge, stored under the key wlan_used, and returns it in a map of Double
 * values. Simulated nodes get a random figure instead of an SNMP read. Real nodes read the single
 * OID, convert each value by parsing its string form, and release the session afterwards.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.pm;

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
    /**
     * Same text as the only entry of attrs, so callers can look up the collected value with this
     * constant.
     */
    public static String wlan_used = "wlan_used";
    private static Logger log = Logger.getLogger(WirelessWlanUsed.class);
    
    private static String []attrs = {
        "wlan_used"
    };
    
    private OID[] oids = {
            new OID("1.3.6.1.4.1.4526.100.7.16.7.3.2.0")
            };
    
    public WirelessWlanUsed(NodeInfo node) {
        super(node);
    }
    
    @Override
    public Map collect() {
        if (node.isSimulator()){
            // simulated nodes report a random value
            Map m = new HashMap();
            // nextInt(66) gives 0 to 65, so the value lies between 8 and 73; it is a Long here
            // while real reads give Double.
            m.put("wlan_used", new Long(new Random().nextInt(66)+8));
            return m;
        }
        Map res = null;
        HHSnmpCmdAdapter snmpAdapter = null;
        try {
            snmpAdapter = ConfigCMD.getAdapter(node);
            res = snmpAdapter.get(attrs, oids);   
            if (res != null) {            
                Map m = new HashMap();
                for(Iterator iter = res.keySet().iterator();iter.hasNext();){
                    Object key = iter.next();
                    try {
                        // A value whose text is not a number, or a null value, aborts the whole
                        // result with null rather than skipping the key.
                        m.put(key.toString(),new Double(res.get(key).toString()));
                    } catch (Exception e) {
                        return null;
                    }
                }
                return m;
            }
            return null;
        } catch (Exception e) {
            if(PropertiesUtils.getSystemDebug())e.printStackTrace();
            log.error(e);
            return null;
        }finally{          
            if(snmpAdapter!=null) snmpAdapter.releaseSession();
        }
    }
    
    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }
    
}
