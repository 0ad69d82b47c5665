/*
 * Reuses the standard ICMP traffic command for this switch family, passing the node straight
 * through.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi4.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceICMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceICMPTraffic extends DeviceICMPTrafficCommand{
    
    public DeviceICMPTraffic(NodeInfo node) {
        super(node);
    }

}
