/*
 * Simulates an access-point listing for a parent node by turning each child node into a flat
 * attribute map. MAC, IP, name and model are copied from the child, while antenna, placement and
 * group fields hold fixed placeholders and the state is always "connected". collect returns one
 * map per child after a random pause, and getByIndex returns the single map whose MAC matches the
 * requested one. Both methods build the same key set from the same child set, so a key added or
 * renamed in one should be mirrored in the other.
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

public class WirelessAP extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WcNetgearColllect.class);

    public WirelessAP(NodeInfo node) {
        super(node);
    }
    @Override
    public List<Map> collect() {
        try {
            // RandomUtils.nextInt(500) yields 0 to 499, so each call waits under half a second; an
            // interruption is swallowed and collection goes on.
            Thread.sleep(RandomUtils.nextInt(500));
        }catch (Exception e){}
        List<Map> listAP=new ArrayList<>();
        for(NodeInfo ap:this.node.getChildren()){
            Map map=new HashMap();
            map.put("macAddress",ap.getMacAddress());
            map.put("ipAddress",ap.getIpAddress());
            map.put("apName",ap.getName());
            map.put("deviceModel",ap.getDeviceModel());
            map.put("antenna","11");
            map.put("location","0");
            map.put("building","0");
            map.put("floor","0");
            map.put("loccationx", 0);
            map.put("loccationy",0);
            map.put("state","connected"); //status.connected
            map.put("group","0");
            listAP.add(map);
        }
        return listAP;
    }



    public Object  getByIndex(Map indexes, List<String> clientAttr) {
        // indexes must hold an AP_MAC entry, because calling toString on a missing value throws
        // NullPointerException; the comparison below is an exact, case-sensitive string match.
        String apMac = indexes.get(AP_MAC).toString();
        for (NodeInfo ap : this.node.getChildren()) {
            if (ap.getMacAddress().equals(apMac)) {
                Map<String,Object> map = new HashMap<String,Object>();
                map.put("macAddress",ap.getMacAddress());
                map.put("ipAddress",ap.getIpAddress());
                map.put("apName",ap.getName());
                map.put("deviceModel",ap.getDeviceModel());
                map.put("antenna","11");
                map.put("location","0");
                map.put("building","0");
                map.put("floor","0");
                map.put("loccationx", 0);
                map.put("loccationy",0);
                map.put("state","connected"); //status.connected
                map.put("group","0");
                return map;
            }
        }
        // Reached when no child has that MAC, including when the node has no children at all.
        return null;

    }
}
