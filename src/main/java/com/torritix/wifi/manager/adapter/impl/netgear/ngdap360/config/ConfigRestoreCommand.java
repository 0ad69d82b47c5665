/*
 * Asks the access point over SNMP to download a configuration file from this server's FTP service
 * and apply it. set requires a live FTP server and a sourceFile entry in the parameter map, and
 * checks that the file exists inside the FTP user folder. It then sends one octet-string value of
 * server IP, FTP user, password and that relative path through getOIDAndValue and a single SNMP
 * set. The static name-to-OID setup and the session release follow the same pattern as the backup
 * command.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpServer;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

public class ConfigRestoreCommand extends ConfigCMD {

	private static Logger log = Logger.getLogger(ConfigRestoreCommand.class);

	public static String[] attrs = {"restoreSettings"};

	private static OID[] oids = {
		new OID("1.3.6.1.4.1.4526.100.7.10.10.4")
	};
	private static Map<String, OID> networkOIDMapping = new HashMap<String, OID>();

	private static Map<String, Integer> mibTypeMapping = null;
	static {
		for (int i = 0; i < attrs.length; i++) {
			networkOIDMapping.put(attrs[i], oids[i]);
		}
		mibTypeMapping = new HashMap<String, Integer>();
		mibTypeMapping.put("restoreSettings", Integer.valueOf(SnmpCommandUtil.TYPE_OCET));
	}
	
	public ConfigRestoreCommand(NodeInfo node) {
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

	public Object set(Object resourceObj) throws Exception {
		//FTP Server Alive
		if (!FtpServer.instance().isAlive()) {
			throw new Exception("FTP server is not alive");
		}
		
		// The source file is resolved against the FTP user folder, the home of the account sent to
		// the device.
		String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
	
		String sourceFile = null;
		String loopback_if_ip = "";
		String loopback_if_subnet_mask = "";
		// Any argument that is not a Map leaves sourceFile null, which the next check turns into
		// an exception.
		if (resourceObj != null && (resourceObj instanceof Map)) {
			sourceFile = (String)((Map)resourceObj).get("sourceFile");
			loopback_if_ip = (String)((Map)resourceObj).get("loopback_if_ip");
			loopback_if_subnet_mask = (String)((Map)resourceObj).get("loopback_if_subnet_mask");
		}
		if (sourceFile == null) {
			throw new Exception("Configuration file is not selected");
		}
		
		String configFilePath = ftpPath + "/" + sourceFile;
		File file = new File(configFilePath);
		// Both checks must pass: the path must resolve inside the folder and the file must exist.
		// A name such as ../other.cfg is rejected even when that file exists.
		if (!isInsideFolder(ftpPath, file) || !file.exists()) {
			throw new Exception("Configuration File not exist on FTP Server:" + configFilePath);
		}
		
		//Blank loopback IP clears both values; a missing mask defaults to a host mask
		if (loopback_if_ip == null || loopback_if_ip.trim().equals("")) {
			loopback_if_ip = null;
			loopback_if_subnet_mask = null;
		} else {
			if (loopback_if_subnet_mask == null || loopback_if_subnet_mask.trim().equals("")) {
				loopback_if_subnet_mask = "255.255.255.255";
			}
		}
		
		String localIP = "";
		try {
			localIP = ServerProperty.getInstance().getServerIP();
		} catch (Exception ex) {
			log.error(ex);
			throw ex;
		}
		
		Map backupInfo = new LinkedHashMap<String, Object>();
		// The device receives "serverIP user password sourceFile" with the FTP server's account,
		// where sourceFile is relative to the FTP user folder.
		String backupValue = localIP + " " + FtpServer.instance().getUserName() + " " + FtpServer.instance().getPassword() + " " + sourceFile;
		backupInfo.put("restoreSettings", backupValue);
		
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			Object[] object = getOIDAndValue(backupInfo, "0", networkOIDMapping, mibTypeMapping);
			List<OID> oids = (List<OID>) object[0];
			List<Variable> values = (List<Variable>) object[1];
			if (oids.size() > 0) {
				snmpAdapter.set(oids.toArray(new OID[oids.size()]), values.toArray(new Variable[values.size()]));
			}
		}catch(Exception e) {
			log.error("Config Restore error:" , e);		
			// SNMP errors are logged and not rethrown, so the caller receives null whether or not
			// the set reached the device. Only FTP, file and server-IP problems raise an
			// exception.
			return null;
		} finally {
			if (snmpAdapter != null) snmpAdapter.releaseSession();
		}
		
		return null;
	}

	public Object get(Object resourceObj) throws Exception {
		return null;
	}

	/**
	 * Canonical paths resolve . and .. and symbolic links before the prefix test. For folder
	 * /srv/ftp/user the prefix is /srv/ftp/user/, so a.cfg passes while ../x.cfg becomes
	 * /srv/ftp/x.cfg and fails. The trailing separator stops a sibling folder such as
	 * /srv/ftp/user2 from matching.
	 */
	private static boolean isInsideFolder(String folder, File file) throws IOException {
		String base = new File(folder + "/").getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return file.getCanonicalPath().startsWith(prefix);
	}

}
