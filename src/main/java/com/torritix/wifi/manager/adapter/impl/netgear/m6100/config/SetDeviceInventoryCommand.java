/*
 * Reuses SetInventoryCommand unchanged for this package; the constructor only forwards the node.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.config;

import com.torritix.wifi.manager.adapter.impl.standard.SetInventoryCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class SetDeviceInventoryCommand extends SetInventoryCommand {

	public SetDeviceInventoryCommand(NodeInfo node) {
		super(node);
	}
}
