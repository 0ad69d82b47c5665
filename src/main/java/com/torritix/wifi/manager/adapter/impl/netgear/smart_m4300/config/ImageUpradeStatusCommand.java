/*
 * Reads one upgrade status value from the switch over SNMP. getAll opens an adapter for the node
 * and fetches the single OID under the name "status". It returns that value, or null when the
 * reply map is null, and releases the session in finally. The other operations return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ImageUpradeStatusCommand extends ConfigCMD {

	private static Logger log = Logger.getLogger(ImageUpradeStatusCommand.class);

	public static String[] attrs = new String[] {
		"status",
	};
	
	private static OID[] oids = {
		new OID("1.3.6.1.4.1.4526.11.1.2.9.2.7.0")
	};

	public ImageUpradeStatusCommand(NodeInfo node) {
		super(node);
	}


	public Object getAll() throws Exception {
		if (node == null) throw new Exception("Device does not exist in system");
		
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = getAdapter(node);
			// attrs and oids are paired by position, and the reply map is keyed by the attribute
			// names.
			Map statusInfo = snmpAdapter.get(attrs, oids);
			if (statusInfo == null) return null;
			return statusInfo.get("status");
		} catch (Exception ex) {
			log.error("Failed to upgrade image for AP:", ex);
			// The error is logged and rethrown, so callers see the original exception.
			throw ex;
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}

	public Object create(Object parameter) {
		return null;
	}

	@Override
	public Object set(Object parameter) throws Exception {
		return null;
	}
	public Object get(Object parameter) {
		return null;
	}

	public Object delete(Object networkID) {
		return null;
	}
}
