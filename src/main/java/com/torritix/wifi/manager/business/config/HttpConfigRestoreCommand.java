/*
 * Restores a device's configuration from the FTP user folder: set takes sourceFile and fileType
 * from a Map parameter and checks that the file lies inside the folder and exists. For fileType
 * "1" it swaps the path for the one getNewConfigFile returns, then splits the path and calls the
 * family's restoreCFG.
 */
package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.io.File;
import java.util.Map;

/**
 * Sends a configuration file from the FTP user folder back to the device over its family's HTTP
 * session.
 */
public abstract class HttpConfigRestoreCommand extends HttpDeviceCommand {

	public HttpConfigRestoreCommand(NodeInfo node){
		super(node);
	}

	/** Tells the device to restore the configuration file desFile of folder desFilePath. */
	protected abstract void restoreCFG(String desFilePath, String desFile) throws Exception;

	@Override
	public Object set(Object parameter) throws Exception {		
		String ftpPath=FtpUserManager.getInstance().getUserFolder("user");
		String desFilePath=null;
		if(parameter!=null&&parameter instanceof Map){
			desFilePath=(String)(((Map)parameter).get("sourceFile"));
		}
		if(desFilePath==null) throw new Exception("The configuration file path is empty");
		String fileType;
		// This cast is reached only when desFilePath is non-null, which means parameter is a Map.
		fileType=(String)(((Map)parameter).get("fileType"));
		String configFilePath=ftpPath+"/"+desFilePath;
		if(!isInsideFolder(ftpPath, configFilePath)) throw new Exception("File does not exist");
		if(!new File(configFilePath).exists()) throw new Exception("File does not exist");
		// For example, fileType " 1 " trims to "1" and takes this branch; null or any other value
		// sends the given file unchanged.
		if(fileType!=null&&fileType.trim().equals("1")){
			try{
				desFilePath=getNewConfigFile(desFilePath,ftpPath,node);
			}catch(Exception ex){
				log.error(ex);
				// Errors whose message contains "Can not get device" are passed through as they
				// are; all others become one generic message.
				if(ex.getMessage().indexOf("Can not get device")>=0){
					throw ex;
				}else{
					throw new Exception("Create promote file failed");
				}
			}
		}
		String[] folderFile=splitFolder(desFilePath);
		restoreCFG(folderFile[0], folderFile[1]);
		return null;
	}
}
