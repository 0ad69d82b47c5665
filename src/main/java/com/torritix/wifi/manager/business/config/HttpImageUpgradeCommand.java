package com.torritix.wifi.manager.business.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.io.File;
import java.util.Map;

/**
 * Sends a firmware image from this server's FTP user folder to the device over its family's HTTP
 * session.
 */
public abstract class HttpImageUpgradeCommand extends HttpDeviceCommand {

	public HttpImageUpgradeCommand(NodeInfo node){
		super(node);
	}

	/** Tells the device to load image imageName from file desFile of folder desFilePath on localIP. */
	protected abstract void upgrade(String imageName, String localIP, String desFilePath, String desFile) throws Exception;

	@Override
	public Object set(Object parameter) throws Exception {
		// Image paths are relative to the folder of the FTP account "user".
		String ftpPath=FtpUserManager.getInstance().getUserFolder("user");
		String desFilePath=null;
		String imageName=null;
		// A parameter that is not a Map leaves both values null, so the call ends in the empty
		// path exception.
		if(parameter!=null&&parameter instanceof Map){
			desFilePath=(String)(((Map)parameter).get("filePath"));
			imageName=(String)(((Map)parameter).get("imageName"));
		}
		if(desFilePath==null) throw new Exception("The image file path is empty");
		// With no imageName, the upgrade targets CommonHttpSession.IMAGE_Type_1.
		if(imageName==null) imageName=CommonHttpSession.IMAGE_Type_1;
		String imageFilePath=ftpPath+"/"+desFilePath;
		// The canonical-path check keeps the image path inside the FTP user folder.
		if(!isInsideFolder(ftpPath, imageFilePath)) throw new Exception("The image file path is invalid");
		// Existence is tested after containment, so a path outside the folder fails as invalid,
		// not as missing.
		if(!new File(imageFilePath).exists()) throw new Exception("File not exist on FTP Server:"+imageFilePath);
		// Same split as the config commands: "fw/img.stk" gives folder "fw/" and file "img.stk".
		String[] folderFile=splitFolder(desFilePath);
		String localIP=null;
		// Without the server IP the device cannot be told where to download from, so the error is
		// logged and passed to the caller without contacting it.
		try {
			localIP = ServerProperty.getInstance().getServerIP();
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
		// The relative path is split, not the absolute one, so the device gets the location
		// relative to this server's TFTP root.
		upgrade(imageName, localIP, folderFile[0], folderFile[1]);
		return null;
	}
}
