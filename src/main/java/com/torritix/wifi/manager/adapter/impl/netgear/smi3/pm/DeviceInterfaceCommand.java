package com.torritix.wifi.manager.adapter.impl.netgear.smi3.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

/**
 * The common implement with Netgear SMI3  device of interface traffic information capture
 */
public class DeviceInterfaceCommand extends InterfaceMonitorCommand{
    /**
     * Uses the standard interface monitoring for SMI3 devices without change.
     */
    public DeviceInterfaceCommand(NodeInfo _node){
        super(_node);
    }
    private static Logger log = Logger.getLogger(DeviceInterfaceCommand.class);

}
