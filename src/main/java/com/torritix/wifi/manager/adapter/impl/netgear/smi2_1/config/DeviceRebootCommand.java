/*
 * Reboots a device: set sends the reboot request through a new HttpSession using the node's IP
 * address, its HTTP credential from ConfigCMD and its device model, then returns null, while
 * getAll, create, delete and get do nothing and return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.config;

import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.HttpSession;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class DeviceRebootCommand extends ConfigCMD {
	private static Logger log=Logger.getLogger(DeviceRebootCommand.class);

    public DeviceRebootCommand(NodeInfo node){
		super(node);
	}
	
	@Override
	public Object getAll(){
		return null;		
	}

	@Override
	public Object create(Object parameter){
		return null;		
	}

	@Override
	public Object delete(Object networkID){
		return null;		
	}

	@Override
	public Object set(Object parameter) throws Exception {
		new HttpSession().reboot(node.getIpAddress(), getHTTPCredential(node),node.getDeviceModel());
		return null;
	}

	@Override
	public Object get(Object parameter){
		return null;		
	}

}
