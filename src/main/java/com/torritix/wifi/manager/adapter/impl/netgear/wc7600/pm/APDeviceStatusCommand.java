/*
 * Reads one access point's status over SNMP through its parent controller's adapter and reports
 * device_status 1 when the agent answers "connected", else 0. Any exception is logged and yields
 * the default map with device_status 0. The adapter session is released in finally. getByIndex
 * ignores its arguments and calls collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc7600.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class APDeviceStatusCommand extends PMCollectCMD {

	private static Logger log = Logger.getLogger(APDeviceStatusCommand.class);

	public APDeviceStatusCommand(NodeInfo node) {
		super(node);
	}

	private static final OID[] oids = { new OID("1.3.6.1.4.1.4526.100.8.4.3.1.1.17") };
	public static String[] attrs = { "device_status" };

	@Override
	public Map collect() {
		Map value = new HashMap();
		value.put(attrs[0], 0);

		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node.getParent());
			// The row index is "6" followed by getMacIndex of the node's own MAC address.
			String macIndex = "6" + getMacIndex(node.getMacAddress());
			Map m = snmpAdapter.get(attrs, getNewOIDWithIndex(oids, macIndex));
			// The raw status string is removed and replaced with the 1 or 0 flag under the same
			// key.
			String state = (String) m.remove(attrs[0]);
			if ("connected".equalsIgnoreCase(state)) {
				m.put(attrs[0], 1);
			} else {
				m.put(attrs[0], 0);
			}
			return m;
		} catch (Exception ex) {
			log.error(ex);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}

		return value;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
