/*
 * Ties the standard IP traffic collection to this device package, and all collection logic is
 * inherited.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * 
 * IP data packet communication flow of Device
 * 
 */
public class DeviceIPTraffic extends DeviceIPTrafficCommand {
    public DeviceIPTraffic(NodeInfo node) {
        super(node);
    }
}
