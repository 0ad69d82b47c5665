package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Base of the backup, restore, reboot, image upgrade and login test commands of the device families that do
 * these over their HTTP session; only set does anything, the other operations return null.
 */
public abstract class HttpDeviceCommand extends ConfigCMD {
	// Named after the family's own command class, as each command had its own logger.
	protected Logger log=Logger.getLogger(this.getClass());

	public HttpDeviceCommand(NodeInfo node){
		super(node);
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
	public Object get(Object parameter){
		return null;		
	}

	/**
	 * This server's address for a device told to transfer by TFTP; this server's TFTP root is the
	 * FTP user folder.
	 */
	protected String getTftpServerIP() throws Exception {
		// The cause is only logged; the caller sees a generic "Can not get local IP".
		try {
			return ServerProperty.getInstance().getServerIP();
		} catch (Exception e) {
			log.error(e);
			throw new Exception("Can not get local IP");
		}
	}

	/**
	 * Splits at the last slash after turning backslashes into slashes, e.g. "cfg/sw1.txt" gives
	 * folder "cfg/" and file "sw1.txt"; a bare name gives folder "/".
	 */
	protected static String[] splitFolder(String desFilePath){
		// desFilePath must not be null. Backslashes are turned into slashes first, so
		// "cfg\sw1.txt" splits the same as "cfg/sw1.txt".
		String desFile=null;
		desFilePath=desFilePath.replaceAll("\\\\","/");
		int index=desFilePath.lastIndexOf("/");
		if(index<0) index=desFilePath.lastIndexOf("\\");
		if(index<0){
			desFile=desFilePath;
			desFilePath="";
		}else{
			desFile=desFilePath.substring(index+1);
			desFilePath=desFilePath.substring(0, index);
		}
		// A trailing slash survives the split: "fw/" gives folder "fw/" and an empty file name.
		if(!desFilePath.endsWith("/")){
			desFilePath+="/";
		}
		return new String[]{desFilePath, desFile};
	}

	/**
	 * Walks up from the canonical target path; true only if the base folder is the path itself or
	 * one of its ancestors.
	 */
	protected static boolean isInsideFolder(String baseFolder, String filePath) throws IOException {
		// Canonical forms resolve ".", ".." and symbolic links, so "fw/../../x" is compared by
		// where it really points. Resolution errors reach the caller as IOException.
		File base=new File(baseFolder).getCanonicalFile();
		for(File f=new File(filePath).getCanonicalFile(); f!=null; f=f.getParentFile()){
			if(f.equals(base)) return true;
		}
		return false;
	}
}
