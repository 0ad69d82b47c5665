/*
 * Reads five inventory values from one access point over SNMP and returns them as a map keyed by
 * attribute name, with the uptime converted from TimeTicks by SnmpCommandUtil. collect borrows an
 * adapter for the node from ConfigCMD, issues a single get and releases the session afterwards on
 * both the success and the failure path.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.discover;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

public class APInventoryCommand extends PMCollectCMD {
    private static Logger log = Logger.getLogger(APInventoryCommand.class);
    /**
     * Names pair by position with the entries of oids, so both arrays must keep the same order and
     * length.
     */
    private static String[] attrs = {"APSysUpTime","APLocation","APSoftwareVersion","APSerialNumber","APHardWareVersion"};

	private OID[] oids = {new OID("1.3.6.1.2.1.1.3.0"),new OID("1.3.6.1.2.1.1.6.0"),new OID("1.3.6.1.4.1.4526.100.7.10.1.3.0"), 
			new OID("1.3.6.1.4.1.4526.100.7.10.1.18.0"),
			new OID("1.3.6.1.4.1.4526.100.7.10.1.17.0")};    
   
	public APInventoryCommand(NodeInfo node) {
		super(node);
	}

	@Override
	public Map collect(){
    	Object obj = null;
    	node.getIpAddress();
    	Map res = null;
    	HHSnmpCmdAdapter snmpAdapter = null;
        try {
        	snmpAdapter = ConfigCMD.getAdapter(node);
        	res = snmpAdapter.get(attrs,oids);
        	obj = res.get("APSysUpTime");
        	System.out.println("time:" +res.get("APSysUpTime"));
        	if(obj!=null && obj instanceof TimeTicks){
        		res.put("APSysUpTime",SnmpCommandUtil.convertTimeTickets((TimeTicks)obj));
        	}
        	System.out.println(res.get("APSysUpTime"));
        	return res;
        }catch (Exception e) {
        	log.error(e);
        	// Any exception is logged and reported to the caller as a null map instead of being
        	// thrown.
        	return null;
		}finally{
			if(snmpAdapter!=null) snmpAdapter.releaseSession();
		}
    }

	/**
	 * Always returns null, ignoring both arguments.
	 */
	public Object getByIndex(Map indexes, List<String> attrs) {
		return null;
	}

}
