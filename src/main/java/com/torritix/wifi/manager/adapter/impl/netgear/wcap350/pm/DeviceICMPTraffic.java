package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceICMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * 
 * Analysis the ICMP flow of the Device view
 * 
 */
public class DeviceICMPTraffic extends DeviceICMPTrafficCommand {
    /**
     * The behaviour comes entirely from the standard DeviceICMPTrafficCommand.
     */
    public DeviceICMPTraffic(NodeInfo node) {
        super(node);
    }
}
