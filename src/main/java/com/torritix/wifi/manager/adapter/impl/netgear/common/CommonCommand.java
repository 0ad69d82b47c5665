/*
 * Reads a node's subnet and gateway over SNMP in one request and copies each onto the NodeInfo
 * only when it passes its validity check; a missing or rejected value leaves that field unchanged.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.common;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.utils.Utility;

import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class CommonCommand {
	private static Logger log = Logger.getLogger(CommonCommand.class);

	public static void getNetworkSetting(NodeInfo node,
			HHSnmpCmdAdapter adapter, OID[] networkAttrsOids) throws Exception {
		// Any failure from the adapter or from the checks is logged here and not rethrown, so the
		// node simply keeps whatever values it already had.
		try {
			Map m = adapter.get(new String[] { "subnet", "gateway" },
					networkAttrsOids);
			if (m != null) {
				String subnet = (String) m.remove("subnet");
				String gateway = (String) m.remove("gateway");
				if (subnet != null && Utility.convertToSubnetIndex(subnet) > 0) {
					node.setSubnet(subnet);
				}
				if (gateway != null && Utility.isValidIpAddress(gateway)) {
					node.setGateway(gateway);
				}
			}
		} catch (Exception ex) {
			log.error(ex);
		}
	}

}
