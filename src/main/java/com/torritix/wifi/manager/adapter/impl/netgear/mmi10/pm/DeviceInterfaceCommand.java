/*
 * Gives this device family the standard interface monitoring of InterfaceMonitorCommand, passing
 * only the node to the parent and adding no collection logic.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class DeviceInterfaceCommand extends InterfaceMonitorCommand{

	public DeviceInterfaceCommand(NodeInfo node) {
		super(node);
	}

	private static Logger log = Logger.getLogger(DeviceInterfaceCommand.class);


}
