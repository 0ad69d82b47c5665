package com.torritix.wifi.manager.business.service.ftp;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.log4j.Logger;

/**
 * The program's FTP server (Apache FtpServer). Devices log in with the account of resource.properties
 * server.ftp.user and server.ftp.password, user/password by default (the account the ngdap360 adapter
 * sends them), to upload backups to, and fetch restores and firmware from, the FtpUserManager folder.
 * Listens on resource.properties server.ftp.port, 21 by default. It is started by the first
 * instance() call; a failed start is logged and isAlive() stays false.
 */
public class FtpServer {

	private static final Logger log = Logger.getLogger(FtpServer.class);

	public static final String KeyFtpPort = "server.ftp.port";
	public static final String KeyFtpUser = "server.ftp.user";
	public static final String KeyFtpPassword = "server.ftp.password";
	private static final String USER = "user";
	private static final String PASSWORD = "password";

	private String userName = USER;
	private String password = PASSWORD;

	private static FtpServer instance = null;

	private org.apache.ftpserver.FtpServer server = null;

	public static synchronized FtpServer instance() {
		if (instance == null) {
			instance = new FtpServer();
			instance.start();
		}
		return instance;
	}

	private void start() {
		int port = 21;
		try {
			String value = PropertiesUtils.getPropertyValue(KeyFtpPort);
			if (value != null && value.trim().length() > 0) {
				port = Integer.parseInt(value.trim());
			}
			value = PropertiesUtils.getPropertyValue(KeyFtpUser);
			if (value != null && value.trim().length() > 0) {
				userName = value.trim();
			}
			value = PropertiesUtils.getPropertyValue(KeyFtpPassword);
			if (value != null && value.length() > 0) {
				password = value;
			}
			String home = FtpUserManager.getInstance().getUserFolder(userName);
			new File(home).mkdirs();
			makeDeviceTypeFolders();

			BaseUser user = new BaseUser();
			user.setName(userName);
			user.setPassword(password);
			user.setHomeDirectory(home);
			List<Authority> authorities = new ArrayList<Authority>();
			authorities.add(new WritePermission());
			user.setAuthorities(authorities);
			// no user file is set, so the account lives in memory only
			UserManager userManager = new PropertiesUserManagerFactory().createUserManager();
			userManager.save(user);

			ListenerFactory listener = new ListenerFactory();
			listener.setPort(port);
			FtpServerFactory factory = new FtpServerFactory();
			factory.addListener("default", listener.createListener());
			factory.setUserManager(userManager);
			server = factory.createServer();
			server.start();
			log.info("FTP server started on port " + port);
		} catch (Throwable ex) {
			System.out.println("Failed to start FTP server.");
			log.error("Failed to start FTP server on port " + port, ex);
		}
	}

	/**
	 * The configuration folder of each device type the file transfer offers (res_list
	 * device.deviceType.file, sub folders update.path.deviceType.*), which its export reads.
	 */
	private static void makeDeviceTypeFolders() {
		try {
			String root = PropertiesUtils.getUploadPath("config", false);
			for (PropertyMo type : PropertyCache.getPropertyCache().getProperty("device.deviceType.file")) {
				new File(root + PropertiesUtils.getUploadSubByDeviceType(type.getValue(), false)).mkdirs();
			}
		} catch (Throwable ex) {
			log.error("Failed to make the device type folders", ex);
		}
	}

	/** The account devices log in with, as the server was started with it. */
	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public boolean isAlive() {
		return server != null && !server.isStopped() && !server.isSuspended();
	}
}
