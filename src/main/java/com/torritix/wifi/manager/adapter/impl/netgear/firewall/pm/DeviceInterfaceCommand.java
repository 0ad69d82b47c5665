/*
 * Monitors a firewall node's interfaces through InterfaceMonitorCommand with no overrides; the
 * class adds nothing beyond passing the node to its parent constructor.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.firewall.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class DeviceInterfaceCommand extends InterfaceMonitorCommand {


	public DeviceInterfaceCommand(NodeInfo node) {
		super(node);
		 
	}

	private static Logger log = Logger.getLogger(DeviceInterfaceCommand.class);
 
	
	
}
