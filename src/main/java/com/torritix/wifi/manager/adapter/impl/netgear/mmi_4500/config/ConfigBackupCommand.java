/*
 * Backs up a device's configuration by logging in over an SSH session and asking the device to
 * upload its configuration to this server's IP. If the SSH attempt fails for any reason, it
 * retries once over a CLI session. Only set does work; getAll, create, delete and get return null.
 * Static tables, built once at class load, pair each name in attrs with the OID at the same index
 * and with an SNMP value type. The destination path is fixed at construction, and set normalises
 * it in place on the instance.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.config;

import com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.cli.CLISession;
import com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.cli.SSHSession;
import com.torritix.wifi.manager.adapter.mo.TelnetCredential;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ConfigBackupCommand extends ConfigCMD{
    private static Logger log = Logger.getLogger(ConfigBackupCommand.class);

    /**
     * The order matters: the static block pairs attrs[i] with oids[i], so both arrays must keep
     * the same length and order.
     */
    public static String[] attrs = new String[] {
            "UploadMode",
            "ServerIPType",
            "ftpServerIP",
            "serverIP",
            "UploadPath",
            "UploadFilename",
            "UploadDataType",
            "UploadStart"
            
        };
        
        /**
         * Index-aligned with attrs. If this array were shorter, the mapping loop would throw
         * ArrayIndexOutOfBoundsException during class initialisation.
         */
        private static OID[] oids = new OID[] {
            new OID("1.3.6.1.4.1.4526.10.1.2.9.1.1"),
            new OID("1.3.6.1.4.1.4526.10.1.2.9.1.8"),
            new OID("1.3.6.1.4.1.4526.10.1.2.9.1.9"),
            new OID("1.3.6.1.4.1.4526.10.1.2.9.1.2"),
            new OID("1.3.6.1.4.1.4526.10.1.2.9.1.3"),
            new OID("1.3.6.1.4.1.4526.10.1.2.9.1.4"),
            new OID("1.3.6.1.4.1.4526.10.1.2.9.1.5"),
            new OID("1.3.6.1.4.1.4526.10.1.2.9.1.6")
            
        };
        
        private static Map<String, OID> networkOIDMapping;

        static {
            networkOIDMapping = new HashMap<String, OID>();

            // For example, attrs[3] "serverIP" is mapped to the fourth OID in the list.
            for (int i = 0; i < attrs.length; i++) {
                networkOIDMapping.put(attrs[i], oids[i]);
            }
        }

        private static Map<String, Integer> mibTypeMapping;

        static {
            // Maps each attribute name to an SNMP value type. It is keyed by name, so its
            // insertion order does not need to follow attrs.
            mibTypeMapping = new HashMap<String, Integer>();

            mibTypeMapping.put("UploadMode", SnmpCommandUtil.TYPE_INTEGER);
            mibTypeMapping.put("ftpServerIP", SnmpCommandUtil.TYPE_OCET);
            mibTypeMapping.put("ServerIPType", SnmpCommandUtil.TYPE_INTEGER);
            mibTypeMapping.put("serverIP", SnmpCommandUtil.TYPE_IPADDRESS);
            mibTypeMapping.put("UploadPath", SnmpCommandUtil.TYPE_OCET);
            mibTypeMapping.put("UploadFilename", SnmpCommandUtil.TYPE_OCET);
            mibTypeMapping.put("UploadDataType", SnmpCommandUtil.TYPE_INTEGER);
            mibTypeMapping.put("UploadStart", SnmpCommandUtil.TYPE_INTEGER);
       }

        /**
         * Set by the constructor. set() overwrites it with the slash-normalised form, so the
         * instance keeps that form after the first call.
         */
        private String desFilePath = null;

    	public ConfigBackupCommand(NodeInfo node,String desFile){
    		super(node);
    		this.desFilePath = desFile;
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
         * The parameter is not read; the destination comes from the constructor. Returns null on
         * success; when the server IP cannot be read the exception reaches the caller.
         */
        public Object set(Object parameter) throws Exception{
        	String desFile = null;
    		// Checked before any network work, so a missing path fails without opening a session.
    		if(desFilePath == null)
    		{
    			throw new Exception("The configuration file path is empty");
    		}
                    
            // The regex "\\\\" matches a single backslash, so a path such as cfg\node1\a.cfg
            // becomes cfg/node1/a.cfg.
            desFilePath = desFilePath.replaceAll("\\\\","/");
            
            String ftpIP = null;
    		try{
    			// This is the address the device uploads to. A failure here is logged and
    			// rethrown, which aborts the call before any login.
    			ftpIP = ServerProperty.getInstance().getServerIP();
    		}catch(Exception ex)
    		{
    			log.error(ex);
    			throw ex;
    		}
        	TelnetCredential credential = this.getTelnetCredential(node);
    		String user = credential.getUser();
            String pwd = credential.getPassword();
            String enablePwd = credential.getEnablePassword();
            
            // A missing user defaults to "admin" and a missing password to the empty string. The
            // enable password is passed on as it is and may be null.
            if(user ==null)
            		user="admin";
            if(pwd ==null){
                pwd = "";
            }
            
            boolean result = false;
            // The credential timeout is multiplied by 1000, so a timeout of 10 is passed as 10000.
            SSHSession sshSession = new SSHSession(node.getIpAddress(),1234, credential.getTimeout()*1000);
            // An exception on the SSH path is logged and swallowed. result then stays false, and
            // the CLI attempt below runs instead.
            try{
                sshSession.login(user, pwd);
                sshSession.backup(ftpIP, desFilePath,enablePwd);
                result = true;
            }catch(Exception ex)
            {
                   log.error("Backup error from ssh. IP:"+node.getIpAddress()+", user:"+user,ex);
            }finally{
                   // Logout and close run whether or not the backup succeeded. Their own
                   // exceptions are ignored, so they cannot replace the outcome of the backup.
                   try{
                       sshSession.logout();
                       sshSession.closeSession();
                   }catch(Exception ex){
                       
                   }
            }
            
            // Returning early after SSH success means the CLI session is never opened.
            if(result)
            {
                return null;
            }
            
            // The fallback uses a CLISession on port 1223 with the same credentials. Unlike the
            // SSH path, a failure here is logged and rethrown to the caller.
            CLISession session = new CLISession(node.getIpAddress(), 1223, credential.getTimeout()*1000);
            
            try{
            	  
            	 session.login(user, pwd);
                 
                 session.backup(ftpIP, desFilePath,enablePwd);
            	
            }    	  		
            catch(Exception ex)
            {
            	log.error("Backup error. IP:"+node.getIpAddress()+", user:"+user, ex);
            	throw ex;
            }finally{
                try{
                    session.logout();
                    session.closeSession();
                }catch(Exception ex){
                    
                }
            }
          
         return null;   
                      
        }
        
        
        public Object get(Object parameter){
            return null;
        } 
}
