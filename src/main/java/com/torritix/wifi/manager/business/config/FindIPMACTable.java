/*
 * Looks up a value across several nodes in parallel and keeps the first non-empty answer. run()
 * sets the expected count, starts one FindIPMACTableTask thread per node and blocks on lock until
 * done; each task reports through completeATask, which wakes run() through completeAllTask.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class FindIPMACTable {
	private static final Logger log = Logger
			.getLogger(FindIPMACTable.class);
	Vector<NodeInfo> nodes = null;
	Map hostInfo = null;
	public int number = 0;
	public int completeNumbers = 0;
	String result = null;

	Object lock = new Object();
	boolean done = false;

	public FindIPMACTable(Vector<NodeInfo> nodes, Map hostInfo) {
		this.nodes = nodes;
		this.hostInfo = hostInfo;
	}

	// The first non-empty result wakes the waiting caller; otherwise it is woken once all tasks are done.
	public synchronized void completeATask(NodeInfo nodeInfo, String value) {
		completeNumbers++;
		if (value != null && !value.trim().equals("")) {
			result = value;
			completeAllTask();
		} else {
			if (completeNumbers >= number) {
				completeAllTask();
			}
		}
	}

	public void run() {
		// With no nodes, run() returns at once and getValues stays null.
		if (nodes.size() > 0) {
			number = nodes.size();
			Iterator<NodeInfo> it = nodes.iterator();
			while(it.hasNext()) {
				NodeInfo node = it.next();
				new Thread(new FindIPMACTableTask(node, this, hostInfo)).start();
			}
			synchronized (lock) {
				try {
					// The loop re-checks done, so a notify sent before the wait begins is not
					// lost.
					while (!done) {
						lock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void completeAllTask() {
		synchronized (lock) {
			try {
				done = true;
				lock.notify();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getValues() {
		// Threads still running may overwrite result with a later non-empty value after run()
		// returns.
		return result;
	}
}
