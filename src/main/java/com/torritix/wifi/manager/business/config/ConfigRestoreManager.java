/*
 * Keeps a process-wide registry of configuration restores: one ConfigRestoreService per scheduling
 * user, whose progress and completion callers poll, plus the node IDs now under restore. Nodes are
 * marked with beginRunRestore and cleared with completeRunRestore, and isRunning reports whether a
 * node sits between those calls.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.persistent.eo.UserInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ConfigRestoreManager {
	
    static ConfigRestoreManager instance = null;
    /**
     * Nodes with a restore task handed to the pool and not yet finished. Because remove(Object)
     * is used, adding a node twice needs two completions to clear it.
     */
    List<Long> runningNode = new ArrayList();
    //restore user - restore service
    Map<UserInfo, ConfigRestoreService> configRestoreProcessStatus = new Hashtable<UserInfo, ConfigRestoreService>();
    
    public static ConfigRestoreManager getInstance()
    {
        if(instance == null)
        	instance = new ConfigRestoreManager();
        return instance;
    }  
    
    /**
     * run() executes on the calling thread while the manager lock is held. The service is stored
     * under the user only after run returns, replacing any earlier service for that user.
     */
    public synchronized void addConfigRestoreService(List<Long>  nodeIDs, 
    		List<String> specificValues,
    		List<Map> suppliedInfos,UserInfo scheduleUser)
    {
        ConfigRestoreService service = new ConfigRestoreService(nodeIDs, specificValues, suppliedInfos, scheduleUser);
        service.run();
        configRestoreProcessStatus.put(scheduleUser, service);
    }
    
    public synchronized void beginRunRestore(Long nodeID)
    {
    	runningNode.add(nodeID);
    }
    
    public synchronized void completeRunRestore(Long nodeID)
    {
    	runningNode.remove(nodeID);
    }
    
    public synchronized boolean isRunning(Long nodeID)
    {
    	return runningNode.contains(nodeID);
    }
    
    /**
     * Returns null when the user has never started a restore; lookup relies on UserInfo's equals
     * and hashCode as Hashtable keys.
     */
    public Map<Long, RestoreStatusMO> getConfigRestoreProgress(UserInfo user)
    {
        ConfigRestoreService restoreService = configRestoreProcessStatus.get(user);
        if(restoreService != null)
            return restoreService.getRestoreStatus();
        else
            return null;
    }
    
    /**
     * A user with no registered service reports true, the same as a finished one.
     */
    public boolean taskISComplete(UserInfo user)
    {
        ConfigRestoreService restoreService = configRestoreProcessStatus.get(user);
        if(restoreService != null)
            return restoreService.iscomplete();
        else
            return true;
    }
    
 
}
