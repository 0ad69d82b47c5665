/*
 * Binds the inherited DeviceUDPTrafficCommand collection to a node, adding no behaviour of its
 * own.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi3.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceUDPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * <获取设备UDP流量>
 */
public class DeviceUDPTraffic extends DeviceUDPTrafficCommand
{
    public DeviceUDPTraffic(NodeInfo _node)
    {
        super(_node);
    }
}
