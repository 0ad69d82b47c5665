/*
 * Upgrades a device's firmware image from a file in the FTP folder of the "user" account. It uses
 * a single SSH session on port 22 and has no fallback. set validates the path and resolves the
 * server IP and credentials. It then logs in with a Linux account taken from the parameter map,
 * calls upgrade, and waits 30 seconds before returning. Static tables pair eight attribute names
 * with OIDs and SNMP value types by index.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.config;

import com.torritix.wifi.manager.adapter.impl.netgear.mmi_4500.cli.SSHSession;
import com.torritix.wifi.manager.adapter.mo.TelnetCredential;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ImageUpgradeCommand extends ConfigCMD{
    private static Logger log = Logger.getLogger(ImageUpgradeCommand.class);

    /**
     * Must stay the same length and order as oids, because the static loop pairs them by index.
     */
    public static String[] attrs = new String[] {
            "ftpUserName",
            "ftpUserPassword",
            "ftpServerIP",
            "sourceFile",
            "desFile",
            "fileCopyMode",
            "ftpMode",
            "downloadMode"
        };
        
        private static OID[] oids = new OID[] {
            new OID("1.3.6.1.4.1.6339.100.1.10.1"),
            new OID("1.3.6.1.4.1.6339.100.1.10.2"),
            new OID("1.3.6.1.4.1.6339.100.1.10.3"),
            new OID("1.3.6.1.4.1.6339.100.1.10.4"),
            new OID("1.3.6.1.4.1.6339.100.1.10.5"),
            new OID("1.3.6.1.4.1.6339.100.1.10.6"),
            new OID("1.3.6.1.4.1.6339.100.1.10.7"),
            new OID("1.3.6.1.4.1.6339.100.1.10.8"),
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

            mibTypeMapping.put("ftpUserName", SnmpCommandUtil.TYPE_OCET);
            mibTypeMapping.put("ftpUserPassword", SnmpCommandUtil.TYPE_OCET);
            mibTypeMapping.put("ftpServerIP", SnmpCommandUtil.TYPE_OCET);
            mibTypeMapping.put("sourceFile",  SnmpCommandUtil.TYPE_OCET);
            mibTypeMapping.put("desFile",SnmpCommandUtil.TYPE_OCET);
            mibTypeMapping.put("fileCopyMode",  SnmpCommandUtil.TYPE_INTEGER);
            mibTypeMapping.put("ftpMode",SnmpCommandUtil.TYPE_INTEGER);
            mibTypeMapping.put("downloadMode",  SnmpCommandUtil.TYPE_INTEGER);
            
            
       }

    	public ImageUpgradeCommand(NodeInfo node){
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
         * Expects a Map with "filePath" (required), and optional "imageName", "linuxName" and
         * "linuxPassword"; returns null on success and throws when the server IP is unavailable.
         */
        public Object set(Object parameter) throws Exception{
           
        	 // Relative filePath values are resolved against this folder.
        	 String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
        	 String desFilePath = null;
        	 String imageName = null;
        	 String linuxUser = null;
        	 String linuxPwd = null;
            // A parameter that is not a Map leaves all four values null, so the null-path check
            // below throws.
            if(parameter != null && parameter instanceof Map){
                desFilePath = (String)((Map)parameter).get("filePath");
                imageName = (String)((Map)parameter).get("imageName");
                linuxUser = (String)((Map)parameter).get("linuxName");
                linuxPwd = (String)((Map)parameter).get("linuxPassword");
                    
            }
            
            // Only the Linux user name is logged, not its password.
            log.info("linux user:"+linuxUser);
            if(desFilePath == null)
            {
                throw new Exception("The file path is empty");
            }
                    
            // An absent image name becomes "image1". An empty string is kept as it is.
            if(imageName == null)
                imageName = "image1";
    		
            // For example, folder /srv/ftp/user and filePath img/fw.bin give
            // /srv/ftp/user/img/fw.bin. Paths that resolve outside the folder are rejected next.
            String configFilePath = ftpPath + "/" + desFilePath; 
			File f = new File(configFilePath);
			if(!isInsideFolder(new File(ftpPath + "/"), f))
				throw new Exception("Invalid file path");
			if(!f.exists())
				throw new Exception("File does not exist");
            
			
            String desFile = null;
            // Converts backslashes to forward slashes before the path is sent to the device.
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
            // userName appears only in the error log below; the SSH login uses the Linux account
            // instead.
            if(userName == null)
            		userName = "admin";
            if(pwd == null){
                    pwd = "";
            }
           
            boolean result = false;
            // Port 22, with the credential timeout multiplied by 1000 (10 becomes 10000).
            SSHSession sshSession = new SSHSession(node.getIpAddress(),22, credential.getTimeout()*1000);
            try{
            		// A null or whitespace-only Linux user becomes "admin". A null or blank Linux
            		// password becomes the fixed fallback string.
            		if(linuxUser == null || linuxUser.trim().equals(""))
            			linuxUser = "admin";
            		if(linuxPwd == null || linuxPwd.trim().equals(""))
            			linuxPwd = "<default-password>";
                    sshSession.login(linuxUser, linuxPwd);
                    // The enable password from the stored credential is passed to upgrade, even
                    // though the login used the Linux account.
                    sshSession.upgrade(localIP,desFilePath,imageName, credential.getEnablePassword());
                    // Blocks the calling thread for 30 seconds (30*1000 ms) after the upgrade
                    // call. An interruption throws InterruptedException, which is logged and
                    // rethrown like any other failure.
                    Thread.sleep(30*1000);
                    result = true;
                }catch(Exception ex)
                {
                       log.error("Image upgrade error from ssh. IP:"+node.getIpAddress()+", user:"+userName,ex);
                       // Unlike the restore and backup commands, an SSH failure here is rethrown,
                       // because there is no CLI fallback.
                       throw ex;
                }finally{
                       try{
                           // Only closeSession is called, with no logout. Errors from closing are
                           // ignored.
                           sshSession.closeSession();
                       }catch(Exception ex){
                           
                       }
                }
          
         return null;   
                      
        }
        
        
        public Object get(Object parameter){
            return null;
        } 
        
        /**
         * Same prefix check on canonical paths as the restore command. The trailing separator
         * keeps a sibling folder such as user2 from passing as inside user.
         */
        private static boolean isInsideFolder(File base, File target) throws IOException {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            if(!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
            return targetPath.startsWith(basePath);
        }
        
        public static void main(String[] args)
    	{
    		char test = 18;
    		int testNum = 65;
    		
    		// (char)65 is 'A', so this prints "testAhello".
    		char letterA = (char)65;
    		System.out.println("test"+letterA+"hello");
    		
    	
    	}
}
