/*
 * Reads four scalar values, each OID ending in instance .0, in one SNMP get and names them with
 * the inherited wnWiredAttr. super.setWiredEnums then translates the resulting single map before
 * it is returned. Simulated nodes, a null response or any exception give null, and the session is
 * released in finally.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap930.pm;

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

	private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);

	public WirelessWiredMonitor(NodeInfo node) {
		super(node);
	}


	@Override
	public Object collect() {
		if(this.node.isSimulator()) {
			return null;
		}
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(this.node);
			
			// get reads scalar instances, so the result is one map rather than a list of rows.
			res = snmpAdapter.get(wnWiredAttr, oids);	
			if(res !=null){
				super.setWiredEnums(res);
				return res;
			}			
			log.debug("all is null");
		} catch (Exception e) {
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			// The error is always logged, whatever the debug setting.
			log.error(e);
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}

	/**
	 * indexes and attrs are ignored; every call does a full read.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}
	
	/**
	 * Paired by position with wnWiredAttr.
	 */
	@SuppressWarnings("rawtypes")
	private OID[] oids = {
			new OID("1.3.6.1.4.1.4526.100.7.17.7.1.1.0")
			,new OID("1.3.6.1.4.1.4526.100.7.17.7.1.2.0")
			,new OID("1.3.6.1.4.1.4526.100.7.17.7.1.3.0")
			,new OID("1.3.6.1.4.1.4526.100.7.17.7.1.4.0")
	};
}
