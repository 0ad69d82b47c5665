/*
 * Reads one SNMP value for CPU use from the node, turns it into a number with
 * SetDeviceThinApInfo.getCPUUsed and returns it under "cpu_used", rounded to two decimals. collect
 * takes an adapter from ConfigCMD and releases its session in finally, so the session is freed on
 * success and on failure. Any exception is logged and gives null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.pm;

import com.torritix.wifi.manager.adapter.impl.standard.discover.SetDeviceThinApInfo;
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

public class CPUCommand extends PMCollectCMD{

	private static Logger log = Logger.getLogger(CPUCommand.class);

	public static String CPU_USED = "cpu_used";

	/**
	 * The name here is the key under which snmpAdapter.get returns the value read from the
	 * matching entry of oids.
	 */
	public static String[] attrs = {CPU_USED};

	private static OID[] oids = {new OID(
	"1.3.6.1.4.1.4526.10.1.1.4.9.0")};

	public CPUCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = ConfigCMD.getAdapter(node);
			Map cpuUsed =snmpAdapter.get(attrs, oids) ;
			if(cpuUsed == null) return null;
			//计算利用率
			Map<String, Double> m=new HashMap<String, Double>();
			long value=0;
			double f=SetDeviceThinApInfo.getCPUUsed((String)cpuUsed.get(CPU_USED));
		
		    	// Rounds half up to two places, so a computed 12.346 is stored as 12.35.
		    	m.put(CPU_USED, new BigDecimal(f).setScale(2,
					BigDecimal.ROUND_HALF_UP).doubleValue());
			return m;
		}catch(Exception e){
			log.error(e);
			return null;
		}finally{
			if(snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}

	/**
	 * The indexes and attrs arguments are ignored; this is the same as calling collect.
	 */
	public Object getByIndex(Map indexes, List<String> attrs)   {
		return this.collect();
	}

}
