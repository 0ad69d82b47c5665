/*
 * Simulates wired-port counters. After a random pause, collect maps every attribute name in the
 * inherited wnWiredAttr list to a Long built from the current time plus random noise, and
 * getByIndex returns a fresh reading.
 */
package com.torritix.wifi.manager.adapter.impl.simulator.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;

public class WirelessWiredMonitor extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);
    public WirelessWiredMonitor(NodeInfo node) {
        super(node);
    }

    @Override
    public Object collect() {
        try {
            Thread.sleep(RandomUtils.nextInt(500));
        }catch (Exception e){}
        Map mapCol=new HashMap();
        Random random=new Random();
        int i=1;
        for(String attr:wnWiredAttr){
            // With i at 1, each value is milliseconds / 1,000,000,000 plus 0 to 11 plus 123 to
            // 3690; at 2,000,000,000,000 ms that gives 2123 to 5701.
            mapCol.put(attr,
                    new Long(new Date().getTime()/1000000000L
                            +random.nextInt(i*12))
                            +(random.nextInt(30)+i)*123);
        }
        return mapCol;
    }

    public Object getByIndex(Map indexes, List<String> attrs) {
        return this.collect();
    }
}
