/*
 * Asks the access point over SNMP to upload its configuration to this server's FTP service. The
 * static block pairs each name in attrs with the OID at the same index and gives it an
 * octet-string type. set checks that the FTP server is alive and builds one space-separated string
 * of server IP, FTP user, password and destination path. It converts that string through
 * getOIDAndValue and writes it with a single SNMP set. Once an adapter was obtained, its session
 * is released on both success and failure.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.ngdap360.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpServer;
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

public class ConfigBackupCommand extends ConfigCMD {

	private static Logger log = Logger.getLogger(ConfigBackupCommand.class);

	/**
	 * attrs and oids are parallel arrays, so index i of one must match index i of the other.
	 * Otherwise the static loop maps a name to the wrong OID, or fails if oids is shorter.
	 */
	public static String[] attrs = {"backupSettings"};

	private static OID[] oids = {
		new OID("1.3.6.1.4.1.4526.100.7.10.10.3")
	};
	private static Map<String, OID> networkOIDMapping = new HashMap<String, OID>();

	private static Map<String, Integer> mibTypeMapping = null;
	static {
		for (int i = 0; i < attrs.length; i++) {
			networkOIDMapping.put(attrs[i], oids[i]);
		}
		mibTypeMapping = new HashMap<String, Integer>();
		mibTypeMapping.put("backupSettings", Integer.valueOf(SnmpCommandUtil.TYPE_OCET));
	}
	
	/**
	 * Destination path sent to the device. A null value passed to the constructor is replaced on
	 * the first set with config_file/AP/backup.cfg and kept for later calls.
	 */
	private String destFile = null;
	
	public ConfigBackupCommand(NodeInfo node, String destFile) {
		super(node);
		this.destFile = destFile;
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
		if (!FtpServer.instance().isAlive()) {
			throw new Exception("FTP server is not alive");
		}
		
		if (destFile == null) {
			destFile = "config_file/AP/backup.cfg";
		}
		
		String localIP = "";
		try {
			// Without a server IP the device has nowhere to send the file, so the failure is
			// logged and passed to the caller with no SNMP set.
			localIP = ServerProperty.getInstance().getServerIP();
		} catch (Exception ex) {
			log.error(ex);
			throw ex;
		}
		
		Map backupInfo = new LinkedHashMap<String, Object>();
		String backupValue = localIP + " " + FtpServer.instance().getUserName() + " " + FtpServer.instance().getPassword() + " " + destFile;
		backupInfo.put("backupSettings", backupValue);
		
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
			log.error("Config Backup error:" , e);	
			throw e;
		} finally {
			if (snmpAdapter != null) snmpAdapter.releaseSession();
		}
		
		return null;
	}

	public Object get(Object resourceObj) throws Exception {
		return null;
	}

}
