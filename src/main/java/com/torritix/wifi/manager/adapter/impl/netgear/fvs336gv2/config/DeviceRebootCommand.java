/*
 * Reboots a device by sending the model-specific reboot request over HTTP with the node's HTTP
 * credential; only set() acts, and the other command methods return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.config;

import com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.HttpSession;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

/**
 * Reboot device command implementation class for Netgear FVS336GV2 + 
 *
 */
public class DeviceRebootCommand extends ConfigCMD {
	private static Logger log = Logger.getLogger(DeviceRebootCommand.class);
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
		// Uses the node's configured IP address, unlike the backup and restore commands, which
		// target the active address.
		new HttpSession().reboot(node.getIpAddress(), getHTTPCredential(node), node.getDeviceModel());
		return null;
	}
	
	@Override
	public Object get(Object parameter) {
		return null;
	}
}
