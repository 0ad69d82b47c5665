/*
 * Queries the forwarding tables of a set of nodes in parallel, one thread per node, and blocks the
 * caller until all have reported. Each SearchHostTask calls completeATask, which stores non-empty
 * results and, on the last report, wakes run through the shared lock.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SearchHost {
	private static final Logger log = Logger.getLogger(SearchHost.class);
	Vector<NodeInfo> nodes = null;
	Map hostInfo = null;
	public int number = 0;
	public int completeNumbers = 0;
	Map<NodeInfo, Map<String, Object>> fdbs = new HashMap<NodeInfo, Map<String, Object>>();
	Object lock = new Object();

	public SearchHost(Vector<NodeInfo> nodes, Map hostInfo) {
		this.nodes = nodes;
		this.hostInfo = hostInfo;
	}

	/**
	 * Synchronized so the counter and result map stay consistent when tasks finish together; with
	 * 3 nodes, the third call makes completeNumbers 3 and releases run.
	 */
	public synchronized void completeATask(NodeInfo nodeInfo, Map<String, Object> values) {
		if (values != null && values.size() > 0) {
			fdbs.put(nodeInfo, values);
		}
		completeNumbers++;
		if (completeNumbers >= number) {
			completeAllTask();
		}
	}

	public void run() {
		// With no nodes, no thread starts and run returns at once with empty results.
		if (nodes.size() > 0) {
			number = nodes.size();
			// Tasks are started while holding the lock so the final notify cannot happen before wait
			synchronized (lock) {
				for (NodeInfo node : nodes) {
					new Thread(new SearchHostTask(node, this, hostInfo)).start();
				}
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void completeAllTask() {
		synchronized (lock) {
			try {
				lock.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public Map<NodeInfo, Map<String, Object>> getValues() {
		return fdbs;
	}
}
