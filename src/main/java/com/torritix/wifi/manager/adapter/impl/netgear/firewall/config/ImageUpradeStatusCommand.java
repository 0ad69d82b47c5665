/*
 * Reads one firmware upgrade status value from a device over SNMP. getAll() fetches the single OID
 * under the name "status" and returns that entry, or null when the adapter returns no map. The
 * session is released in every case, and errors are logged by message and rethrown; the other
 * operations return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.firewall.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ImageUpradeStatusCommand extends ConfigCMD {
	private static Logger log = Logger
			.getLogger(ImageUpradeStatusCommand.class);
	/**
	 * Paired by position with oids, so the result map has its value under "status".
	 */
	public static String[] attrs = new String[] { "status" };

	private static OID[] oids = new OID[] { new OID(
			"1.3.6.1.4.1.4526.13.1.6.1.4.2.0") };

	public ImageUpradeStatusCommand(NodeInfo node) {
		super(node);
	}

	public Object getAll() throws Exception {
		// A missing node fails before any session is opened.
		if (this.node == null)
			throw new Exception("Device does not exist in system");
		HHSnmpCmdAdapter snmpAdapter = null;

		try {
			snmpAdapter = getAdapter(this.node);
			Map statusInfo = snmpAdapter.get(attrs, oids);
			if (statusInfo == null)
				return null;
			return statusInfo.get("status");
		} catch (Exception ex) {
			log.error(ex.getMessage());
			throw ex;
		} finally {
			if (snmpAdapter != null)
				snmpAdapter.releaseSession();
		}
	}

	public Object create(Object parameter) {
		return null;
	}

	public Object delete(Object networkID) {
		return null;
	}

	public Object set(Object parameter) throws Exception {
		return null;
	}

	public Object get(Object parameter) {
		return null;
	}
}
