/*
 * Simulates a WLAN usage reading within the PMCollectCMD hierarchy. collect waits up to 499 ms and
 * returns a one-entry map whose wlan_used value is a Long. getByIndex ignores its arguments and
 * returns a fresh reading.
 */
package com.torritix.wifi.manager.adapter.impl.simulator.pm;

import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessWlanUsed extends PMCollectCMD {

    public static String wlan_used="wlan_used";
    private static Logger log = Logger.getLogger(WirelessWlanUsed.class);
    private static String[] attrs=new String[]{"wlan_used"};

    public WirelessWlanUsed(NodeInfo node) {
        super(node);
    }
    private OID[] oids =new OID[]{
            new OID("1.3.6.1.4.1.4526.100.7.8.7.3.2.0")};
    @Override
    public Map collect(){
        try {
            Thread.sleep(RandomUtils.nextInt(500));
        }catch (Exception e){}
        Map<String,Object> m=new HashMap<>();
        // nextInt(80) gives 0 to 79, so the reported value stays between 8 and 87.
        m.put("wlan_used",new Long(new Random().nextInt(80)+8));
        return m;
    }

    public Object getByIndex(Map indexes, List<String> attrs) {
        return this.collect();
    }
}
