/*
 * Reuses the standard interface monitoring collection unchanged for this device family, passing
 * the node straight through to the parent constructor.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class DeviceInterfaceCommand extends InterfaceMonitorCommand {
	public DeviceInterfaceCommand(NodeInfo node) {
		super(node);
	}
	
	private static Logger log = Logger.getLogger(DeviceInterfaceCommand.class);


}
