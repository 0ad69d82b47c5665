/*
 * Monitors interfaces on this switch family through the standard interface monitor command, adding
 * nothing beyond its constructor and a class logger.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class DeviceInterfaceCommand extends InterfaceMonitorCommand{
	public DeviceInterfaceCommand(NodeInfo node){
		super(node);
	}
	private static Logger log = Logger.getLogger(DeviceInterfaceCommand.class);
}
