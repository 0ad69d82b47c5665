/*
 * Pairs an sFlow receiver index with an address string.
 */
package com.torritix.wifi.manager.web.mo.admin;

public class SflowReceiverMo {
	
	private int receiverIndex;
	private String ipAddress;
	
	
	/**
	 * This is the only constructor, so each receiver needs its index and address when created.
	 */
	public SflowReceiverMo(int receiverIndex, String ipAddress) {
		super();
		this.receiverIndex = receiverIndex;
		this.ipAddress = ipAddress;
	}
	
	public int getReceiverIndex() {
		return receiverIndex;
	}
	public void setReceiverIndex(int receiverIndex) {
		this.receiverIndex = receiverIndex;
	}
	public String getIpAddress() {
		return ipAddress;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	
	

}
