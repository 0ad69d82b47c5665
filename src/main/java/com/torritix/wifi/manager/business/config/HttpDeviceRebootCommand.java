package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;

/**
 * Reboots the device through its family's HTTP session; nothing is checked first and the device's
 * reply is not awaited.
 */
public abstract class HttpDeviceRebootCommand extends HttpDeviceCommand {

	public HttpDeviceRebootCommand(NodeInfo node){
		super(node);
	}

	/** Asks the device to reboot. */
	protected abstract void reboot() throws Exception;

	/**
	 * The parameter is ignored, and any exception from reboot reaches the caller.
	 */
	@Override
	public Object set(Object parameter) throws Exception {
		reboot();
		return null;
	}
}
