/*
 * Reports configuration backup status. getAll returns the string "1" on every call without
 * contacting the device, and create, delete, set and get return null. attrs and oids pair a single
 * "status" name with one OID by index.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ConfigBackupStatusCommand extends ConfigCMD{
    private static Logger log = Logger.getLogger(ConfigBackupStatusCommand.class);

    public static String[] attrs = new String[] {
            "status"
        };
        
        private static OID[] oids = new OID[] {
            new OID("1.3.6.1.4.1.4526.10.1.2.9.1.7.0")
        };
        
  
       
        public ConfigBackupStatusCommand(NodeInfo node){

            super(node);
        }
        
        public Object getAll() throws Exception
        {
        	// This is a constant, so callers polling for status get "1" no matter what state the
        	// device is in.
        	return "1";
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
