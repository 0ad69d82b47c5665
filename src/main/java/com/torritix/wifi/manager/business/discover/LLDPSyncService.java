/*
 * Keeps one shared instance that starts at most one LLDPSyncTask per node and interface, keyed as
 * "nodeID:ifIndex", on the PING_POOL thread pool. removeTask clears the task's flag and forgets
 * the key. Entries are not dropped when a task finishes, so the same pair cannot be queued again
 * until removeTask runs.
 */
package com.torritix.wifi.manager.business.discover;

import com.torritix.wifi.manager.pool.ThreadPoolManager;

import java.util.Hashtable;
import java.util.Map;

public class LLDPSyncService {
	Object lock = new Object();
	Long[] nodes = null;
	int count = 0;

	static LLDPSyncService instance = null;

	public synchronized static LLDPSyncService getInstance() {
		if (instance == null) {
			instance = new LLDPSyncService();
		}
		return instance;
	}

	Map<String, LLDPSyncTask> tasks = new Hashtable<String, LLDPSyncTask>();

	public synchronized void addTask(Long nodeID, String ifIndex) {
		if (tasks.get(nodeID + ":" + ifIndex) == null) {
			LLDPSyncTask lt = new LLDPSyncTask(nodeID, ifIndex);
			ThreadPoolManager.getInstance().getPool("PING_POOL").execute(lt);
			tasks.put(nodeID + ":" + ifIndex, lt);
		}
	}

	public synchronized void removeTask(Long nodeID, String ifIndex) {
		if (tasks.get(nodeID + ":" + ifIndex) != null) {
			tasks.get(nodeID + ":" + ifIndex).setFlag(false);
			tasks.remove(nodeID + ":" + ifIndex);
		}
	}
}
