/*
 * Keeps one process-wide registry, created eagerly, that maps a Long key to a task's data map.
 * Adding under an existing key replaces the earlier entry.
 */
package com.torritix.wifi.manager.business.task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TaskEntryList {

	private static final TaskEntryList instance = new TaskEntryList();
	
	private Map<Long,Map<String,Object>> tasks = Collections.synchronizedMap(new HashMap<Long, Map<String,Object>>());
	private TaskEntryList() {}
	
	/**
	 * Returns the single shared instance.
	 */
	public static TaskEntryList getInstance() {
		return instance;
	}
	
	public void addTask( Long key,Map<String,Object> value){
		tasks.put(key, value);
	}
	
	public Map<String,Object> getTask(Long key) {
		return tasks.get(key);
	}
	
	/**
	 * Returns the synchronized wrapper itself; under the Collections.synchronizedMap contract,
	 * iterating it needs a synchronized block on this map.
	 */
	public Map<Long,Map<String,Object>> getTasks(){
		return tasks;
	}
	
}
