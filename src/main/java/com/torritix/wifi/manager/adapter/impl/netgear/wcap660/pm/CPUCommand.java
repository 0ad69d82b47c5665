/*
 * Collects the device's CPU usage as "cpu_used". A simulator node gets a random value. A real node
 * is read over SNMP through an adapter from ConfigCMD, and the adapter's session is always
 * released in finally. Every returned value is converted to Double, and getByIndex ignores its
 * arguments and reruns collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.pm;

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

public class CPUCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(CPUCommand.class);
	public static String[] attrs = { "cpu_used" };
	private static OID[] oids = { new OID(
			"1.3.6.1.4.1.4526.100.7.13.7.3.1.0"), };

	public CPUCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		if (node.isSimulator()) {
			Map<String, Object> m = new HashMap();
			// nextInt(66) yields 0 to 65, so the simulated usage runs from 8 to 73 inclusive,
			// stored as a Long.
			m.put("cpu_used", new Long(new Random().nextInt(66) + 8));
			return m;
		}
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(this.node);
			res = snmpAdapter.get(attrs, oids);
			if (res != null) {
				Map<String, Double> m = new HashMap();
				Iterator iter = res.keySet().iterator();
				Object key = null;
				while (iter.hasNext()) {
					key = iter.next();
					try {
						// If any value fails to parse as a double, the whole result becomes null
						// rather than a partial map.
						m.put(key.toString(), new Double(res.get(key)
								.toString()));
					} catch (Exception ex) {
						return null;
					}
				}
				return m;
			}
		} catch (Exception e) {
			// SNMP errors are only logged, and the method falls through to return null.
			log.error(e);
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
		return null;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}
}
