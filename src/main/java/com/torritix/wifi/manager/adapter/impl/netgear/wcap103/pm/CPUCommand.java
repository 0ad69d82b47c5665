/*
 * Collects the CPU usage of a device as a map with the key cpu_used. A simulated node gets a
 * random value, while a real node is read with one SNMP get whose values are converted to Double.
 * A failure in the read or in parsing returns null. The SNMP session is released whenever it was
 * obtained.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.pm;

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
 * CPU监控
 *
 */
public class CPUCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(CPUCommand.class);
	/**
	 * These names are passed with oids to the SNMP get and become the result keys.
	 */
	public static String[] attrs = { "cpu_used" };

	private static OID[] oids = 
	{
		new OID("1.3.6.1.4.1.4526.100.7.5.7.4.1.0")
    };
	
	public CPUCommand(NodeInfo node) {
		super(node);
	}

	/**
	 * 不提供索引，由底层驱动实现索引选择
	 */
	@Override
	public Map collect() {
		if (node.isSimulator()) {
			Map<String, Object> m = new HashMap<String, Object>();
			// nextInt(66)+8 yields a value from 8 to 73 inclusive, stored as a Long.
			m.put("cpu_used", new Long(new Random().nextInt(66) + 8));
			return m;
		}

		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			
			res =snmpAdapter.get(attrs, oids); 
			
			if (res != null) {
				Map<String,Double> m=new HashMap<String,Double>();
				Iterator iter = res.keySet().iterator();
                Object key = null;
                
                while (iter.hasNext()) {
                	key = iter.next();
                	try {
                		// Each value's string form is parsed; one unparseable value, e.g. "abc",
                		// discards the whole result and returns null.
                		m.put(key.toString(), Double.valueOf(res.get(key).toString()));
					} catch (Exception ex) {
						return null;
					}
                }
				return m;
			} else {
				return null;
			}
		} catch (Exception e) {
			log.error(e);
			return null;
		} finally {
			// finally runs on every return, including the early null returns.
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
