/*
 * Hands an image file held in this server's FTP user folder to HttpSession.upgrade for a device.
 * set takes a map whose "filePath" entry is relative to that folder. It refuses paths that resolve
 * outside the folder and files that do not exist, then splits the path into directory and file
 * name. It passes these, with the node's address, HTTP credential and model, to the session, then
 * returns null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.utm.config;

import com.torritix.wifi.manager.adapter.impl.netgear.utm.http.HttpSession;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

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
	public Object create(Object params) {
		return null;
	}
	
	@Override
	public Object delete(Object networkID) {
		return null;
	}
	
	@Override
	public Object set(Object params) throws Exception {
		String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
		String desFilePath = null;
		// Null or non-map params leave the path null, which fails at the next check.
		if (params != null && params instanceof Map) {
			Map updateInfo = (Map) params;
			desFilePath = (String) updateInfo.get("filePath");
		}
		if (desFilePath == null) {
			throw new Exception("The image file path is empty");
		}
		String configFilePath = ftpPath + "/" + desFilePath;
		File file = new File(configFilePath);
		// Containment is checked on canonical paths before existence, so a path with ".." that
		// leaves the folder gets the invalid-path error, not the not-found one.
		if (!isInsideFolder(new File(ftpPath + "/"), file)) {
			throw new Exception("Invalid image file path");
		}
		if (!file.exists()) {
			throw new Exception("File not exist on FTP Server:" + configFilePath);
		}
		String desFile = null;
		desFilePath = desFilePath.replaceAll("\\\\", "/");
		int index = desFilePath.lastIndexOf("/");
		if (index < 0) {
			index = desFilePath.lastIndexOf("\\");
		}
		// For example, "img\\v2\\fw.img" gives directory "img/v2/" and file "fw.img", while a bare
		// "fw.img" gives directory "/".
		if (index < 0) {
			desFile = desFilePath;
			desFilePath = "";
		} else {
			desFile = desFilePath.substring(index + 1);
			desFilePath = desFilePath.substring(0, index);
		}
		if (!desFilePath.endsWith("/")) {
			desFilePath += "/";
		}
		HttpSession session = new HttpSession();
		// A new session object is made for each call, and the five null arguments are passed as
		// they stand.
		session.upgrade(node.getIpAddress(), getHTTPCredential(node), null, null, null, null, null, desFilePath, desFile, node.getDeviceModel());
		return null;
	}
	
	@Override
	public Object get(Object networkID) {
		return null;
	}

	private static boolean isInsideFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
}
