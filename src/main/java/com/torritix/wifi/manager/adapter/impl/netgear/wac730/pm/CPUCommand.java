/*
 * Reads one CPU-usage value over SNMP for a node and returns it in a map under "cpu_used".
 * Simulated nodes get a random value instead. The attrs and oids arrays are paired by position and
 * passed to the adapter in a single get. The SNMP session is released in finally whenever an
 * adapter was obtained.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wac730.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * CPU 利用率采集
 */
public class CPUCommand  extends PMCollectCMD{

	private static Logger log =   Logger.getLogger(CPUCommand.class);
	
	public static String[] attrs = {"cpu_used"};
    private static OID[] oids = {
        new OID("1.3.6.1.4.1.4526.100.7.19.7.3.1.0")    	
    	};
	
	public CPUCommand(NodeInfo node){
		super(node);
	}
	
	
	@Override
	public Map collect() {	
		// 网络设备仿真采集
		if (node.isSimulator()) {			
			Map<String, Object> m = new HashMap<String, Object>();
			// Simulated nodes get nextInt(66) + 8, a Long from 8 to 73 inclusive, while real
			// readings are stored as Doubles.
			m.put("cpu_used", new Long(new Random().nextInt(66) + 8));
			return m;
		}
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(attrs, oids);
			if(res!=null){
				Map<String, Double> m=new HashMap<String, Double>();
				Iterator iter = res.keySet().iterator();
	            Object key = null;
				while (iter.hasNext()) {
	                key = iter.next();
	                try {
	                    // Every value must parse as a Double; one non-numeric value, e.g. "n/a",
	                    // discards the whole result and returns null.
	                    m.put(key.toString(), new Double(res.get(key).toString()));
	                } catch (Exception ex) {
	                    return null;
	                }
	            }
			    return m;
			}else{
				return null;
			}
		} catch (Exception e) {
			log.error(e);
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}

	/**
	 * The indexes and attrs arguments are ignored; this is a single scalar, so the method just
	 * collects.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}
}
