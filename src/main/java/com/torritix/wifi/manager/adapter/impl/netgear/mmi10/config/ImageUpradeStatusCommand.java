/*
 * Reads an image upgrade status value over SNMP from a device whose type is "1". getAll checks
 * that the node exists and has that type, then gets an SNMP adapter from getAdapter and reads the
 * single "status" OID. It returns that value and releases the adapter session in every case. The
 * other operations return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ImageUpradeStatusCommand  extends ConfigCMD{
	
	private static Logger log = Logger.getLogger(ImageUpradeStatusCommand.class);
	public static String[] attrs = new String[] { 
		"status"
	};
	/**
	 * A single OID read under the name "status", matched to attrs by position.
	 */
	private static OID[] oids = new OID[] {		
		new OID("1.3.6.1.4.1.6339.100.1.10.9.0")
	
	};

	
	public ImageUpradeStatusCommand(NodeInfo node){
		super(node);
	}

	@Override
	public Object getAll() throws Exception{
		//1. test if node exists
		if(node == null){
			throw new Exception("Device does not exist in system");
		}
		//2. test if ap is a controller
		if(!"1".equals(node.getDeviceType())){
			throw new Exception("Device is not a AC");
		}
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = getAdapter(node);
			// Returns null when the adapter gives no map; otherwise returns the value under
			// "status", which may itself be null.
			Map<?,?> statusInfo = snmpAdapter.get(attrs, oids);
			if (statusInfo == null) {
				return null;
			}	
			return statusInfo.get("status");
		}catch(Exception e){
			log.error("Failed to upgrade image for AP:", e);
			throw e;
		}finally{
			// Released in finally, so the SNMP session is freed on success, on a null result and
			// on error.
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		
		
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
	public Object set(Object parameter) throws Exception{
		return null;
		
	}

	@Override
	public Object get(Object parameter) {
		return null;
	}
}
