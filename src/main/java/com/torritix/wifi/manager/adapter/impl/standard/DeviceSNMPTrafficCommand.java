/*
 * Reads a node's inbound and outbound SNMP trap counters, parses both as Long and adds their sum
 * as total_traps. Simulated nodes get simulator data after a random delay instead. A missing or
 * unparsable counter is logged and gives null. The session from ConfigCMD.getAdapter is released
 * in finally.
 */
package com.torritix.wifi.manager.adapter.impl.standard;

import com.torritix.wifi.manager.adapter.impl.simulator.pm.SimulatorUtil;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class DeviceSNMPTrafficCommand extends PMCollectCMD {

	private static Logger log = Logger.getLogger(DeviceSNMPTrafficCommand.class);

	/**
	 * These names are the keys looked up below, so renaming one means changing those lookups as
	 * well.
	 */
	private static String[] attrs = new String[] { "in_traps", "out_traps" };

	private OID[] oids = new OID[] { new OID("1.3.6.1.2.1.11.19.0"),
			new OID("1.3.6.1.2.1.11.29.0") };

	public DeviceSNMPTrafficCommand(NodeInfo node) {
		super(node);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map collect() {
		if (node.isSimulator()) {
			try {
				Thread.sleep(RandomUtils.nextInt(500));
			} catch (Exception ex) {
			}
			return SimulatorUtil.getInstance().getSNMPTraffic(node.getNodeId());
		}
		node.getIpAddress();
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;

		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(attrs, oids);

			if (res == null) {
				return null;
			}

			Map<String, Long> m = new HashMap<String, Long>();
			Long in_traps = null;
			Long out_traps = null;
			try {
				// A missing key makes toString throw a NullPointerException, which is handled here
				// like a parse error.
				in_traps = Long.parseLong(res.get("in_traps").toString());
			} catch (Exception ex) {
				log.error("Invalid in_traps:" + res.get("in_traps"));
				return null;
			}

			try {
				out_traps = Long.parseLong(res.get("out_traps").toString());
			} catch (Exception ex) {
				log.error("Invalid out_traps:" + res.get("out_traps"));
				return null;
			}

			m.put("out_traps", out_traps);
			m.put("in_traps", in_traps);
			// Sum of both counters, e.g. in 120 and out 30 give total_traps 150.
			m.put("total_traps", out_traps + in_traps);
			// The adapter's raw map is emptied once its values have been copied into m.
			res.clear();
			res = null;

			return m;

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
	 * Arguments are ignored; this just repeats collect().
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}

}
