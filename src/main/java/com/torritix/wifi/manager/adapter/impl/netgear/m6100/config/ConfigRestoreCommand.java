/*
 * Restores a switch configuration by ordering the device, through a fixed sequence of SNMP sets,
 * to download a file from this server's FTP user folder. The caller passes a Map holding
 * "sourceFile", a path relative to that folder, and optionally "fileType". The path is checked to
 * lie inside the folder and the file must exist; when fileType is "1" the file is first passed
 * through getNewConfigFile. The path is split into directory and name, and the transfer settings
 * and start flag are sent. The method then polls the device's transfer status on the same session
 * until it reports a result or about three minutes pass.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.m6100.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.exception.WiFiException;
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
	/**
	 * Paired by index with oids; the static loop maps attrs[i] to oids[i], so both arrays must
	 * keep the same length and order.
	 */
	public static String[] attrs = new String[]{	
		"downloadMode",
		"ServerIPType",
		"ftpServerIP",
		"downloadPath",
		"downloadFilename",
		"downloadDataType",
		"downloadStart",
		"remoteFilename"
	};
	private static OID[] oids = new OID[]{	
		new OID("1.3.6.1.4.1.4526.10.1.2.9.2.1"),
		new OID("1.3.6.1.4.1.4526.10.1.2.9.2.8"),
		new OID("1.3.6.1.4.1.4526.10.1.2.9.2.9"),
		new OID("1.3.6.1.4.1.4526.10.1.2.9.2.3"),
		new OID("1.3.6.1.4.1.4526.10.1.2.9.2.4"),
		new OID("1.3.6.1.4.1.4526.10.1.2.9.2.5"),
		new OID("1.3.6.1.4.1.4526.10.1.2.9.2.6"),

		new OID("1.3.6.1.4.1.4526.10.1.2.9.2.13")//fileName
	};
	private static Map<String, OID> networkOIDMapping = new HashMap<String, OID>();
	static{
		for(int i=0;i<attrs.length;i++){
			networkOIDMapping.put(attrs[i], oids[i]);
		}
	}
	
	/**
	 * SNMP value type per attribute, handed to getOIDAndValue alongside the OID map.
	 */
	private static Map<String, Integer> mibTypeMapping;
	static {
		mibTypeMapping = new HashMap<String, Integer>();
		mibTypeMapping.put("downloadMode", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("ftpServerIP", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("ServerIPType", SnmpCommandUtil.TYPE_INTEGER);

		mibTypeMapping.put("downloadPath", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("downloadFilename", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("downloadDataType", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("remoteFilename", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("downloadStart", SnmpCommandUtil.TYPE_INTEGER);
		

	}
	
	
	public ConfigRestoreCommand(NodeInfo node) {
		super(node);

	}

	@Override
	public Object getAll() {

		return null;
	}

	@Override
	public Object create(Object info) {

		return null;
	}

	@Override
	public Object delete(Object id) {

		return null;
	}

	/**
	 * info must be a Map with a non-null "sourceFile"; a null or non-Map info also ends in the
	 * empty-path exception, so the cast on the fileType line only runs on a Map.
	 */
	public Object set(Object info) throws Exception {
		String ftpPath = (FtpUserManager.getInstance().getUserFolder("user"));
		String desFilePath = null;
		if(info!=null&&info instanceof Map){
			desFilePath = (String)((Map)info).get("sourceFile");
		}
		if(desFilePath==null){
			throw new Exception("The configuration file path is empty");
		}
		String fileType = null;
		fileType = (String)(((Map)info).get("fileType"));
		String configFilePath = ftpPath + "/"+desFilePath;
		// Canonical containment check against the FTP folder, done before the existence test so
		// paths outside the folder are never probed.
		if(!isInsideFolder(ftpPath, configFilePath)){
			throw new Exception("Invalid configuration file path");
		}
		File restoreConfigFile = new File(configFilePath);
		if(!restoreConfigFile.exists()){
			throw new Exception("File does not exist");
		}
		// Only a fileType of "1", after trimming, replaces the path with the one returned by
		// getNewConfigFile; other values use the file as given.
		if(fileType!=null&&fileType.trim().equals("1")){
			try{
				desFilePath = getNewConfigFile(desFilePath, ftpPath, node);
			}catch(Exception ex){
				log.error(ex);
				// Errors whose message contains "Can not get device" are passed on as they are;
				// any other failure is reported as a generic file-creation error.
				if(ex.getMessage().indexOf("Can not get device")<0){
					throw new Exception("Create promote file failed");
				}else{
					throw ex;
				}
			}
		}
		
		// Example: "cfg\sw1.cfg" becomes "/cfg/sw1.cfg", then splits into name "sw1.cfg" and
		// directory "/cfg/" with its trailing slash kept; "sw1.cfg" gives directory "/".
		desFilePath = desFilePath.replaceAll("\\\\", "/");
		if(!desFilePath.startsWith("/")){
			desFilePath = "/"+desFilePath;
		}			
		int index = desFilePath.lastIndexOf("/");
		String desFile = "";
		if(index>-1){
			try{
				desFile = desFilePath.substring(index+1);
			}catch(Exception ex){
				log.error(ex);
			}
			try{
				desFilePath =desFilePath.substring(0,index+1);
			}catch(Exception ex){
				log.error(ex);
			}
		}
		// A path ending in a slash leaves an empty name after the split and is rejected here,
		// before any SET is sent.
		if(desFile.equals("")){
			throw new Exception( "Configuration file name is empty");
		}
		
		String localIP;
		try {
			localIP = ServerProperty.getInstance().getServerIP();
		} catch (Exception e2) {
			log.error(e2);
			throw e2;
		}
		

		int count = 0;
		boolean ftpError = true;

		// Each group is encoded and sent as its own SET request in the order below; LinkedHashMap
		// keeps key order where a group holds two attributes.
		Map backupInfo = new LinkedHashMap();
		backupInfo.put("downloadMode", new Integer(1));
		backupInfo.put("remoteFilename", desFile);
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = getAdapter(node);
			Object[] object = getOIDAndValue(backupInfo, "0",
					networkOIDMapping, mibTypeMapping);
			List<OID> oids = (List<OID>) object[0];
			List<Variable> values = (List<Variable>) object[1];
			if (oids.size() > 0) {
				snmpAdapter.set(
						oids.toArray(new OID[oids.size()]),
						values.toArray(new Variable[values.size()]));
			}				
			
			backupInfo= new LinkedHashMap();
			backupInfo.put("downloadPath", desFilePath);
			object = getOIDAndValue(backupInfo, "0",
					networkOIDMapping, mibTypeMapping);
			oids = (List<OID>) object[0];
			values = (List<Variable>) object[1];
			if (oids.size() > 0) {
				snmpAdapter.set(
						oids.toArray(new OID[oids.size()]),
						values.toArray(new Variable[values.size()]));
			}
			backupInfo= new LinkedHashMap();
			// Fixed data type value required by the device for this download.
			backupInfo.put("downloadDataType", new Integer(18));
			object = getOIDAndValue(backupInfo, "0",
					networkOIDMapping, mibTypeMapping);
			oids = (List<OID>) object[0];
			values = (List<Variable>) object[1];
			if (oids.size() > 0) {
				snmpAdapter.set(
						oids.toArray(new OID[oids.size()]),
						values.toArray(new Variable[values.size()]));
			}
			backupInfo= new LinkedHashMap();
			backupInfo.put("downloadFilename", "startup-config");
			object = getOIDAndValue(backupInfo, "0",
					networkOIDMapping, mibTypeMapping);
			oids = (List<OID>) object[0];
			values = (List<Variable>) object[1];
			if (oids.size() > 0) {
				snmpAdapter.set(
						oids.toArray(new OID[oids.size()]),
						values.toArray(new Variable[values.size()]));
			}
			backupInfo = new LinkedHashMap();
			backupInfo.put("ServerIPType", new Integer(1));
			backupInfo.put("ftpServerIP", localIP);
			object = getOIDAndValue(backupInfo, "0",
					networkOIDMapping, mibTypeMapping);
			oids = (List<OID>) object[0];
			values = (List<Variable>) object[1];
			if (oids.size() > 0) {
				snmpAdapter.set(
						oids.toArray(new OID[oids.size()]),
						values.toArray(new Variable[values.size()]));
			}
			backupInfo= new LinkedHashMap();
			backupInfo.put("downloadStart", new Integer(1));
			object = getOIDAndValue(backupInfo, "0",
					networkOIDMapping, mibTypeMapping);
			oids = (List<OID>) object[0];
			values = (List<Variable>) object[1];
			if (oids.size() > 0) {
				try{
					// The start flag is sent one second after the other settings; an interrupt
					// only shortens the pause.
					Thread.sleep(1000);
				}catch(Exception ex){}
				snmpAdapter.set(
						oids.toArray(new OID[oids.size()]),
						values.toArray(new Variable[values.size()]));
			}
			String errorMsg = "";			
			Map statusInfo = null;
			String status = null;
			String remoteName = null;
			// Up to 60 polls, 3 seconds apart, about 3 minutes; a status is only used when the device
			// reports the same remote file name, so status from an earlier transfer is ignored.
			while (count < 60) {
				count++;
				try{
					Thread.sleep(3 * 1000);
				}catch(Exception exc){}
				try{
					// Reads the transfer status and the remote file name in one GET on the session
					// still open from the sets.
					statusInfo = snmpAdapter.get(new String[]{"status","remoteFilename"},
						new OID[]{new OID("1.3.6.1.4.1.4526.10.1.2.9.2.7.0"),
							new OID("1.3.6.1.4.1.4526.10.1.2.9.2.13.0")});
					// Missing results or failed reads count as "not finished yet" and lead to
					// another poll, not to an error.
					if(statusInfo==null){
						continue;
					}
					status = (String)statusInfo.get("status");
					remoteName = (String)statusInfo.get("remoteFilename");
					if(remoteName==null||!remoteName.equals(desFile)){
						continue;
					}
					if(status==null){
						continue;
					}
					// Statuses 3, 4, 6 and 13 record an error text and fall through to the break
					// at the loop's end; 12 records success; any other value keeps polling.
					if(status.equals("3")){
						errorMsg = "Device return 'errorStarting'";
					}else if(status.equals("3")){
						errorMsg = "Device return 'errorStarting'";						
					}else if(status.equals("4")){
						errorMsg = "Device return 'wrongFileType'";	
					}else if(status.equals("6")){
						errorMsg = "Device return 'invalidConfigFile'";	
					}else if(status.equals("13")){
						errorMsg = "Device return 'transferFailed'";	
					}else if(status.equals("12")){
						errorMsg = "transferSuccessful";	
						break;
					}else{
						continue;
					}
					
				}catch(Exception exc){
					log.error(exc);
					continue;
				}
				break;
			}
			// After the loop: success returns null, an empty message means the polls ran out
			// without a known result, and any other message is thrown as the error.
			if(errorMsg.equals("transferSuccessful")){
				return null;
			}
			if(errorMsg.equals("")){
				throw new Exception( "File transfer failed");
			}
			throw new Exception(errorMsg);
			
		} catch (Exception ex) {
			// The exceptions thrown just above also land in this catch, so every failure is logged
			// once more here before being rethrown.
			log.error("Config restore error:", ex);
			if (ex instanceof WiFiException) {
				log.error("Config restore error:\nDetail error message:" + ((WiFiException) ex).getErrorMessage());
			}
			throw ex;
		} finally {
			// The session opened for the sets stays open through the whole status poll and is
			// released only here.
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		
	}

	@Override
	public Object get(Object id) {

		return null;
	}

	/**
	 * Same canonical-path check as in the backup command; the separator added to the prefix keeps
	 * "/ftp/user2/x" from counting as inside "/ftp/user".
	 */
	private static boolean isInsideFolder(String folder, String path) throws IOException {
		String base = new File(folder + "/").getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
}
