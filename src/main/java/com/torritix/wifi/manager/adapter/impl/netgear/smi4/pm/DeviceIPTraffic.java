/*
 * Reuses the standard IP traffic command for this switch family, passing the node straight
 * through.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi4.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceIPTraffic extends DeviceIPTrafficCommand{
    
    public DeviceIPTraffic(NodeInfo node) {
        super(node);
    }
    
}
