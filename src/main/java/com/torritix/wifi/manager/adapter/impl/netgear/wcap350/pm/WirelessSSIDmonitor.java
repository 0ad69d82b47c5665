/*
 * Gathers per-SSID (virtual AP) statistics and settings from a device over SNMP and returns one
 * merged row per wlanIndex and vapIndex pair. collect reads the statistics table column by column
 * using the inherited wnSsidAttr names and joins each column onto the first. It then reads six
 * profile columns in one request and joins those on as well. The merged list goes through the
 * inherited setSSIDCollectEnumsMap before it is returned. The session is released on every path,
 * and simulator nodes, an empty result or an exception all give null.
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
 * 虚拟ap性能监控
 * 
 * 
 */
public class WirelessSSIDmonitor extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);

	public WirelessSSIDmonitor(NodeInfo node) {
		super(node);
	}

	/**
	 * Entry i pairs with wnSsidAttr[i]; twelve statistics columns sharing one table prefix.
	 */
	private OID[] oids = new OID[] { new OID("1.3.6.1.4.1.4526.100.7.8.7.5.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.5.1.3"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.5.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.5.1.5"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.5.1.6"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.5.1.7"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.5.1.8"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.5.1.9"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.5.1.10"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.5.1.11"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.5.1.12"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.5.1.13") };
	/**
	 * Names for the profile columns, matched by position to oids1: six names for six OIDs.
	 */
	private static String[] attrs1 = new String[] { "profileName",
			"profileStatus", "ssid", "hideNetwork", "vlanId", "authenType" };

	private OID[] oids1 = new OID[] { new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.3"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.5"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.6"),
			new OID("1.3.6.1.4.1.4526.100.7.8.3.1.1.8") };

	@Override
	public List<Map> collect() {
		if (node.isSimulator()) {
			return null;
		}
		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			// Both tables are indexed by the two keys wlanIndex and vapIndex, so every call passes
			// the same pair to keep rows aligned.
			list = snmpAdapter.getTable(new String[] { wnSsidAttr[0] },
					new OID[] { oids[0] }, new String[] { "wlanIndex",
							"vapIndex" }, new Integer[] { 2, 2 });
			for (int i = 1; i < wnSsidAttr.length; i++) {
				List listOther = snmpAdapter.getTable(
						new String[] { wnSsidAttr[i] }, new OID[] { oids[i] },
						new String[] { "wlanIndex", "vapIndex" }, new Integer[] {
								2, 2 });
				// The key is written as one comma-joined string naming both index columns, so a
				// row is joined using both index values.
				ListPageUtils.setList1(list, listOther,
						"wlanIndex,vapIndex");
			}

			List list1 = snmpAdapter.getTable(attrs1, oids1, new String[] {
					"wlanIndex", "vapIndex" }, new Integer[] { 2, 2 });
			// An empty statistics list also counts as no data, even when the profile table
			// returned rows.
			if (list != null && list1 != null && list.size() > 0) {

				ListPageUtils
						.setList1(list, list1, "wlanIndex,vapIndex");
				super.setSSIDCollectEnumsMap(list);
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
