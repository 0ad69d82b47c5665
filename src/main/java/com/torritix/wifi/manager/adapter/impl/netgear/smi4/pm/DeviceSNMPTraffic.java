/*
 * Reuses the standard SNMP traffic command for this switch family, passing the node straight
 * through.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi4.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceSNMPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceSNMPTraffic extends DeviceSNMPTrafficCommand{
    
    public DeviceSNMPTraffic(NodeInfo node) {
        super(node);
    }
    
}
