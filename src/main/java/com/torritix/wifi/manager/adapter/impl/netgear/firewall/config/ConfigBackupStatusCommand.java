/*
 * Reads the device's configuration-transfer status as one scalar SNMP get and returns the value
 * found under the name "status", or null if the adapter returned no map. A missing node is
 * rejected before any session is opened. The session is released in finally whether the read
 * succeeds or fails, and every other operation returns null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.firewall.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ConfigBackupStatusCommand extends ConfigCMD {
	private static Logger log = Logger.getLogger(ConfigBackupStatusCommand.class);

	public ConfigBackupStatusCommand(NodeInfo node) {
		super(node);
	}
	
	/**
	 * Passed with oids to the adapter's get, where position i of each array describes the same
	 * object.
	 */
	public static String[] attrs ={
		"status"
	};
	
	private static OID[] oids ={
		new OID("1.3.6.1.4.1.4526.13.1.6.1.3.2.0")
	};

	@Override
	public Object getAll() throws Exception{
		if(node == null){
			throw new Exception("Device does not exist in system");
		}
		
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = getAdapter(node);
			
			Map statusInfo = snmpAdapter.get(attrs, oids);
			if(statusInfo == null){
				return null;
			}
			
			return statusInfo.get("status");
		}catch(Exception ex){
			log.error(ex.getMessage());
			throw ex;
		}finally{
			if(snmpAdapter != null){
				snmpAdapter.releaseSession();
			}
		}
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
