/*
 * Resets the device by writing the integer 1 to a single SNMP object, using the same name-to-OID
 * and name-to-type lookup as the other commands in this package. Only set() does any work: it
 * opens a session for the node, sends one SET and releases the session in finally. The other
 * methods return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.config;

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
	public static String[] attrs = new String[]{"reset"};
	private static OID[] oids = new OID[]{new OID("1.3.6.1.4.1.4526.21.6.1.1.0")};
	private static Map<String,OID> networkOIDMapping = new HashMap<String,OID>();
	static{
		for (int i = 0; i < attrs.length; i++) {
			networkOIDMapping.put(attrs[i], oids[i]);
		}
	}
	
	private static Map<String, Integer> mibTypeMapping = null;
	
	static{
		mibTypeMapping = new HashMap<String, Integer>();
		mibTypeMapping.put("reset", SnmpCommandUtil.TYPE_INTEGER);
	}
	public DeviceRebootCommand(NodeInfo nodeinfo) {
		super(nodeinfo);
	}
	public Object getAll() {
		return null;
	}
	public Object create(Object networkID) {
		return null;
	}
	public Object delete(Object networkID) {
		return null;
	}
	public Object set(Object parameter) throws Exception{
		// A one-entry map, so ordering does not matter here; getOIDAndValue turns it into the OID
		// and variable lists read below.
		Map info = new HashMap();
		info.put("reset", new Integer(1));
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = getAdapter(node);
			Object[] object = getOIDAndValue(info, "", networkOIDMapping, mibTypeMapping);
			List<OID> oids = (List<OID>) object[0];
			List<Variable> values = (List<Variable>) object[1];
			// A SET is sent only when getOIDAndValue produced at least one OID.
			if(oids.size() > 0){
				snmpAdapter.set(oids.toArray(new OID[oids.size()]),
						values.toArray(new Variable[values.size()]));
			}
		} catch (Exception ex) {
			log.error(ex.getMessage());
			throw ex;
		}finally{
			if(snmpAdapter != null ){
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}
	public Object get(Object networkID) {
		return null;
	}

}
