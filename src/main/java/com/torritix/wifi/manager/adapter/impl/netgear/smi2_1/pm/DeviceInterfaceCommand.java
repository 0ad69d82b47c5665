/*
 * Reuses the standard interface monitoring collection for a node unchanged: the constructor only
 * hands the node to InterfaceMonitorCommand, which supplies every behavior.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class DeviceInterfaceCommand extends InterfaceMonitorCommand{

    private static Logger log = Logger.getLogger(DeviceInterfaceCommand.class);

	public DeviceInterfaceCommand(NodeInfo node) {
		super(node);
	}

}
