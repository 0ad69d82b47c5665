package com.torritix.wifi.manager.business.sflow.datastruct;

/**
 * <pre><code>
 * 
 * struct _SFLFlow_sample {
 *     uint32_t sequence_number; /* Incremented with each flow sample 
 *     SFLDataSource_expanded source_id; /* sFlowDataSource 
 *     uint32_t sampling_rate;  /* sFlowPacketSamplingRate 
 *     uint32_t sample_pool;  /* Total number of packets that could have been 
 *     sampled (i.e. packets skipped by sampling process + 
 *     total number of samples) 
 *     uint32_t drops;  /* Number of times that the sFlow agent had to 
 *        drop packet information because of lack of resources.
 *     uint32_t sflow_3_format; /* 0: istack doesn't support flow_sample_format 
 *     uint32_t input; /* Interface packet was received on. 
 *     uint32_t sflow_4_format; /* 0: Doesn't support input field sflow_3_format. 
 *     uint32_t output_format; /* 0: Interface packet was sent on. 
 *     uint32_t output; /* Not supported.  Set to zero. 
 *     uint32_t num_elements; /* Number of tuples in following list 
 * };
 * 
 * </pre></code>
 */

public class Sflow_flow {
	
	public int seqno;

	/**
	 * ds_class and ds_index hold the two halves of source_id from the struct above.
	 */
	public int ds_class;
	
	public int ds_index;

	/**
	 * Signed int, so a rate or pool past 2^31-1 turns negative; widen to long before doing
	 * arithmetic on it.
	 */
	public int sample_rate;

	public int sample_pool;

	public int drops;

	public int in_port_format;

	/**
	 * The _format fields say how to read in_port and out_port; a port value is only meaningful
	 * together with its format.
	 */
	public int in_port;

	public int out_port_format;

	public int out_port;

}
