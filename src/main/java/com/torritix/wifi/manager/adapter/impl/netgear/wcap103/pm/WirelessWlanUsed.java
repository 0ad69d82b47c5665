/*
 * Fetches one scalar, wlan_used, over SNMP and returns it in a map under that key as a Double.
 * Simulator nodes get a random Long instead. A null reply, an unparsable value or any exception
 * gives null, and the session is released once it was obtained.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessWlanUsed extends PMCollectCMD {
	/**
	 * Same text as the single name in attrs and the simulator key, so callers can look up the
	 * value with this constant.
	 */
	public static String wlan_used = "wlan_used";

	private static Logger log = Logger.getLogger(WirelessWlanUsed.class);

	private static String[] attrs = { "wlan_used" };

	private OID[] oids = { new OID("1.3.6.1.4.1.4526.100.7.5.7.4.2.0"), };

	public WirelessWlanUsed(NodeInfo node) {
		super(node);
	}

	public Map collect() {
		if (node.isSimulator()) {
			Map m = new HashMap();
			// nextInt(66) gives 0 to 65, so the simulated value runs from 8 to 73 and is boxed as
			// a Long.
			m.put("wlan_used", new Long(new Random().nextInt(66) + 8));
			return m;
		}
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(attrs, oids);
			// Each value is converted through toString, so a reply of "42" becomes 42.0 under the
			// same key.
			if (null != res) {
				Map m = new HashMap();
				// 转换为Double类型
				Iterator iter = res.keySet().iterator();
				Object key = null;
				while (iter.hasNext()) {
					key = iter.next();
					try {
						m.put(key.toString(), Double.valueOf(res.get(key)
								.toString()));
					} catch (Exception ex) {
						// One value that fails to parse discards the whole result, not just that
						// key.
						return null;
					}
				}
				return m;
			}
			return null;
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}

	@SuppressWarnings("rawtypes")
	public Object getByIndex(Map indexes, List<String> attrs) {
		// The arguments are ignored, and the value is fetched again.
		return collect();
	}

}
