/*
 * Backs up a device's configuration by asking the device over HTTP to upload the file into the FTP
 * server's user folder, then confirms the upload by watching that file on local disk. The
 * constructor stores the requested relative path and set does all the work. The other ConfigCMD
 * operations return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.config;

import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.HttpSession;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class ConfigBackupCommand extends ConfigCMD {
	private static Logger log=Logger.getLogger(ConfigBackupCommand.class);
	/**
	 * Path relative to the FTP user folder; set overwrites it with just the directory part, so
	 * each instance suits a single set call.
	 */
	private String desFilePath=null;

	public ConfigBackupCommand(NodeInfo node,String destFile){
		super(node);
		desFilePath=destFile;
	}
	@Override
	public Object getAll(){
		return null;		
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
		if(desFilePath==null) throw new Exception("The configuration file path is empty");
		String desFile=null;
		desFilePath=desFilePath.replaceAll("\\\\","/");
		String ftpPath=FtpUserManager.getInstance().getUserFolder("user");
		String configFilePath=ftpPath+"/"+desFilePath;
		if(!isInsideFolder(ftpPath, configFilePath)) throw new Exception("The configuration file path is invalid");
		// Splits the normalised path into directory and file name. For example, backups/sw1.cfg
		// gives desFile sw1.cfg and directory backups/, while a bare sw1.cfg gives directory /
		// once the trailing slash is added.
		int index=desFilePath.lastIndexOf("/");
		if(index<0) index=desFilePath.lastIndexOf("\\");
		if(index<0){
			desFile=desFilePath;
			desFilePath="";
		}else{
			desFile=desFilePath.substring(index+1);
			desFilePath=desFilePath.substring(0, index);
		}
		if(!desFilePath.endsWith("/")){
			desFilePath+="/";
		}
		// Taken before the device is contacted so that an older copy of the same file is not
		// mistaken for the new upload; lastModified is 0 when the file is absent.
		long oldModified=new File(configFilePath).lastModified();
		new HttpSession().backupCFG(node.getIpAddress(), getHTTPCredential(node), null, null, null, null, desFilePath, desFile,node
				.getDeviceModel());
		// Wait for the device to upload the backup to the FTP folder
		boolean ftpError=true;
		int count=0;
		// Polls up to 30 times with 2-second sleeps, about 60 seconds in all, and succeeds as soon
		// as the file exists with a changed modification time.
		while(count<30){
			File configFile=new File(configFilePath);
			if(!configFile.exists() || configFile.lastModified()==oldModified){
				count++;
				try{
					Thread.sleep(2*1000);
				}catch(Exception ex){
					
				}
			}else{
				ftpError=false;
				break;
			}
		}
		if(ftpError){
			throw new Exception("File transfer failed");
		}
		return "1";
	}

	@Override
	public Object get(Object parameter){
		return null;		
	}

	/**
	 * Canonicalises both paths and walks up from the file through its parents, returning true only
	 * if one of them is the base folder, so a path like ../other/x that resolves outside the FTP
	 * user folder is rejected.
	 */
	private static boolean isInsideFolder(String baseFolder, String filePath) throws IOException {
		File base=new File(baseFolder).getCanonicalFile();
		for(File f=new File(filePath).getCanonicalFile(); f!=null; f=f.getParentFile()){
			if(f.equals(base)) return true;
		}
		return false;
	}
}
