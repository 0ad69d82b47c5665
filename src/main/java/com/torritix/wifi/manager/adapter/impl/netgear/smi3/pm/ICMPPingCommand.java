/*
 * Gets ping measurements for one node by passing its IP address to NetworkCmd.getICMPPingPM,
 * catching any exception that call throws.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi3.pm;

import com.torritix.wifi.manager.business.networktool.NetworkCmd;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <ICMP ping的实现>
 */
public class ICMPPingCommand extends PMCollectCMD
{

    private static Logger log = Logger.getLogger(ICMPPingCommand.class);

    public ICMPPingCommand(NodeInfo _node)
    {
        super(_node);

    }

    /**
     * <获取网络延迟>，模拟设备返回空Map，出错返回null
     */
    public Map collect()
    {
        if (node.isSimulator())
        {
            Map m = new HashMap();
            return m;
        }

        try
        {
            return NetworkCmd.getICMPPingPM(node.getIpAddress());
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Indexes and attribute names are ignored, and every call repeats the full ping.
     */
    public Object getByIndex(Map indexes, List<String> attrs)
    {
        return collect();
    }

}
