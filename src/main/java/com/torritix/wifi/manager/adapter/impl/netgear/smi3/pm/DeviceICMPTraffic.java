/*
 * Binds the inherited DeviceICMPTrafficCommand collection to a node, adding no behaviour of its
 * own.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi3.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceICMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * 获取设备ICMP流量
 */
public class DeviceICMPTraffic extends DeviceICMPTrafficCommand{
    public DeviceICMPTraffic(NodeInfo _node){
        super(_node);
    }
}
