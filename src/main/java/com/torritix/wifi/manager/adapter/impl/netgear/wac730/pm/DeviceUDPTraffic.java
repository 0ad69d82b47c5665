/*
 * Applies the shared UDP traffic collection to this device unchanged, only passing the node to the
 * parent.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac730.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceUDPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceUDPTraffic extends DeviceUDPTrafficCommand{
	

    public DeviceUDPTraffic(NodeInfo node){
        super(node);
    }
}
