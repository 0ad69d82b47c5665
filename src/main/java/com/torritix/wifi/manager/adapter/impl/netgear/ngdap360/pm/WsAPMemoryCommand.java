/*
 * Reads total and free memory from the access point over SNMP and returns a single used-percentage
 * under MEMORY_USED. collect fetches both OIDs, parses each as a long, computes the percentage and
 * releases the session. getByIndex ignores its arguments and calls collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WsAPMemoryCommand extends PMCollectCMD {
	private static Logger log = Logger
			.getLogger(WsAPMemoryCommand.class);
	
	public static String MEMORY_USED = "APMemory_Memory";
	
	private static String[] attrs = new String[]{
			"hrSysTotalMemorySize",
			"hrSysFreeMemorySize"
	};
	
	private OID[] oids = new OID[]{
			
			new OID("1.3.6.1.4.1.4526.100.7.10.7.3.3.0"),
			new OID("1.3.6.1.4.1.4526.100.7.10.7.3.4.0")
	};
	
	public WsAPMemoryCommand(NodeInfo node){
		super(node);
		
	}
	public Map collect(){
		String ipAddress = this.node.getIpAddress();
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = com.torritix.wifi.manager.business.config.ConfigCMD
					.getAdapter(this.node);

			res = snmpAdapter.get(attrs, oids);

			if (res == null) {
				return null;
			}
			Map<String, Double> m = new HashMap();
			
			long memorySize = 0;
			long memoryFree = 0;
			try{
				// The value is cast to String before parsing; a missing, non-String or non-numeric
				// value is logged and leaves the size at 0.
				memorySize = Long.parseLong((String) res.get("hrSysTotalMemorySize"));
			}catch(Exception ex){
				log.error("Invalid hrSysTotalMemorySize:"+res.get("hrSysTotalMemorySize"));
			}
			try{
				memoryFree = Long.parseLong((String) res.get("hrSysFreeMemorySize"));
			}catch(Exception ex){
				log.error("Invalid hrSysFreeMemorySize:"+res.get("hrSysFreeMemorySize"));
			}
			// The percentage is stored only when both values are positive; otherwise an empty map
			// is returned. Integer division truncates the free share first, e.g. total 1000 and
			// free 333 give 33, so the stored value is 67.0 (scale 2 only formats the whole
			// number).
			if(memorySize>0&&memoryFree>0){
				int utilization = (int)(memoryFree*100/memorySize);

				m.put(MEMORY_USED, new BigDecimal(100 - utilization).setScale(  
		                2,   
		                BigDecimal.ROUND_HALF_UP).doubleValue());
			}

			return m;

		} catch (Exception e) {
			log.error(e);
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}

}
