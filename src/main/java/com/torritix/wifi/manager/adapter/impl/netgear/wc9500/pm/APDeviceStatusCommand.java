/*
 * Reads one access point's connection state by SNMP from its parent controller and reports
 * device_status as 1 when the state text is connected, otherwise 0. Any failure is logged and
 * yields a map holding only device_status 0.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wc9500.pm;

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
	private static Logger log = Logger
			.getLogger(APDeviceStatusCommand.class);
	private final static OID[] oids = { new OID("1.3.6.1.4.1.4526.100.8.3.3.1.1.17") };
	public static String[] attrs = { "device_status" };

	public APDeviceStatusCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		Map value = new HashMap();
		value.put("device_status", 0);
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node.getParent());
			// The row index is "6" followed by the MAC index, and the query goes to the parent
			// node's adapter, not to the AP.
			String macIndex = "6" + getMacIndex(node.getMacAddress());
			Map m = snmpAdapter.get(attrs, getNewOIDWithIndex(oids, macIndex));
			// The text value is removed and replaced by an integer, so other entries returned by
			// the adapter pass through unchanged.
			String state = (String) m.remove("device_status");
			if ("connected".equalsIgnoreCase(state)) {
				m.put("device_status", 1);
			} else {
				m.put("device_status", 0);
			}
			return m;
		} catch (Exception ex) {
			log.error(ex);
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
		return value;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
