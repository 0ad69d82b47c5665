package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.config;

import com.torritix.wifi.manager.adapter.impl.standard.SetInventoryCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.Map;

/**
 * Inventory setter for this device family; it leaves out fields the device does not accept.
 */
public class SetDeviceInventoryCommand extends SetInventoryCommand {

	/**
	 * Constructor of this class
	 * 
	 * @param node
	 *            the NE
	 */
	public SetDeviceInventoryCommand(NodeInfo node) {
		super(node);
	}

	/**
	 * Set inventory attributes for the NE; contact and location are dropped
	 * 
	 * @param resourceObj
	 *            MAP of inventory attributes
	 * @return result of the standard inventory set
	 * @throws Exception
	 */
	@Override
	public Object set(Object resourceObj) throws Exception {
		//contact and location not supported
		if (resourceObj != null && (resourceObj instanceof Map)) {
			((Map)resourceObj).remove("contact");
			((Map)resourceObj).remove("location");
		}
		// The caller's map is changed in place, so it no longer holds contact or location after
		// this call.
		return super.set(resourceObj);
	}

}
