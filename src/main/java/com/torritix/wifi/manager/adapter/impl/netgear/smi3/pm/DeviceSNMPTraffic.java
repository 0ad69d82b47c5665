/*
 * Binds the inherited DeviceSNMPTrafficCommand collection to a node, adding no behaviour of its
 * own.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi3.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceSNMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * <获取设备SNMP流量>
 */
public class DeviceSNMPTraffic extends DeviceSNMPTrafficCommand
{

    public DeviceSNMPTraffic(NodeInfo _node)
    {
        super(_node);
    }
}
