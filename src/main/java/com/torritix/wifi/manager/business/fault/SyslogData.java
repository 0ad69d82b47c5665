/*
 * Pairs a sender's IP text with the raw datagram text, passed from the receiver to the processor
 * through their shared queue.
 */
package com.torritix.wifi.manager.business.fault;

public class SyslogData {

	private String nodeIP = null;
	private String message = null;
	
	public SyslogData(String nodeIP,String message)
	{
		this.nodeIP = nodeIP;
		this.message = message;
	}

	public String getNodeIP() {
		return nodeIP;
	}

	public String getMessage() {
		return message;
	}
}
