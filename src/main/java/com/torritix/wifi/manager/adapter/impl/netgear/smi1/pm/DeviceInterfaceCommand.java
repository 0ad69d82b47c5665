/*
 * Reuses InterfaceMonitorCommand unchanged; the constructor passes the node to the base class, and
 * the class only adds its own logger.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi1.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class DeviceInterfaceCommand extends InterfaceMonitorCommand {
	
	private static Logger log = Logger.getLogger(DeviceInterfaceCommand.class);

	public DeviceInterfaceCommand(NodeInfo node) {
		super(node);
	}

}
