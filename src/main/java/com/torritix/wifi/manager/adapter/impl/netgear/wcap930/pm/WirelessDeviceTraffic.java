/*
 * Collects per-WLAN wireless traffic over SNMP by walking five column OIDs one table at a time.
 * The later columns are merged into the first list by "wlanIndex". The merged rows are passed to
 * the parent to translate values. A simulated node, a null first table or any exception yields
 * null. The SNMP session is released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.pm;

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
 * Wireless流量采集;以Wireless口流量为对象
 * 
 */
public class WirelessDeviceTraffic extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessDeviceTraffic.class);
	private OID[] oids = { new OID("1.3.6.1.4.1.4526.100.7.17.7.4.1.1"), new OID("1.3.6.1.4.1.4526.100.7.17.7.2.1.7"),
			new OID("1.3.6.1.4.1.4526.100.7.17.7.2.1.9"), new OID("1.3.6.1.4.1.4526.100.7.17.7.2.1.8"),
			new OID("1.3.6.1.4.1.4526.100.7.17.7.2.1.10"),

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
			snmpAdapter = ConfigCMD.getAdapter(node);
			// The first column builds the base list of rows. Each later column is fetched as its
			// own table with the same wlanIndex index.
			list = snmpAdapter.getTable(new String[] { wnRadioattrs1[0] }, new OID[] { oids[0] }, new String[] { "wlanIndex" }, new Integer[] {  new Integer(2) });
			// The loop reads oids[i] for every inherited attribute, so wnRadioattrs1 must have no
			// more than the five OIDs here. Any extra attribute fails, and the resulting exception
			// makes collect return null.
			for (int i = 1; i < wnRadioattrs1.length; i++) {
				List listOther = snmpAdapter.getTable(new String[] { wnRadioattrs1[i] }, new OID[] { oids[i] }, new String[] { "wlanIndex" }, new Integer[] {  new Integer(2) });
				// Each column's rows are merged into list by matching on wlanIndex.
				ListPageUtils.setList1(list, listOther, "wlanIndex");
			}
			
			// Only the first table decides the null check, since later tables are merged into it.
			if (list != null) {
				super.setTrafficCollectEnumsMap(list);
			} else {
				log.debug("all is null");
				return null;
			}
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			e.printStackTrace();
			log.error(e);
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return list;
	}

	/**
	 * The indexes and attrs arguments are ignored, and every WLAN row is collected again.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
