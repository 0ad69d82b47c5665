/*
 * Reuses the standard UDP traffic command for this switch family, passing the node straight
 * through.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi4.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceUDPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceUDPTraffic extends DeviceUDPTrafficCommand{
    
    public DeviceUDPTraffic(NodeInfo node) {
        super(node);
    }
    
}
