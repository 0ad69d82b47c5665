/*
 * Inherits all inventory-setting behaviour from SetInventoryCommand for the given node, adding
 * nothing of its own.
 */
package com.torritix.wifi.manager.adapter.impl.standard.config;

import com.torritix.wifi.manager.adapter.impl.standard.SetInventoryCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class SetDeviceInventoryCommand extends SetInventoryCommand {

	public SetDeviceInventoryCommand(NodeInfo node) {
		super(node);
	}

}
