package com.torritix.wifi.manager.adapter.impl.netgear.readydata.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class DiskTemperatureCommand extends PMCollectCMD {
	/**
	 * Logs under DiskStorageCommand's name, not this class's.
	 */
	private static Logger log = Logger.getLogger(DiskStorageCommand.class);
	/**
	 * Each name matches the OID at the same index: "diskNumber" the first, "diskTemperature" the
	 * second.
	 */
	public static String[] attrs = new String[] { "diskNumber",
			"diskTemperature" };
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
		} catch (Throwable e) {
			log.error(e);
		} finally {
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
