/*
 * Reads a disk table over SNMP using the attribute and OID arrays of the readynas DiskInfoCommand,
 * so both device types return the same columns. The SNMP session is released after every attempt,
 * and errors are logged with null returned.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DiskInfoCommand extends PMCollectCMD {
	/**
	 * The logger is created for DiskStorageCommand, so entries from this class appear under that
	 * name.
	 */
	private static Logger log = Logger.getLogger(DiskStorageCommand.class);
	
	public DiskInfoCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			return snmpAdapter.getTable(com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm.DiskInfoCommand.attrs, com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm.DiskInfoCommand.oids);
		} catch (Throwable e) {
			log.error(e);
		} finally {
			// The session is released in finally, so it also runs after the successful return
			// above.
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
		return null;
	}

	@Override
	public Object getByIndex(Map indexes, List<String> selectKeys) {
		return collect();
	}
}
