/*
 * Reports configuration-backup status for a device: getAll only checks that a node was supplied
 * and then answers "1" without contacting the device, and every other operation returns null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ConfigBackupStatusCommand extends ConfigCMD {
	private static Logger log=Logger.getLogger(ConfigBackupStatusCommand.class);

	public static String[] attrs=new String[] {"status"};
	
	private static OID[] oids=new OID[]{new OID("1.3.6.1.4.1.6339.100.1.10.9.0")};

    public ConfigBackupStatusCommand(NodeInfo node){
		super(node);
	}
	
	@Override
	public Object getAll() throws Exception{
		if(node==null) throw new Exception("Device does not exist in system");
		// The fixed "1" is the same value ConfigBackupCommand.set returns after a confirmed
		// upload.
		return "1";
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
		return null;
	}

	@Override
	public Object get(Object parameter){
		return null;		
	}

}
