/*
 * Ties the standard SNMP traffic collection to this device package, and all collection logic is
 * inherited.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceSNMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * 
 * SNMP flow performance
 * 
 */
public class DeviceSNMPTraffic extends DeviceSNMPTrafficCommand {

    public DeviceSNMPTraffic(NodeInfo node) {
        super(node);
    }
}
