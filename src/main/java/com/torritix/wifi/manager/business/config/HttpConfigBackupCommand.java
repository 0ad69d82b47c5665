package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.io.File;

/**
 * Asks the device over its family's HTTP session to upload its configuration into the FTP user
 * folder, then waits for the file to appear.
 */
public abstract class HttpConfigBackupCommand extends HttpDeviceCommand {
	private String desFilePath=null;

	public HttpConfigBackupCommand(NodeInfo node,String destFile){
		super(node);
		desFilePath=destFile;
	}

	/** Asks the device to upload its configuration as file desFile into folder desFilePath. */
	protected abstract void backupCFG(String desFilePath, String desFile) throws Exception;

	@Override
	public Object set(Object parameter) throws Exception {
		// desFilePath is changed in place below, so the null check must run before any
		// normalising.
		if(desFilePath==null) throw new Exception("The configuration file path is empty");
		// Turns "a\b.cfg" into "a/b.cfg" so it joins with ftpPath and splits the same way on every
		// platform.
		desFilePath=desFilePath.replaceAll("\\\\","/");
		String ftpPath=FtpUserManager.getInstance().getUserFolder("user");
		String configFilePath=ftpPath+"/"+desFilePath;
		// Canonical paths are compared, so "../" segments or links that leave the FTP user folder
		// are rejected before the device is contacted.
		if(!isInsideFolder(ftpPath, configFilePath)) throw new Exception("The configuration file path is invalid");
		String[] folderFile=splitFolder(desFilePath);
		// The field now holds only the folder part, so a later set() on this instance starts from
		// that folder.
		desFilePath=folderFile[0];
		// File.lastModified gives 0 for a missing file, so a first backup counts as arrived once
		// the file exists with any other time.
		long oldModified=new File(configFilePath).lastModified();
		backupCFG(desFilePath, folderFile[1]);
		// Wait for the device to upload the backup to the FTP folder
		boolean ftpError=true;
		int count=0;
		// Polls up to 30 times with 2 s pauses, so the upload gets about 60 s before "File
		// transfer failed".
		while(count<30){
			File configFile=new File(configFilePath);
			if(!configFile.exists() || configFile.lastModified()==oldModified){
				count++;
				try{
					// An interrupted sleep is ignored and still counts as one attempt.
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
}
