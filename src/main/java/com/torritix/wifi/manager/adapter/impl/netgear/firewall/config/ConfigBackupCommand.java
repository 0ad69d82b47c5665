/*
 * Starts a configuration backup on the device by writing one row of its config-file table over
 * SNMP: the target file name, this server's IP and an action value of 1. Static tables map each
 * attribute name to its OID and SNMP type. set normalizes the destination path and resolves the
 * local IP, then turns the value map into OID and Variable arrays with the inherited
 * getOIDAndValue. It sends one set and then records FTP status through ConfigFileUtils. Only set
 * does any work; the other operations return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.firewall.config;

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

public class ConfigBackupCommand extends ConfigCMD {
	private static Logger log = Logger.getLogger(ConfigBackupCommand.class);
	
	public ConfigBackupCommand(NodeInfo node, String desFilePath) {
		super(node);
		this.desFilePath = desFilePath;
	}

	/**
	 * Attribute names are paired by position with oids, and the static block relies on both arrays
	 * having the same length.
	 */
	public static String[] attrs ={
		"nsysConfFileIndex", "nsysConfFileName", "nsysConfFileAddressType", "nsysConfFileServerIP", "nsysConfFileActionOp"
	};
	
	private static OID[] oids ={
		new OID("1.3.6.1.4.1.4526.13.1.6.1.3.1.1.1"),
		new OID("1.3.6.1.4.1.4526.13.1.6.1.3.1.1.2"),
		new OID("1.3.6.1.4.1.4526.13.1.6.1.3.1.1.3"),
		new OID("1.3.6.1.4.1.4526.13.1.6.1.3.1.1.4"),
		new OID("1.3.6.1.4.1.4526.13.1.6.1.3.1.1.5")
	};
	
	private static Map<String, OID> networkOIDMapping = new HashMap<String, OID>();
	private static Map<String, Integer> mibTypeMapping;

	static{
		// Builds the name-to-OID map by index, so a shorter oids array would make class
		// initialization fail with ArrayIndexOutOfBoundsException.
		for(int i = 0; i < attrs.length; i++){
			networkOIDMapping.put(attrs[i], oids[i]);
		}
		
		mibTypeMapping = new HashMap<String, Integer>();
		mibTypeMapping.put("nsysConfFileIndex", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("nsysConfFileName",  SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("nsysConfFileAddressType", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("nsysConfFileServerIP", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("nsysConfFileActionOp", SnmpCommandUtil.TYPE_INTEGER);
	}
	
	private String desFilePath = null;
	
	@Override
	public Object getAll() {
		return null;
	}

	@Override
	public Object create(Object parameter) {
		return null;
	}

	@Override
	public Object delete(Object networkID) {
		return null;
	}

	@Override
	public Object set(Object parameter) throws Exception {
		// A null path fails before any SNMP session is opened.
		if(desFilePath == null){
			throw new Exception("The configuration file path is empty");
		}

		String desFile = null;
		// Backslashes become forward slashes first, so the split below works for either separator.
		// "a\\b\\f.cfg" gives directory "a/b/" and file "f.cfg", while a bare "f.cfg" gives
		// directory "/" and sends "/f.cfg".
		desFilePath = desFilePath.replaceAll("\\\\", "/");
		String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
		String configFilePath = ftpPath + "/" + desFilePath;
		
		int index = desFilePath.lastIndexOf("/");
		if(index < 0){
			index = desFilePath.lastIndexOf("\\");
		}
		if(index < 0){
			desFile = desFilePath;
			desFilePath = "";
		}else{
			desFile = desFilePath.substring(index + 1);
			desFilePath = desFilePath.substring(0, index);
		}
		if(!desFilePath.endsWith("/")){
			desFilePath = desFilePath + "/";
		}
		
		String localIP = null;
		try{
			localIP = ServerProperty.getInstance().getServerIP();
		}catch(Exception e){
			log.error(e);
			throw new Exception("Can not get local IP");
		}

		// The LinkedHashMap keeps the three entries in insertion order for whatever iterates it;
		// the index and address-type attributes get no value here.
		Map backupInfo = new LinkedHashMap();
		backupInfo.put("nsysConfFileName", desFilePath + desFile);
		backupInfo.put("nsysConfFileServerIP", localIP);
		backupInfo.put("nsysConfFileActionOp", new Integer(1));
		
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = getAdapter(node);
			Object[] object = getOIDAndValue(backupInfo, "1", networkOIDMapping, mibTypeMapping);
			List<OID> oids = (List<OID>)object[0];
			List<Variable> values = (List<Variable>)object[1];
			if(oids.size() > 0){
				snmpAdapter.set(oids.toArray(new OID[oids.size()]), values.toArray(new Variable[values.size()]));
			}
			
			// Reached only after the set returned without throwing; the finally block releases the
			// session on both the success and failure paths.
			ConfigFileUtils.backupFTPStatus(node);
			
			return null;
		}catch(Exception ex){
			log.error("Config Backup error:",ex);
			throw ex;
		}finally{
			if(snmpAdapter != null){
				snmpAdapter.releaseSession();
			}
		}
	}

	@Override
	public Object get(Object parameter) {
		return null;
	}

}
