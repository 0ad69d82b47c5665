package com.torritix.wifi.manager.adapter.impl.netgear.smi2_3.http;

import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.common.mo.LLDPNeighborMo;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.inventory.Neighbors_Action_Common;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web-interface facade of the switches that publish their LLDP neighbours only over the cgi JSON
 * API shared with the SMI2_1 family.
 */
public class HttpSession {

	/**
	 * One row per neighbour, with the keys of the SNMP LLDP table: localPort, remoteChassisId and
	 * remotePortId. Null when the switch returned no neighbour list.
	 */
	public List<Map> LLDPInfo(String host, List<SystemCredential> systemCredentials) throws Exception {
		List<LLDPNeighborMo.LLDPInfo> neighbors = new Neighbors_Action_Common().execute(host, systemCredentials);
		if (neighbors == null) {
			return null;
		}
		List<Map> list = new ArrayList<Map>();
		for (LLDPNeighborMo.LLDPInfo info : neighbors) {
			Map m = new HashMap();
			if (info.getLocalPort() != null) {
				m.put("localPort", String.valueOf(info.getLocalPort()));
			}
			m.put("remoteChassisId", info.getChassisId());
			m.put("remotePortId", info.getPortID());
			list.add(m);
		}
		return list;
	}
}
