/*
 * Reads total and free memory by SNMP and returns memory_used as a percentage rounded to two
 * decimals. Parsing failures give null, and the session is released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap380.pm;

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
	
	/**
	 * The names pair by position with the two OIDs below.
	 */
	public static String[] attrs = new String[] { "MemAvailable", "MemFree" };

	private static OID[] oids = new OID[] {
		
		new OID("1.3.6.1.4.1.4526.100.7.14.7.3.3.0"),
		new OID("1.3.6.1.4.1.4526.100.7.14.7.3.4.0")	
		
	};

	public MemoryCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);

			res = snmpAdapter.get(attrs, oids);
			
			if (res == null) {
				
				return null;
			}
			
			Map<String, Double> m = new HashMap<String, Double>();

			long MemAvailable = 0;
			long MemFree = 0;

			try {
				// The value is cast to String and parsed; a null value, a non-String value or a
				// non-numeric value is logged and makes collect return null.
				MemAvailable = Long.parseLong((String) res.get("MemAvailable"));
			} catch (Exception ex) {
				log.error("Invalid MemAvailable:" + res.get("MemAvailable"));
				return null;
			}

			try {
				MemFree = Long.parseLong((String) res.get("MemFree"));
			} catch (Exception ex) {
				log.error("Invalid MemFree:" + res.get("MemFree"));
				return null;
			}
			
			// If either value is zero or negative, the map is returned empty rather than null.
			if (MemAvailable > 0 && MemFree > 0 ) {
			// output rounded to 2 decimal places
	    		double utilization = (MemAvailable - MemFree) * 100d / MemAvailable;

	    		// Clamping keeps the result within 0 to 100 when free memory reads higher than
	    		// total.
	    		if (utilization > 100) utilization = 100;
	    		if (utilization < 0) utilization = 0;
	    		
	    		// HALF_UP rounding to two places turns 66.666… into 66.67.
	    		m.put(MEMORY_USED,
	    		new BigDecimal(utilization)
	    					.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
			}
			return m;

		} catch (Exception e) {
			log.error(e);
			return null;
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}
}
