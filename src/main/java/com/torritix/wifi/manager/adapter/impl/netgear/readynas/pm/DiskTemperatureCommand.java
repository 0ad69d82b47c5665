package com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * Reads the disk number and temperature columns of the disk table through an adapter from
 * ConfigCMD. It returns getTable's rows, or null after logging an error, and always releases the
 * session. getByIndex ignores its arguments.
 */
public class DiskTemperatureCommand extends PMCollectCMD {
	/**
	 * Registered under DiskStorageCommand, so errors are logged under that class's name.
	 */
	private static Logger log = Logger.getLogger(DiskStorageCommand.class);

	public static String[] attrs = new String[] { "diskNumber",
			"diskTemperature" };

	/**
	 * Columns 1 and 10 map to diskNumber and diskTemperature by position.
	 */
	public static OID[] oids = new OID[] { new OID("1.3.6.1.4.1.4526.22.3.1.1"),
			new OID("1.3.6.1.4.1.4526.22.3.1.10") };

	public DiskTemperatureCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);

			return snmpAdapter.getTable(attrs, oids);
		} catch (Throwable ex) {
			log.error(ex);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}

		return null;
	}

	@Override
	public Object getByIndex(Map keyMap, List<String> selectKeys) {
		return collect();
	}

}
