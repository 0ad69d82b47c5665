/*
 * Singleton that keeps the IDs of nodes being upgraded and decides whether another upgrade may
 * start. beginUpgrade checks getUpgradeAccess and records the node in one synchronized step, so
 * two callers cannot both claim a node; completeUpgrade releases it.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageUpgradeManager {

	static ImageUpgradeManager instance = null;
	/**
	 * Scratch fields overwritten on each getUpgradeAccess call and only used inside synchronized
	 * methods.
	 */
	NodeInfo neInfo = null;
	NodeInfo runningNodeInfo = null;
	
	Long parentID = null;

	public static synchronized ImageUpgradeManager getInstance() {
		if (instance == null)
			instance = new ImageUpgradeManager();
		return instance;
	}

	List<Long> runningNode = new ArrayList<Long>();

	public synchronized boolean beginUpgrade(Long nodeID) {
		boolean canUpgrade = getUpgradeAccess(nodeID);
		if (canUpgrade) {
			this.runningNode.add(nodeID);
			return true;
		} else {
			return false;
		}
	}

	public synchronized void completeUpgrade(Long nodeID) {
		// nodeID is a Long, so List.remove(Object) removes the ID rather than an index.
		this.runningNode.remove(nodeID);
	}

	public synchronized boolean isRunning(Long nodeID) {
		return this.runningNode.contains(nodeID);
	}

	public synchronized boolean getUpgradeAccess(Long nodeID) {
		if (this.runningNode.contains(nodeID))
			return false;
		neInfo = HHNEConnection.getInstance()
				.getNode(nodeID);
		// A node unknown to the connection is allowed to upgrade.
		if (neInfo == null)
			return true;
		// Type "2" devices under the same parent are not upgraded at the same time.
		if (neInfo.getDeviceType().equals("2"))
		{
			for (Long node : runningNode) {
				runningNodeInfo = HHNEConnection.getInstance()
				.getNode(node);
				if (runningNodeInfo!=null && runningNodeInfo.getDeviceType().equals("2")){
					
					if (runningNodeInfo.getParent() !=null && neInfo.getParent() !=null){
						if (runningNodeInfo.getParent().getNodeId()==neInfo.getParent().getNodeId())
							return false;
					}
				}
			}
		}
		return true;
	}
}
