/*
 * Restores a configuration file onto a device from the FTP folder of the "user" account. set first
 * checks that the requested path resolves inside that folder and exists. When fileType is "1", it
 * swaps in a file produced by the inherited getNewConfigFile. It then tries an SSH restore and
 * falls back to a CLI session. isInsideFolder enforces the folder check, and getVlanIPs reads a
 * VLAN table through an SNMP adapter supplied by the caller.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.config;

import com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.cli.CLISession;
import com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.cli.SSHSession;
import com.torritix.wifi.manager.adapter.mo.TelnetCredential;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ConfigRestoreCommand extends ConfigCMD{
    private static Logger log = Logger.getLogger(ConfigRestoreCommand.class);


        
	public ConfigRestoreCommand(NodeInfo node){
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
     * Expects a Map with "sourceFile", which is required and relative to the FTP folder, and an
     * optional "fileType". Returns null on success.
     */
    public Object set(Object parameter) throws Exception{
        
       String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
       String desFilePath = null;
       // A parameter that is not a Map leaves the path null, which triggers the exception below.
       if(parameter != null && parameter instanceof Map){
           desFilePath = (String)((Map)parameter).get("sourceFile");
       }
       if(desFilePath == null)
       {
               throw new Exception("The configuration file path is empty");
       }
               
       // This cast can only be reached when parameter is a Map, because otherwise desFilePath
       // would still be null and the method would already have thrown.
       String fileType = (String)((Map)parameter).get("fileType");
		
       // For example, folder /srv/ftp/user and sourceFile cfg/a.cfg give /srv/ftp/user/cfg/a.cfg.
       String configFilePath = ftpPath + "/" + desFilePath; 
	   File f = new File(configFilePath);
	   // A value such as ../other/a.cfg resolves outside the folder and is rejected with "Invalid
	   // file path". This check runs before the existence check.
	   if(!isInsideFolder(new File(ftpPath + "/"), f))
	  	 throw new Exception("Invalid file path");
	   if(!f.exists())
	  	 throw new Exception("File does not exist");
		
       // A fileType of "1" (after trimming) replaces the path with the one returned by
       // getNewConfigFile. Any other value, or null, restores the given file directly.
       if(fileType != null && fileType.trim().equals("1")){
       	//restore upgrade file
    	   try{
    		   desFilePath = this.getNewConfigFile(desFilePath,ftpPath,this.node);
    	   	}catch(Exception ex)
    	   	{
    	   		log.error(ex);
    	   		// A failure whose message contains "Can not get device" is rethrown unchanged.
    	   		// Every other failure is replaced by a generic "Create promote file failed"
    	   		// exception.
    	   		if(ex.getMessage().indexOf("Can not get device") <0)
    	   			throw new Exception("Create promote file failed");
    	   		else
    	   			throw ex;
    	   	}
       }
       String desFile = null;
       // Normalising happens after the optional replacement, so a generated path also ends up with
       // forward slashes only.
       desFilePath = desFilePath.replaceAll("\\\\","/");
       String localIP = null;
       try{
    	   localIP = ServerProperty.getInstance().getServerIP();
       }catch(Exception ex)
       {
    	   log.error(ex);
    	   throw ex;
       }
       TelnetCredential credential = this.getTelnetCredential(node);
       String userName = credential.getUser();
       String pwd = credential.getPassword(); 
       // Missing credentials default to "admin" and the empty string, the same as in the other
       // commands.
       if(userName == null)
       		userName = "admin";
       if(pwd == null){
               pwd = "";
       }
       boolean result = false;
       // SSH is tried first on port 1234 with a timeout scaled by 1000. Its failure is logged and
       // swallowed so that the CLI path can run.
       SSHSession sshSession = new SSHSession(node.getIpAddress(),1234, credential.getTimeout()*1000);
       try{
               sshSession.login(userName, pwd);
               sshSession.restore(localIP, desFilePath,credential.getEnablePassword());
               result = true;
           }catch(Exception ex)
           {
                   log.error("Backup error from ssh. IP:"+node.getIpAddress()+", user:"+userName,ex);
           }finally{
                   try{
                       sshSession.logout();
                       sshSession.closeSession();
                   }catch(Exception ex){
                       
                   }
           }
           
           // Success over SSH returns here, so no CLI session is opened.
           if(result)
           {
               return null;
           }
           
           // This fallback CLI attempt is the only path whose failure reaches the caller. The
           // exception is rethrown after the finally block logs out and closes the session.
           CLISession session = new CLISession(node.getIpAddress(), 1223, credential.getTimeout()*1000);
           try{
   	  
        	 session.login(userName, pwd);
         
        	 session.restore(localIP, desFilePath,credential.getEnablePassword());
   	
            }    	 
            catch(Exception ex)
            {
            	log.error("Restore error. IP:"+node.getIpAddress()+", user:"+userName, ex);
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
    
    /**
     * Both paths are resolved with getCanonicalPath, which removes "." and ".." segments and
     * follows symlinks, and then compared by prefix. Adding the separator to the base stops
     * /srv/ftp/user2/x from matching the base /srv/ftp/user. An IOException from resolution
     * propagates to the caller.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if(!basePath.endsWith(File.separator))
            basePath = basePath + File.separator;
        return targetPath.startsWith(basePath);
    }
    

    /**
     * Reads a table through the adapter using one column OID, with the value names "Vid" and "VIP"
     * paired by index with offsets 2 and 5. Any failure is wrapped in a new exception that keeps
     * the original as its cause.
     */
    private List<Map> getVlanIPs(HHSnmpCmdAdapter snmpAdapter) throws Exception{
        try{
        	String[] vlanAttrs = new String[] {
                    "VMask"
                };
                    
                OID[] vlanOids = new OID[] {
                    new OID("1.3.6.1.4.1.6339.100.4.3.1.3")
                };
                
                String[] vlanValues = new String[] {
                    "Vid",
                    "VIP"
                };
                
                Integer[] vlanOffsets = new Integer[] {
                    new Integer(2),
                    new Integer(5)
                };
                
                return snmpAdapter.getTable(vlanAttrs,vlanOids, vlanValues,vlanOffsets);
        	}catch(Exception ex)
        	{
        		throw new Exception("Failed get device VLAN information",ex);
        	}
                    
    }
    
    /**
     * "$" is a regex anchor, so the marker is escaped in the pattern. "$Location$tst" prints as
     * "hellotst".
     */
    public static void main(String[] args){
    	String test = "$Location$tst";
    	test = test.replaceAll("\\$Location\\$", "hello");
    	System.out.println(test);
    }
    
}
