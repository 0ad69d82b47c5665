/*
 * Pairs an sFlow interface index with an address string.
 */
package com.torritix.wifi.manager.web.mo.admin;

public class SflowInterConfigMo {
	
	private int interfaceIndex;
	private String ipAddress;	
	
	/**
	 * This is the only constructor, so each instance needs its index and address when created.
	 */
	public SflowInterConfigMo(int interfaceIndex, String ipAddress) {
		super();
		this.interfaceIndex = interfaceIndex;
		this.ipAddress = ipAddress;
	}

	public int getInterfaceIndex() {
		return interfaceIndex;
	}
	public void setInterfaceIndex(int interfaceIndex) {
		this.interfaceIndex = interfaceIndex;
	}
		
	

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}		
	
}
