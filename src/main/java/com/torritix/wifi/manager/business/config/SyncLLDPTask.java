/*
 * Refreshes one node's interfaces and reads its LLDP neighbours on a worker thread, always
 * reporting the result, possibly null, to SyncLLDP.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeLLDP;

import java.util.List;

import org.apache.log4j.Logger;

public class SyncLLDPTask implements Runnable {
	private static final Logger log = Logger.getLogger(SyncLLDPTask.class);
	NodeInfo node = null;
	SyncLLDP mainThread = null;

	public SyncLLDPTask(NodeInfo node, SyncLLDP mainThread) {
		this.node = node;
		this.mainThread = mainThread;
	}

	@Override
	public void run() {
		List<NodeLLDP> lldp = null;
		try {
			 if ("2".equals(node.getDeviceType())) {
				// Device type 2 is skipped
			} else {
				// Interface sync failures are ignored so that LLDP is still read.
				try {
					HHNEConnection.getInstance().syncDeviceInterface(node);
				} catch (Throwable ex) {
				}
				try {
					 lldp = ConfigManagement.getLLDPInfo(node);
				} catch (Throwable ex) {
					log.error(ex);
				}
			}
		} catch (Throwable ex) {
		} finally {
			 // Runs in finally so every node is counted even after an error or a skipped type.
			 mainThread.completeATask(node.getNodeId(), lldp);
		}
	}

}
