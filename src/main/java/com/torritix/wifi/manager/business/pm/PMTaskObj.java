/*
 * Holds one device PM request (monitor configuration, node and begin time) while it waits in a
 * node's queue in PMTaskManager.
 */
package com.torritix.wifi.manager.business.pm;

import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.util.Date;

public class PMTaskObj {
	PMConfigMO monitorInfo;
	NodeInfo nodeInfo;
	Date date;

	public PMTaskObj(PMConfigMO monitorInfo, NodeInfo nodeInfo, Date date) {
		this.monitorInfo = monitorInfo;
		this.nodeInfo = nodeInfo;
		this.date = date;

	}

	public PMConfigMO getMonitorInfo() {
		return monitorInfo;
	}

	public NodeInfo getNodeInfo() {
		return nodeInfo;
	}

	public Date getDate() {
		return date;
	}

}
