/*
 * Keeps a per-node pool of SNMP command adapters so requests reuse sessions instead of opening one
 * each time. getSession hands out an idle adapter first. If none is idle and the pool is full, it
 * picks a pool member at random; otherwise it builds a new adapter from the node's first SNMP
 * v1/v2/v3 credential. cleanUpSessions closes a node's adapters and drops its pool. Both public
 * methods lock on the instance, so the pool lists change only under that lock.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.constant.DiscoverConstant;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.credential.NodeCredential;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class SNMPSessionService {
	static SNMPSessionService instance = null;
	/**
	 * Pools keyed by node id; a list grows by one adapter per getSession call that finds nothing
	 * idle, until it holds sessionCount entries.
	 */
	Hashtable<Long, List<HHSnmpCmdAdapter>> sessions = new Hashtable<Long, List<HHSnmpCmdAdapter>>();
	/**
	 * Per-node pool limit; with 2, a third concurrent request shares one of the two busy adapters.
	 */
	int sessionCount = 2;

	public static SNMPSessionService getInstance2() {
		if (instance == null) {
			instance = new SNMPSessionService();

		}
		return instance;
	}

	public synchronized HHSnmpCmdAdapter getSession(NodeInfo node) throws Exception {

		if (node == null) {
			throw new Exception("Device does not exist system");
		}

		Long nodeID = node.getNodeId();
		List<HHSnmpCmdAdapter> adapters = sessions.get(nodeID);
		if (adapters == null) {
			adapters = new ArrayList<HHSnmpCmdAdapter>();
		} else {
			// The first idle adapter is claimed by clearing its idle flag, so no later call picks
			// it as idle.
			for (HHSnmpCmdAdapter adapter : adapters) {
				if (adapter != null && adapter.isIdle()) {
					adapter.setIdle(false);
					return adapter;
				}
			}
			if (adapters.size() >= sessionCount) {
				try {
					// nextInt(2) yields 0 or 1, so a full pool returns an already busy adapter at
					// random and it becomes shared; any error here falls through to building
					// another adapter.
					int randomIndex = new Random().nextInt(sessionCount);
					if (randomIndex < 0) {
						randomIndex = 0;
					}
					if (randomIndex >= sessionCount) {
						randomIndex = sessionCount - 1;
					}
					HHSnmpCmdAdapter adapter = adapters.get(randomIndex);
					adapter.setIdle(false);
					return adapter;
				} catch (Exception ex) {
				}
			}
		}

		// Reached for a node with no pool yet or a pool below the limit; the new adapter is stored
		// so later calls can reuse it.
		HHSnmpCmdAdapter adapter = getAdapter(node);
		adapter.setIdle(false);
		adapters.add(adapter);
		sessions.put(nodeID, adapters);

		return adapter;
	}

	public synchronized void cleanUpSessions(Long nodeID) {
		List<HHSnmpCmdAdapter> adapters = sessions.get(nodeID);
		boolean sessionExist = false;

		if (adapters != null) {
			for (HHSnmpCmdAdapter adapter : adapters) {
				if (adapter != null) {
					// Every adapter's session is closed before the list is emptied and the entry
					// removed, so the next getSession starts a fresh pool.
					adapter.closeSession();
				}
			}
			adapters.clear();
		}
		sessions.remove(nodeID);
		adapters = null;
	}

	private static HHSnmpCmdAdapter getAdapter(NodeInfo node) throws Exception {

		String neIP = node.getIpAddress();

		Map res = null;
		Set<NodeCredential> credentials = node.getNodeCredentials();
		if (credentials == null || credentials.size() == 0) {
			throw new Exception("No valid SNMP credential");
		}
		SystemCredential snmpCredential = null;

		SystemCredential validSnmpCredential = null;

		// Takes the first credential whose protocol is v1, v2 or v3; after the break,
		// snmpCredential and validSnmpCredential refer to the same object.
		for (NodeCredential credential : credentials) {
			snmpCredential = credential.getSystemCredential();
			if (snmpCredential.getProtocol().intValue() == DiscoverConstant.v1 || snmpCredential.getProtocol().intValue() == DiscoverConstant.v2
					|| snmpCredential.getProtocol().intValue() == DiscoverConstant.v3) {
				validSnmpCredential = snmpCredential;
				break;
			}
		}
		if (validSnmpCredential == null) {
			throw new Exception("No valid SNMP credential");
		}
		return new HHSnmpCmdAdapter(node.getNodeId(), neIP,
				ConfigCMD.convertCredential(snmpCredential));
	}
}
