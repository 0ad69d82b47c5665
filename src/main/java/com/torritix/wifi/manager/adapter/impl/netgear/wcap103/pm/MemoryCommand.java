/*
 * Computes the memory usage of a device as a percentage. It reads two SNMP values, MemAvailable
 * and MemFree, parses both as long, and stores the rounded used share under memory_used. Null is
 * returned when the read yields nothing or a value fails to parse. The SNMP session is released
 * whenever it was obtained.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.pm;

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

/**
 * 内存监测
 * 
 */
public class MemoryCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(MemoryCommand.class);
	public static String MEMORY_USED = "memory_used";
	/**
	 * These names are paired with oids in the get, and collect looks the values up by the same
	 * names.
	 */
	public static String[] attrs = { "MemAvailable","MemFree"};
	private static OID[] oids = 
	{
		new OID("1.3.6.1.4.1.4526.100.7.5.7.4.3.0"),
		new OID("1.3.6.1.4.1.4526.100.7.5.7.4.4.0")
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
			
			Map <String,Double>m=new <String,Double>HashMap();
			long MemAvailable=0,MemFree=0;
			try{
				MemAvailable=Long.parseLong((String)res.get("MemAvailable"));
			}catch(Exception ex){
				log.error("Invalid MemAvailable:"+res.get("MemAvailable"));
				return null;
			}
			try{
				MemFree=Long.parseLong((String)res.get("MemFree"));
			}catch(Exception ex){
				log.error("Invalid MemFree:"+res.get("MemFree"));
				return null;
			}
			
			// A zero or negative reading yields an empty map rather than null, which also avoids
			// dividing by zero.
			if(MemAvailable<=0 || MemFree<=0){
				return m;
			}
			// Example: available 1000 and free 250 give 100*750/1000 = 75.0; a free value above
			// the available value goes negative and is clamped to 0 below.
			double utilization = 100.0*(MemAvailable - MemFree) / MemAvailable;
			if (utilization > 100.0) {
				utilization = 100.0;
			}
			
			if (utilization < 0.0) {
				utilization = 0.0;
			}
			// The value is rounded half up to two decimals, e.g. 33.3333 becomes 33.33.
			m.put(MEMORY_USED,new BigDecimal(utilization).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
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

	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}
}
