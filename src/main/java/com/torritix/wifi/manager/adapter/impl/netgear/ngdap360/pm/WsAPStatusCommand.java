/*
 * Counts the clients associated with an access point by reading one SNMP counter at indexes "24"
 * and "50" and adding the two values. Each query is guarded on its own, and the session is
 * released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WsAPStatusCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(WsAPStatusCommand.class);
	public static String[] attrs = new String[] { "AP_AssoClient" };
	private OID[] oids = new OID[] { new OID("1.3.6.1.4.1.4526.100.7.10.7.4.1.1") };

	public WsAPStatusCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		node.getIpAddress();
		Map res = null;
		HHSnmpCmdAdapter adapter = null;
		// Starts at zero so that a missing, null or non-numeric count from either index adds
		// nothing.
		long clientNumbers = 0L;
		try {
			adapter = ConfigCMD.getAdapter(node);
			Object obj = null;

			try {
				res = adapter.get(attrs, getNewOIDWithIndex(oids, "24"));
				if (res != null) {
					obj = res.get("AP_AssoClient");
					if (obj != null) {
						try {
							clientNumbers += new Long(obj.toString()).longValue();
						} catch (Exception ex) {
						}
					}
				}
			} catch (Exception ex) {
			}
			try {
				res = adapter.get(attrs, getNewOIDWithIndex(oids, "50"));
				if (res != null) {
					obj = res.get("AP_AssoClient");
					if (obj != null) {
						try {
							clientNumbers += new Long(obj.toString()).longValue();
						} catch (Exception ex) {
						}
					}
				}
			} catch (Exception ex) {
			}

			// Once the adapter is obtained, the map always holds AP_AssoClient, with 0 when both
			// queries failed; null is returned only if getting the adapter throws.
			Map<String, Long> m = new HashMap<String, Long>();
			m.put("AP_AssoClient", clientNumbers);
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
}
