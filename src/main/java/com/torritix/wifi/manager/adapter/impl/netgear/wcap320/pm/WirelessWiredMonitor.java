/*
 * Reads four scalar SNMP objects of a node in one get, named by WcNetgearColllect.wnWiredAttr, and
 * returns the resulting map after passing it to setWiredEnums. A null map is logged at debug level
 * and returned as null. Exceptions are logged and also yield null, and the session is released in
 * finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap320.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessWiredMonitor extends WcNetgearColllect {
	private static Logger log = Logger
			.getLogger(WirelessSSIDmonitor.class);
	/**
	 * Each OID ends in .0, the scalar instance suffix, so a plain get is used rather than a table
	 * walk.
	 */
	private OID[] oids = new OID[] {
			new OID("1.3.6.1.4.1.4526.100.7.9.7.1.1.0"),
			new OID("1.3.6.1.4.1.4526.100.7.9.7.1.2.0"),
			new OID("1.3.6.1.4.1.4526.100.7.9.7.1.3.0"),
			new OID("1.3.6.1.4.1.4526.100.7.9.7.1.4.0")

	};

	public WirelessWiredMonitor(NodeInfo node) {
		super(node);	
	}
	

	@Override
	public Object collect() {
		if (node.isSimulator())
			return null;
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(WcNetgearColllect.wnWiredAttr, oids);
			if (res != null) {
					super.setWiredEnums(res);
				return res;
			} else {
				log.debug("all is null");
				return null;
			}
		} catch (Exception e) {
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			log.error(e);
			return null;
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}

	/**
	 * Ignores indexes and attrs and returns a fresh collect.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}

}
