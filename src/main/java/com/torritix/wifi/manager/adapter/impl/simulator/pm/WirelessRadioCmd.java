/*
 * Simulates radio configuration rows for a node after a random pause of up to 499 ms. A node of
 * device type "1" gets two rows per child access point, keyed by the child's nodeId, and a node of
 * type "6" gets the same two rows for itself without a nodeId; other types get an empty list. Each
 * pair holds a "24" radio and a "50" radio, with wlanIndex taken from the WirelessEnums
 * "wlanIndex" table and a fixed operateMode string. getByIndex reruns collect and ignores its
 * arguments.
 */
package com.torritix.wifi.manager.adapter.impl.simulator.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.adapter.impl.netgear.common.WirelessEnums;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;

public class WirelessRadioCmd extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WirelessRadioCmd.class);
    public WirelessRadioCmd(NodeInfo node) {
        super(node);
    }
    @Override
    public Object  collect(){
        try {
            Thread.sleep(RandomUtils.nextInt(500));
        }catch (Exception e){}
        List<Map<String, Object>> list=new ArrayList<>();
        if("1".equals(this.node.getDeviceType())){
            // For example, three children produce six rows, ordered child by child with the "24"
            // row first.
            for(NodeInfo ap:this.node.getChildren()){
                Map<String, Object>  mapApRadio = new HashMap<>();
                mapApRadio.put("nodeId",ap.getNodeId());
                mapApRadio.put("wlanIndex",WirelessEnums.enumsMapping.get("wlanIndex").get("24"));
                mapApRadio.put("radioIndex","24");
                mapApRadio.put("operateMode","802.11b/bg/ng");
                list.add(mapApRadio);

                mapApRadio = new HashMap<String, Object>();
                mapApRadio.put("nodeId",ap.getNodeId());
                mapApRadio.put("wlanIndex",WirelessEnums.enumsMapping.get("wlanIndex").get("50"));
                mapApRadio.put("radioIndex","50");
                mapApRadio.put("operateMode","802.11a/na");
                list.add(mapApRadio);
            }
        }else if("6".equals(this.node.getDeviceType())){
            // No nodeId is set in this branch, so these rows differ in shape from the type "1"
            // rows.
            Map<String, Object>   mapApRadio = new HashMap<String, Object>();
            mapApRadio.put("wlanIndex",WirelessEnums.enumsMapping.get("wlanIndex").get("24"));
            mapApRadio.put("radioIndex","24");
            mapApRadio.put("operateMode","802.11b/bg/ng");
            list.add(mapApRadio);

            mapApRadio = new HashMap<String, Object>();
            mapApRadio.put("wlanIndex",WirelessEnums.enumsMapping.get("wlanIndex").get("50"));
            mapApRadio.put("radioIndex","50");
            mapApRadio.put("operateMode","802.11a/na");
            list.add(mapApRadio);
        }

        return list;
    }
    public Object getByIndex(Map indexes, List<String> attrs) {
        return  this.collect();
    }
}
