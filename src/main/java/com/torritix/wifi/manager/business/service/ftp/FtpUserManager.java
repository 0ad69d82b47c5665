package com.torritix.wifi.manager.business.service.ftp;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;

/**
 * Home folder of the program's FTP account. The FTP and TFTP servers and every job that hands a
 * file to a device or takes one from it share the one folder, <webroot>/WEB-INF/ftp.
 */
public class FtpUserManager {

	private static FtpUserManager instance = null;

	/**
	 * The class holds no state, so the single instance only serves as a shared entry point.
	 */
	public static synchronized FtpUserManager getInstance() {
		if (instance == null) {
			instance = new FtpUserManager();
		}
		return instance;
	}

	/**
	 * Absolute path without a trailing separator; callers append "/" and a path such as
	 * "config_file/Switch/x.cfg". There is one account, so the user name does not change it.
	 */
	public String getUserFolder(String userName) {
		// userName is ignored; every caller gets the same folder.
		return PropertiesUtils.getSystemPath() + "WEB-INF/ftp";
	}
}
