/*
 * Plain holder for a sampled frame's MAC addresses, type and length.
 */
package com.torritix.wifi.manager.business.sflow.datastruct;

// 数据包前大多是以太数据
public class Sflow_flow_ethernet {
    
    String src_mac;

	String dst_mac;

	int type;
	
	int length;

}
