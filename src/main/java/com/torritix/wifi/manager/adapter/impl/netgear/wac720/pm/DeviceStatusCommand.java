/*
 * Reports reachability as device_status and passes along whatever map the ping produced. The
 * status is 1 when a ping collection returns a non-null result, and 0 when it returns null or
 * throws. getByIndex ignores its arguments and calls collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac720.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DeviceStatusCommand extends PMCollectCMD
{
    private static Logger log = Logger.getLogger(DeviceStatusCommand.class);
    public static String[] attrs = { "device_status" };

    public DeviceStatusCommand(NodeInfo node)
    {
        super(node);
    }

    @Override
    public Map collect()
    {
        int status = 0;
        Object returnValue = null;
        try
        {
            returnValue = new CommonPingCommand(node).collect();

            if (returnValue != null)
            {
                status = 1;
            }
        }
        catch (Exception ex)
        {
            log.error(ex);
        }

        Map m = new HashMap();
        m.put(attrs[0], status);
        if (returnValue != null && (returnValue instanceof Map))
        {
            // Ping entries are copied after the status, so a key named device_status in the ping
            // map would replace the computed status.
            m.putAll((Map) returnValue);
        }

        return m;
    }

    public Object getByIndex(Map indexes, List<String> attrs)
    {
        return this.collect();
    }

}
