/*
 * Runs the forwarding-table query for one node on its own thread and reports the outcome back to
 * SearchHost.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.adapter.impl.standard.SearchDot1qTpFdbCommand;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.Map;

import org.apache.log4j.Logger;

public class SearchHostTask implements Runnable {
	private static final Logger log = Logger.getLogger(SearchHostTask.class);
	NodeInfo node = null;
	SearchHost mainThread = null;
	Map macInfo = null;

	public SearchHostTask(NodeInfo node, SearchHost mainThread, Map macInfo) {
		this.node = node;
		this.mainThread = mainThread;
		this.macInfo = macInfo;
	}

	@Override
	public void run() {
		Map<String, Object> values = null;
		try {
			String deviceType = node.getDeviceType();
			if (node.getIpAddress().equals("192.168.0.108") || node.getIpAddress().equals("192.168.0.112")) {

				String ss = "";

			}
			// Only device types "3" and "4" are queried; other nodes report null, which SearchHost
			// leaves out of its results.
			if ("3".equals(deviceType) || "4".equals(deviceType)) {
				PMCollectCMD pmCollectCMD = new SearchDot1qTpFdbCommand(node);
				try {
					values = (Map<String, Object>) pmCollectCMD.getByIndex(macInfo, null);

				} catch (Exception ex) {
					log.error(ex);
				}
			}
		} catch (Throwable ex) {

		} finally {
			// Reporting in finally makes every task count toward completion even after an error,
			// so run is not left waiting.
			mainThread.completeATask(node, values);
		}

	}
}
