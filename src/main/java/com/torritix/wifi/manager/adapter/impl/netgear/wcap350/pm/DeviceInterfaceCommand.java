/*
 * Ties the standard interface monitoring to this device package, and it inherits all collection
 * logic.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

/**
 * Interface monitoring
 * 
 */
public class DeviceInterfaceCommand extends InterfaceMonitorCommand {
    /**
     * Passes the node on to the inherited monitor, which does the collecting.
     */
    public DeviceInterfaceCommand(NodeInfo node) {
        super(node);
    }
    private static Logger log = Logger.getLogger(DeviceInterfaceCommand.class);
}
