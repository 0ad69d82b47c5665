/*
 * Upgrades device firmware by telling the device over HTTP to fetch an image from the manager's
 * FTP user folder. set() expects a Map whose filePath names the image relative to that folder. The
 * path must resolve inside the folder and the file must exist before the request goes out.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.HttpSession;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Image upgrade command implementation class for Netgear FVS336GV2 + 
 *
 */
public class ImageUpgradeCommand extends ConfigCMD {

	private static Logger log = Logger.getLogger(ImageUpgradeCommand.class);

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
		String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
		String desFilePath = null;
		String imageName = null;
		if (parameter != null && parameter instanceof Map) {
			desFilePath = (String) ((Map) parameter).get("filePath");
			imageName = (String) ((Map) parameter).get("imageName");
		}
		
		if (desFilePath == null)
			throw new Exception("The image file path is empty");
		if (imageName == null)
			imageName = CommonHttpSession.IMAGE_Type_1;
		// Despite its name, this holds the image path, joined to the FTP folder for the checks
		// below.
		String configFilePath = ftpPath + "/" + desFilePath;
		if (!isInsideFolder(ftpPath, configFilePath))
			throw new Exception("Invalid image file path");
		
		// A missing image fails here, with the full local path in the message, before the device
		// is contacted.
		if(!new File(configFilePath).exists()) { 
			throw new Exception("File not exist on FTP Server:" + configFilePath);
		}
		String desFile = null;
		desFilePath = desFilePath.replaceAll("\\\\", "/");
		// The device receives the folder and the file name separately: fw/img.bin becomes fw/ and
		// img.bin, and a bare img.bin becomes / and img.bin.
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

		new HttpSession().upgrade(node.getIpAddress(), getHTTPCredential(node),
				 null, null, null,
				 null, null, desFilePath, desFile, node.getDeviceModel());
		return null;
	}
	
	@Override
	public Object get(Object parameter) {
		return null;
	}

	/**
	 * Compares canonical paths, so a path with '..' segments that resolves outside the FTP folder
	 * returns false.
	 */
	private static boolean isInsideFolder(String base, String path) throws IOException {
		File baseDir = new File(base + "/").getCanonicalFile();
		File target = new File(path).getCanonicalFile();
		return target.toPath().startsWith(baseDir.toPath());
	}

}
