/*
 * Reads one scalar from a device over SNMP under the attribute name "status" and returns it from
 * getAll; the other command methods return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.utm.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ConfigBackupStatusCommand extends ConfigCMD{
	private static Logger log = Logger.getLogger(ConfigBackupStatusCommand.class);

	public static String attrs[] = new String[] { 
		"status"
		};

	private static OID oids[] = new OID[] {
		new OID("1.3.6.1.4.1.4526.13.1.6.1.3.2.0")
		};
	
	public ConfigBackupStatusCommand(NodeInfo node) {
		super(node);
	}
	
	@Override
	public Object getAll() throws Exception {
		
		// A null node fails before any session is opened.
		if (this.node == null) {
			throw new Exception("Device does not exist in system");
		}
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = getAdapter(this.node);
			Map backupStatusInfo = snmpAdapter.get(attrs, oids);
			// A null result map gives null. Otherwise the value stored under "status" is returned,
			// which is null if the map has no such key.
			if (backupStatusInfo == null) {
				return null;
			} else {
				return backupStatusInfo.get("status");
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		} finally {
			// Released in finally, so a failed get does not leave the session held.
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}

	@Override
	public Object create(Object params) {
		return null;
	}

	@Override
	public Object delete(Object networkID) {
		return null;
	}

	@Override
	public Object set(Object params) throws Exception {
		
		return null;
	}

	@Override
	public Object get(Object networkID) {
		return null;
	}

}
