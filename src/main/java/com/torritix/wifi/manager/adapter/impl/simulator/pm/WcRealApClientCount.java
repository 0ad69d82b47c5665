/*
 * Produces simulated per-AP client counts for a controller node, returning one map per child AP
 * with its name, IP, MAC and a random count after a short random pause.
 */
package com.torritix.wifi.manager.adapter.impl.simulator.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;

public class WcRealApClientCount extends WcNetgearColllect {

    private static Logger log = Logger.getLogger(WcRealApClientCount.class);

    public WcRealApClientCount(NodeInfo node) {
        super(node);
    }


    /**
     * RandomUtils.nextInt(500) gives 0..499 ms; an interrupted sleep is ignored and collection
     * continues.
     */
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
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        
        for (NodeInfo ap : node.getChildren()) 
        {
            Map<String, Object> thisApCount = new HashMap<String, Object>();        
            thisApCount.put("apName", ap.getName());
            thisApCount.put("ipAddress", ap.getIpAddress());
            thisApCount.put("apMac", ap.getMacAddress());
            // Count is 0..9 and is drawn anew on every call.
            thisApCount.put("client_count", RandomUtils.nextInt(10));
            list.add(thisApCount);
        }
        return list;
    }

    /**
     * Ignores indexes and attrs and returns the same list that collect builds.
     */
    public Object getByIndex(Map indexes, List<String> attrs)
    {
        return collect();
    }


}
