/*
 * Reads the five IP-layer counters named in attrs from a node over SNMP and converts them to a
 * name-to-Long map. On a simulated node it returns simulator data after a short random delay
 * instead. Any SNMP failure or unparsable value yields null, and the session from
 * ConfigCMD.getAdapter is released in finally.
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

public class DeviceIPTrafficCommand extends PMCollectCMD {

	private static Logger log = Logger.getLogger(DeviceIPTrafficCommand.class);

	/**
	 * Names line up by position with oids below, so both arrays must keep the same length and
	 * order.
	 */
	private static String[] attrs = new String[] { "in_errors", "in_discards", "out_discards", "in_header_errors", "out_no_rt_discards" };

	private OID[] oids = new OID[] { new OID("1.3.6.1.2.1.4.5.0"),
			new OID("1.3.6.1.2.1.4.8.0"),
			new OID("1.3.6.1.2.1.4.11.0"),
			new OID("1.3.6.1.2.1.4.4.0"),
			new OID("1.3.6.1.2.1.4.12.0") };

	public DeviceIPTrafficCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		if (node.isSimulator()) {
			try {
				// Sleeps 0 to 499 ms before answering from the simulator.
				Thread.sleep(RandomUtils.nextInt(500));
			} catch (Exception ex) {
			}
			return SimulatorUtil.getInstance().getIPTraffic(node.getNodeId());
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
						// new Long(String) throws on a null or non-numeric value; the method then
						// returns null instead of a map missing that counter.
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
	 * indexes and attrs are ignored; the result is the same as collect().
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}

}
