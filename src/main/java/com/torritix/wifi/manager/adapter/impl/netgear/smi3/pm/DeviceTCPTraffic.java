/*
 * Binds the inherited DeviceTCPTrafficCommand collection to a node, adding no behaviour of its
 * own.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi3.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceTCPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * <获取设备TCP流量>
 */
public class DeviceTCPTraffic extends DeviceTCPTrafficCommand
{
    public DeviceTCPTraffic(NodeInfo _node)
    {
        super(_node);
    }
}
