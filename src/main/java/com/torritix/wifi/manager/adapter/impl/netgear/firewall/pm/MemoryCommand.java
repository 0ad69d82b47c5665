/*
 * Reads the firewall's memory usage with one SNMP get of a single OID, passing the name
 * memory_used alongside it; getByIndex ignores its arguments and repeats the same read.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.firewall.pm;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class MemoryCommand extends PMCollectCMD {
	private static Logger log = Logger.getLogger(MemoryCommand.class);
	
	public static String[] attrs = {"memory_used"};
	private static OID[] oids = { 
		new OID("1.3.6.1.4.1.4526.13.1.6.1.1.9.0")
	}; //Memory Using value
	
	public MemoryCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Object collect() {
		Map res = null;
		
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			// A new adapter is taken on each call, and the finally block releases its session
			// whether get returns or throws.
			snmpAdapter = ConfigCMD.getAdapter(node);
			res = snmpAdapter.get(attrs, oids);
			return res;
		}catch (Exception e) {
			// Errors are logged and returned as null.
			log.error(e);
			return null;
		} finally{
			if(snmpAdapter != null) snmpAdapter.releaseSession();
		}		
	}

	/**
	 * The attrs parameter shadows the static field; collect reads only the static one, so
	 * requested attributes change nothing.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		
		return collect();
	}


}
