/*
 * Collects CPU usage of one device as a single SNMP scalar stored under cpu_used, or a random
 * value for simulated nodes. collect gets an adapter for the node, converts every returned value
 * to Double and releases the adapter session in finally; getByIndex just delegates to collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.pm;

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
 * Collection CPU Utilization.
 * 
 *
 */
public class CPUCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(CPUCommand.class);
	
	/** Attributes str */
	public static String [] attrs = { "cpu_used" };
	
	/** OID instance */
	private static OID[] oids = {
			new OID("1.3.6.1.4.1.4526.100.7.12.7.3.1.0")
    };
	
	/**
	 * Constructor
	 * @param node device to collect from
	 */
	public CPUCommand(NodeInfo node) {
		super(node);
	}
	
	/* (non-Javadoc)
	 * @see com.torritix.wifi.manager.business.pm.PMCollectCMD#collect()
	 */
	public Map collect() {
		if(node.isSimulator()) {
			Map<String, Object> m=new HashMap<String, Object>();
			// nextInt(66)+8 gives a Long from 8 to 73 inclusive.
			m.put("cpu_used", new Long(new Random().nextInt(66)+8));
			return m;
		}
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter=null;
		try {
			snmpAdapter=ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(attrs, oids);
			if (null != res ) {
				Map<String,Double> m=new HashMap<String,Double>();
				Iterator iter=res.keySet().iterator();
				Object key=null;
				while(iter.hasNext()) {
					key=iter.next();
					try{
						// One value that does not parse as a number makes the whole result null;
						// "12" becomes 12.0, "n/a" gives null.
						m.put(key.toString(), new Double(res.get(key).toString() ) );
					}catch(Exception ex){
						return null;
					}
				}
				return m;
			}
		} catch (Exception e) {
			// An SNMP failure is only logged, and the method falls through to return null.
			log.error(e);
		}finally {
			if(snmpAdapter!=null) snmpAdapter.releaseSession();
		}
		return null;
	}
	
	/**
	 * Returns the collected values; the index arguments are not used.
	 */
	@Override
	public Object getByIndex(Map indexes,List<String> attrs) {
		return collect();
	}
}
