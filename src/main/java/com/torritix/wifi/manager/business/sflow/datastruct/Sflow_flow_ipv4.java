package com.torritix.wifi.manager.business.sflow.datastruct;

/**
 * <pre><code>
 *  struct _SFLSampled_ipv4 {
 *         u_int32_t length; /* The length of the IP packet
 *         excluding lower layer encapsulations 
 *         u_int32_t protocol;  /* IP Protocol type (for example, TCP = 6, UDP = 17) 
 *         SFLAddress_ipv4 src_ip;  /* Source IP Address 
 *         SFLAddress_ipv4 dst_ip;  /* Destination IP Address 
 *         u_int32_t src_port;  /* TCP/UDP source port number or equivalent 
 *         u_int32_t dst_port;  /* TCP/UDP destination port number or equivalent 
 *         u_int32_t tcp_flags;  /* TCP flags 
 *         u_int32_t tos;  /* IP type of service 
 * };
 * 
 * </pre></code>
 */
public class Sflow_flow_ipv4 {
	
	/**
	 * src_ip and dst_ip are raw 32-bit IPv4 addresses in int form, not dotted text; high-order
	 * addresses come out negative.
	 */
	int length;
	
	int protocol;
	
	int src_ip;
	
	int dst_ip;
	
	int src_port;
	
	int dst_port;
	
	/**
	 * tcp_flags and tos are each widened to 32 bits even though the real fields are one byte.
	 */
	int tcp_flags;
	
	int tos;

}
