/*
 * Sums wireless traffic counters read over SNMP at two table indexes, 24 and 50, into one map for
 * the node. collect gets the four counters at each index and folds each result into a single
 * accumulator through converToKB, releasing the session in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class APWirelessTrafficCommand extends PMCollectCMD {
	
	private static Logger log = Logger.getLogger(APWirelessTrafficCommand.class);
	
	/**
	 * Paired by position with oids; both arrays must keep the same length and order.
	 */
	public static String[] attrs = new String[] { "tx_bytes", "rx_bytes",
			"tx_packets", "rx_packets" };

	private OID[] oids = new OID[] { new OID("1.3.6.1.4.1.4526.100.7.10.7.2.1.10"),
			new OID("1.3.6.1.4.1.4526.100.7.10.7.2.1.9"),
			new OID("1.3.6.1.4.1.4526.100.7.10.7.2.1.8"),
			new OID("1.3.6.1.4.1.4526.100.7.10.7.2.1.7"), };	
	
	public APWirelessTrafficCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		node.getIpAddress();
		Map radio1Res = null, radio2Res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		Map<String,Long> m = new HashMap<String,Long>();
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);

			try {
				// A failure or null result at either index is skipped, so the returned map may
				// hold sums from both indexes, from one, or from neither.
				radio1Res = snmpAdapter.get(attrs, this.getNewOIDWithIndex(oids, "24"));
				if (radio1Res != null) {
					this.converToKB(radio1Res, m);
				}
			} catch (Exception ex) {
			}
			
			try {
				radio2Res = snmpAdapter.get(attrs, this.getNewOIDWithIndex(oids, "50"));
				if (radio2Res != null) {
					this.converToKB(radio2Res, m);
				}
			} catch (Exception ex) {
			}			
			return m;
		} catch (Exception e) {
			log.error(e);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}
	
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}
	
	/**
	 * Scales tx_bytes and rx_bytes in res to thousands, then adds each value of res into totalRes.
	 * Truncation happens per index: 2500 and 3999 bytes become 2 and 3, totalling 5, not 6. A
	 * value that does not parse is left out of the sum.
	 */
	private void converToKB(Map res, Map<String,Long> totalRes){
		try {
			res.put("tx_bytes", Long.parseLong(res.get("tx_bytes").toString())/1000);
		} catch (Exception ex) {
		}
		try {
			res.put("rx_bytes", Long.parseLong(res.get("rx_bytes").toString())/1000);
		} catch (Exception ex) {
		}
		Iterator iter = res.keySet().iterator();
		Object key = null;
		while (iter.hasNext()) {
			key = iter.next();
			if(totalRes.get(key) != null){
				try {
					totalRes.put(key.toString(), new Long(res.get(key).toString())+new Long(totalRes.get(key)));
				} catch (Exception ex) {
				}
			}else{
				try {
					totalRes.put(key.toString(), new Long(res.get(key).toString()));
				} catch (Exception ex) {
				}
			}			
		}
	}	
}
