/*
 * Computes memory utilisation as a percentage from two SNMP values, using the formula in the
 * comment in collect: the first value is the total and the second the free amount. The result is
 * stored under "memory_used", rounded to two decimals. A null reply or an unparsable value gives
 * null; nonpositive values give an empty map. The adapter session is released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.pm;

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

public class MemoryCommand extends PMCollectCMD{

	private static Logger log = Logger.getLogger(MemoryCommand.class);

	public static String MEMORY_USED = "memory_used";

	/**
	 * The order must match oids: "MemAvailable" is read from the first OID and "MemFree" from the
	 * second.
	 */
	public static String[] attrs = {"MemAvailable","MemFree"};

	private static OID[] oids = {new OID(
	"1.3.6.1.4.1.4526.10.1.1.4.2.0"),
	new OID(
	"1.3.6.1.4.1.4526.10.1.1.4.1.0")};

	public MemoryCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = ConfigCMD.getAdapter(node);
			res =snmpAdapter.get(attrs, oids) ; 
			if(res == null) return null;
			//计算利用率
    		Map<String, Double> m=new HashMap<String, Double>();
    		long MemAvailable=0;
    		long MemFree=0;
    		try{
    			// The reply value is cast to String before parsing. A non-String or non-numeric
    			// value is caught, logged and gives null.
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
    		//利用率=(总内存-空闲内存)/总内存
    		if(MemAvailable>0&&MemFree>0){
    			// For example, MemAvailable 1000 and MemFree 250 give (1000-250)*100.0/1000 =
    			// 75.0.
    			double utilization=(MemAvailable-MemFree)*100.0/MemAvailable;
    			if(utilization>100) utilization=100;
    			// Clamps to 0 when MemFree exceeds MemAvailable; for example, 100 and 150 would
    			// otherwise give -50.
    			if(utilization<0) utilization=0;
    			m.put(MEMORY_USED, new BigDecimal(utilization).setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue());
    		}
			return m;
		}catch(Exception e){
			log.error(e);
			return null;
		}finally{
			if(snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}

	public Object getByIndex(Map indexes, List<String> attrs)   {
		return this.collect();
	}

}
