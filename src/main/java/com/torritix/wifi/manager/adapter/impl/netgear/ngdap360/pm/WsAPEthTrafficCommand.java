/*
 * Reads the access point's Ethernet byte and packet counters over SNMP and returns them as a map
 * of name to Long. collect fetches the four scalar OIDs, divides the two byte counters by 1000,
 * copies every value that parses as a Long into a new map and releases the session. getByIndex
 * ignores its arguments and calls collect.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WsAPEthTrafficCommand extends PMCollectCMD {
	private static Logger log = Logger
			.getLogger(WsAPEthTrafficCommand.class);

	public static String[] attrs = new String[] {
			"AP_EthBytesTrans",
			"AP_EthBytesRec",
			"AP_EthPktsTrans",
			"AP_EthPktsRec" 
					};
	/**
	 * Paired by position with attrs, so the first name reads the OID ending 4.0 and the last the
	 * one ending 1.0; keep both arrays in the same order.
	 */
	private OID[] oids = new OID[] { /* "AP_EthBytesTrans" */new OID("1.3.6.1.4.1.4526.100.7.10.7.1.4.0"),
			/* "AP_EthBytesRec" */new OID("1.3.6.1.4.1.4526.100.7.10.7.1.3.0"),
			/* "AP_EthPktsTrans" */new OID("1.3.6.1.4.1.4526.100.7.10.7.1.2.0"),
			/* "AP_EthPktsRec" */new OID("1.3.6.1.4.1.4526.100.7.10.7.1.1.0"),
			};

	public WsAPEthTrafficCommand(NodeInfo node) {
		super(node);

	}

	public Map collect() {
		String ipAddress = this.node.getIpAddress();
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = com.torritix.wifi.manager.business.config.ConfigCMD
					.getAdapter(this.node);

			res = snmpAdapter.get(attrs, oids);

			if (res == null) {
				return null;
			}
			// Byte counters are integer-divided by 1000, e.g. 123456 becomes 123; packet counters
			// are left raw. If a counter is missing or non-numeric, the exception is swallowed and
			// the later copy loop drops it.
			try{
			res.put("AP_EthBytesTrans", Long.parseLong(res.get("AP_EthBytesTrans").toString())/1000);
			}catch(Exception ex){
				
			}
			try{
			res.put("AP_EthBytesRec", Long.parseLong(res.get("AP_EthBytesRec").toString())/1000);
			}catch(Exception ex){
				
			}
			
			Map<String, Long> m = new HashMap();
			Iterator iter = res.keySet().iterator();
			Object key = null;
			while (iter.hasNext()) {
				key = iter.next();
				try {
					m.put(key.toString(), new Long(res.get(key).toString()));
				} catch (Exception ex) {

				}
			}

			return m;

		} catch (Exception e) {
			log.error(e);
			return null;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}
}
