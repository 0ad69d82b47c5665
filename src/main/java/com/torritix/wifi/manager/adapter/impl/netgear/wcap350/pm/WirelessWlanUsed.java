/*
 * Reads one WLAN usage value from a device over SNMP and returns it as a Double in a map under the
 * key wlan_used. For simulator nodes it instead returns a random Long under the same key, without
 * opening a session. Real readings are converted value by value, and a failed conversion discards
 * the whole result.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm;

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

/**
 * function:wlan使用量,吞吐率
 * 
 * 
 */
public class WirelessWlanUsed extends PMCollectCMD {
	public static String wlan_used = "wlan_used";// 采集的数据的指标名称
	private static Logger log = Logger.getLogger(WirelessWlanUsed.class);
	/**
	 * Single name paired with the single OID below, so the reply map is keyed by wlan_used.
	 */
	private static String[] attrs = new String[] { wlan_used };

	private OID[] oids = new OID[] {
			new OID("1.3.6.1.4.1.4526.100.7.8.7.3.2.0") };

	public WirelessWlanUsed(NodeInfo node) {
		super(node);

	}

	@Override
	public Map collect() {
		if (node.isSimulator()) {
			Map<String, Object> m = new HashMap<String, Object>();
			// nextInt(66) yields 0 to 65, so adding 8 gives 8 to 73; the value is a Long here but
			// a Double on the real path.
			m.put(wlan_used, new Long(new Random().nextInt(66) + 8));// 随机产生8-73之间的数字
			return m;
		}

		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(attrs, oids);
			if (res != null) {
				Map<String, Double> m = new HashMap<String, Double>();
				Iterator iter = res.keySet().iterator();
				Object key = null;
				while (iter.hasNext()) {
					key = iter.next();
					try {
						m.put(key.toString(),
								Double.valueOf(res.get(key).toString()));
					} catch (Exception ex) {
						return null;
					}
				}
				return m;
			} else {

				return null;
			}

		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}

	public Object getByIndex(Map indexs, List<String> attrs) {

		return this.collect();
	}
}
