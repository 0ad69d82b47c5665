/*
 * Reports configuration backup status without contacting the device: getAll returns the string "1"
 * and the other operations return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ConfigBackupStatusCommand  extends ConfigCMD{
	private static Logger log = Logger.getLogger(ConfigBackupStatusCommand.class);
	public static String[] attrs  = new String[]{
	"status"
	};
	private static OID[] oids = new OID[]{ 
		new OID("1.3.6.1.4.1.4526.10.1.2.9.1.7.0")
		
		};
	
	public ConfigBackupStatusCommand(NodeInfo node){
		super(node);
	}

	/**
	 * Returns the constant "1" on every call, whatever the device state.
	 */
	@Override
	public Object getAll() throws Exception {
		return "1";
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
		return null;
	}

	@Override
	public Object get(Object parameter) {
		return null;
	}
}
