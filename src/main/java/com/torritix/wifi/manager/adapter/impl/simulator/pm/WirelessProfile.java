/*
 * Simulates SSID profile rows by emitting one map per SSID of the node. The SSID string is reused
 * as both profile name and ssid, and group, radio, visibility, authentication and status take
 * fixed values. numberAp and numberClient are redrawn from 0 to 499 on every call. getByIndex
 * ignores its arguments and returns the full list.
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

public class WirelessProfile extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WirelessProfile.class);
    public static String[] groupAttr=new String[]{"group","groupName"};

    public WirelessProfile(NodeInfo node){
        super(node);
    }

    @Override
    public List<Map> collect() {
        List<Map> list=new ArrayList<>();
        int i=1;
        for(NodeSsid ssid:this.node.getNodeSsids()){
            Map<String,Object> mapApSSID=new HashMap<>();
            mapApSSID.put("group","group1");
            mapApSSID.put("apRadio","24");
            // Post-increment gives the first SSID 1 and the second 2, following the set's
            // iteration order; with no SSIDs the list is empty.
            mapApSSID.put("profileIdx",i++);
            mapApSSID.put("profileName",ssid.getSsid());
            mapApSSID.put("ssid",ssid.getSsid());
            mapApSSID.put("hideNetworkName","1");
            mapApSSID.put("authenType","1");
            mapApSSID.put("numberAp",RandomUtils.nextInt(500));
            mapApSSID.put("numberClient",RandomUtils.nextInt(500));
            mapApSSID.put("status","Active");
            list.add(mapApSSID);
        }
        return list;
    }

    public Object getByIndex(Map indexes, List<String> attrs) {
        return this.collect();
    }
}
