/*
 * Refreshes one LLDP link after a delay. It looks up the node, waits, fetches the node's LLDP
 * entries and finds the one whose near side matches this node and interface index. It then
 * re-reads the far-end interface, updates it, possibly raises the link speed, and saves all
 * entries for the node. LLDPSyncService can cancel it through setFlag before the wait ends.
 */
package com.torritix.wifi.manager.business.discover;

import com.torritix.wifi.manager.adapter.impl.standard.InterfaceInventoryCommand;
import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeLLDP;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class LLDPSyncTask implements Runnable {
	private static Logger log = Logger.getLogger(LLDPSyncTask.class);

	Long nodeID = null;
	String ifIndex = null;
	boolean flag = true;

	public LLDPSyncTask(Long id, String ifIndex) {
		this.nodeID = id;
		this.ifIndex = ifIndex;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void run() {

		int count = 0;
		try {
			if (nodeID == null)
				return;
			NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
			if (node == null) {
				return;
			}

			try {
				// Waits 150 seconds; an interrupt only ends the wait early.
				Thread.sleep(150000);
			} catch (InterruptedException e) {
			}

			// A flag cleared by removeTask during the wait ends the run before any device query.
			if (!flag)
				return;

			List<NodeLLDP> lldpInfos = ConfigManagement.getLLDPInfo(node);
			if (lldpInfos == null)
				return;

			Long zNode = null;
			Integer zNodeInterface = null;
			NodeLLDP updatedLLDP = null;
			for (NodeLLDP le : lldpInfos) {
				if (le.getaNodeId().equals(nodeID)) {
					// ifIndex is a string, so the interface index is compared through its toString
					// form.
					if (le.getaInterface().getInterfaceIndex().toString().equals(ifIndex)) {
						zNode = le.getzNodeId();
						zNodeInterface = le.getzInterface().getInterfaceIndex();
						updatedLLDP = le;
						break;
					}
				}
			}

			if (zNode != null && zNodeInterface != null) {
				try {
					Map m = new HashMap();
					m.put("interfaceIndex", zNodeInterface);
					NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(zNode);
					InterfaceInventoryCommand command = new InterfaceInventoryCommand(nodeInfo);
					Object ifInfo = command.getByIndex(m, null);
					if (ifInfo != null) {
						if (ifInfo instanceof Map) {

							HHNEConnection.getInstance().changeNodeInterface((Map) ifInfo, nodeInfo);

							if (updatedLLDP != null) {
								Long newSpeed = (Long) ((Map) ifInfo).get("speed");
								// Speed is only ever raised on the matched entry.
								if (newSpeed != null && updatedLLDP.getSpeed() < newSpeed) {
									updatedLLDP.setSpeed(newSpeed);
								}
							}
						}
					}
				} catch (Exception ex) {

				}
			}
			// Saving runs even when no matching entry was found, and a failed far-end query is
			// ignored here.
			HHNEConnection.getInstance().saveLLDPInfo(lldpInfos, nodeID);
		} catch (Exception ex) {
			log.error(ex);
		}

	}
}
