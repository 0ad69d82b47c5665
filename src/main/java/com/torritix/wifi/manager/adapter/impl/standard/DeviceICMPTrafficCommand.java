/*
 * Collects the three ICMP counters named in attrs from a node over SNMP and returns them as a map
 * of counter name to Long. Simulated nodes get simulator data after a random delay instead. The
 * adapter comes from ConfigCMD.getAdapter and is released in finally on every path that obtained
 * it.
 */
package com.torritix.wifi.manager.adapter.impl.standard;

import com.torritix.wifi.manager.adapter.impl.simulator.pm.SimulatorUtil;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class DeviceICMPTrafficCommand extends PMCollectCMD {

	private static Logger log = Logger.getLogger(DeviceICMPTrafficCommand.class);

	/**
	 * Each name labels the OID at the same position in oids and becomes a key of the returned map.
	 */
	private static String[] attrs = new String[] { "in_echo_requests", "in_errors", "out_echo_replies" };

	private OID[] oids = new OID[] { new OID("1.3.6.1.2.1.5.8.0"),
			new OID("1.3.6.1.2.1.5.2.0"),
			new OID("1.3.6.1.2.1.5.22.0") };

	public DeviceICMPTrafficCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {

		if (node.isSimulator()) {
			try {
				// RandomUtils.nextInt(500) yields 0 to 499, so the simulated call takes up to
				// about half a second.
				Thread.sleep(RandomUtils.nextInt(500));
			} catch (Exception ex) {
			}
			return SimulatorUtil.getInstance().getICMPTraffic(node.getNodeId());
		}
		node.getIpAddress();
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;

		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(attrs, oids);
			if (res != null) {

				Map<String, Long> m = new HashMap<String, Long>();
				Iterator iter = res.keySet().iterator();
				Object key = null;
				while (iter.hasNext()) {
					key = iter.next();
					try {
						// Each value is parsed from its string form, e.g. "1532" becomes 1532L.
						// One missing or non-numeric value makes the whole result null rather than
						// partial.
						m.put(key.toString(), new Long(res.get(key).toString()));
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
				snmpAdapter.releaseSession();
			}
		}
	}

	/**
	 * Ignores both arguments and runs a full collect.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}

}
