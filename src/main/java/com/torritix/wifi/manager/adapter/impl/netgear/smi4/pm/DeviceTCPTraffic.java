/*
 * Reuses the standard TCP traffic command for this switch family, passing the node straight
 * through.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi4.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceTCPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceTCPTraffic extends DeviceTCPTrafficCommand{
    
    public DeviceTCPTraffic(NodeInfo node) {
        super(node);
    }
    
}
