/*
 * Backs up a switch's startup configuration by ordering the device, through a fixed sequence of
 * SNMP sets, to upload it to this server's FTP user folder. Attribute names are tied to OIDs by
 * array position in a static block, and a second map gives each attribute its SNMP value type. set
 * checks that the target stays inside the FTP folder and splits it into directory and file name.
 * It then sends mode, path, data type, source name, server address, remote name and start as
 * separate requests. After releasing the session it waits for the local file's timestamp to
 * change.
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

public class ConfigBackupCommand extends ConfigCMD {
	private static Logger log = Logger.getLogger(ConfigBackupCommand.class);
	/**
	 * Paired by index with oids; the static loop maps attrs[i] to oids[i], so both arrays must
	 * keep the same length and order.
	 */
	public static String[] attrs = new String[]{	
		"UploadMode",
		"ServerIPType",
		"ftpServerIP",
		"UploadPath",
		"UploadFilename",
		"UploadDataType",
		"UploadStart",
		"remoteFilename"
	};
	private static OID[] oids = new OID[]{	
		new OID("1.3.6.1.4.1.4526.10.1.2.9.1.1"),
		new OID("1.3.6.1.4.1.4526.10.1.2.9.1.8"),
		new OID("1.3.6.1.4.1.4526.10.1.2.9.1.9"),
		new OID("1.3.6.1.4.1.4526.10.1.2.9.1.3"),
		new OID("1.3.6.1.4.1.4526.10.1.2.9.1.4"),
		new OID("1.3.6.1.4.1.4526.10.1.2.9.1.5"),
		new OID("1.3.6.1.4.1.4526.10.1.2.9.1.6"),

		new OID("1.3.6.1.4.1.4526.10.1.2.9.1.14")
	};
	private static Map<String, OID> networkOIDMapping = new HashMap<String, OID>();
	static{
		for(int i=0;i<attrs.length;i++){
			networkOIDMapping.put(attrs[i], oids[i]);
		}
	}
	
	/**
	 * Passed to getOIDAndValue together with the OID map so each value is sent with its SNMP type;
	 * INTEGER for mode, data type and start flags, octet string for names, paths and address.
	 */
	private static Map<String, Integer> mibTypeMapping;
	static {
		mibTypeMapping = new HashMap<String, Integer>();
		mibTypeMapping.put("UploadMode", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("ftpServerIP", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("ServerIPType", SnmpCommandUtil.TYPE_INTEGER);

		mibTypeMapping.put("UploadPath", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("UploadFilename", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("UploadDataType", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("remoteFilename", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("UploadStart", SnmpCommandUtil.TYPE_INTEGER);
		

	}
	/**
	 * Relative to the FTP user folder; set overwrites this field with the directory part, so a
	 * second set call on the same instance starts from that directory, not the original path.
	 */
	private String desFilePath = null;
	
	public ConfigBackupCommand(NodeInfo node,String desFilePath) {
		super(node);
		this.desFilePath = desFilePath;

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
	 * The info argument is ignored; everything comes from the path given to the constructor and
	 * the server settings.
	 */
	public Object set(Object info)throws Exception {
		if(desFilePath==null){
			throw new Exception("The configuration file path is empty");
		}
		
		String desFile = null ;
		desFilePath = desFilePath.replaceAll("\\\\", "/");
		String ftpPath = (FtpUserManager.getInstance().getUserFolder("user"));
		String configFilePath = ftpPath + "/"+desFilePath;	
		// Canonical comparison rejects targets such as "../other/x.cfg" that would resolve outside
		// the FTP folder, before anything is sent to the device.
		if(!isInsideFolder(ftpPath, configFilePath)){
			throw new Exception("Invalid configuration file path");
		}
		// Example: "cfg/sw1.cfg" gives file "sw1.cfg" and directory "cfg", which the next steps
		// turn into "/cfg/"; a bare "sw1.cfg" gives an empty directory that becomes "/".
		int index = desFilePath.lastIndexOf("/");
		if(index<0){
			index = desFilePath.lastIndexOf("\\");
		}		
		if(index<0){
			desFile = desFilePath;
			desFilePath="";
		}else{
			desFile = desFilePath.substring(index+1);
			desFilePath =  desFilePath.substring(0,index);
		}
		if(!desFilePath.endsWith("/")){
			desFilePath = desFilePath+"/";
		}
		if(!desFilePath.startsWith("/")){
			desFilePath = "/"+desFilePath;
		}			
		
		String localIP;
		try {
			localIP = ServerProperty.getInstance().getServerIP();
		} catch (Exception e2) {
			log.error(e2);
			// With no server IP the device cannot be told where to upload, so the error is passed
			// to the caller without touching the device.
			throw e2;
		}
				
		int count = 0;
		boolean ftpError = true;
		// Taken before the upload is ordered; File.lastModified returns 0 for a missing file, so
		// completion is detected as a change from this value rather than by the file's existence
		// alone.
		long oldModified = new File(configFilePath).lastModified();

		// Each group is encoded and sent as its own SET request, in the order below; LinkedHashMap
		// keeps the key order for groups holding two attributes.
		Map backupInfo = new LinkedHashMap();
		backupInfo.put("UploadMode", new Integer(1));
		backupInfo.put("remoteFilename", desFile);
		HHSnmpCmdAdapter snmpAdapter = null;
		try {
			snmpAdapter = getAdapter(node);
			//backup	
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
			backupInfo.put("UploadPath", desFilePath);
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
			// Fixed data type value required by the device for this upload.
			backupInfo.put("UploadDataType", new Integer(10));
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
			backupInfo.put("UploadFilename", "startup-config");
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
			// Tells the device where to upload; the address type is set in the same request as the
			// address itself.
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
			// Remote file name is written a second time just before the start request, repeating
			// the value from the first group.
			backupInfo.put("remoteFilename", desFile);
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
			backupInfo.put("UploadStart", new Integer(1));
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
			
		} catch (Exception ex) {
			log.error("Config Backup error:", ex);
			if (ex instanceof WiFiException) {
				log.error("Config Backup error:\nDetail error message:" + ((WiFiException) ex).getErrorMessage());
			}
			// Logs and rethrows, so any failed SET aborts the backup before the file wait; the
			// finally block still releases the session.
			throw ex;
		} finally {
			if (snmpAdapter != null) {
				snmpAdapter.releaseSession();
			}
		}
		// Polls up to 60 times, 3 seconds apart (about 3 minutes), with no SNMP session open;
		// success needs the file to exist with a timestamp different from the one recorded before
		// the upload.
		while (count < 60) {
			File backupConfigFile = new File(configFilePath);
			if (backupConfigFile.exists() && backupConfigFile.lastModified() != oldModified) {
				ftpError = false;
				break;
			}
			count++;
			try {
				Thread.sleep(3 * 1000);
			} catch (Exception ex) {

			}
		}
		if(ftpError){
			// Reached when the timestamp never changed within the wait, including when the device
			// accepted every SET but did not upload.
			throw new Exception( "File transfer failed");
		}
		return null;
	}

	@Override
	public Object get(Object id) {

		return null;
	}

	/**
	 * Resolves both paths canonically; the separator added to the prefix keeps "/ftp/user2/x" from
	 * counting as inside "/ftp/user".
	 */
	private static boolean isInsideFolder(String folder, String path) throws IOException {
		String base = new File(folder + "/").getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
}
