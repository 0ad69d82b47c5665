/*
 * Reads one SNMP value for a node's CPU use and returns it as a Double under cpu_used, or a random
 * value for simulated nodes; getByIndex ignores its arguments and runs the same collection.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.pm;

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

	public static String[] attrs = { "cpu_used" };// 利用率

	private static OID[] oids = { new OID("1.3.6.1.4.1.4526.100.7.16.7.3.1.0") };

	public CPUCommand(NodeInfo node) {
		super(node);
	}

	public Map collect() {
		if (node.isSimulator()) {
			Map<String, Object> m = new HashMap();
			// nextInt(66) yields 0 to 65, so the fake reading lies between 8 and 73, stored as a
			// Long.
			m.put(attrs[0], new Long(new Random().nextInt(66) + 8));
			return m;
		}

		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(attrs, oids);
			if (res != null) {
				Map m = new HashMap();
				Iterator iter = res.keySet().iterator();
				Object key = null;
				while (iter.hasNext()) {
					key = iter.next();
					try {
						// One value that does not parse as a number makes the whole result null.
						m.put(key.toString(), new Double(res.get(key).toString()));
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
			if (snmpAdapter != null) {
				// Releases the session on every path once the adapter was obtained, including the
				// early returns.
				snmpAdapter.releaseSession();
			}

		}
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}
}
