/*
 * Interface monitoring for this device family; beyond passing the node to its constructor, all
 * behaviour comes from InterfaceMonitorCommand.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class DeviceInterfaceCommand extends InterfaceMonitorCommand {
	
	private static Logger log = Logger.getLogger(DeviceInterfaceCommand.class);

	public DeviceInterfaceCommand(NodeInfo node) {
		super(node);
	}
	

}
