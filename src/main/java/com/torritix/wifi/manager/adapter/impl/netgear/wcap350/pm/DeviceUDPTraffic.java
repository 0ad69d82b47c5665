/*
 * Ties the standard UDP traffic collection to this device package, and all collection logic is
 * inherited.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceUDPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * 
 * Analysis the UDP flow of Device
 * 
 */
public class DeviceUDPTraffic extends DeviceUDPTrafficCommand {
    public DeviceUDPTraffic(NodeInfo node) {
        super(node);
    }

}
