/*
 * Uses the shared interface monitoring collection for this device as is; the only added behaviour
 * is passing the node to the parent constructor.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac730.pm;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceMonitorCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

/**
 * Interface 信息采集 
 * 
 */
public class DeviceInterfaceCommand extends InterfaceMonitorCommand {
	private static Logger log = Logger.getLogger(DeviceInterfaceCommand.class);

	public DeviceInterfaceCommand(NodeInfo node) {
		super(node);
	}
}
