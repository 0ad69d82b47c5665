/*
 * Computes memory utilization over SNMP. It reads two scalars, MemAvailable and MemFree, in one
 * get and derives the used percentage. The result is returned under memory_used, rounded to two
 * decimals. A missing or unparseable value returns null, and the session is released in finally
 * whenever an adapter was obtained.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac730.pm;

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
 * 实现 memory 信息采集
 * 
 */
public class MemoryCommand extends PMCollectCMD{

	private static Logger log =   Logger.getLogger(MemoryCommand.class);
	
	public static String MEMORY_USED = "memory_used";
	
    public static String[] attrs = {"MemAvailable","MemFree"};
    
    private static OID[] oids = {
        new OID("1.3.6.1.4.1.4526.100.7.19.7.3.3.0"),
        new OID("1.3.6.1.4.1.4526.100.7.19.7.3.4.0")
        };
	
	public MemoryCommand(NodeInfo node){
		super(node);
	}
	
	public Map collect() {	
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(attrs, oids);
			if(res==null) return null;
			
			Map<String, Double> m = new HashMap<String, Double>();
		    long MemAvailable = 0;
		    long MemFree = 0;
			try{
				// The cast requires a String; a null or non-String value throws here and makes the
				// whole result null.
				MemAvailable = Long.parseLong((String)res.get("MemAvailable"));
			}catch(Exception ex){
				log.error("Invalid MemAvailable:"+res.get("MemAvailable"));
				return null;
			}
			
			try{
				MemFree = Long.parseLong((String)res.get("MemFree"));
			}catch(Exception ex){
				log.error("Invalid MemFree:"+res.get("MemFree"));
				return null;
			}
			
			// If either reading is zero or negative, the map is returned empty, without
			// memory_used.
			if(MemAvailable>0 && MemFree>0){
				// E.g. MemAvailable 1000 and MemFree 250 give (1000 - 250) * 100 / 1000 = 75.0.
				// The clamps below keep the value within 0 to 100.
				double utilization = (MemAvailable - MemFree)*100D/MemAvailable;
				if(utilization>100) utilization = 100;
				if(utilization<0) utilization = 0;
				// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 66.666... is stored as 66.67.
				m.put(MEMORY_USED, new BigDecimal(utilization).setScale(2, 4).doubleValue());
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

	public Object getByIndex(Map indexes,List<String> attrs){
		return collect();
	}
}
