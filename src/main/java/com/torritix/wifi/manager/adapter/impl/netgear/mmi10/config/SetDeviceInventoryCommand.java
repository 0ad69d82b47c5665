/*
 * Applies device inventory settings by inheriting all behaviour unchanged from the standard
 * SetInventoryCommand, passing only the node.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.config;

import com.torritix.wifi.manager.adapter.impl.standard.SetInventoryCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class SetDeviceInventoryCommand extends SetInventoryCommand {

	public SetDeviceInventoryCommand(NodeInfo node) {
		super(node);
	}
}
