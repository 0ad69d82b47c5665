/*
 * Simulates virtual access point rows without any delay. A node of device type "1" gets one row
 * per child access point, a node of type "6" gets a single row for itself, and other types get an
 * empty list. Profile name and ssid are both "similate:" followed by the device name, on radio
 * "24", with fixed visibility and authentication flags. The finished list, empty or not, is handed
 * to the superclass's static setVapEnumsFoWC before it is returned, and getByIndex reruns collect.
 */
package com.torritix.wifi.manager.adapter.impl.simulator.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class WirelessVapCmd extends WcNetgearColllect {

    private static Logger log = Logger.getLogger(WirelessVapCmd.class);
    public WirelessVapCmd(NodeInfo node) {
        super(node);
    }

    @Override
    public Object collect() {
        List<Map> list=new ArrayList<>();
        if("1".equals(this.node.getDeviceType())){
            for(NodeInfo ap:this.node.getChildren()){
                Map<String,Object> mapApSSID=new HashMap<>();
                mapApSSID.put("nodeId",ap.getNodeId());
                mapApSSID.put("wlanIndex","24");
                // For example, a child named "ap1" gives "similate:ap1" for both the profile name
                // and the ssid.
                mapApSSID.put("vapProfileName","similate:"+ap.getName());
                mapApSSID.put("ssid","similate:"+ap.getName());
                mapApSSID.put("hideNetworkName","1");
                mapApSSID.put("authenticationType","1");
                list.add(mapApSSID);
            }
        }else if("6".equals(this.node.getDeviceType())){
            Map<String,Object> mapApSSID=new HashMap<>();
            mapApSSID.put("wlanIndex","24");
            mapApSSID.put("vapProfileName","similate:"+this.node.getName());
            mapApSSID.put("ssid","similate:"+this.node.getName());
            mapApSSID.put("hideNetworkName","1");
            mapApSSID.put("authenticationType","1");
            list.add(mapApSSID);
        }
        WcNetgearColllect.setVapEnumsFoWC(list);
        return list;

    }


    public Object getByIndex(Map indexes, List<String> attrs) {
       return this.collect();
    }
}
