package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

/**
 * Collection Device Interface Traffic
 * 
 *
 */
public class DeviceInterfaceCommand extends InterfaceMonitorCommand {
	
	/**
	 * Constructor
	 * @param node device to collect from
	 */
	public DeviceInterfaceCommand(NodeInfo node) {
		super(node);
	}
	
	private static Logger log = Logger.getLogger(DeviceInterfaceCommand.class);
	
}
