/*
 * Resets the access point to factory defaults by writing the integer 1 to its own SNMP OID. It
 * follows the same map, conversion and single set as the reboot command. Unlike reboot, an SNMP
 * failure is logged and set returns null, so callers cannot tell a failed reset from a sent one by
 * the result.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;

public class DeviceResetDefaultCommand extends ConfigCMD {

	private static Logger log = Logger.getLogger(DeviceResetDefaultCommand.class);

	public static String[] attrs = {"reset"};

	private static OID[] oids = {
		new OID("1.3.6.1.4.1.4526.100.7.10.10.5")
	};
	private static Map<String, OID> networkOIDMapping = new HashMap<String, OID>();

	private static Map<String, Integer> mibTypeMapping = null;
	static {
		for (int i = 0; i < attrs.length; i++) {
			networkOIDMapping.put(attrs[i], oids[i]);
		}
		mibTypeMapping = new HashMap<String, Integer>();
		mibTypeMapping.put("reset", Integer.valueOf(SMIConstants.SYNTAX_INTEGER));
	}
	
	
	public DeviceResetDefaultCommand(NodeInfo node) {
		super(node);
	}
	
	public Object getAll() {
		return null;
	}

	public Object create(Object parameter) {
		return null;
	}

	public Object delete(Object networkID) {
		return null;
	}

	/**
	 * The resourceObj argument is not read, so every call sends the same value 1.
	 */
	public Object set(Object resourceObj) {
		Map info = new HashMap();
		//Reset flag == 1
		info.put("reset", new Integer(1));
		
		String ipForSNMPAccess = node.getIpAddress();
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			Object[] object = getOIDAndValue(info, "0", networkOIDMapping, mibTypeMapping);
			List<OID> oids = (List<OID>) object[0];
			List<Variable> values = (List<Variable>) object[1];
			if (oids.size() > 0) {
				snmpAdapter.set(oids.toArray(new OID[oids.size()]), values.toArray(new Variable[values.size()]));
			
			}
		}catch(Exception e) {
			log.error("Device reboot error:" , e);	
			return null;
		} finally {
			// releaseSession runs in finally, so the session is freed both after success and after
			// the logged failure.
			if (snmpAdapter != null) snmpAdapter.releaseSession();
		}
		return null;
	}

	public Object get(Object parameter) {
		return null;
	}

}
