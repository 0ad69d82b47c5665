/*
 * Reads available and free memory for a node over SNMP and turns them into a used-memory
 * percentage under memory_used. A value that cannot be read or parsed is logged and gives null,
 * while a zero or negative reading gives an empty map.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.pm;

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

  public static String[] attrs = {   		  
	       "MemAvailable", "MemFree",
	        };

  private static OID[] oids ={
		  new OID("1.3.6.1.4.1.4526.100.7.16.7.3.3.0"),new OID("1.3.6.1.4.1.4526.100.7.16.7.3.4.0")
		  };
			  
  public MemoryCommand(NodeInfo node) {
		super(node);
  }
  public Map collect(){
	  
	Map res = null;
	HHSnmpCmdAdapter snmpAdapter=null;
	try{
		snmpAdapter = ConfigCMD.getAdapter(node);
		res = snmpAdapter.get(attrs,oids);
		if(res == null) return null;
		
		Map m = new HashMap();
		long MemAvailable = 0, MemFree = 0;
		try{
			// The cast expects a String; any other type or non-numeric text falls into this catch
			// and yields null.
			MemAvailable = Long.parseLong((String) res.get("MemAvailable") );
		}catch(Exception ex){
			log.error("Invalid MemAvailable:" + res.get("MemAvailable") );
			return null;
		}
		try{
			MemFree = Long.parseLong((String) res.get("MemFree") );
		}catch(Exception ex){
			log.error("Invalid MemFree:" + res.get("MemFree") );
			return null;
		}
		
		if(MemAvailable > 0 && MemFree > 0 ) {
			// Share of available memory in use: 1000 available and 250 free give 75.0; the result
			// is then clamped to 0..100.
			double utilization = ( MemAvailable - MemFree ) * 100D / MemAvailable ;
			if(utilization > 100) utilization = 100;
			if(utilization < 0) utilization = 0;
			
			// Rounded half up to two decimals, so 3 available and 2 free give 33.333... and store
			// 33.33.
			m.put(MEMORY_USED, new BigDecimal(utilization).setScale(2,   BigDecimal.ROUND_HALF_UP).doubleValue());
		}
			
		return m;
	}catch(Exception e){
		log.error(e);
		return null;
	}finally{
		if(snmpAdapter != null)snmpAdapter.releaseSession();		
	}
}
    public Object getByIndex(Map indexes,List<String> attrs){
	   return this.collect();
   }
}
