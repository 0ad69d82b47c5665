/*
 * Applies the standard interface monitoring command to a node, adding no behavior beyond passing
 * the node to its parent constructor.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class DeviceInterfaceCommand extends InterfaceMonitorCommand{
	public DeviceInterfaceCommand(NodeInfo node){
		super(node);
	}
	private static Logger  log = Logger.getLogger(DeviceInterfaceCommand.class);
}
