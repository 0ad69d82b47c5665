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
 * Reads two columns of the same disk table that DiskInfoCommand reads, returning getTable's rows
 * or null after logging an error. The SNMP session is released in finally in every case.
 * getByIndex ignores its arguments.
 */
public class DiskStorageCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(DiskStorageCommand.class);

	private String[] attrs = new String[] { "source", "temperature" };

	/**
	 * Column 3 is returned under "source" and column 10 under "temperature", paired with attrs by
	 * position.
	 */
	private OID[] oids = new OID[] { new OID("1.3.6.1.4.1.4526.22.3.1.3"),
			new OID("1.3.6.1.4.1.4526.22.3.1.10") };

	public DiskStorageCommand(NodeInfo node) {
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
