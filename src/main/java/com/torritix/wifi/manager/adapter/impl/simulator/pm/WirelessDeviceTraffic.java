/*
 * Simulates per-radio traffic rows for a node after a random pause of up to 499 ms, choosing the
 * layout by the node's device type. For type "1", each child access point yields two rows, one per
 * radio key "24" and "50", tagged with the child's nodeId. For type "6", the node itself yields
 * those two rows without a nodeId, and only the "50" row carries byte and packet counters. Any
 * other type returns an empty list. getByIndex ignores its arguments and reruns collect, so it
 * pays the same delay.
 */
package com.torritix.wifi.manager.adapter.impl.simulator.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.WirelessEnums;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;

public class WirelessDeviceTraffic extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WirelessDeviceTraffic.class);

    public WirelessDeviceTraffic(NodeInfo node){
        super(node);
    }


    @Override
    public List<Map<String, Object>> collect() {
        try {
            Thread.sleep(RandomUtils.nextInt(500));
        }catch (Exception e){}
        List<Map<String, Object>> list=new ArrayList<>();
        // The device type is compared as a string constant first, so a null type falls through
        // both branches to the empty list.
        if("1".equals(this.node.getDeviceType())){
            for(NodeInfo ap:this.node.getChildren()){
                Map<String, Object>mapCleintCount = new HashMap<String, Object>();
                // wlanIndex is looked up in the shared "wlanIndex" table of WirelessEnums with the
                // same key used for radioIndex, which keeps the two fields of a row consistent.
                mapCleintCount.put("wlanIndex",WirelessEnums.enumsMapping.get("wlanIndex").get("24"));
                mapCleintCount.put("radioIndex","24");
                mapCleintCount.put("nodeId",ap.getNodeId());
                mapCleintCount.put("client_count",RandomUtils.nextInt(10));
                list.add(mapCleintCount);

                mapCleintCount = new HashMap<String, Object>();
                mapCleintCount.put("wlanIndex",WirelessEnums.enumsMapping.get("wlanIndex").get("50"));
                mapCleintCount.put("radioIndex","50");
                mapCleintCount.put("nodeId",ap.getNodeId());
                mapCleintCount.put("client_count",RandomUtils.nextInt(10));
                list.add(mapCleintCount);
            }
        }else if("6".equals(this.node.getDeviceType())){
                Map<String, Object>  mapCleintCount = new HashMap<String, Object>();
                mapCleintCount.put("wlanIndex",WirelessEnums.enumsMapping.get("wlanIndex").get("24"));
                mapCleintCount.put("radioIndex","24");
                 mapCleintCount.put("client_count",RandomUtils.nextInt(10));
                 list.add(mapCleintCount);

                 mapCleintCount = new HashMap<String, Object>();
                 mapCleintCount.put("wlanIndex",WirelessEnums.enumsMapping.get("wlanIndex").get("50"));
                 mapCleintCount.put("radioIndex","50");
                 mapCleintCount.put("client_count",RandomUtils.nextInt(10));
                 // simulated counters derived from the current time plus some noise
                 mapCleintCount.put("tx_bytes",
                         new Long(new Date().getTime()/1000000000L
                         +RandomUtils.nextInt(10))
                         +(RandomUtils.nextInt(8)+1)*12);
                 // Each counter is epoch milliseconds divided by a fixed divisor, plus 0 to 9,
                 // plus 12 to 96 from (nextInt(8)+1)*12. At 2,000,000,000,000 ms the tx_bytes base
                 // is 2000, giving 2012 to 2105, and this rx_bytes base is 1492, giving 1504 to
                 // 1597. A base moves by only one per divisor milliseconds, so between close polls
                 // the values differ mostly by noise and can go down as well as up.
                 mapCleintCount.put("rx_bytes",
                         new Long(new Date().getTime()/1340000000L
                                 +RandomUtils.nextInt(10))
                                 +(RandomUtils.nextInt(8)+1)*12);
                 // With the same 2,000,000,000,000 ms the tx_packets base is 1000, so the value
                 // lands between 1012 and 1105.
                 mapCleintCount.put("tx_packets",
                         new Long(new Date().getTime()/2000000000L
                                 +RandomUtils.nextInt(10))
                                 +(RandomUtils.nextInt(8)+1)*12);
                 mapCleintCount.put("rx_packets",
                         new Long(new Date().getTime()/-1954967296L
                                 +RandomUtils.nextInt(10))
                                 +(RandomUtils.nextInt(8)+1)*12);
                 list.add(mapCleintCount);
         }
        return list;
    }




    public Object getByIndex(Map indexes, List<String> attrs) {
        return this.collect();
    }
}
