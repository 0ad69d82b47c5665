/*
 * Reads four scalar counters for a device's wired connection in one SNMP get and returns them as a
 * map keyed by the inherited wnWiredAttr names. A non-null map is passed to the inherited
 * setWiredEnums before being returned. Simulator nodes, a null reply or an exception give null,
 * and the session is always released.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap350.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

/**
 * 有线连接性能监控
 * 
 * 
 */
public class WirelessWiredMonitor extends WcNetgearColllect {
	private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);

	public WirelessWiredMonitor(NodeInfo node) {
		super(node);
	}

	/**
	 * Each OID ends in .0, the SNMP scalar instance suffix, so a plain get is used instead of a
	 * table walk.
	 */
	private OID[] oids = new OID[] {
			new OID("1.3.6.1.4.1.4526.100.7.8.7.1.1.0"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.1.2.0"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.1.3.0"),
			new OID("1.3.6.1.4.1.4526.100.7.8.7.1.4.0") };

	@Override
	public Object collect() {
		if (node.isSimulator()) {
			return null;
		}
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(wnWiredAttr, oids);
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
