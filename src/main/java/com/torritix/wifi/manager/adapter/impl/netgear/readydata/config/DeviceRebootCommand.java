/*
 * Reboot command for a storage node. Only set does any work: it opens a new HttpSession and asks
 * it to reboot the device at the node's IP address, using the node's HTTP credential and model.
 * The other operations return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.config;

import com.torritix.wifi.manager.adapter.impl.netgear.readydata.http.HttpSession;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class DeviceRebootCommand extends ConfigCMD{

	private static Logger log = Logger
	.getLogger(DeviceRebootCommand.class);
	
	public DeviceRebootCommand(NodeInfo node) {
		super(node);
		
	}

	@Override
	public Object getAll() {
		
		return null;
	}

	@Override
	public Object create(Object parameter) {
		
		return null;
	}

	@Override
	public Object delete(Object networkID) {
		
		return null;
	}

	@Override
	public Object set(Object parameter) throws Exception {
		
		HttpSession http=new HttpSession();
		// Exceptions from the reboot pass to the caller, and set returns null, so success shows
		// only as the absence of an exception.
		http.reboot(node.getIpAddress(), getHTTPCredential(this.node), this.node.getDeviceModel());
		
		return null;
	}

	@Override
	public Object get(Object parameter) {
	
		return null;
	}

}
