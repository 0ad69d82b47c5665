/*
 * Reads total and free memory sizes from two scalar OIDs over SNMP and reports the used share as a
 * percentage under memory_used. collect performs one get, parses both values, and derives the
 * percentage; getByIndex ignores its arguments and calls collect. The adapter session is released
 * in finally on every path.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class MemoryCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(MemoryCommand.class);
	public static String MEMORY_USED = "memory_used";
	
	private static String[] attrs = {
		"hrSysTotalMemorySize",
		"hrSysFreeMemorySize"
	};
	
	/**
	 * Paired with attrs by position, so index 0 is read as the total and index 1 as the free size.
	 */
	private OID[] oids = new OID[]{
		//.hrSysTotalMemorySize
		new OID("1.3.6.1.4.1.4526.100.7.10.7.3.3.0"),
		//.hrSysFreeMemorySize
		new OID("1.3.6.1.4.1.4526.100.7.10.7.3.4.0")
	};
	
	public MemoryCommand(NodeInfo node) {
		super(node);
	}
 
	@Override
	public Map collect() {
		node.getIpAddress();
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(attrs, oids);
			
			if(res == null)
				return null;
			
			// This map is returned empty when either size is zero, negative, missing or
			// unparsable, because the put below is then skipped.
			Map<String, Double> m= new HashMap<String, Double>();
			long memorySize = 0;
			long memoryFree = 0;
			
			try {
				// The cast fails for values that are not strings. The catch logs the raw value and
				// leaves memorySize at 0, which suppresses the result.
				memorySize = Long.parseLong((String)res.get("hrSysTotalMemorySize"));
			} catch (Exception ex) {
				log.error("Invalid hrSysTotalMemorySize:" + res.get("hrSysTotalMemorySize"));
			}
			
			try {
				memoryFree = Long.parseLong((String)res.get("hrSysFreeMemorySize"));
			} catch (Exception ex) {
				log.error("Invalid hrSysFreeMemorySize:" + res.get("hrSysFreeMemorySize"));
			}
			
			if (memorySize > 0 && memoryFree > 0) {
				// This is the free percentage: a total of 1000 and free of 250 give 25.0, so
				// memory_used below becomes 75.0. The clamps keep it within 0 to 100 even if free
				// exceeds total.
				double utilization = memoryFree*100.0/memorySize;
				
				if(utilization > 100)
					utilization = 100;
				
				if(utilization < 0)
					utilization = 0;
				
				// Rounded half-up to two decimals: free 33.3333 gives used 66.6667, which is
				// stored as 66.67.
				m.put(MEMORY_USED, new BigDecimal(100-utilization).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
			}
			return m;
		}catch(Exception e){
			log.error(e);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		// Reached only after an exception, since a null reply returns earlier.
		return null;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
