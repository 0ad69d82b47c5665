/*
 * Computes memory utilization from two SNMP values, MemAvailable as the total and MemFree as the
 * unused part. The result is a percentage under "memory_used". The adapter session is always
 * released in finally, and getByIndex ignores its arguments and reruns collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.pm;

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
 * 获取内存收集收集类 该类执行内存收集
 * 
 */
public class MemoryCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(MemoryCommand.class);
	public static String MEMORY_USED = "memory_used";
	public static String[] attrs = { "MemAvailable", "MemFree" };
	private static OID[] oids = { 
								new OID("1.3.6.1.4.1.4526.100.7.13.7.3.3.0"), 
								new OID("1.3.6.1.4.1.4526.100.7.13.7.3.4.0") };

	public MemoryCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(this.node);
			res = snmpAdapter.get(attrs, oids);
			if (res == null) {
				return null;
			}
			Map<String, Double> m = new HashMap();

			long MemAvailable = 0;
			long MemFree = 0;

			try {
				// Each value is cast to String and then parsed. A missing, non-String or
				// non-numeric value is logged and the method returns null.
				MemAvailable = Long.parseLong(((String) res.get("MemAvailable")));
			} catch (Exception ex) {
				log.error("Invalid MemAvailable:" + res.get("MemAvailable"));
				return null;
			}

			try {
				MemFree = Long.parseLong(((String) res.get("MemFree")));
			} catch (Exception ex) {
				log.error("Invalid MemFree:" + res.get("MemFree"));
				return null;
			}

			// When either value is zero or negative, no percentage is computed and an empty map is
			// returned.
			if (MemAvailable > 0 && MemFree > 0) {
				// Used share = (total - free) * 100 / total, clamped to 0..100 and rounded half-up
				// to two decimals. For example, 1000 available and 250 free give 75.00, and 3
				// available with 1 free gives 66.666…, which rounds to 66.67.
				double utilization = (MemAvailable - MemFree) * 100.0
						/ MemAvailable;
				if (utilization > 100)
					utilization = 100.0;
				if (utilization < 0.00)
					utilization = 0.0;
				m.put(MEMORY_USED, new BigDecimal(utilization).setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue()); // 精确到小数点后两位,四舍五入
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

	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}
}
