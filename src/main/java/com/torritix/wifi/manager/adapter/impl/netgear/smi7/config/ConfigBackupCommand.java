/*
 * Asks the device to push its configuration to this server over TFTP, driven by SNMP SETs. set()
 * splits the configured file path into a directory and a file name and looks up the server's IP.
 * It then writes the transfer parameters through the static name-to-OID and name-to-type maps.
 * Finally it writes the start object in its own request and calls ConfigFileUtils to follow the
 * transfer status. The other CRUD methods do nothing and return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.config;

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
	 * Attribute names line up by index with oids; the static block pairs attrs[i] with oids[i], so
	 * both arrays must keep the same length and order.
	 */
	public static String[] attrs = new String[]{"ssTftpOperation","ssTftpFileType","ssTftpServerIp","ssTftpFilePath","ssTftpFileName","ssTftpStart"};
	private static OID[] oids = new OID[]{new OID("1.3.6.1.4.1.4526.21.6.2.1.0"),
		new OID("1.3.6.1.4.1.4526.21.6.2.2.0"),
		new OID("1.3.6.1.4.1.4526.21.6.2.4.0"),
		new OID("1.3.6.1.4.1.4526.21.6.2.5.0"),
		new OID("1.3.6.1.4.1.4526.21.6.2.6.0"),
		new OID("1.3.6.1.4.1.4526.21.6.2.7.0")
	};
	private static Map<String,OID> networkOIDMapping = new HashMap<String,OID>();
	static{
		for (int i = 0; i < attrs.length; i++) {
			networkOIDMapping.put(attrs[i], oids[i]);
		}
	}
	
	/**
	 * The SNMP value type for each attribute name, passed to getOIDAndValue together with the OID
	 * map.
	 */
	private static Map<String, Integer> mibTypeMapping = null;
	
	static{
		mibTypeMapping = new HashMap<String, Integer>();
		mibTypeMapping.put("ssTftpOperation", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("ssTftpFileType", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("ssTftpServerIp", SnmpCommandUtil.TYPE_IPADDRESS);
		mibTypeMapping.put("ssTftpFilePath", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("ssTftpFileName", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("ssTftpStart", SnmpCommandUtil.TYPE_INTEGER);
	}
	private String desFilePath = null;
	public ConfigBackupCommand(NodeInfo nodeinfo,String desFilePath) {
		super(nodeinfo);
		this.desFilePath = desFilePath;
	}
	public Object getAll() {
		return null;
	}
	public Object create(Object networkID) {
		return null;
	}
	public Object delete(Object networkID) {
		return null;
	}
	public Object set(Object parameter) throws Exception{
		if(desFilePath == null)
			throw new Exception("The configuration file path is empty");
		String desFile = null;
		// Windows separators are normalised before splitting, so cfg\sw1\run.cfg becomes
		// cfg/sw1/run.cfg and splits into directory "cfg/sw1/" and file "run.cfg". A bare
		// "run.cfg" gives directory "/", because the empty directory gets the trailing slash
		// added.
		desFilePath = desFilePath.replaceAll("\\\\", "/");
		String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
		String configFilePath = ftpPath + "/" + desFilePath;
		int index = desFilePath.lastIndexOf("/");
		if(index<0){
			index = desFilePath.lastIndexOf("\\");
		}
		if(index<0){
			desFile = desFilePath;
			desFilePath = "";
		}else{
			desFile = desFilePath.substring(index+1);
			desFilePath = desFilePath.substring(0, index);
		}
		if(!desFilePath.endsWith("/")){
			desFilePath += "/";
		}
		String localIP = null;
		try {
			// This is the address the device is told to send the file to; if it can't be read, the
			// method aborts before any SNMP traffic.
			localIP = ServerProperty.getInstance().getServerIP();
		} catch (Exception e) {
			log.error(e);
			throw new Exception("Can not get local IP");
		}

		// LinkedHashMap keeps the put order, so the parameters reach getOIDAndValue in the order
		// listed here; ssTftpStart is left out, so this batch does not trigger the transfer.
		Map backupInfo = new LinkedHashMap();
		backupInfo.put("ssTftpOperation", new Integer(1));
		backupInfo.put("ssTftpFileType", new Integer(2));
		backupInfo.put("ssTftpServerIp", localIP);
		backupInfo.put("ssTftpFilePath", desFilePath);
		backupInfo.put("ssTftpFileName", desFile);
		
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = getAdapter(node);
			
			Object[] object = getOIDAndValue(backupInfo, "", networkOIDMapping, mibTypeMapping);
			List<OID> oids = (List<OID>) object[0];
			List<Variable> values = (List<Variable>) object[1];
			if(oids.size() > 0){
				snmpAdapter.set(oids.toArray(new OID[oids.size()]),
						values.toArray(new Variable[values.size()]));
			}
			
			// start the TFTP transfer
			snmpAdapter.set(new OID[]{new OID("1.3.6.1.4.1.4526.21.6.2.7.0")},new Variable[]{SnmpCommandUtil.convertToSNMPType(new Integer(1),SnmpCommandUtil.TYPE_INTEGER)});
			// Runs only after the start request succeeded; an exception from it is logged and
			// rethrown the same way as an SNMP failure.
			ConfigFileUtils.backupFTPStatusSMI7(node);
		} catch (Exception ex) {
			log.error("Config Backup error:",ex);
			throw ex;
		}finally{
			if(snmpAdapter != null ){
				// Runs in finally, so the session is released on both success and failure.
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}
	public Object get(Object networkID) {
		return null;
	}

}
