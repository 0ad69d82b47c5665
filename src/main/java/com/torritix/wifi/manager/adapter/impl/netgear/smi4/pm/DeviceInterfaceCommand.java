/*
 * Reuses the standard interface monitor command for this switch family. The constructor only
 * forwards the node and nothing is overridden.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi4.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class DeviceInterfaceCommand extends InterfaceMonitorCommand {
    
    public DeviceInterfaceCommand(NodeInfo node) {
        super(node);
    }

    private static Logger log = Logger.getLogger(DeviceInterfaceCommand.class);

}
