/*
 * Reads one scalar CPU value from the access point over SNMP and returns it as a map of attribute
 * name to Long. collect gets an adapter for the node, fetches the single OID under the name
 * APCPU_CPU and releases the session afterwards. getByIndex ignores its arguments and calls
 * collect.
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

public class WsAPCPUCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(WsAPCPUCommand.class);
	
	public static String[] attrs = new String[] { "APCPU_CPU" };
	private  OID[] oids = new OID[] {
			new OID("1.3.6.1.4.1.4526.100.7.10.7.3.1.0") };

	public WsAPCPUCommand(NodeInfo node) {
		super(node);

	}

	public Map collect() {
		System.out.println("getAPCPU...");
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
			Map<String, Long> m = new HashMap();
			Iterator iter = res.keySet().iterator();
			Object key = null;
			while (iter.hasNext()) {
				key = iter.next();
				try {
					// A value that cannot be parsed as a whole number is skipped, so the result
					// can be an empty map; a null from the adapter or any other error gives null.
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
