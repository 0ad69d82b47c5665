/*
 * Runs a batch configuration restore over a list of devices and tracks the state of each one.
 * run() marks a node FAILED when it is already being restored or is unknown, and otherwise hands a
 * ConfigRestoreTask to the shared file pool with this object as listener. Tasks call beginRestore,
 * succeedRestore or failedRestore and finally completeTask, so pool threads and the run thread
 * both write restoreProgress and the finished count. Callers poll getRestoreStatus and iscomplete.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.pool.ThreadPoolManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.log4j.Logger;

public class ConfigRestoreService extends Thread implements
		ConfigRestoreListener {

	private static Logger log = Logger.getLogger(ConfigRestoreService.class);
	
	/**
	 * Number of completions needed before iscomplete turns true; it is set from the list size or
	 * passed in directly.
	 */
	int taskNumbers=0;
	int finishedNumbers=0;
	boolean complete_all=false; 

	List<Long> nodeIDs = null;
	List<String> nodeIPs = null;
	List<Map> values = null;
	UserInfo user = null;
	
	/**
	 * LinkedHashMap keeps nodes in the order they were first put; each state change replaces the
	 * node's entry with a new RestoreStatusMO.
	 */
	Map<Long,RestoreStatusMO> restoreProgress = new LinkedHashMap<Long,RestoreStatusMO>();
	
	public ConfigRestoreService(int taskNumbers) 
	{
		this.taskNumbers=taskNumbers;
	}
	
	/**
	 * nodeIPs and values are read with the same index as nodeIDs, so both need at least as many
	 * entries. With a null nodeIDs list, taskNumbers stays 0 and run() does nothing.
	 */
	public ConfigRestoreService(List<Long> nodeIDs, List<String> nodeIPs,
			List<Map> values, UserInfo user)
	{
		this.nodeIDs = nodeIDs;
		this.nodeIPs = nodeIPs;
		this.values = values;
		this.user = user;
		if (this.nodeIDs !=null)
		taskNumbers=this.nodeIDs.size();
	}

	public void beginRestore(Long nodeID, String nodeIP, UserInfo user) { 
		RestoreStatusMO statusMO = new RestoreStatusMO(nodeID,nodeIP);
		statusMO.setStatus(RestoreStatusMO.RestoreStatus.IN_PROGRESSING);
		restoreProgress.put(nodeID, statusMO);
		
		String msg = "Begin to act the configuration restore for device "
				+ nodeIP;
		log.info(msg);
	}

	public void failedRestore(Long nodeID, String nodeIP,
			String failedReason, UserInfo user) { 
		// Clearing the running mark first lets a later batch restore this node again.
		ConfigRestoreManager.getInstance().completeRunRestore(nodeID);
		RestoreStatusMO statusMO = new RestoreStatusMO(nodeID,nodeIP);
		statusMO.setStatus(RestoreStatusMO.RestoreStatus.FAILED);
		statusMO.setDetail(failedReason);
		restoreProgress.put(nodeID, statusMO);
		
		
		String msg = "Failed to act the configuration restore for device "
				+ nodeIP + " .Reason:" + failedReason;
		log.info(msg);
	}

	public void succeedRestore(Long nodeID, String nodeIP, UserInfo user) { 
		ConfigRestoreManager.getInstance().completeRunRestore(nodeID);
		
		RestoreStatusMO statusMO = new RestoreStatusMO(nodeID,nodeIP);
		statusMO.setStatus(RestoreStatusMO.RestoreStatus.SUCCEED);
		restoreProgress.put(nodeID, statusMO);
		
		String msg = "Succeed to act the configuration restore for device "
				+ nodeIP;
		if (user!=null)
		msg += ". User is "+user.getUserName();
		log.info(msg);
	}
	
	public void completeTask(UserInfo user) {
		this.increaseNumbers(user);
	}
	
	/**
	 * Synchronized because the run thread and pool threads both count here. Example: three nodes,
	 * one already running: run() counts it once, the two tasks count the rest, and the third call
	 * makes 3 >= 3.
	 */
	private synchronized void increaseNumbers(UserInfo user) {
		finishedNumbers++;
		if (finishedNumbers>=taskNumbers)
			complete_all=true;
	}

	public void run()
	{
		 if (nodeIDs !=null)
		 {
			 int i=0; 
			 for (Long nodeID: nodeIDs)
			 {
				RestoreStatusMO statusMO = new RestoreStatusMO(nodeID,nodeIPs.get(i));
				
				// A node already restoring elsewhere is marked failed here and gets no task, so it
				// is counted as complete here.
				boolean isRunning = ConfigRestoreManager.getInstance().isRunning(nodeID);
				
				if (isRunning){
					 statusMO.setStatus(RestoreStatusMO.RestoreStatus.FAILED);
					 statusMO.setDetail("The node is running configurate restore by other progress");
					 restoreProgress.put(nodeID, statusMO);
					 completeTask(user);
					 i++;
					 continue;
				 }
				 
					// A node unknown to the connection is marked failed and skipped, and it is
					// counted as complete here.
					NodeInfo node = HHNEConnection.getInstance().getNode(nodeID);
					
					if (node==null)
					{
						statusMO.setStatus(RestoreStatusMO.RestoreStatus.FAILED);
						statusMO.setDetail("Device does not exist in system");
						restoreProgress.put(nodeID, statusMO);
						completeTask(user);
						i++;
						continue;
					}
					else{
						restoreProgress.put(nodeID, statusMO);
					}
					
					ThreadPoolExecutor threadPool = ThreadPoolManager.getInstance().getPool("FILE_POOL");
					// With no pool, the current node and every node after it are counted as
					// finished so iscomplete still turns true, then run() stops.
					if (threadPool == null)
					{
						log.warn("ignore discoverDevice as the discover thread pool is empty");
						for (int j=i; j<nodeIDs.size(); j++)
							completeTask(user);
						return;
					}
					// The task gets the IP from the connection's node record, while the status
					// entry uses the IP from nodeIPs.
					ConfigRestoreTask task = new ConfigRestoreTask(nodeID,node.getIpAddress(),values.get(i),user,this);
					// The node is marked running as its task is handed on, not when the task begins,
					// so a later request for it sees the mark even while the task waits in the queue.
					ConfigRestoreManager.getInstance().beginRunRestore(nodeID);
					threadPool.execute(task);
					
				 i++;
					
						
			 }
		 }
	}

	public synchronized Map<Long,RestoreStatusMO> getRestoreStatus()
	{
		// Returns the live map, not a copy.
		return this.restoreProgress;
	}
	
	public synchronized boolean iscomplete()
	{
		return this.complete_all;
	}
}
