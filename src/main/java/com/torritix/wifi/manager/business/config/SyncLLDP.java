/*
 * Collects LLDP neighbour records from many nodes in parallel and saves them as one deduplicated
 * set. run starts one SyncLLDPTask per known node and returns without waiting. The last
 * completeATask call then runs completeAllTask on that task's thread. completeAllTask merges the
 * records and passes them to saveLLDPInfo together with all requested ids, including ids that had
 * no known node.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeLLDP;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SyncLLDP {
	private static final Logger log = Logger.getLogger(SyncLLDP.class);
	Long[] nodeIDs = null;
	public int number = 0;
	public int completeNumbers = 0;
	private Map<Long, List<NodeLLDP>> lldps = new HashMap<Long, List<NodeLLDP>>();

	public SyncLLDP(Long[] nodeIDs) {
		this.nodeIDs = nodeIDs;
	}

	/**
	 * Synchronized so concurrent task reports update the map and counter safely; null results are
	 * not stored but still count toward completion.
	 */
	public synchronized void completeATask(Long nodeID, List<NodeLLDP> lldp) {
		if (lldp != null) {
			lldps.put(nodeID, lldp);
		}
		completeNumbers++;
		log.debug("complete syncLLDP task:" + nodeID + ", total completed:" + completeNumbers);
		if (completeNumbers >= number) {
			completeAllTask();
		}
	}

	public void run() {
		NodeInfo node = null;
		// With an empty id array or no known nodes, no task runs and completeAllTask never fires,
		// so nothing is saved.
		if (nodeIDs.length > 0) {
			// number counts only ids whose node is known and so starts a task, and is set before
			// any task starts.
			List<NodeInfo> nodes = new Vector<NodeInfo>();
			for (int i = 0; i < nodeIDs.length; i++) {
				node = HHNEConnection.getInstance().getNode(nodeIDs[i]);
				if (node != null) {
					nodes.add(node);
				} else {
					log.info("Ignore the node syncLLDP. Device id:" + nodeIDs[i]);
				}
			}
			number = nodes.size();
			log.debug("Begin syncLLDP. Device numbers:" + number);
			for (NodeInfo known : nodes) {
				new Thread(new SyncLLDPTask(known, this)).start();
			}
		}
	}

	public void completeAllTask() {
		if (lldps != null) {

			List<NodeLLDP> lldpInfos = new Vector<NodeLLDP>();
			Iterator iter = lldps.keySet().iterator();
			Long nodeID = null;
			List<NodeLLDP> nodeLLDPs = null;
			Vector lldpKeys = new Vector();
			String key = null;

			while (iter.hasNext()) {
				nodeID = (Long) iter.next();
				nodeLLDPs = lldps.get(nodeID);
				if (nodeLLDPs != null) {
					for (NodeLLDP lldp : nodeLLDPs) {
						try {
							key = new StringBuilder().append("anode_").append(lldp.getaNodeId()).append(":")
									.append("aif_").append(lldp.getaInterface().getInterfaceIndex()).append("_znode_")
									.append(lldp.getzNodeId()).append(":").append("zif_")
									.append(lldp.getzInterface().getInterfaceIndex()).toString();
							// A link seen from both ends is kept once, and only its reversed key
							// is stored. For node 1 if 5 to node 2 if 7, the stored key is
							// "anode_2:aif_7_znode_1:zif_5". Node 2's own record has that as its
							// forward key and is skipped, while a repeat of node 1's record
							// matches on its reversed key.
							if (lldpKeys.contains(key)) {
								continue;
							}
							key = new StringBuilder().append("anode_").append(lldp.getzNodeId()).append(":")
									.append("aif_").append(lldp.getzInterface().getInterfaceIndex()).append("_znode_")
									.append(lldp.getaNodeId()).append(":").append("zif_")
									.append(lldp.getaInterface().getInterfaceIndex()).toString();
							if (lldpKeys.contains(key)) {
								continue;
							}
							lldpInfos.add(lldp);

							lldpKeys.add(key);

						} catch (Exception ex) {
							log.error(ex);
						}
					}
				}
			}
			try {
				HHNEConnection.getInstance().saveLLDPInfo(lldpInfos, nodeIDs);
			} catch (Exception e) {
				log.error(e);
			}
		}
	}
}
