/*
 * Reads one CPU usage value from the node over SNMP and returns it as a map of attribute name to
 * Double. The session is released in finally, and null is returned when the get yields null or
 * throws.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class CPUCommand extends PMCollectCMD {
	
	private static Logger log = Logger.getLogger(CPUCommand.class);
	
	public static String[] attrs = new String[] { "cpu_used" };
	
	/**
	 * A single OID, paired by position with the single name in attrs.
	 */
	private OID[] oids = new OID[] { new OID("1.3.6.1.4.1.4526.100.7.10.7.3.1.0")};
	
	public CPUCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		node.getIpAddress();
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(attrs, this.oids);
			if(res == null) return null;
			Map<String,Double> m = new HashMap<String,Double>(); 
			Iterator iter = res.keySet().iterator();
			Object key = null;
			while(iter.hasNext()){
				key = iter.next();
				try {
					// Values whose text does not parse as a number are dropped, so the map can be
					// empty even when the get succeeded.
					m.put(key.toString(), new Double(res.get(key).toString()));
				} catch (Exception ex) {					
				}
			}
			return m;
		} catch (Exception e) {
			log.error(e);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}
	
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}
}
