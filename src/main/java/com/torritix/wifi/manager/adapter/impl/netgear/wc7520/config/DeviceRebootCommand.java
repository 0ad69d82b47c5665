/*
 * Reboots a wc7520 controller by passing its IP, HTTP credential and device model to a new
 * HttpSession.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7520.config;

import com.torritix.wifi.manager.adapter.impl.netgear.wc7520.http.HttpSession;
import com.torritix.wifi.manager.business.config.HttpDeviceRebootCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/** Reboot of the wc7520 family through its HTTP session. */
public class DeviceRebootCommand extends HttpDeviceRebootCommand {

	public DeviceRebootCommand(NodeInfo node){
		super(node);
	}

	@Override
	protected void reboot() throws Exception {
		// The device model is passed so that the session can tell models apart.
		new HttpSession().reboot(node.getIpAddress(), getHTTPCredential(node), node.getDeviceModel());
	}
}
