/*
 * Keeps at most one ping schedule per node on top of NEPingSchedulerManager, recording scheduled
 * node ids in pingNodes. Building the singleton schedules every node that HHNEConnection holds at
 * that moment. addPingTask and removePingTask are synchronized and return early for nodes already
 * scheduled or not scheduled.
 */
package com.torritix.wifi.manager.business.neconnection;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class NEPingThreadManager {
	private static final Logger log 	= Logger.getLogger(NEPingThreadManager.class);
	
	static NEPingThreadManager instance = null;
	
    private NEPingSchedulerManager schedulerManager = null;
	
	/**
	 * Maps node id to its ping interval in seconds. A key here turns later adds for that node into
	 * no-ops until removePingTask deletes it.
	 */
	private Map pingNodes 				=  new Hashtable();

	public static synchronized NEPingThreadManager getInstance2() {
	    if (instance == null) {
	      instance = new NEPingThreadManager();
	    } 
	    return instance;
	  }
	 
	public NEPingThreadManager() {
		
		schedulerManager = NEPingSchedulerManager.getInstance();
	
	    Map<Long, NodeInfo> nodes = HHNEConnection.getInstance().getAllNodes();
	    if((nodes!=null)&&(nodes.size()>0)){
			Iterator iter = nodes.keySet().iterator();
			while(iter.hasNext()){
		    	addPingTask(nodes.get(iter.next()));
		    }
	    }
	    
	    

	}
	

	public synchronized void addPingTask(NodeInfo node) {
		log.debug("enter addPingTask(). NE:"+node.getIpAddress());
		if (pingNodes.containsKey(node.getNodeId())) {
			log.info("The job is scheduling for the node " + node.getIpAddress() +" , ignore the operation.");
			return ;
		}
		// Each node gets a fixed 120-second interval, starting immediately.
		int interval = 120;
		schedulerManager.addNEPingTask(node, interval, new Date());
		pingNodes.put(node.getNodeId(), new Integer(interval)); 		
		
	}

	public synchronized void removePingTask(Long nodeID) {
		log.debug("enter removePMTask(). Node ID:"+nodeID);
		if(!pingNodes.containsKey(nodeID)){
			log.info("The NE ping  is not running, ignore the operation.");
			return;
		}


			// The scheduler call comes before the id is removed from the map.
			schedulerManager.removeNEPingTask(nodeID, -1);
        	pingNodes.remove(nodeID);

		
	}

}
