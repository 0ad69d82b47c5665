/*
 * Has the device pull a stored configuration file from this server over TFTP, driven by SNMP SETs.
 * set() requires the FTP server to be running and resolves the requested file inside the "user"
 * FTP folder. It may rewrite the file with getNewConfigFile, then splits the path into a directory
 * and a name. It writes the transfer parameters and then the start object in a separate request.
 * isInsideFolder keeps the requested path within the FTP folder, and the remaining CRUD methods
 * return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi7.config;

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

public class ConfigRestoreCommand extends ConfigCMD{
	private static Logger log = Logger.getLogger(ConfigRestoreCommand.class);
	/**
	 * Names pair by index with oids; compared with the backup command, this list adds
	 * ssTftpImageName at sub-identifier 3.
	 */
	public static String[] attrs = new String[]{"ssTftpOperation","ssTftpFileType","ssTftpImageName","ssTftpServerIp","ssTftpFilePath","ssTftpFileName","ssTftpStart"};
	private static OID[] oids = new OID[]{new OID("1.3.6.1.4.1.4526.21.6.2.1.0"),new OID("1.3.6.1.4.1.4526.21.6.2.2.0"),
			new OID("1.3.6.1.4.1.4526.21.6.2.3.0"),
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
	private static Map<String, Integer> mibTypeMapping = null;
	
	static{
		mibTypeMapping = new HashMap<String, Integer>();
		mibTypeMapping.put("ssTftpOperation", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("ssTftpFileType", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("ssTftpImageName", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("ssTftpServerIp", SnmpCommandUtil.TYPE_IPADDRESS);
		mibTypeMapping.put("ssTftpFilePath", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("ssTftpFileName", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("ssTftpStart", SnmpCommandUtil.TYPE_INTEGER);
	}
	public ConfigRestoreCommand(NodeInfo nodeinfo) {
		super(nodeinfo);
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
		// Checked before anything else, so nothing is sent to the device while the FTP server is
		// down.
		if(!FtpServer.instance().isAlive()){
			throw new Exception("FTP server is not running");
		}
		String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
		String desFilePath = null;
		
		// The parameter should be a Map whose "sourceFile" entry is a path relative to the FTP
		// user folder; any other parameter leaves the path null and raises the empty-path error.
		if(parameter != null && parameter instanceof Map){
			desFilePath = (String)((Map)parameter).get("sourceFile");
		}
		
		if(desFilePath == null)
			throw new Exception("The configuration file path is empty");
		 String fileType = (String)((Map)parameter).get("fileType");
		String configFilePath = ftpPath + "/" + desFilePath;
		File m_file = new File(configFilePath);
		// Both checks must pass. A path such as "../other.cfg" resolves outside the folder and is
		// rejected with the same message as a missing file.
		if(!isInsideFolder(ftpPath, m_file) || !m_file.exists()){
			throw new Exception("File does not exist");
		}
		// A fileType of "1" (surrounding spaces ignored) swaps in the path returned by
		// getNewConfigFile. Errors whose message contains "Can not get device" pass through
		// unchanged, and any other error is reported as "Create promote file failed".
		if(fileType != null && fileType.trim().equals("1")){
			try{
				desFilePath = getNewConfigFile(desFilePath, ftpPath, node);
			}catch(Exception ex){
				log.error(ex);
				if(ex.getMessage().indexOf("Can not get device")  < 0){
					throw new Exception("Create promote file failed");
				}else{
					throw ex;
				}
			}
		}
		String desFile = null;
		// Same split as the backup command: "cfg/run.cfg" gives directory "cfg/" and file
		// "run.cfg", while a bare file name gives directory "/".
		desFilePath = desFilePath.replaceAll("\\\\", "/");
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
			localIP = ServerProperty.getInstance().getServerIP();
		} catch (Exception e) {
			log.error(e);
			throw new Exception("Can not get local IP");
		}

		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = getAdapter(node);
			// Insertion order is kept for getOIDAndValue. ssTftpOperation is 2 here, where the
			// backup command writes 1, and ssTftpStart is left to the separate request below.
			Map backupInfo = new LinkedHashMap();
			backupInfo.put("ssTftpOperation", new Integer(2));
			backupInfo.put("ssTftpFileType", new Integer(2));
			backupInfo.put("ssTftpImageName", new Integer(1));
			backupInfo.put("ssTftpServerIp", localIP);
			backupInfo.put("ssTftpFilePath", desFilePath);
			backupInfo.put("ssTftpFileName", desFile);
			Object[] object = getOIDAndValue(backupInfo, "", networkOIDMapping, mibTypeMapping);
			List<OID> oids = (List<OID>) object[0];
			List<Variable> values = (List<Variable>) object[1];
			if(oids.size() > 0){
				snmpAdapter.set(oids.toArray(new OID[oids.size()]),
						values.toArray(new Variable[values.size()]));
			}
			
			// start the TFTP transfer
			snmpAdapter.set(new OID[]{new OID("1.3.6.1.4.1.4526.21.6.2.7.0")},new Variable[]{SnmpCommandUtil.convertToSNMPType(new Integer(1),SnmpCommandUtil.TYPE_INTEGER)});
		} catch (Exception ex) {
			log.error("Config restore error:",ex);
			throw ex;
		}finally{
			if(snmpAdapter != null ){
				snmpAdapter.releaseSession();
			}
		}
		return null;
	}
	public Object get(Object networkID) {
		return null;
	}

	/**
	 * Compares canonical paths, which resolve ".", ".." and symbolic links. Appending the
	 * separator to the base stops a sibling such as /srv/ftp/user2 from matching the base
	 * /srv/ftp/user, and the base folder itself also counts as inside.
	 */
	private static boolean isInsideFolder(String baseDir, File file) throws IOException {
		String base = new File(String.valueOf(baseDir)).getCanonicalPath();
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

}
