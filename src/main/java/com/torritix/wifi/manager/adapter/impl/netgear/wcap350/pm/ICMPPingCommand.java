/*
 * Returns ICMP ping measurements for the node's IP address from NetworkCmd, or an empty map for
 * simulated nodes.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm;

import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * ICMP ping performance of the device
 * 
 */
public class ICMPPingCommand extends PMCollectCMD {

    private static Logger log = Logger.getLogger(ICMPPingCommand.class);

    public ICMPPingCommand(NodeInfo node) {
        super(node);
    }

    @Override
    public Map collect() {
        // Simulated nodes get an empty map, which is non-null, unlike the exception case below.
        if (node.isSimulator()) {
            return new HashMap();
        }
        try {
            return NetworkCmd.getICMPPingPM(node.getIpAddress());
        } catch (Exception ex) {
            // Any exception from the ping lookup gives null.
            return null;
        }
    }

    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }
}
