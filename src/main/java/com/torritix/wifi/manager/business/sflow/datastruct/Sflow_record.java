/*
 * Groups one decoded datagram's header and raw samples with a list of flow headers. It turns those
 * headers into either a line-per-flow summary or a list of per-flow maps, both in list order. An
 * empty list yields just the count line or an empty list.
 */
package com.torritix.wifi.manager.business.sflow.datastruct;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Sflow_record {
	
	public long timestamp;
	
	public Object[] samples;
	
	public Sflow_datagram datagram;
	
	public List<Sflow_flow_header> records = new Vector();
	
	@Override
	public String toString() {
		
		String recordsString = "sFlow(v5) records number:" + records.size() + ". Detail:\n";
		for(Sflow_flow_header r : records){
			
			recordsString += r.toString() + "\n";
		}
		
		return recordsString;
	}
	
	public List<Map<String,Object>> transferDBData() {
		
		List<Map<String,Object>> datas = new Vector();
		
		for(Sflow_flow_header r : records){
			
			datas.add(r.transferDBData());
		}
		
		return datas;
	}
}
