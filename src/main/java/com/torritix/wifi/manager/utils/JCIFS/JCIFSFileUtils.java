/*
 * Prepares a configuration folder tree on an SMB share through a singleton helper. checkDirectory
 * first makes sure the share answers. It then builds a config_file folder with nine device-type
 * subfolders, but only when config_file itself is absent.
 */
package com.torritix.wifi.manager.utils.JCIFS;

import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiException;

public class JCIFSFileUtils extends JCIFSUtils {

	private static JCIFSFileUtils instance = null;

	public static JCIFSUtils getInstance() {
		if (instance == null) {
			instance = new JCIFSFileUtils();
		}

		return instance;
	}

	@Override
	public void checkDirectory(String path) throws Throwable {
		path = path.replaceAll("\\\\", "/");
		// checkConnect is true even when the folder does not exist yet; it turns false only if
		// connecting throws, and that becomes the config error.
		if (!this.checkConnect(path + "config_file/")) {
			throw new WiFiException(ErrorCode.FILE_EXTERNAL_CONFIG_ERROR);
		}
		
		// Subfolders are made only together with a new config_file, so a subfolder missing under
		// an existing one stays missing; mkdir results are ignored.
		if (!this.exists(path + "config_file/")) {
			// config_file
			this.mkdir(path + "config_file/");
			// AC
			this.mkdir(path + "config_file/AC");
			// AP
			this.mkdir(path + "config_file/AP");
			// FatAP
			this.mkdir(path + "config_file/FatAP");
			// Firewall
			this.mkdir(path + "config_file/Firewall");
			// Router
			this.mkdir(path + "config_file/Router");
			// Storage
			this.mkdir(path + "config_file/Storage");
			// Switch
			this.mkdir(path + "config_file/Switch");
			// UTM
			this.mkdir(path + "config_file/UTM");
			// WMS
			this.mkdir(path + "config_file/WMS");
		}
	}

	
	public static void main(String[] args) throws Throwable {
		System.out.println(getInstance().testCifs("administrator","<password>","192.168.0.199","/nms300config/"));
	}
}
