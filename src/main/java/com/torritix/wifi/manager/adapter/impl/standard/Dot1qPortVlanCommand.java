/*
 * Reads the pvid column as an SNMP table through the adapter from ConfigCMD.getAdapter. It returns
 * the row list unchanged, or null after logging any failure. The session is released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.standard;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class Dot1qPortVlanCommand extends PMCollectCMD {

	private static Logger log = Logger.getLogger(Dot1qPortVlanCommand.class);

	private static String[] attrs = new String[] { "pvid" };

	private OID[] oids = new OID[] { new OID("1.3.6.1.2.1.17.7.1.4.5.1.1") };

	public Dot1qPortVlanCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {
		// Here a simulated node only gets the random delay; collection then goes on over SNMP like
		// for any other node.
		if (node.isSimulator()) {
			try {
				Thread.sleep(RandomUtils.nextInt(500));
			} catch (Exception ex) {
			}
		}
		node.getIpAddress();
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;

		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// Rows carry the attribute names plus the index name "index"; the Integer array is
			// paired by position with the index names.
			return snmpAdapter.getTable(attrs, oids, new String[] { "index" }, new Integer[] { 2 }, null);
		} catch (Exception e) {
			log.error(e);
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}

	/**
	 * Arguments are ignored.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}
}
