/*
 * Upgrades the device's firmware through an HTTP session rather than SNMP. set() takes the image
 * path and an optional image name from a Map parameter and requires the file to exist inside the
 * FTP "user" folder. It splits the path into a directory and a file name. These go, together with
 * the node's address, HTTP credential and model, to HttpSession.upgrade.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.smi7.http.HttpSession;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

public class ImageUpgradeCommand extends ConfigCMD{
	private static Logger log = Logger.getLogger(ImageUpgradeCommand.class);
	public ImageUpgradeCommand(NodeInfo nodeinfo) {
		super(nodeinfo);
	}

	public Object getAll() {
		return null;
	}
	public Object create(Object networkID) {
		return null;
	}
	public Object delete(Object networkID) {
		return null;
	}
	public Object set(Object parameter) throws Exception{
		String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
		String desFilePath = null;
		String imageName = null;
		if(parameter != null && parameter instanceof Map){
			// filePath is relative to the FTP user folder; if it is missing, or the parameter is
			// not a Map, the method throws before any file check.
			desFilePath = (String)((Map)parameter).get("filePath");
			imageName = (String)((Map)parameter).get("imageName");
		}
		
		if(desFilePath == null)
			throw new Exception("The image file path is empty");
		if(imageName == null){
			imageName = CommonHttpSession.IMAGE_Type_1;
		}
		String configFilePath = ftpPath + "/" + desFilePath;
		File m_file = new File(configFilePath);
		// Rejects paths that resolve outside the FTP folder as well as missing files; the message
		// includes the full path that was checked.
		if(!isInsideFolder(ftpPath, m_file) || !m_file.exists()){
			throw new Exception("File not exist on FTP Server:" + configFilePath);
		}
		String desFile = null;
		desFilePath = desFilePath.replaceAll("\\\\", "/");
		int index = desFilePath.lastIndexOf("/");
		if(index<0){
			index = desFilePath.lastIndexOf("\\");
		}
		if(index<0){ 
			desFile = desFilePath;
			desFilePath = "";
		}else{
			desFile = desFilePath.substring(index+1);
			desFilePath = desFilePath.substring(0, index);
		}
		
		if(!desFilePath.endsWith("/")){
			desFilePath += "/";
		}
		// By this point the directory ends with "/": for example "fw/image.stk" gives "fw/" and
		// "image.stk". The remaining arguments of upgrade are passed as null.
		HttpSession httpSession = new HttpSession();
		
		httpSession.upgrade(node.getIpAddress(), getHTTPCredential(node), null, imageName, null, null,
				null, desFilePath, desFile, node.getDeviceModel());
		return null;
	}

	public Object get(Object networkID) {
		return null;
	}

	private static boolean isInsideFolder(String baseDir, File file) throws IOException {
		String base = new File(String.valueOf(baseDir)).getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}


}
