/*
 * Collects a node's CPU usage as "cpu_used" through a single SNMP get of one OID. Simulated nodes
 * get a random value instead. Real values are converted to Double, and the SNMP session is
 * released on every path.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.pm;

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

	private static OID[] oids = {

	new OID("1.3.6.1.4.1.4526.100.7.17.7.3.1.0") };

	public CPUCommand(NodeInfo node) {
		super(node);
	}

	public Map collect() {
		if (node.isSimulator()) {
			Map<String, Object> m = new HashMap();
			// nextInt(66) yields 0 to 65, so the simulated usage ranges from 8 to 73.
			m.put("cpu_used", new Long(new Random().nextInt(66) + 8));
			return m;
		}
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);

			res = snmpAdapter.get(attrs, oids);
			if (res != null) {
				Map<String, Double> m = new HashMap();
				Iterator iter = res.keySet().iterator();
				Object key = null;
				while (iter.hasNext()) {
					key = iter.next();
					try {
						// Each value is parsed from its string form. If any one value fails to
						// parse, the whole result is null rather than a partial map.
						m.put(key.toString(), new Double(res.get(key).toString()));
					} catch (Exception ex) {
						return null;
					}
				}
				return m;
			}
		} catch (Exception e) {
			log.error(e);
		} finally {
			// This runs in finally, so the session is released on every path, including the early
			// return on a parse error.
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		// The indexes and attrs arguments are ignored, and a full collect runs.
		return collect();
	}

}
