/*
 * Reuses SetInventoryCommand unchanged for these devices; the only declared member besides the
 * logger is a constructor that passes the node through.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.utm.config;

import com.torritix.wifi.manager.adapter.impl.standard.SetInventoryCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class SetDeviceInventoryCommand extends SetInventoryCommand{
	private static Logger log = Logger.getLogger(SetDeviceInventoryCommand.class);
	
	public SetDeviceInventoryCommand(NodeInfo node) {
		super(node);
	}
}
