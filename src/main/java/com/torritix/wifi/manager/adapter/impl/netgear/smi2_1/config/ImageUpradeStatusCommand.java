/*
 * Reads a device's image-upgrade status over SNMP: getAll fetches the single object in oids
 * through an HHSnmpCmdAdapter obtained from ConfigCMD and returns the value stored under the name
 * in attrs. The other operations return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ImageUpradeStatusCommand extends ConfigCMD {
	private static Logger log=Logger.getLogger(ImageUpradeStatusCommand.class);

	/**
	 * attrs and oids are paired by position: the adapter returns a map whose "status" key holds
	 * the value read from the single OID.
	 */
	public static String[] attrs=new String[] {"status"};
	
	private static OID[] oids=new OID[]{new OID("1.3.6.1.4.1.4526.11.1.2.9.2.7.0")};

    public ImageUpradeStatusCommand(NodeInfo node){
		super(node);
	}
	
	@Override
	public Object getAll() throws Exception{
		if(node==null) throw new Exception("Device does not exist in system");
		HHSnmpCmdAdapter snmpAdapter=null;
		try{
			snmpAdapter=getAdapter(node);
			// A null map yields null rather than an error, so callers must treat null as an
			// unknown status.
			Map data=snmpAdapter.get(attrs, oids);
			if(data==null) return null;
			return data.get("status");
		}catch(Exception ex){
			log.error("Failed to upgrade image for AP:",ex);
			throw ex;
		}finally{
			// The session is released in finally, so it is freed after a successful read, a null
			// result or an exception.
			if(snmpAdapter!=null) snmpAdapter.releaseSession();
		}
	}

	@Override
	public Object create(Object parameter){
		return null;		
	}

	@Override
	public Object delete(Object networkID){
		return null;		
	}

	@Override
	public Object set(Object parameter) throws Exception {
		return null;
	}

	@Override
	public Object get(Object parameter){
		return null;		
	}
}
