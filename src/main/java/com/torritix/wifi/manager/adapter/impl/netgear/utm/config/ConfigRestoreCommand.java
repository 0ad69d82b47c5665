/*
 * Asks a device over SNMP to fetch a configuration file from this server's FTP area. set takes a
 * map whose "sourceFile" entry is a path relative to the FTP user folder. It checks that the FTP
 * server is running, that the path resolves inside that folder and that the file exists. It then
 * sends the encoded path, the server IP and action code 2 in one SNMP set. After recording FTP
 * status it blocks the calling thread for one minute and returns null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.utm.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpServer;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.business.shedule.config.ConfigFileUtils;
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

public class ConfigRestoreCommand extends ConfigCMD{
	
	private static Logger log = Logger.getLogger(ConfigRestoreCommand.class);
	

	/**
	 * Paired by position with oids when the static block builds networkOIDMapping, so both arrays
	 * must keep the same length and order.
	 */
	public static String attrs[] = new String[] { 
		"nsysConfFileIndex", 
		"nsysConfFileName", 
		"nsysConfFileServerIP", 
		"nsysConfFileActionOp",
		};

	private static OID oids[] = new OID[] {
		new OID("1.3.6.1.4.1.4526.13.1.6.1.3.1.1.1"),
		new OID("1.3.6.1.4.1.4526.13.1.6.1.3.1.1.2"),
		new OID("1.3.6.1.4.1.4526.13.1.6.1.3.1.1.3"),
		new OID("1.3.6.1.4.1.4526.13.1.6.1.3.1.1.4"),
		};

	private static Map<String, OID> networkOIDMapping = new HashMap<String, OID>();

	private static Map<String, Integer> mibTypeMapping;

	static {
		for (int attrsIndex = 0 ; attrsIndex < ConfigRestoreCommand.attrs.length ; attrsIndex++) {
			networkOIDMapping.put(ConfigRestoreCommand.attrs[attrsIndex], ConfigRestoreCommand.oids[attrsIndex]);
		}
		// value type codes as understood by getOIDAndValue
		ConfigRestoreCommand.mibTypeMapping = new HashMap<String, Integer>();
		ConfigRestoreCommand.mibTypeMapping.put("nsysConfFileIndex", SnmpCommandUtil.TYPE_INTEGER);
		ConfigRestoreCommand.mibTypeMapping.put("nsysConfFileName", SnmpCommandUtil.TYPE_OCET);
		ConfigRestoreCommand.mibTypeMapping.put("nsysConfFileServerIP", SnmpCommandUtil.TYPE_IPADDRESS);
		ConfigRestoreCommand.mibTypeMapping.put("nsysConfFileActionOp", SnmpCommandUtil.TYPE_INTEGER);
	}
	
	public ConfigRestoreCommand(NodeInfo node) {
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
		
		// The FTP server check comes first, so nothing is read or sent while the server is down.
		if (!FtpServer.instance().isAlive()) {
			throw new Exception("FTP server is not running");
		}
		
		String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
		String desFilePath = null;
		// Null or non-map params leave desFilePath null, which ends in the exception below.
		if (params != null && params instanceof Map) {
			Map restoreInfo = (Map) params;
			desFilePath = (String) restoreInfo.get("sourceFile");
		}
		if (desFilePath == null) {
			throw new Exception("The configuration file path is empty");
		}
		String fileType = (String) ((Map) params).get("fileType");
		String configFilePath = ftpPath + "/" + desFilePath;
		File file = new File(configFilePath);
		// Containment is tested on canonical paths, so a "sourceFile" such as "../x.cfg" that
		// climbs out of the FTP user folder is refused before the existence check.
		if (!isInsideFolder(new File(ftpPath + "/"), file)) {
			throw new Exception("Invalid file path");
		}
		if (!file.exists()) {
			throw new Exception("File does not exist");
		}
		String desFile = null;
		desFilePath = desFilePath.replaceAll("\\\\", "/");
		int index = desFilePath.lastIndexOf("/");
		if (index < 0) {
			index = desFilePath.lastIndexOf("\\");
		}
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
		// Every remaining slash is sent as "%2F". For example, "cfg\\site1\\a.cfg" becomes
		// "cfg%2Fsite1%2F" plus "a.cfg", and a bare "a.cfg" becomes "%2Fa.cfg".
		if (desFilePath.length() != 0) {
			desFilePath = desFilePath.replaceAll("/", "%2F");
		}
		String localIP = null;
		try {
			localIP = ServerProperty.getInstance().getServerIP();
		} catch (Exception e) {
			log.error(e);
			throw new Exception("Can not get local IP");
		}
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = getAdapter(this.node);
			Map<String, Object> backupInfo = new LinkedHashMap<String, Object>();
			backupInfo.put("nsysConfFileName", desFilePath + desFile);
			backupInfo.put("nsysConfFileServerIP", localIP);
			// Action code 2 here, where ConfigBackupCommand writes 1; the index attribute is again
			// left out of the map.
			backupInfo.put("nsysConfFileActionOp", new Integer(2));
			Object []object = getOIDAndValue(backupInfo, "1", networkOIDMapping, mibTypeMapping);
			List<? extends OID> oids = (List<? extends OID>) object[0];
			List<? extends Variable> values = (List<? extends Variable>) object[1];
			if (oids.size() > 0) {
				snmpAdapter.set(oids.toArray(new OID[oids.size()]),
					values.toArray(new Variable[values.size()]));
			}
			ConfigFileUtils.backupFTPStatus(node);
			// The one-minute sleep runs while the SNMP session is still held, because the release
			// happens only in finally, after the sleep.
			Thread.sleep(1000 * 60);
			return null;
		} catch (Exception ex) {
			log.error("Config restore error:",ex);
			throw ex;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}

	@Override
	public Object get(Object networkID) {
		return null;
	}

	/**
	 * A trailing separator is added to the base path so that a sibling such as "/srv/ftp/user2/a"
	 * does not count as inside "/srv/ftp/user". getCanonicalPath resolves ".." and symbolic links
	 * and may throw IOException.
	 */
	private static boolean isInsideFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

}
