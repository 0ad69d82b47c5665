/*
 * Simulates a node's wireless client table by generating made-up clients, each attached to a
 * random child access point and a random SSID of the node. Traffic attributes named in the
 * inherited clientACattrs1 list get random values, and every other listed attribute gets its own
 * name as its value. The list goes through the superclass's setClientInfoByAC before it is
 * returned, so callers see the maps after that step. getByIndex does not search; it echoes the
 * requested MAC back.
 */
package com.torritix.wifi.manager.adapter.impl.simulator.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeSsid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;

public class WirelessClientCmd extends WcNetgearColllect {
    private static Logger log = Logger.getLogger(WirelessClientCmd.class);
    public WirelessClientCmd(NodeInfo node){
        super(node);
    }

    @Override
    public List<Map> collect() {
        List<Map> clients=new ArrayList<>();
        // nextInt(20) gives 0 to 19 clients; a 0 yields an empty list, which still reaches
        // setClientInfoByAC.
        int size=RandomUtils.nextInt(20);
        for(int i=0;i<size;i++){
            clients.add(getRandomClient(i));
        }
        super.setClientInfoByAC(clients);
        return clients;
    }

    public Object getByIndex(Map indexes, List<String> clientAttr) {
        // Requires a CLIENT_MAC entry in indexes; the result holds only client_mac, whatever
        // clientAttr asks for.
        String clientMac=indexes.get(CLIENT_MAC).toString();
        getMacIndex(clientMac);
        Map client=new HashMap();
        client.put("client_mac",clientMac);
        return client;
    }
    private  static List<Map<String,Object>> clientList = new ArrayList<Map<String,Object>>();
    private Map getRandomClient(int i){
        Map client=new HashMap();
        client.put("client_mac","F0:SI:CI:ID:"+i);
        client.put("client_ip","192.189.0."+i);
        client.put("client_location","location");
        Set<NodeInfo> aps = this.node.getChildren();
        // nextInt needs a positive bound, so the size checks keep empty sets away from it; without
        // children or SSIDs the related keys are simply absent from the client map.
        if(aps.size()>0) {
            NodeInfo ap = (NodeInfo) aps.toArray()[RandomUtils.nextInt(aps.size())];
            client.put("apName",ap.getName());
            client.put("ap_ip",ap.getIpAddress());
            client.put("ap_mac",ap.getMacAddress());
        }
        Set<NodeSsid> ssids=this.node.getNodeSsids();
        if(ssids.size()>0){
            NodeSsid ssid= (NodeSsid) ssids.toArray()[RandomUtils.nextInt(ssids.size())];
            client.put("ssid",ssid.getSsid());
        }
        // Rates come out as text such as "13Mbps", while byte, packet and rssi values stay
        // integers.
        for(String attr:clientACattrs1){
            if(attr.equals("tx_rate")){
                client.put(attr,RandomUtils.nextInt(20)+"Mbps");
            }else if("tx_bytes".equals(attr)){
                client.put(attr,RandomUtils.nextInt(100000));
            }else if("tx_bytes".equals(attr)){
                client.put(attr,RandomUtils.nextInt(1000000));
            }else if("rx_rate".equals(attr)){
                client.put(attr,RandomUtils.nextInt(20)+"Mbps");
            }else if("rx_bytes".equals(attr)){
                client.put(attr,RandomUtils.nextInt(1000000));
            }else if("tx_packets".equals(attr)){
                client.put(attr,RandomUtils.nextInt(1000000));
            }else if("rx_packets".equals(attr)){
                client.put(attr,RandomUtils.nextInt(1000000));
            }else if("rssi".equals(attr)){
                client.put(attr,RandomUtils.nextInt(20));
            }else {
                client.put(attr,attr);
            }
        }
        return client;
    }

}
