/*
 * Reads one image-upgrade status value from a node over SNMP. Only getAll does any work; create,
 * delete, set and get all return null. getAll asks the node's adapter for a single scalar OID and
 * returns the value stored under "status". It releases the SNMP session whether or not the read
 * succeeds.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi6_2.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ImageUpradeStatusCommand extends ConfigCMD {
	private static Logger log = Logger.getLogger(ImageUpradeStatusCommand.class);
	//status image upgrade
	public static String[] attrs = {"status"};

	private static OID[] oids = {
		new OID("1.3.6.1.4.1.4526.11.1.2.9.2.7.0"),
    };
    
	public ImageUpradeStatusCommand(NodeInfo node) {
		super(node);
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
		return null;
	}

	@Override
	public Object get(Object parameter) {
		return null;
	}

	@Override
	public Object getAll() throws Exception{
		
    	// A null node is rejected before any adapter is requested.
    	if(node == null)
    	{
    		throw new Exception("Device does not exist in system");
    	}
    	HHSnmpCmdAdapter snmpAdapter = null;
    	try
    	{
    		snmpAdapter = this.getAdapter(node);
    		Map statusInfo = snmpAdapter.get(attrs, oids);
    		// If the adapter gives back no map, the method returns null instead of throwing.
    		if(statusInfo == null) return null;
    		return statusInfo.get("status");    		
    	}catch(Exception ex)
    	{
    		log.error("Failed to upgrade image for AP:",ex);
    		// The failure is logged and then rethrown, so the caller still sees the original
    		// exception.
    		throw ex;
    	}finally{
    		// This guard is needed because getAdapter can throw before snmpAdapter is assigned,
    		// which leaves it null here.
    		if(snmpAdapter != null)
    		{
    			snmpAdapter.releaseSession();
    		}
    	}
	}

}
