/*
 * Bundles what one queued trap job needs: the adapter whose specialHandleTrap runs last, the node
 * the trap is credited to, and the trap itself. The queue worker reads them back through the
 * getters, and nothing in the shown worker calls the setters.
 */
package com.torritix.wifi.manager.business.fault;

import com.torritix.wifi.manager.adapter.AdapterInterface;
import com.torritix.wifi.manager.adapter.mo.TrapObj;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

public class SpecialTrapInfo {

	private AdapterInterface adapter;
	private NodeInfo nodeInfo;
	private TrapObj trapObj;
	public SpecialTrapInfo(AdapterInterface adapter, NodeInfo nodeInfo, TrapObj trapObj){
		this.adapter = adapter;
		this.nodeInfo = nodeInfo;
		this.trapObj = trapObj;
	}
	public AdapterInterface getAdapter() {
		return adapter;
	}
	public void setAdapter(AdapterInterface adapter) {
		this.adapter = adapter;
	}
	public NodeInfo getNodeInfo() {
		return nodeInfo;
	}
	public void setNodeInfo(NodeInfo nodeInfo) {
		this.nodeInfo = nodeInfo;
	}
	public TrapObj getTrapObj() {
		return trapObj;
	}
	public void setTrapObj(TrapObj trapObj) {
		this.trapObj = trapObj;
	}
	
	
}
