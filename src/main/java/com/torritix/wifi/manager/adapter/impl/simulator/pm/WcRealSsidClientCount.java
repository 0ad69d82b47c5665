/*
 * Produces simulated client counts per SSID of the node, one map per NodeSsid holding the SSID
 * name and a random count from 0 to 9, after a random pause of up to 499 ms.
 */
package com.torritix.wifi.manager.adapter.impl.simulator.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeSsid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;

public class WcRealSsidClientCount extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WcRealSsidClientCount.class);

    public WcRealSsidClientCount(NodeInfo node) {
        super(node);
    }

     @Override
    public Object collect()
    {
        try
        {
            //
            // Random delay of up to 500 ms.
            //
            Thread.sleep(RandomUtils.nextInt(500));
        }
        catch (Exception ex)
        {
        }
        List<Map<String, Object>> listSsidCount = new ArrayList<Map<String, Object>>();
        // An SSID that appears more than once in getNodeSsids gets a separate map with its own
        // count.
        for (NodeSsid ssid : node.getNodeSsids())
        {
            Map<String, Object> ssidCount = new HashMap<String, Object>();
            ssidCount.put("ssid", ssid.getSsid());
            ssidCount.put("client_count", RandomUtils.nextInt(10));
            listSsidCount.add(ssidCount);
        }

        return listSsidCount;
    }

    /**
     * Ignores both arguments and delegates to collect, so each call yields fresh random counts.
     */
    public Object getByIndex(Map indexes, List<String> attrs)
    {
        return collect();
    }


}
