/*
 * Holds an address as a type code plus a text form, each set through its own setter.
 */
package com.torritix.wifi.manager.business.sflow.datastruct;

public class Sflow_ipaddr {
	
	int ip_type;
		
	String ip;
	
	public void setIPType(int iptype){
		
		this.ip_type = iptype;
	}
	
	public void setIP(String ip) {
		
		this.ip = ip;
	}

}
