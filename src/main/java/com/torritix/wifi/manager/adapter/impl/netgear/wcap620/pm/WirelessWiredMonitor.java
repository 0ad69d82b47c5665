/*
 * Reads four scalar wired-interface error counters from a device over SNMP into one map, applies
 * the superclass's setWiredEnums to it and returns it. A null response, a simulator node or an
 * exception yields null. The adapter session is released in finally either way.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.wcap620.pm;

import com.torritix.wifi.manager.adapter.impl.netgear.WcNetgearColllect;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class WirelessWiredMonitor extends WcNetgearColllect{
	private static Logger log = Logger.getLogger(WirelessSSIDmonitor.class);
	public WirelessWiredMonitor(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {
		if(node.isSimulator())return null;
		Map res = null;
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = ConfigCMD.getAdapter(node);
			// Uses get rather than getTable because each OID ends in .0, which addresses a single
			// scalar instance rather than table rows.
			res = snmpAdapter.get(wnWiredAttr, oids);
			if(res!=null){
				super.setWiredEnums(res);
				return res;
			}
			log.debug("all is null");
		}catch(Exception e){
			if(PropertiesUtils.getSystemDebug())e.printStackTrace();
			log.error(e);
			return null;
		}finally{
			if(snmpAdapter!=null)snmpAdapter.releaseSession();
		}
		return null;
	}

	@Override
	public Object getByIndex(Map indexes, List<String> attrs) {
		return this.collect();
	}

	private OID[] oids = {
			new OID("1.3.6.1.4.1.4526.100.7.12.7.1.1.0"),   //wnExcessiveCollisins
			new OID("1.3.6.1.4.1.4526.100.7.12.7.1.2.0"),   //wnInternalMacReceiveErrors
			new OID("1.3.6.1.4.1.4526.100.7.12.7.1.3.0"),   //wnDeferredTransmissions
			new OID("1.3.6.1.4.1.4526.100.7.12.7.1.4.0")   //wnLateCollisions
		};
}
