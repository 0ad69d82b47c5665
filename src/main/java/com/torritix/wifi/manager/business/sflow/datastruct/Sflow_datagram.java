package com.torritix.wifi.manager.business.sflow.datastruct;

/**
 * <pre><code>
 * typedef union _SFLAddress
 *     {
 *         SFLADDRESSTYPE type; /* enumeration packet_ip_version 
 *         union {
 *             struct in_addr ip_v4;
 * 			struct in6_addr ip_v6;
 *         } address;
 *    } SFLVLAN;
 *
 * 
 * struct _SFLFlow_sample_datagram {
 *     u_int32_t version;  /* sFlow Version 
 *     SFLAddress agent_address; /* IP address of sampling agent 
 *     uint32_t sub_agent_id;  /* Used to distinguishing between datagram streams 
 *     uint32_t sequence_number;  /* Incremented with each flow sample generated 
 *     u_int32_t uptime;  /* Current time (in milliseconds since device last booted) 
 *     uint32_t num_records; /* Number of tuples in records[] 
 * };
 * </pre></code>
 */

public class Sflow_datagram {
	
	/**
	 * Java int is signed, so sFlow's unsigned 32-bit fields above 2^31-1 read back as negative
	 * values here.
	 */
	public int sflow_version;
 
	public Sflow_ipaddr agent_address;
	
	public int agent_subid;

	public int seqno;

	public int uptime;
	
	/**
	 * Holds the datagram's record count (num_records in the struct above), not the samples
	 * themselves.
	 */
	public int samples;
	
}
