/*
 * Collects per-WLAN traffic counters of a device with one SNMP table walk over five columns,
 * indexed by wlanIndex. Rows that are present are handed to a parent helper before being returned.
 * Simulated nodes, a null table and errors all return null. getByIndex ignores its arguments and
 * repeats the full walk.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap103.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessDeviceTraffic extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessDeviceTraffic.class);

	private OID[] oids = new OID[] {
			new OID("1.3.6.1.4.1.4526.100.7.5.7.5.1.1"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.5.1.2"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.5.1.3"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.5.1.4"),
			new OID("1.3.6.1.4.1.4526.100.7.5.7.5.1.5") };

	public WirelessDeviceTraffic(NodeInfo node) {
		super(node);
	}

	@Override
	public List<Map<String, Object>> collect() {
		if (node.isSimulator()) {
			return null;
		}

		List list = null;
		HHSnmpCmdAdapter snmpAdapter = null;

		try {
			snmpAdapter = ConfigCMD.getAdapter(node);

			// wnRadioattrs1 comes from the parent class and is used with these five column OIDs.
			list = snmpAdapter.getTable(wnRadioattrs1, oids,
					new String[] { "wlanIndex" }, new Integer[] { new Integer(
							2) });

			if (list != null) {
				super.setTrafficCollectEnumsMap(list);
				return list;
			} else {
				// A null table falls through to the final null return after finally has released
				// the session.
				log.debug("all is null");
			}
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
		return null;
	}

	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
