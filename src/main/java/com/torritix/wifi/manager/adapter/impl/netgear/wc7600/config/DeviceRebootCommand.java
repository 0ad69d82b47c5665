/*
 * Reboots a wc7600 controller by passing its IP, HTTP credential and device model to a new
 * HttpSession.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.config;

import com.torritix.wifi.manager.adapter.impl.netgear.wc7600.http.HttpSession;
import com.torritix.wifi.manager.business.config.HttpDeviceRebootCommand;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/** Reboot of the wc7600 family through its HTTP session. */
public class DeviceRebootCommand extends HttpDeviceRebootCommand {

	public DeviceRebootCommand(NodeInfo node){
		super(node);
	}

	@Override
	protected void reboot() throws Exception {
		// The device model goes along so that the session can deal with model differences.
		new HttpSession().reboot(node.getIpAddress(), getHTTPCredential(node), node.getDeviceModel());
	}
}
