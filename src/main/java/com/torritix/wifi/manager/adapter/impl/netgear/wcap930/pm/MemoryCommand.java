/*
 * Computes memory utilisation for a node from two SNMP values, MemAvailable and MemFree, fetched
 * in one get. The result is a percentage stored under "memory_used". It is clamped to 0 to 100 and
 * rounded to two decimals. A missing or unparsable value gives null, and the SNMP session is
 * released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.pm;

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
 * 内存命令采集
 * 
 * 
 */
public class MemoryCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(MemoryCommand.class);
	public static String MEMORY_USED = "memory_used";
	public static String[] attrs = { "MemAvailable", "MemFree" };

	private static OID[] oids = { new OID("1.3.6.1.4.1.4526.100.7.17.7.3.3.0"),
			new OID("1.3.6.1.4.1.4526.100.7.17.7.3.4.0") };

	public MemoryCommand(NodeInfo node) {
		super(node);
	}

	public Map collect() {
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);

			res = snmpAdapter.get(attrs, oids);
			if (res == null) {
				return null;
			}
			/**
			 * 根据公式，计算得到内存利用率
			 */
			Map<String, Double> m = new HashMap();
			long MemAvailable = 0;
			long MemFree = 0;
			try {
				// The value must be a String holding a whole number. A non-String value or bad
				// text is caught here and makes collect return null.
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

			// If either value is zero or negative, no percentage is computed and an empty map is
			// returned.
			if (MemAvailable > 0 && MemFree > 0) {
				// For example, MemAvailable 1000 and MemFree 250 give (1000 - 250) * 100.0 / 1000
				// = 75.0. If MemFree is larger than MemAvailable, the result is negative and is
				// clamped to 0 below.
				double utilization = (MemAvailable - MemFree) * 100.0 / (MemAvailable);
				if (utilization > 100) {
					utilization = 100;
				}
				if (utilization < 0) {
					utilization = 0;
				}
				// The value is rounded half up to two decimals, so 33.3333 becomes 33.33 and
				// 66.665 becomes 66.67 or 66.66, depending on its exact binary value.
				m.put(MEMORY_USED, new BigDecimal(utilization).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
			}
			
			return m;
		} catch (Exception e) {
			log.error(e);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}
}
