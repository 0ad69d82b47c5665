/*
 * Writes the node's contact, name and location with one SNMP set. Only set does any work; every
 * other operation returns null. set turns a map keyed by those attribute names into OID and value
 * lists through the inherited getOIDAndValue, which uses networkOIDMapping to find each column
 * OID.
 */
package com.torritix.wifi.manager.adapter.impl.standard;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

public class SetInventoryCommand extends ConfigCMD {
	private static Logger log = Logger.getLogger(SetInventoryCommand.class);
	
	public static String[] attrs = {"contact", "sysName", "location"};
	private static OID[] oids = { new OID("1.3.6.1.2.1.1.4"), 
			new OID("1.3.6.1.2.1.1.5"),
			new OID("1.3.6.1.2.1.1.6")
		};
	/**
	 * Built by position from attrs and oids; the static block must stay below both declarations,
	 * because static initialisers run in textual order and oids would otherwise still be null.
	 */
	private static Map<String, OID> networkOIDMapping = new HashMap<String, OID>();
	static {
		for (int i = 0; i < attrs.length; i++) {
			networkOIDMapping.put(attrs[i], oids[i]);
		}
	}
	/**
	 * Left empty and passed to getOIDAndValue as the type mapping.
	 */
	private static Map<String, Integer> mibTypeMapping = new HashMap<String, Integer>();


	public SetInventoryCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Object getAll() {
		return null;
	}

	@Override
	public Object create(Object parameter) {
		return null;
	}

	@Override
	public Object delete(Object networkID) {
		return null;
	}

	@Override
	public Object set(Object parameter) throws Exception {
		if (parameter instanceof Map) {
			HHSnmpCmdAdapter snmpAdapter = null;
			try {
				snmpAdapter = ConfigCMD.getAdapter(node);					
				// The result holds the OID list at index 0 and the Variable list at index 1, as
				// the casts below expect.
				Object[] object = getOIDAndValue((Map)parameter, "0", networkOIDMapping, mibTypeMapping);
				List<OID> oids = (List<OID>) object[0];
				List<Variable> values = (List<Variable>) object[1];
				// An empty OID list sends no request.
				if (oids.size() > 0){
					snmpAdapter.set(oids.toArray(new OID[oids.size()]), values.toArray(new Variable[values.size()]));
				}				
			} catch (Exception ex) {
				log.error("Set device inventory error:", ex);
				// The error is wrapped and rethrown so the caller sees the failure; the finally
				// block still releases the session.
				throw new Exception("Failed to set device inventory.", ex);
			} finally {
				if (snmpAdapter != null)
					snmpAdapter.releaseSession();
			}
		}
		// A parameter that is not a Map is ignored without any error.
		return null;
	}

	@Override
	public Object get(Object parameter) {
		return null;
	}

}
