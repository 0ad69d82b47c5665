/*
 * Writes the integer 2 to the single SNMP attribute "reset" of a device in set. It builds a
 * one-entry map and turns it into OID and value lists through getOIDAndValue, passing an empty
 * second argument. It sends those lists in one SNMP set and returns null; the other command
 * methods return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.utm.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

public class DeviceRebootCommand extends ConfigCMD{
	
	private static Logger log = Logger.getLogger(DeviceRebootCommand.class);
	

	/**
	 * One name paired with one OID; the static block indexes both arrays together, so they must
	 * stay the same length.
	 */
	public static String attrs[] = new String[] { 
		"reset"
		};

	private static OID oids[] = new OID[] {
		new OID("1.3.6.1.4.1.4526.13.1.4.0")
		};

	private static Map<String, OID> networkOIDMapping = new HashMap<String, OID>();

	private static Map<String, Integer> mibTypeMapping;

	static {
		for (int attrsIndex = 0 ; attrsIndex < DeviceRebootCommand.attrs.length ; attrsIndex++) {
			networkOIDMapping.put(DeviceRebootCommand.attrs[attrsIndex], DeviceRebootCommand.oids[attrsIndex]);
		}
		DeviceRebootCommand.mibTypeMapping = new HashMap<String, Integer>();
		DeviceRebootCommand.mibTypeMapping.put("reset", SnmpCommandUtil.TYPE_INTEGER);
	}
	
	public DeviceRebootCommand(NodeInfo node) {
		super(node);
	}
	
	@Override
	public Object getAll() {
		return null;
	}

	@Override
	public Object create(Object params) {
		return null;
	}

	@Override
	public Object delete(Object networkID) {
		return null;
	}

	@Override
	public Object set(Object params) throws Exception {
		
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("reset", new Integer(2));
		
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(this.node);
			// An empty string is passed as the second argument, where the backup and restore
			// commands pass "1".
			Object [] object = getOIDAndValue(info, "", networkOIDMapping, mibTypeMapping);
			List<? extends OID> oids = (List<? extends OID>) object[0];
			List<? extends Variable> values = (List<? extends Variable>) object[1];
			// When no OIDs come back nothing is sent, and set still returns null without error.
			if (oids.size() > 0) {
				snmpAdapter.set(oids.toArray(new OID[oids.size()]),
					values.toArray(new Variable[values.size()]));
			}
		} catch (Exception ex) {
			// Only the message is logged; the same exception is rethrown after finally releases
			// the session.
			log.error(ex.getMessage());
			throw ex;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		
		
		return null;
	}

	@Override
	public Object get(Object networkID) {
		return null;
	}
}
