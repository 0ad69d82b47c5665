/*
 * Simulates a single client-count reading: collect returns a one-entry map whose client_count is
 * drawn from 0 to 9. getByIndex ignores its arguments and returns a fresh collect result, so each
 * read draws a new number.
 */
package com.torritix.wifi.manager.adapter.impl.simulator.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;

public class WirelessClientCount   extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WirelessClientCount.class);

    public WirelessClientCount(NodeInfo node) {
        super(node);
    }
    @Override
    public Object  collect(){

        Map<String, Integer> mapCount = new HashMap<String, Integer>();
        mapCount.put("client_count",RandomUtils.nextInt(10));
        return mapCount;
    }

    public Object  getByIndex(Map indexes, List<String> attrs){
        return this.collect();
    }
}
