/*
 * Simulates per-SSID client statistics for a node after a random pause of up to 499 ms. For device
 * type "1" it emits one row for every pairing of a child access point with an SSID of the parent
 * node. For type "6" it emits one row per SSID of the node, with byte and frame counters added;
 * other types yield an empty list. Every row carries the SSID's own wlanIndex, a fixed ssid_Index
 * of 1 and a client_count from 0 to 9. getByIndex reruns collect and ignores its arguments.
 */
package com.torritix.wifi.manager.adapter.impl.simulator.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeSsid;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;

public class WirelessSSIDmonitor extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);

    public WirelessSSIDmonitor(NodeInfo node){
        super(node);
    }


    @Override
    public List<Map<String, Object>> collect() {
        try {
            Thread.sleep(RandomUtils.nextInt(500));
        }catch (Exception e){}
        List<Map<String, Object>> list=new ArrayList<>();
        if("1".equals(this.node.getDeviceType())){
            for(NodeInfo ap:this.node.getChildren()){
                // SSIDs come from the parent node rather than from the child, so 3 children and 2
                // SSIDs give 6 rows, with each child listed against every SSID.
                for(NodeSsid ssid:this.node.getNodeSsids() ){
                    Map<String, Object> mapCleintCount = new HashMap<String, Object>();
                    mapCleintCount.put("wlanIndex",ssid.getWlanIndex());
                    mapCleintCount.put("ssid",ssid.getSsid());
                    mapCleintCount.put("nodeId",ap.getNodeId());
                    mapCleintCount.put("ssid_Index",1);
                    mapCleintCount.put("client_count",RandomUtils.nextInt(10));
                    list.add(mapCleintCount);
                }
            }
        }else if("6".equals(this.node.getDeviceType())){
            for(NodeSsid ssid:this.node.getNodeSsids()){
                Map<String, Object>  mapCleintCount = new HashMap<String, Object>();
                mapCleintCount.put("wlanIndex",ssid.getWlanIndex());
                mapCleintCount.put("ssid",ssid.getSsid());
                mapCleintCount.put("ssid_Index",1);
                mapCleintCount.put("client_count",RandomUtils.nextInt(10));
                // Byte counters are epoch milliseconds over a divisor plus 0 to 9 plus 12 to 96;
                // at 2,000,000,000,000 ms, tx_bytes lands between 2012 and 2105 and rx_bytes
                // between 1504 and 1597.
                mapCleintCount.put("tx_bytes",
                        new Long(new Date().getTime()/1000000000L
                                +RandomUtils.nextInt(10))
                                +(RandomUtils.nextInt(8)+1)*12);
                mapCleintCount.put("rx_bytes",
                        new Long(new Date().getTime()/1340000000L
                                +RandomUtils.nextInt(10))
                                +(RandomUtils.nextInt(8)+1)*12);

                mapCleintCount.put("tx_frames",RandomUtils.nextInt(10));
                mapCleintCount.put("rx_frames",RandomUtils.nextInt(10));

                list.add(mapCleintCount);
            }
        }
        return list;
    }
    public Object getByIndex(Map indexes, List<String> attrs) {
        return this.collect();
    }
}
