/*
 * Configuration-restore command for this device model that performs no restore. set always throws
 * an exception reporting the operation as unsupported, while getAll, create, delete and get return
 * null without contacting the node.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class ConfigRestoreCommand extends ConfigCMD{

	private static Logger log = Logger
	.getLogger(ConfigRestoreCommand.class);
	
	public ConfigRestoreCommand(NodeInfo node) {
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
		throw new Exception("The operation is not supported for this model.");
	}

	@Override
	public Object get(Object parameter) {
		return null;
	}

}
