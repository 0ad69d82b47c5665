/*
 * Reboots a switch over SNMP. Before the reset it writes the node's stored contact value back to
 * the standard system contact object, and a timeout there marks the credentials as bad. It then
 * sets the reset object to 1. A timeout on the reset is tolerated if the contact write did not
 * time out; every other error is rethrown.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.exception.SNMPTimeoutException;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

public class DeviceRebootCommand extends ConfigCMD {
	private static Logger log = Logger.getLogger(DeviceRebootCommand.class);
	public static String[] attrs = new String[]{	
		"reset",
		"contact"
	};
	/**
	 * Paired by index with attrs for the static mapping loop; the second entry is the standard
	 * system contact object.
	 */
	private static OID[] oids = new OID[]{	
		new OID("1.3.6.1.4.1.4526.10.13.10.2"),
		new OID("1.3.6.1.2.1.1.4")
	};
	private static Map<String, OID> networkOIDMapping = new HashMap<String, OID>();
	static{
		for(int i=0;i<attrs.length;i++){
			networkOIDMapping.put(attrs[i], oids[i]);
		}
	}
	
	private static Map<String, Integer> mibTypeMapping;
	static {
		mibTypeMapping = new HashMap<String, Integer>();
		mibTypeMapping.put("reset", SnmpCommandUtil.TYPE_INTEGER);
	}
	
	public DeviceRebootCommand(NodeInfo node) {
		super(node);

	}
	@Override
	public Object getAll() {

		return null;
	}

	@Override
	public Object create(Object info) {

		return null;
	}

	@Override
	public Object delete(Object id) {

		return null;
	}

	public Object set(Object info)throws Exception {
		Map backupInfo = new HashMap();
		backupInfo.put("reset", new Integer(1));
		
		node.getIpAddress();
		boolean credentialError = false;
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = getAdapter(node);
			// A null contact is sent as an empty string, so the probe write always carries a
			// value.
			String contact = node.getContact();
			if(contact==null){
				contact="";
			}
			try{
				Map tempMap = new HashMap();
				tempMap.put("contact",contact);
				Object[] object = getOIDAndValue(tempMap, "0",
						networkOIDMapping, mibTypeMapping);
				List<OID> oids = (List<OID>) object[0];
				List<Variable> values = (List<Variable>) object[1];
				if (oids.size() > 0) {
					snmpAdapter.set(
							oids.toArray(new OID[oids.size()]),
							values.toArray(new Variable[values.size()]));
				}
			}catch(Exception ex){
				// Only a timeout on the contact write sets the flag; other failures there are
				// logged and the reset is still attempted.
				if(ex instanceof SNMPTimeoutException){
					credentialError = true;
				}
				log.error(ex);
			}
			Object[] object = getOIDAndValue(backupInfo, "0",
					networkOIDMapping, mibTypeMapping);
			List<OID> oids = (List<OID>) object[0];
			List<Variable> values = (List<Variable>) object[1];
			if (oids.size() > 0) {
				snmpAdapter.set(
						oids.toArray(new OID[oids.size()]),
						values.toArray(new Variable[values.size()]));
			}
		} catch (Exception ex) {
			log.error("Device reboot error:", ex);
			// A reset timeout after a contact write that did not time out is logged only and the
			// method returns null; a timeout after a failed contact write, and any non-timeout
			// error, is rethrown.
			if(ex instanceof SNMPTimeoutException){
				if(credentialError){
					throw ex;
				}
			}else{
				throw ex;
			}
		
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}

		return null;
	}

	@Override
	public Object get(Object id) {

		return null;
	}
}
