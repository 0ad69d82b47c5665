/*
 * Handles LLDP resync for this device type by handing the whole job to the shared standard
 * SwitchLLDPCommand for the same node. All other operations return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.config;

import com.torritix.wifi.manager.adapter.impl.standard.SwitchLLDPCommand;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class LLDPResyncCommand extends ConfigCMD{

	public LLDPResyncCommand(NodeInfo node) {
		super(node);
	}

	private static Logger log = Logger.getLogger(LLDPResyncCommand.class);

	public Object create(Object parameter) throws Exception {
		return null;
	}

	public Object delete(Object parameter) throws Exception {
		return null;
	}

	public Object get(Object parameter) throws Exception {
		return null;
	}

	public Object getAll() throws Exception {
		// The null check comes first, so a missing node is reported here and never reaches the
		// delegate.
		if(node == null) throw new Exception("Device does not exist in system");
		
		return new SwitchLLDPCommand(node).getAll();
	}

	public Object set(Object parameter) throws Exception {
		return null;
	}

	
	
}
