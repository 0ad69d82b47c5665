/*
 * Collects the static VLAN table from a node over SNMP, with its egress and untagged port columns,
 * and adds each VLAN's name to its row. collect gets an adapter from ConfigCMD and reads the
 * table. It then issues one extra get per row, using the row's index, and always releases the
 * session in finally. getByIndex ignores its arguments and simply runs collect.
 */
package com.torritix.wifi.manager.adapter.impl.standard;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.RandomUtils;
import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class Dot1qVlanStaticCommand extends PMCollectCMD {

	private static Logger log = Logger.getLogger(Dot1qVlanStaticCommand.class);

	private static String[] attrs = new String[] { "egress_ports", "untagged_ports" };
	/**
	 * Paired by position with attrs: the first OID fills egress_ports and the second fills
	 * untagged_ports.
	 */
	private OID[] oids = new OID[] { new OID("1.3.6.1.2.1.17.7.1.4.2.1.4"), new OID("1.3.6.1.2.1.17.7.1.4.2.1.5") };

	public Dot1qVlanStaticCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {
		// Simulated nodes skip SNMP entirely, wait up to half a second and return no rows: the
		// simulator holds no VLAN data.
		if (node.isSimulator()) {
			try {
				Thread.sleep(RandomUtils.nextInt(500));
			} catch (Exception ex) {
			}
			return null;
		}
		node.getIpAddress();
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);

			List<Map> rows = snmpAdapter.getTable(attrs, oids, new String[] { "timeIndex", "index" }, new Integer[] { 2, 2 },
					new Integer[] { 14, 14 });

			if (rows != null) {
				Integer vlanIndex = null;
				Map vlanNameMap = null;
				for (Map m : rows) {
					vlanIndex = (Integer) m.get("index");
					if (vlanIndex != null) {
						try {
							// A failed name lookup is logged and skipped for that row only, so the
							// remaining rows are still enriched.
							vlanNameMap = snmpAdapter.get("name", new OID("1.3.6.1.2.1.17.7.1.4.3.1.1." + vlanIndex));
							if (vlanNameMap != null) {
								m.putAll(vlanNameMap);
							}
						} catch (Exception ex) {
							log.error(ex);
						}
					}
				}
			}
			// Rows are returned even when some name lookups failed; such rows simply lack a name
			// entry.
			return rows;
		} catch (Exception e) {
			log.error(e);
			return null;
		} finally {
			// The adapter is null only if ConfigCMD.getAdapter threw, so there is no session to
			// release in that case.
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}

	/**
	 * Both parameters are ignored; the result is always the full table, or null.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
