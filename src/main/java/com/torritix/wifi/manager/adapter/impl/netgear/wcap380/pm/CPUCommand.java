/*
 * Reads one SNMP scalar for CPU usage and returns it as a map from cpu_used to a Double. The
 * session is released in finally on every path.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap380.pm;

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

public class CPUCommand extends PMCollectCMD {

	private static Logger log = Logger.getLogger(CPUCommand.class);

	public static String[] attrs = new String[] { "cpu_used" };

	/**
	 * A single scalar OID, paired by position with the one name in attrs.
	 */
	private static OID[] oids = new OID[] {
		new OID("1.3.6.1.4.1.4526.100.7.14.7.3.1.0"),	
		};

	public CPUCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect() {
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);

			
				// The adapter returns a map of raw values, or null, in which case collect returns
				// null.
				res = snmpAdapter.get(attrs, oids);
	
				if (res != null) {
					Map<String,Double> m= new HashMap<String,Double>();
					Iterator iter = res.keySet().iterator();
					Object key = null;
					while (iter.hasNext()) {
						key = iter.next();
						try {
							// Each value is parsed through toString; for example "12.5" becomes
							// 12.5, but any value that fails to parse makes the whole result null.
							m.put(key.toString(), new Double(res.get(key).toString()));
						} catch (Exception ex) {
							return null;
						}
					}
					return m;
				} else {
					return null;
				}
			
		} catch (Exception e) {
			log.error(e);
			return null;
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}

	public Object getByIndex(Map indexes, List<String> attrs) {
		return collect();
	}

}
