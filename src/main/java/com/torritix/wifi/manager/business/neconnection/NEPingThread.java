/*
 * Pings one node and records whether it answered. It first checks that HHNEConnection still holds
 * the node. It then takes the adapter class from the node, or from its nearest ancestor that has
 * one, and calls that adapter's pingNE. It sets status "1" for a positive result and "0"
 * otherwise. Each early exit and each exception is logged and leaves the status unchanged.
 */
package com.torritix.wifi.manager.business.neconnection;

import com.torritix.wifi.manager.adapter.AdapterFactory;
import com.torritix.wifi.manager.adapter.AdapterInterface;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;

public class NEPingThread extends Thread {

	private static Logger log               = Logger.getLogger(NEPingThread.class);
	
	NodeInfo node 							= null;
	
	public NEPingThread(NodeInfo node){
		this.node = node;
	}
	
	
	@Override
	public void run(){
		
		if(node == null){
			log.error("NE Ping error as the node object is null.");
			return;
		}
		
		// Stops when HHNEConnection holds no node under this id.
		if(HHNEConnection.getInstance().getNode(node.getNodeId()) == null){
			log.error("NE Ping error as the node " + node.getIpAddress() + " is not exist in system.");
			return;
		}
		
		// Walk up the parent chain until an adapter class is found
		String adapterClassName = node.getAdapterClass();
		NodeInfo parent = node.getParent();
		// The walk stops at the first non-null adapter class, or when the top of the chain is
		// reached.
		while(adapterClassName == null && parent != null){
			adapterClassName = parent.getAdapterClass();
			parent = parent.getParent();
		}
		
		if(adapterClassName == null){
			log.error("NE Ping error as the can not find the adapter class for the node "+ node.getIpAddress()+ " is not exist in system.");
			return;
		}
		
		int nodeStatus = 0;
		try {
			AdapterInterface adapter = AdapterFactory.getInstance().getAdapterByClassName(adapterClassName);
			System.out.println("adatper:"+adapterClassName);
			nodeStatus = adapter.pingNE(node);
			String newStatus = "0";
			// For example, pingNE returning 2 gives "1", while 0 or a negative value gives "0".
			if(nodeStatus>0){
				newStatus = "1";
			}
			HHNEConnection.getInstance().changeNodeStatus(node, newStatus);
		} catch (Exception e) {
			log.error("NE Ping error for the node " + node.getIpAddress(),e);
		}

		
	}
	
	
}
