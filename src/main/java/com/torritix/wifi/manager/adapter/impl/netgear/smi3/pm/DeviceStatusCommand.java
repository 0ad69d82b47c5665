/*
 * Reports device reachability by running a ping collection for the node. device_status is 1 when
 * CommonPingCommand.collect returns non-null, and 0 when it returns null or throws; a thrown
 * exception is logged.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi3.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 直接ping的方法来获取device status
 */
public class DeviceStatusCommand extends PMCollectCMD
{
    
    private static Logger log = Logger.getLogger(DeviceStatusCommand.class);
    
    public static String[] attrs = { "device_status" };

    public DeviceStatusCommand(NodeInfo _node)
    {
        super(_node);
        
    }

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
        m.put("device_status", status);
        // Ping results are merged after device_status is set, so a device_status key among them
        // would replace the computed value.
        if (returnValue != null && returnValue instanceof Map)
        {
            m.putAll((Map) returnValue);
        }
        return m;
    }
    
    /**
     * Both arguments are ignored, and each call redoes the full ping.
     */
    public Object getByIndex(Map indexes, List<String> attrs)
    {
        return collect();
    }

}
