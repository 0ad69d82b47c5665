/*
 * Reuses the standard inventory-setting command unchanged for this device family, only passing the
 * node to its parent.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.config;

import com.torritix.wifi.manager.adapter.impl.standard.SetInventoryCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class SetDeviceInventoryCommand extends SetInventoryCommand{

	public SetDeviceInventoryCommand(NodeInfo node) {
		super(node);
	}

}
