/*
 * Backs up a device's configuration by asking it over HTTP to upload its config file to the
 * manager's FTP user folder. It then polls that folder until the file appears or changes. The
 * target path is given at construction, relative to the FTP folder, and is checked to stay inside
 * that folder before any request is sent.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.config;

import com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.HttpSession;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * configuration backup command implementation class for Netgear FVS336GV2 + 
 *
 */
public class ConfigBackupCommand extends ConfigCMD {

	private static Logger log = Logger.getLogger(ConfigBackupCommand.class);
		/**
		 * Destination path relative to the FTP user folder; set() rewrites this field in place
		 * into just the directory part.
		 */
		private String desFilePath = null;

	
	public ConfigBackupCommand(NodeInfo node, String destFile) {
		super(node);
		desFilePath = destFile;
	}
	
		@Override
	public Object getAll() {
		return null;
	}

	@Override
	public Object create(Object parameter) {
		return null;
	}

	

	@Override
	public Object delete(Object networkID) {
		return null;
	}

	@Override
	public Object set(Object parameter) throws Exception {
		if (desFilePath == null)
			throw new Exception("The configuration file path is empty");
		String desFile = null;
		desFilePath = desFilePath.replaceAll("\\\\", "/");
		String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
		String configFilePath = ftpPath + "/" + desFilePath;
		if (!isInsideFolder(ftpPath, configFilePath))
			throw new Exception("Invalid configuration file path");
		
		int index = desFilePath.lastIndexOf("/");
		if (index < 0) {
			index = desFilePath.lastIndexOf("\\");
		}
		if (index < 0) {
			desFile = desFilePath;
			desFilePath = "";
		} else {
			desFile = desFilePath.substring(index+1);
			desFilePath = desFilePath.substring(0,index);
		}
		if (!desFilePath.endsWith("/"))
			desFilePath += "/";
		// File.lastModified is 0 for a missing file, so both a newly created file and a newer
		// write count as success in the loop below.
		long oldModified = new File(configFilePath).lastModified();
		new HttpSession().backupCFG(node.getActiveIpAddress(), getHTTPCredential(node),
				 null, null, null,
				 null, desFilePath, desFile, node.getDeviceModel());
		
		
		int count = 0;
		boolean ftpError = true;
		// Polls up to 30 times at 2-second intervals, about a minute in all, before treating the
		// upload as failed.
		while(count < 30) {
			File configFile = new File(configFilePath);
			if(!configFile.exists() || configFile.lastModified() == oldModified){
				count++;
				try {
					Thread.sleep(2000);
				} catch (Exception ex) {
				}	
			}
			else {
				ftpError = false;
				break;
			}
		}
		
		if (ftpError) {
			throw new Exception("File transfer failed"); 
		}
		
		return null;
	}
	
	@Override
	public Object get(Object parameter) {
		return null;
	}

	/**
	 * Canonicalising both paths resolves '..' segments and links, so a relative path such as
	 * '../x' that lands outside the base is rejected.
	 */
	private static boolean isInsideFolder(String base, String path) throws IOException {
		File baseDir = new File(base + "/").getCanonicalFile();
		File target = new File(path).getCanonicalFile();
		return target.toPath().startsWith(baseDir.toPath());
	}
}
