/*
 * Collects per-radio traffic counters from a device over SNMP, fetching one table column per
 * request and combining the columns into a single row list keyed by wlanIndex. collect opens an
 * adapter for the node and reads the first column. It then merges each further column onto that
 * list and hands the result to the inherited setTrafficCollectEnumsMap, and the session is always
 * released. Simulator nodes and any failure give null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm;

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
 * function:设备流量采集
 * 
 * 
 */
public class WirelessDeviceTraffic extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessDeviceTraffic.class);

	public WirelessDeviceTraffic(NodeInfo node) {
		super(node);
	}

	/**
	 * Positional partner of the inherited wnRadioattrs1 names: entry i is read under the name at
	 * index i.
	 */
	private OID[] oids = new OID[] {
			new OID("1.3.6.1.4.1.4526.100.7.8.7.4.1.1"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.2.1.7"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.2.1.9"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.2.1.8"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.2.1.10") };

	@Override
	public List<Map<String, Object>> collect() {
		if (node.isSimulator()) {
			return null;
		}

		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// The first column seeds the list that later columns are joined onto, so it must be
			// fetched before the loop.
			list = snmpAdapter.getTable(
					new String[] { wnRadioattrs1[0] },
					new OID[] { oids[0] },
					new String[] { "wlanIndex"},
					new Integer[] {2});
		 
			for (int i = 1; i < wnRadioattrs1.length; i++) {
				List listOther = snmpAdapter.getTable(
						new String[] { wnRadioattrs1[i] },
						new OID[] { oids[i] },
						new String[] { "wlanIndex"},
						new Integer[] { 2});
				// Rows from each extra column are combined into list through
				// ListPageUtils.setList1, with wlanIndex as the key.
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
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
		} finally {
			// Runs after every return and after a caught exception, so the session is released on
			// each path.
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
