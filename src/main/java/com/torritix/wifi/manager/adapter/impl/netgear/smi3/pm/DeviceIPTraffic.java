/*
 * Binds the inherited DeviceIPTrafficCommand collection to a node with no added behaviour.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi3.pm;

import com.torritix.wifi.manager.adapter.impl.standard.DeviceIPTrafficCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class DeviceIPTraffic extends DeviceIPTrafficCommand {

    public DeviceIPTraffic(NodeInfo _node){
        super(_node);
    }
}
