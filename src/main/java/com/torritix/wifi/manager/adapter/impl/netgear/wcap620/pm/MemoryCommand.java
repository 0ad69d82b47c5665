/*
 * Computes a device's memory utilization in percent from two SNMP scalars, MemAvailable and
 * MemFree, and stores it under memory_used rounded to two decimals. collect parses both as long,
 * derives the used share, clamps it to 0..100 and releases the adapter session in finally;
 * getByIndex delegates to collect. Any SNMP or parse failure gives null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * Collection Memory Utilization
 * 
 */
public class MemoryCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(MemoryCommand.class);

	/** Attributes str */
	public static String MEMORY_USED = "memory_used";

	/** Attributes str */
	public static String[] attrs = { "MemAvailable", "MemFree" };

	/** OID instance */
	private static OID[] oids = {
			new OID("1.3.6.1.4.1.4526.100.7.12.7.3.3.0"),
			new OID("1.3.6.1.4.1.4526.100.7.12.7.3.4.0") };

	/**
	 * Constructor
	 * 
	 * @param node device to collect from
	 */
	public MemoryCommand(NodeInfo node) {
		super(node);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.torritix.wifi.manager.business.pm.PMCollectCMD#collect()
	 */
	public Map collect() {
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(attrs, oids);
			if (null == res)
				return null;
			Map<String, Double> m = new HashMap<String, Double>();
			long MemAvailable = 0;
			long MemFree = 0;
			try {
				// The value is cast to String, so a missing, non-String or non-numeric value is
				// logged and null returned.
				MemAvailable = Long.parseLong((String) res.get("MemAvailable"));
			} catch (Exception ex) {
				log.error("Invalid MemAvailable:" + res.get("MemAvailable"));
				return null;
			}
			try {
				MemFree = Long.parseLong((String) res.get("MemFree"));
			} catch (Exception ex) {
				log.error("Invalid MemFree:" + res.get("MemFree"));
				return null;
			}

			// If either value is zero or negative, an empty map without memory_used is returned
			// rather than null.
			if (MemAvailable > 0 && MemFree > 0) {
				// The 100. forces floating division: MemAvailable 1000 and MemFree 250 give
				// 750*100/1000 = 75.0.
				double utilization = (MemAvailable - MemFree) * 100. / MemAvailable;
				if (utilization > 100)
					utilization = 100;
				// MemFree above MemAvailable yields a negative share, clamped here to 0.
				if (utilization < 0)
					utilization = 0;
				// HALF_UP at scale 2 turns 66.666... into 66.67.
				m.put(MEMORY_USED, new BigDecimal(utilization).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			}
			return m;
		} catch (Exception e) {
			log.error(e);
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
		return null;
	}

	/**
	 * Returns the collected values; the index arguments are not used.
	 */
	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}
}
