/*
 * Reads four scalar values under the group noted below with a single SNMP get and returns them as
 * a map keyed by the inherited wnWiredAttr names. The map passes through setWiredEnums before it
 * is returned, and the adapter session is released in finally. Simulated nodes, a null reply and
 * exceptions give null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap660.pm;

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
	
	//1.3.6.1.4.1.4526.100.7.13.7.1
	
	private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);
	/**
	 * Each OID ends in .0, so the values are read with get rather than a table walk; the order
	 * must match wnWiredAttr.
	 */
	private OID[] oids = { 
			new OID("1.3.6.1.4.1.4526.100.7.13.7.1.1.0"),
			new OID("1.3.6.1.4.1.4526.100.7.13.7.1.2.0"),
			new OID("1.3.6.1.4.1.4526.100.7.13.7.1.3.0"),
			new OID("1.3.6.1.4.1.4526.100.7.13.7.1.4.0") };
	
	public WirelessWiredMonitor(NodeInfo node) {
		super(node);
	}
    
	@Override
	@SuppressWarnings("unchecked")
	public Object collect() {
		if(node.isSimulator())
			return null;

		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			
			res = snmpAdapter.get(this.wnWiredAttr, oids);
			// A null reply counts as no data: it is logged at debug level and the method returns
			// null.
			if (res != null) {
				this.setWiredEnums(res);
				return res;
			} else {
				log.debug("all is null");
			}
		} catch (Exception e) {
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			log.error(e);
		}finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}
	/**
	 * Arguments are ignored and the four scalars are read again on each call.
	 */
	public Object getByIndex(Map indexes,List<String> attrs) {
		return collect();
	}
}
