/*
 * Reads the two UDP counters named in attrs from a node over SNMP and returns them as a
 * name-to-Long map. Simulated nodes get simulator data after a random delay instead. Any failure
 * yields null. The session taken from ConfigCMD.getAdapter is released in finally.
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

public class DeviceUDPTrafficCommand extends PMCollectCMD {

	private static Logger log = Logger.getLogger(DeviceUDPTrafficCommand.class);

	/**
	 * Keys of the result, matched by position to the OIDs below.
	 */
	private static String[] attrs = new String[] { "in_errors", "in_no_ports" };

	private OID[] oids = new OID[] { new OID("1.3.6.1.2.1.7.3.0"),
			new OID("1.3.6.1.2.1.7.2.0") };

	public DeviceUDPTrafficCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {

		if (node.isSimulator()) {
			// Waits 0 to 499 ms before using the simulator.
			try {
				Thread.sleep(RandomUtils.nextInt(500));
			} catch (Exception ex) {
			}
			return SimulatorUtil.getInstance().getUDPTraffic(node.getNodeId());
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
						// Values are parsed one by one; if any fails to parse as a Long, nothing
						// is returned for the others either.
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
	 * Both arguments are unused; the full collect runs.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}

}
