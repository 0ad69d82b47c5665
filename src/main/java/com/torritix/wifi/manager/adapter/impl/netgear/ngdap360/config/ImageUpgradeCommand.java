/*
 * Upgrades the access point firmware over HTTP rather than SNMP. set takes filePath from the
 * parameter map, requires that file to exist inside the FTP user folder, and looks up this
 * server's IP. It then logs in to the device with the node's account and asks it to upgrade from
 * the server IP and relative file name, using the returned session id. Finally it logs out.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.config;

import com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.http.HttpSession;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ImageUpgradeCommand extends ConfigCMD {

	private static Logger log = Logger.getLogger(ImageUpgradeCommand.class);

	public static String[] attrs = {"firmUpgradeSettings"};

	private static OID[] oids = {
		new OID("1.3.6.1.4.1.4526.100.7.10.10.2")
	};
	private static Map<String, OID> networkOIDMapping = new HashMap<String, OID>();

	private static Map<String, Integer> mibTypeMapping = null;
	static {
		for (int i = 0; i < attrs.length; i++) {
			networkOIDMapping.put(attrs[i], oids[i]);
		}
		mibTypeMapping = new HashMap<String, Integer>();
		mibTypeMapping.put("firmUpgradeSettings", Integer.valueOf(SnmpCommandUtil.TYPE_OCET));
	}
	
	public ImageUpgradeCommand(NodeInfo node) {
		super(node);
	}
	
	public Object getAll() throws Exception {
		return null;
	}

	public Object create(Object resourceObj) throws Exception {
		return null;
	}

	public Object delete(Object resourceObj) throws Exception {
		return null;
	}

	//Upgrades the device firmware over HTTP from an image file in the FTP user folder
	public Object set(Object resourceObj) throws Exception {
		String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
	
		String sourceFile = null;
		String loopback_if_ip = "";
		String loopback_if_subnet_mask = "";
		if (resourceObj != null && (resourceObj instanceof Map)) {
			// Only filePath is read from the map. A missing key or a non-Map argument leaves
			// sourceFile null and raises the next exception.
			sourceFile = (String)((Map)resourceObj).get("filePath");
		}
		if (sourceFile == null) {
			throw new Exception("Image file is not selected");
		}
		
		String configFilePath = ftpPath + "/" + sourceFile;
		File file = new File(configFilePath);
		// This uses the same containment test as the restore command. For folder /srv/ftp/user,
		// fw/image.bin passes, while ../image.bin resolves outside the folder and is rejected even
		// if present.
		if (!isInsideFolder(ftpPath, file) || !file.exists()) {
			throw new Exception("Image File not exist on FTP Server:" + configFilePath);
		}
		
		String localIP = "";
		try {
			localIP = ServerProperty.getInstance().getServerIP();
		} catch (Exception ex) {
			log.error(ex);
			throw ex;
		}
		
		HttpSession session = new HttpSession();
		// The session id returned by login is required by both the upgrade call and the logout
		// call that follow.
		String sessionId = session.login(node.getIpAddress(), node.getAccountName(), node.getAccountPassword());
		
		session.upgrade(node.getIpAddress(), node.getAccountName(), node.getAccountPassword(), localIP, sourceFile, sessionId);
		//logout
		try {
			// A logout failure is ignored, so it cannot turn a completed upgrade into an error.
			// Errors from login or upgrade still reach the caller.
			session.logout(node.getIpAddress(), sessionId);
		} catch (Exception ex) {
			
		}
		
		return null;
	}

	public Object get(Object resourceObj) throws Exception {
		return null;
	}

	private static boolean isInsideFolder(String folder, File file) throws IOException {
		String base = new File(folder + "/").getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return file.getCanonicalPath().startsWith(prefix);
	}

}
