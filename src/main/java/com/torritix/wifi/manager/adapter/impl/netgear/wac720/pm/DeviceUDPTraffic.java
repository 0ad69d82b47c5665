/*
 * Reuses the standard UDP traffic collection unchanged for this device type, adding only a
 * constructor that passes the node through.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceUDPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceUDPTraffic extends DeviceUDPTrafficCommand
{
    public DeviceUDPTraffic(NodeInfo node)
    {
        super(node);
    }
}
