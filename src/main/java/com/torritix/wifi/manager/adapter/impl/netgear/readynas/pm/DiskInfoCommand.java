/*
 * Reads a per-disk SNMP table of ten columns, 1 to 10 under one base OID, naming each column by
 * the attrs entry at the same index. collect gets an adapter from ConfigCMD, returns getTable's
 * rows, and releases the session in finally whether or not the call succeeded. Any error is logged
 * and yields null. getByIndex ignores its arguments and runs collect again.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readynas.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class DiskInfoCommand extends PMCollectCMD {
	/**
	 * The logger is registered under DiskStorageCommand, so this class's errors appear under that
	 * name.
	 */
	private static Logger log = Logger.getLogger(DiskStorageCommand.class);

	public static String[] attrs = new String[] { "diskNumber", "diskId",
			"diskSlotName", "diskSerial", "diskModel", "ataError",
			"diskCapacity", "diskInterface", "diskState", "diskTemperature" };

	/**
	 * oids[i] is read as the column attrs[i], so both arrays must keep the same length and order;
	 * for example, column 10 becomes diskTemperature.
	 */
	public static OID[] oids = new OID[] { new OID("1.3.6.1.4.1.4526.22.3.1.1"),
			new OID("1.3.6.1.4.1.4526.22.3.1.2"),
			new OID("1.3.6.1.4.1.4526.22.3.1.3"),
			new OID("1.3.6.1.4.1.4526.22.3.1.4"),
			new OID("1.3.6.1.4.1.4526.22.3.1.5"),
			new OID("1.3.6.1.4.1.4526.22.3.1.6"),
			new OID("1.3.6.1.4.1.4526.22.3.1.7"),
			new OID("1.3.6.1.4.1.4526.22.3.1.8"),
			new OID("1.3.6.1.4.1.4526.22.3.1.9"),
			new OID("1.3.6.1.4.1.4526.22.3.1.10") };

	public DiskInfoCommand(NodeInfo node) {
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
