/*
 * Pairs the bytes of one received datagram with the ID of the node that sent it, for the processor
 * queue.
 */
package com.torritix.wifi.manager.business.sflow;

public class SflowData {
	private Long nodeID = null;
	
	private byte[] revData = null;	

	public SflowData(Long nodeID, byte[] revData) {
		this.nodeID = nodeID;
		this.revData = revData;
	}
	
	public Long getNodeID() {
		return nodeID;
	}
	
	public byte[] getMessage() {
		return revData;
	}	
}
