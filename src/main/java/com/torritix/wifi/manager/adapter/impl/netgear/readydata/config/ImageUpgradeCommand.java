/*
 * Firmware-upgrade command. set takes a map whose "filePath" entry names an image relative to the
 * FTP "user" folder and checks that the path stays inside that folder and that the file exists. It
 * then splits the path into a directory and a file name and passes both to HttpSession.upgrade.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.readydata.config;

import com.torritix.wifi.manager.adapter.impl.netgear.readydata.http.HttpSession;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

public class ImageUpgradeCommand extends ConfigCMD{

	private static Logger log = Logger
	.getLogger(ImageUpgradeCommand.class);
	
	
	public ImageUpgradeCommand(NodeInfo node) {
		super(node);
		
		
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
		
		String ftpPath=FtpUserManager.getInstance().getUserFolder("user");
		
		String desFilePath=null;
		
		// A non-map parameter, or a map without "filePath", leaves the path null and triggers the
		// empty-path exception below.
		if(parameter!=null && parameter instanceof Map){
			
			desFilePath=(String)((Map)parameter).get("filePath");
		}
		
		if(desFilePath==null){
			throw new Exception("The image file path is empty");
		}
		
		String configFilePath=ftpPath+"/"+desFilePath;
		
		File configFile=new File(configFilePath);
		// Containment is checked before existence, so "../other/img.bin" is rejected even when
		// that file exists.
		if ( !isInsideFolder(new File(ftpPath+"/"), configFile) ){
			throw new Exception("The image file path is invalid:"+desFilePath);
		}
		if ( !configFile.exists() ){
			throw new Exception("File not exist on FTP Server:"+configFilePath);
		}
			
		
		String desFile=null;
		// Backslashes become slashes first. For example, "fw\v2\img.bin" becomes "fw/v2/img.bin"
		// and splits at index 5 into directory "fw/v2/" and file "img.bin". A bare "img.bin" gives
		// directory "/".
		desFilePath = desFilePath.replaceAll("\\\\", "/");
		int index=desFilePath.lastIndexOf("/");
		if (index<0){
			index=desFilePath.lastIndexOf("\\");
		}
		if (index<0){
			desFile=desFilePath;
			desFilePath="";
		}else{
			desFile=desFilePath.substring(index+1);
			desFilePath=desFilePath.substring(0, index);
		}
		
		if(!desFilePath.endsWith("/")){
			desFilePath=desFilePath+"/";
		}
		
		HttpSession http=new HttpSession();
		http.upgrade(node.getIpAddress(), getHTTPCredential(this.node), null, null, null, null, null, desFilePath, desFile, this.node.getDeviceModel());
		
		return null;
	}

	@Override
	public Object get(Object parameter) {
	
		return null;
	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links, and the folder itself
	 * counts as inside. The appended separator stops a sibling such as "/ftp/user2" from matching
	 * the folder "/ftp/user" by prefix.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (filePath.equals(folderPath)) {
			return true;
		}
		if (!folderPath.endsWith(File.separator)) {
			folderPath = folderPath + File.separator;
		}
		return filePath.startsWith(folderPath);
	}

}
