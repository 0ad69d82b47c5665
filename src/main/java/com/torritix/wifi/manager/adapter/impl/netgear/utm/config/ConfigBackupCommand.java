/*
 * Asks a device over SNMP to copy its configuration to this server's FTP area. The caller gives a
 * relative destination path to the constructor. set splits that path into directory and file name,
 * then writes the name, the server IP and action code 1 in one SNMP set. It then records FTP
 * status through ConfigFileUtils and returns "2". Static tables, filled once at class load, map
 * each attribute name to its OID and value type, and the other command methods return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.utm.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.business.shedule.config.ConfigFileUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

public class ConfigBackupCommand extends ConfigCMD{
	
	private static Logger log = Logger.getLogger(ConfigBackupCommand.class);

	/**
	 * Attribute names paired by position with oids; the static block indexes both arrays together,
	 * so they must keep the same length and order.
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
		for (int attrsIndex = 0 ; attrsIndex < ConfigBackupCommand.attrs.length ; attrsIndex++) {
			networkOIDMapping.put(ConfigBackupCommand.attrs[attrsIndex], ConfigBackupCommand.oids[attrsIndex]);
		}
		// value type codes as understood by getOIDAndValue
		ConfigBackupCommand.mibTypeMapping = new HashMap<String, Integer>();
		ConfigBackupCommand.mibTypeMapping.put("nsysConfFileIndex", SnmpCommandUtil.TYPE_INTEGER);
		ConfigBackupCommand.mibTypeMapping.put("nsysConfFileName", SnmpCommandUtil.TYPE_OCET);
		ConfigBackupCommand.mibTypeMapping.put("nsysConfFileServerIP", SnmpCommandUtil.TYPE_IPADDRESS);
		ConfigBackupCommand.mibTypeMapping.put("nsysConfFileActionOp", SnmpCommandUtil.TYPE_INTEGER);
	}
	/**
	 * Relative destination path. set replaces it with its directory part ending in "/", so a
	 * second set on the same instance starts from that value.
	 */
	private String desFilePath = null;
	
	public ConfigBackupCommand(NodeInfo node, String desFilePath) {
		super(node);
		this.desFilePath = desFilePath;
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
		
		// A null path is rejected before the FTP folder, server IP or any SNMP session is touched.
		if (desFilePath == null) {
			throw new Exception("The configuration file path is empty");
		}
		String desFile = null;
		// Backslashes become slashes first, so "cfg\\site1\\a.cfg" splits into directory
		// "cfg/site1/" and file "a.cfg". A bare "a.cfg" gives directory "", which becomes "/", so
		// the device is sent "/a.cfg".
		desFilePath = desFilePath.replaceAll("\\\\", "/");
		String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
		String configFilePath = ftpPath + "/" + desFilePath;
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
		String localIP = null;
		// A failure to read the server IP is logged, then reported to the caller as a new
		// exception with a fixed message.
		try {
			localIP = ServerProperty.getInstance().getServerIP();
		} catch (Exception e) {
			log.error(e);
			throw new Exception("Can not get local IP");
		}
		// LinkedHashMap keeps the entries in insertion order; only three of the four attributes
		// are filled, and nsysConfFileIndex is left out.
		Map<String, Object> backupInfo = new LinkedHashMap<String, Object>();
		backupInfo.put("nsysConfFileName", desFilePath + desFile);
		backupInfo.put("nsysConfFileServerIP", localIP);
		backupInfo.put("nsysConfFileActionOp", new Integer(1));
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = ConfigCMD.getAdapter(node);
			Object []object = getOIDAndValue(backupInfo, "1", networkOIDMapping, mibTypeMapping);
			List<? extends OID> oids = (List<? extends OID>) object[0];
			List<? extends Variable> values = (List<? extends Variable>) object[1];
			// When getOIDAndValue yields no OIDs the SNMP set is skipped, but FTP status is still
			// recorded and "2" is still returned.
			if (oids.size() > 0) {
				snmpAdapter.set(oids.toArray(new OID[oids.size()]),
					values.toArray(new Variable[values.size()]));
			}
			ConfigFileUtils.backupFTPStatus(node);
			return "2";
		} catch (Exception ex) {
			log.error("Config Backup error:",ex);
			throw ex;
		} finally {
			// The session is released on success and on failure. If getAdapter itself throws,
			// snmpAdapter stays null and there is nothing to release.
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
	}

	@Override
	public Object get(Object networkID) {
		return null;
	}

}
