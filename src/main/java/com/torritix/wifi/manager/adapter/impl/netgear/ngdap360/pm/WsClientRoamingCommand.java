/*
 * Reads the roaming records of one client from an access point's SNMP roaming table. The client
 * MAC is set first, through setParameter or getByIndex, then collect walks the table under that
 * MAC and turns each duration from TimeTicks into the form SnmpCommandUtil produces. It returns
 * null if getting the adapter or reading the table throws.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class WsClientRoamingCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(WsClientRoamingCommand.class);
	public static String[] attrs = new String[] {  "roam_id", "ap_mac", "radio_index", "vap_mac", "ssid", "duration" };
	private static OID[] oids = new OID[] { new OID("1.3.6.1.4.1.6339.103.1.9.19.1.2"),
			new OID("1.3.6.1.4.1.6339.103.1.9.19.1.3"), new OID("1.3.6.1.4.1.6339.103.1.9.19.1.4"),
			new OID("1.3.6.1.4.1.6339.103.1.9.19.1.5"), new OID("1.3.6.1.4.1.6339.103.1.9.19.1.6"),
			new OID("1.3.6.1.4.1.6339.103.1.9.19.1.7") };

	/**
	 * Shared between calls, so it must be set before collect; concurrent use of one instance would
	 * mix clients.
	 */
	private String clientMac = null;

	public WsClientRoamingCommand(NodeInfo node){
		super(node);
	}

	public void setParameter(Object para){
		clientMac = (String) para;
	}


	@Override
	public List<Map> collect() {
		node.getIpAddress();
		List<Map> res = null;

		HHSnmpCmdAdapter adapter = null;
		try {
			adapter = ConfigCMD.getAdapter(node);
			Integer[] indexTypes = new Integer[] { new Integer(1) };
			adapter.getTable(attrs, oids, new String[] { AP_MAC }, indexTypes);
			// The table walk starts from the OIDs built by getNewOID from oids and clientMac, so
			// only that client's rows are read.
			res = adapter.getTable(attrs, getNewOID(oids, clientMac));

			Object timeTick = null;
			if (res != null && res.size() > 0) {
				for (Map m : res) {
					timeTick = m.get("duration");
					// Durations that are not TimeTicks, including nulls, are left unchanged.
					if (timeTick != null && timeTick instanceof TimeTicks) {
						m.put("duration", SnmpCommandUtil.convertTimeTickets((TimeTicks) timeTick));
					}
				}
			}

			return res;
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
		// Reads the MAC under CLIENT_MAC, overwriting any value from setParameter.
		this.clientMac = (String) indexes.get(CLIENT_MAC);
		return collect();
	}
}
