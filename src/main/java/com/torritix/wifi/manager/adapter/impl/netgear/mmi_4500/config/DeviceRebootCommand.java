/*
 * Reboots a device by logging in over SSH, entering enable mode and issuing a reboot. It falls
 * back to a CLI session only when the SSH login itself fails. Static tables pair the single
 * "reset" name with one OID and an integer SNMP type. Only set does work; the other methods return
 * null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.config;

import com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.cli.CLISession;
import com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.cli.SSHSession;
import com.torritix.wifi.manager.adapter.mo.TelnetCredential;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class DeviceRebootCommand extends ConfigCMD{
    private static Logger log = Logger.getLogger(DeviceRebootCommand.class);

    public static String[] attrs = new String[] {
            "reset"
        };
        
        private static OID[] oids = new OID[] {
            new OID("1.3.6.1.4.1.4526.10.1.3.10")
           
        };
        
        private static Map<String, OID> networkOIDMapping;

        static {
            networkOIDMapping = new HashMap<String, OID>();

            for (int i = 0; i < attrs.length; i++) {
                networkOIDMapping.put(attrs[i], oids[i]);
            }
        }

        private static Map<String, Integer> mibTypeMapping;

        static {
            mibTypeMapping = new HashMap<String, Integer>();

            mibTypeMapping.put("reset", SnmpCommandUtil.TYPE_INTEGER);
       }

    	public DeviceRebootCommand(NodeInfo node){
    		super(node);
    		
    	}
        
        public Object getAll(){
            return null;
        }    
        
        public Object create(Object parameter){
            return null;
        }
        
        public Object delete(Object networkID){
            return null;
        }
        
        
        /**
         * Once the SSH login succeeds, this returns null whether or not the reboot went through.
         * Only a failure on the CLI path reaches the caller.
         */
        public Object set(Object parameter) throws Exception{
           
                    
            TelnetCredential credential = this.getTelnetCredential(node);
    		String user = credential.getUser();
            String pwd = credential.getPassword();
            if(user ==null)
        		user="admin";
            if(pwd ==null){
                pwd = "";
            }
            
            SSHSession sshSession = new SSHSession(node.getIpAddress(),1234, credential.getTimeout()*1000);
            boolean result = false;
            // result becomes true right after login, before enable and reboot. A failure in enable
            // or reboot over SSH is therefore swallowed, and CLI is not tried.
            try{
                sshSession.login(user, pwd);
                result = true;
            }catch(Exception ex)
            {
                   
            }
            
            if(result){
                try{
	                sshSession.enable(credential.getEnablePassword());
	                sshSession.reboot();
               }catch(Exception ex){
                   
               }
            }
           
            
            // Closes the SSH session whether or not login succeeded; any error from closing is
            // ignored. This path calls no logout.
            if(sshSession != null){
            	try{
            		sshSession.closeSession();
            	}catch(Exception ex){
            		
            	}
            }
            
            if(result)
            {
                return null;
            }
            
            // The CLI path runs login, enable and reboot in that order. Any exception is rethrown
            // after the finally block logs out and closes the session.
            CLISession session = new CLISession(node.getIpAddress(), 1223, credential.getTimeout()*1000);
            
            try{
            	  
            	 session.login(user, pwd);
                 session.enable(credential.getEnablePassword());
                 session.reboot();
            	
            }    	  		
            catch(Exception ex)
            {
            	throw ex;
            }finally{
                try{
                	session.logout();
                	session.closeSession();
                }catch(Exception ex1){
                    
                }
            }
         return null;   
                      
        }
        
        
        public Object get(Object parameter){
            return null;
        } 
}
