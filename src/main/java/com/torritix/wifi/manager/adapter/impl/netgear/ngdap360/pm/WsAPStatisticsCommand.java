/*
 * Polls an access point over SNMP for its byte and packet counters at indexes "24" and "50" and
 * returns their sums per attribute. collect runs one get per index and passes each reply to
 * converToKB, which scales the byte counters and adds them into a shared map; the session is
 * released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WsAPStatisticsCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(WsAPStatisticsCommand.class);
	/**
	 * Names pair by position with oids, so both arrays must keep the same order and length.
	 */
	public static String[] attrs = new String[] { "AP_BytesTrans", "AP_BytesRec", "AP_PktsTrans", "AP_PktsRec" };
	private OID[] oids = new OID[] { new OID("1.3.6.1.4.1.4526.100.7.10.7.2.1.10"),
			new OID("1.3.6.1.4.1.4526.100.7.10.7.2.1.9"), new OID("1.3.6.1.4.1.4526.100.7.10.7.2.1.8"),
			new OID("1.3.6.1.4.1.4526.100.7.10.7.2.1.7") };

	public WsAPStatisticsCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		node.getIpAddress();
		Map res = null;
		Map res2 = null;
		HHSnmpCmdAdapter adapter = null;

		Map<String, Long> m = new HashMap<String, Long>();
		try {
			adapter = ConfigCMD.getAdapter(node);
			// Each index has its own try, so a failed reply for one still lets the other be
			// counted; these errors are dropped without logging.
			try {
				res = adapter.get(attrs, getNewOIDWithIndex(oids, "24"));
				if (res != null) {
					converToKB(res, m);
				}
			} catch (Exception ex) {
			}
			try {
				res2 = adapter.get(attrs, getNewOIDWithIndex(oids, "50"));
				if (res2 != null) {
					converToKB(res2, m);
				}
			} catch (Exception ex) {
			}
			// May be empty if both queries failed; null comes only when getting the adapter
			// throws.
			return m;
		} catch (Exception e) {
			log.error(e);
			return null;
		} finally {
			if (adapter != null) {
				adapter.releaseSession();
			}
		}
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

	/**
	 * Byte values are divided by 1000 with integer division before summing, so each index is
	 * truncated on its own: 1500 and 1500 give 1 + 1 = 2. Packet counts pass unchanged, and a
	 * value that is not numeric is skipped when summing.
	 */
	private void converToKB(Map res, Map<String, Long> totalRes) {
		try {
			res.put("AP_BytesTrans", Long.parseLong(res.get("AP_BytesTrans").toString()) / 1000);
		} catch (Exception ex) {
		}

		try {
			res.put("AP_BytesRec", Long.parseLong(res.get("AP_BytesRec").toString()) / 1000);
		} catch (Exception ex) {
		}

		Iterator iter = res.keySet().iterator();
		Object key = null;
		while (iter.hasNext()) {
			key = iter.next();
			// A key seen the first time is stored; a repeated key is added to the earlier total.
			if (totalRes.get(key) != null) {
				try {
					totalRes.put(key.toString(), new Long(res.get(key).toString()) + new Long(totalRes.get(key).longValue()));
				} catch (Exception ex) {
				}
			}
			else {
				try {
					totalRes.put(key.toString(), new Long(res.get(key).toString()));
				} catch (Exception ex) {
				}
			}
		}
	}
}
