/*
 * Collects per-WLAN traffic counters for a node over SNMP. Each counter column is read as its own
 * table and combined with the first table through ListPageUtils.setList1 keyed on wlanIndex, after
 * which the inherited setTrafficCollectEnumsMap processes the rows. Simulated nodes and any error
 * give null, and getByIndex ignores its arguments and returns the whole table.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wnap203.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.utils.ListPageUtils;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * 采集无线设备的流量
 *  	
 */
public class WirelessDeviceTraffic extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessDeviceTraffic.class);

	/**
	 * Paired by position with wnRadioattrs1, so that array must not be longer than these five
	 * entries.
	 */
	private OID[] oids = {
			new OID("1.3.6.1.4.1.4526.100.7.16.7.4.1.1"),
			new OID("1.3.6.1.4.1.4526.100.7.16.7.4.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.16.7.4.1.3"),
			new OID("1.3.6.1.4.1.4526.100.7.16.7.4.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.16.7.4.1.5"),
			};

	public WirelessDeviceTraffic(NodeInfo node) {
		super(node);
	}

	public List<Map<String, Object>> collect() {
		if (node.isSimulator()) {
			return null;
		}
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);// 得到适配器
			// The first column seeds the row list that every later column is combined into.
			list = snmpAdapter.getTable(
					new String[] { wnRadioattrs1[0] },
					new OID[] { oids[0] }, new String[] { "wlanIndex"},new Integer[] { new Integer(2) });

			for (int i = 1; i < wnRadioattrs1.length; i++) {
				List listOther = snmpAdapter.getTable(
						new String[] { wnRadioattrs1[i] },
						new OID[] { oids[i] }, new String[] { "wlanIndex"},new Integer[] { new Integer(2) });
				// Each further column is passed with the base list and the key wlanIndex.
				ListPageUtils.setList1(list, listOther, "wlanIndex");
			}

			if (list != null) {
				super.setTrafficCollectEnumsMap(list);
				return list;
			} else {
                log.debug("all is null");
				return null;
			}

		} catch (Exception e) {
			if(PropertiesUtils.getSystemDebug() )e.printStackTrace();
			log.error(e);
			return null;
		} finally {
			// Releases the session on every path, including the null returns.
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}

	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}
}
