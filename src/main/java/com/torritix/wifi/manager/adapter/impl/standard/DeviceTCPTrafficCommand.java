/*
 * Reads the three TCP values named in attrs from a node over SNMP and returns them as a
 * name-to-Long map. Simulated nodes get simulator data after a random delay instead. A failed read
 * or any unparsable value gives null. The session from ConfigCMD.getAdapter is released in
 * finally.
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

public class DeviceTCPTrafficCommand extends PMCollectCMD {

	private static Logger log = Logger.getLogger(DeviceTCPTrafficCommand.class);

	/**
	 * Each name is paired with the OID at the same position in oids and becomes a result key.
	 */
	private static String[] attrs = new String[] { "in_errors", "attempt_fails", "active_conns" };

	private OID[] oids = new OID[] { new OID("1.3.6.1.2.1.6.14.0"),
			new OID("1.3.6.1.2.1.6.7.0"),
			new OID("1.3.6.1.2.1.6.9.0") };

	public DeviceTCPTrafficCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {

		if (node.isSimulator()) {
			try {
				// Random wait of 0 to 499 ms before the simulator result.
				Thread.sleep(RandomUtils.nextInt(500));
			} catch (Exception ex) {
			}
			return SimulatorUtil.getInstance().getTCPTraffic(node.getNodeId());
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
						// One bad or missing value aborts the whole conversion and returns null;
						// e.g. "17" parses to 17L.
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
	 * Ignores its arguments and delegates to collect().
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}

}
