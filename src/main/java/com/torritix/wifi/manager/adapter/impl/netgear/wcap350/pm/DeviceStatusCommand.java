/*
 * Reports whether the device answers a ping as device_status 1 or 0, merged with whatever map the
 * ping command returns.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm;

import com.torritix.wifi.manager.adapter.impl.standard.CommonPingCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * Query the device status and service status
 */
public class DeviceStatusCommand extends PMCollectCMD {

    private static Logger    log   = Logger.getLogger(DeviceStatusCommand.class);

    public static String[]   attrs = { "device_status" };

    public DeviceStatusCommand(NodeInfo node) {
        super(node);
    }

    @Override
    public Map collect() {
        // 1 means 'on line',0 means 'off line'
        int status = 0;
        Object returnValue = null;
        try {
            // A non-null result from the ping command counts as online, while a null result or an
            // exception leaves status at 0.
            returnValue = new CommonPingCommand(node).collect();
            if (returnValue != null) {
                status = 1;
            }
        } catch (Exception ex) {
            log.error(ex);
        }
        Map m = new HashMap();
        m.put("device_status", status);
        // Ping figures are copied in after device_status, so a ping key with the same name would
        // overwrite it.
        if (returnValue != null && returnValue instanceof Map) {
            m.putAll((Map) returnValue);
        }
        return m;
    }

    /**
     * Ignores both arguments and returns the same whole-device status as collect.
     */
    public Object getByIndex(Map indexes, List<String> attrs) {
        return collect();
    }
}
