/*
 * Ties the standard TCP traffic collection to this device package, and all collection logic is
 * inherited.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceTCPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * 
 * TCP flow chart Device
 * 
 */
public class DeviceTCPTraffic extends DeviceTCPTrafficCommand {
    public DeviceTCPTraffic(NodeInfo node) {
        super(node);
    }
}
