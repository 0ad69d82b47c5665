/*
 * Reads the image upgrade status of a device over SNMP. getAll checks that the node exists and
 * that its device type is "1", then gets an adapter through the inherited getAdapter. It fetches
 * the single "status" OID and returns that value. Once an adapter is obtained, its session is
 * always released in the finally block. create, delete, set and get return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ImageUpradeStatusCommand extends ConfigCMD{
    private static Logger log = Logger.getLogger(ImageUpradeStatusCommand.class);

    public static String[] attrs = new String[] {
    	"status"
    };
        
	private static OID[] oids = new OID[] {
    	new OID("1.3.6.1.4.1.6339.100.1.10.9.0")
    };

	public ImageUpradeStatusCommand(NodeInfo node){
		super(node);		
	}
        
    public Object getAll() throws Exception{
       
    	// Both checks run before any SNMP work, so a missing node or a wrong type throws without
    	// opening a session.
    	if(this.node == null)
    		throw new Exception("Device does not exist in system");
    	
    	// Calling equals on the literal "1" means a null device type counts as a mismatch instead
    	// of throwing NullPointerException.
    	if(!"1".equals(this.node.getDeviceType()))
    		throw new Exception("Device is not a AC");
    	
    	HHSnmpCmdAdapter snmpAdapter = null;
    	try{
        	snmpAdapter = getAdapter(node);
            Map result = snmpAdapter.get(attrs,oids);
            // A null result map returns null. Otherwise the value stored under "status" is
            // returned, which is null if that key is absent.
            if(result == null) return null;
            return result.get("status");
    	}catch(Exception ex)
    	{
    		log.error("Failed to upgrade image for AP:",ex);
    		throw ex;
    	}finally{
    		// snmpAdapter stays null when getAdapter throws, so the session is released only if
    		// one was obtained.
    		if(snmpAdapter !=null)
    			snmpAdapter.releaseSession();
    	}
    } 
    
    public Object create(Object parameter){
        return null;
    }
        
    public Object delete(Object networkID){
        return null;    
    }
        
        
    public Object set(Object parameter) throws Exception{
        return null;
     }
    
    
    public Object get(Object parameter){
        return null;
    } 
}
