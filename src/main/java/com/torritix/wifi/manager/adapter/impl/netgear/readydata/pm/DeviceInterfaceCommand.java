/*
 * Monitors a node's interfaces with InterfaceMonitorCommand's behaviour unchanged; it adds only
 * its own logger and a constructor that forwards the node.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class DeviceInterfaceCommand extends InterfaceMonitorCommand {
	private static Logger log = Logger.getLogger(DeviceInterfaceCommand.class);
	
	public DeviceInterfaceCommand(NodeInfo node) {
		super(node);
	}
	
}
