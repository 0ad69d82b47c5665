/*
 * Builds the per-SSID view of the node from several SNMP table reads that all share the index
 * names wlanIndex and vapIndex. The first wnSsidAttr column forms the base list. Each further
 * column, and then the six profile columns in attrs1, is passed with that base list to
 * ListPageUtils.setList1 under the key "wlanIndex,vapIndex". The combined list goes through
 * setSSIDCollectEnumsMap and is returned. Simulator nodes, an empty result or any exception yield
 * null, and the session is released in every case once it was obtained.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.pm;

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

public class WirelessSSIDmonitor extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);

	/**
	 * Entry i is read for wnSsidAttr[i], so wnSsidAttr must hold at most these 12 entries. A
	 * longer array throws an index error, which is caught and turns into null.
	 */
	private OID[] oids = { new OID("1.3.6.1.4.1.4526.100.7.5.7.6.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.6.1.3"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.6.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.6.1.5"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.6.1.6"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.6.1.7"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.6.1.8"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.6.1.9"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.6.1.10"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.6.1.11"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.6.1.12"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.6.1.13") };

	/**
	 * Paired by position with the six OIDs in oids1, so the two arrays must keep the same order
	 * and length.
	 */
	private static String[] attrs1 = { "profileName", "profileStatus", "ssid",
			"hideNetwork", "vlanId", "authenType" };

	// 读ssid类型的snmp MIB属性：1.3.6.1.4.1.4526.100.7.5.3.1.1.x，x是索引
	private OID[] oids1 = {

	new OID("1.3.6.1.4.1.4526.100.7.5.3.1.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.5.3.1.1.3"),
			new OID("1.3.6.1.4.1.4526.100.7.5.3.1.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.5.3.1.1.5"),
			new OID("1.3.6.1.4.1.4526.100.7.5.3.1.1.6"),
			new OID("1.3.6.1.4.1.4526.100.7.5.3.1.1.8") };

	public WirelessSSIDmonitor(NodeInfo node) {
		super(node);
	}

	public List<Map> collect() {
		if (node.isSimulator())
			return null;

		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// Only the first column is read here, to seed the base list that later reads are
			// combined into.
			list = snmpAdapter.getTable(new String[] { wnSsidAttr[0] },
					new OID[] { oids[0] }, new String[] { "wlanIndex",
							"vapIndex" }, new Integer[] { new Integer(2),
							new Integer(2) });

			// Each remaining column costs one getTable call. With 12 names that is 11 calls here,
			// plus one for the first column and one for attrs1.
			for (int i = 1; i < wnSsidAttr.length; i++) {
				List listOther = snmpAdapter.getTable(
						new String[] { wnSsidAttr[i] }, new OID[] { oids[i] },
						new String[] { "wlanIndex", "vapIndex" }, new Integer[] {
								new Integer(2), new Integer(2) });
				ListPageUtils.setList1(list, listOther, "wlanIndex,vapIndex");
			}

			// The six profile columns come back in a single call with the same index names.
			List list1 = snmpAdapter.getTable(attrs1, oids1, new String[] {
					"wlanIndex", "vapIndex" }, new Integer[] { new Integer(2),
					new Integer(2) });

			// This check runs only after every read. A null or empty base list, or a null list1,
			// returns null, and the session is still released.
			if (null == list || null == list1 || list.size() <= 0) {
				log.debug("all is null");
				return null;
			}

			ListPageUtils.setList1(list, list1, "wlanIndex,vapIndex");

			/**
			 * 枚举量值转换
			 */
			super.setSSIDCollectEnumsMap(list);
			return list;
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}

	}

	@SuppressWarnings("rawtypes")
	public Object getByIndex(Map indexes, List<String> attrs) {

		// The arguments are ignored, and each call repeats the full read.
		return collect();
	}
}
