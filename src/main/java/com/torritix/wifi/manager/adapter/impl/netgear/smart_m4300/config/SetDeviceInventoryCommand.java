/*
 * Reuses the standard SetInventoryCommand unchanged for this switch family; only a constructor
 * passing the node is declared.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.config;

import com.torritix.wifi.manager.adapter.impl.standard.SetInventoryCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class SetDeviceInventoryCommand extends SetInventoryCommand {

	public SetDeviceInventoryCommand(NodeInfo node) {
		super(node);
	}
}
