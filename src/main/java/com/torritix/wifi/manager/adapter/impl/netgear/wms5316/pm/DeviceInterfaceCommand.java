/*
 * Uses the standard interface monitor for this device, passing the node straight to the inherited
 * command, with no behaviour of its own.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wms5316.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class DeviceInterfaceCommand extends InterfaceMonitorCommand  {
	private static Logger log = Logger.getLogger(DeviceInterfaceCommand.class);
	public DeviceInterfaceCommand(NodeInfo node) {
		super(node);
		
	}
}
