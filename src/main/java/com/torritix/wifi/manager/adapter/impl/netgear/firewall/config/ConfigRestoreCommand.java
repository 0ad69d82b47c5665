/*
 * Restores a configuration file kept under the FTP user folder onto the device. set checks that
 * the FTP server is running and that the requested file lies inside that folder. It rewrites the
 * file line by line into a per-device file, copies that to a temporary randomly named file, and
 * writes the config-file table row over SNMP with that name, this server's IP and action value 2.
 * It then waits 90 seconds, records FTP status, releases the session and deletes the temporary
 * copy.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.firewall.config;

import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpServer;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.business.shedule.config.ConfigFileUtils;
import com.torritix.wifi.manager.persistent.eo.NodeExtend;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;
import com.torritix.wifi.manager.utils.FileOptionUtils;
import com.torritix.wifi.manager.utils.FileUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

public class ConfigRestoreCommand extends ConfigCMD {
	private static Logger log = Logger.getLogger(ConfigRestoreCommand.class);
	
	public ConfigRestoreCommand(NodeInfo node) {
		super(node);
	}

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
		if(!FtpServer.instance().isAlive()){
			throw new Exception("FTP server is not running");
		}
		
		String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
		String desFilePath = null;
		String param = null;
		// The source path comes from the sourceFile key of a Map parameter. Any other parameter
		// leaves it null and is rejected below, which is also why the later Map cast is only
		// reached for a Map.
		if(parameter != null && parameter instanceof Map){
			desFilePath = (String)((Map)parameter).get("sourceFile");
			param = (String)((Map)parameter).get("param");
		}
		if(desFilePath == null){
			throw new Exception("The configuration file path is empty");
		}
		
		String fileType = (String)((Map)parameter).get("fileType");
		
		String configFilePath = ftpPath + "/" + desFilePath;
		File configFile = new File(configFilePath);
		// Runs before the existence check, so a path like "../x" that resolves outside the FTP
		// folder fails with the path error rather than a missing-file error.
		if(!isInsideFolder(new File(ftpPath), configFile)){
			throw new Exception("Invalid configuration file path");
		}
		if(!configFile.exists()){
			throw new Exception("File does not exist");
		}
		
     	try{
     		desFilePath = getNewConfigFileSpecial(desFilePath, ftpPath, node);
		}catch(Exception ex){
			log.error(ex);
			// Errors whose message contains "Can not get device" are rethrown as they are. Any
			// other failure while building the rewritten file is replaced by a generic message,
			// and the original survives only in the log.
			if(ex.getMessage().indexOf("Can not get device") < 0){
				throw new Exception("Create promote file failed");
			}
			throw ex;
		}
		
		String desFile = null;
		// getNewConfigFileSpecial returns a bare name with no slash, so this split yields an empty
		// directory that becomes "/", and the copy below reads ftpPath + "//" + name.
		desFilePath = desFilePath.replaceAll("\\\\", "/");
		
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
		
		// The name is a number from 0 to 100, an underscore and the current time in milliseconds,
		// for example "7_123456789", so consecutive restores rarely produce the same name.
		String newFileName = Math.round(Math.random() * 100) + "_" + Calendar.getInstance().getTimeInMillis();
		String newFilePath = ftpPath + "/" + newFileName;
		FileUtility.fileCopy(ftpPath + "/" + desFilePath + desFile, newFilePath);
		
		HHSnmpCmdAdapter snmpAdapter = null;
		try{
			snmpAdapter = getAdapter(node);
			
			Map backupInfo = new LinkedHashMap();
			backupInfo.put("nsysConfFileName", newFileName);
			backupInfo.put("nsysConfFileServerIP", localIP);
			backupInfo.put("nsysConfFileActionOp", new Integer(2));
			Object[] object = getOIDAndValue(backupInfo, "1", networkOIDMapping, mibTypeMapping);
			
			List<OID> oids = (List<OID>)object[0];
			List<Variable> values = (List<Variable>)object[1];
			if(oids.size() > 0){
				snmpAdapter.set(oids.toArray(new OID[oids.size()]), values.toArray(new Variable[values.size()]));
			}
			
			// Blocks the calling thread for 90 seconds after the set, so FTP status is recorded
			// only after that delay; a failing set skips the wait.
			Thread.sleep(90 * 1000);
			
			ConfigFileUtils.backupFTPStatus(node);
			
		}catch(Exception ex){
			log.error("Config restore error:",ex);
			throw ex;
		}finally{
			if(snmpAdapter != null){
				snmpAdapter.releaseSession();
			}
			
			// newFilePath is always set by this point, so the temporary copy is removed whether
			// the SNMP steps succeed or throw.
			if(StringUtils.isNotEmpty(newFilePath)){
				File file = new File(newFilePath);
				if(file.exists()){
					FileOptionUtils.deleteFile(file);
				}
			}
		}
		
		return null;
		
	}

	@Override
	public Object get(Object parameter) {
		return null;
	}
	
	private void tansferObject(String content, Map<String, NodeExtend> mapValue){
	}
	
	/**
	 * Compares canonical paths, which resolve ".." and symbolic links, against the base plus a
	 * trailing separator. With base /srv/ftp, /srv/ftp/a.cfg passes but /srv/ftp2/a.cfg does not.
	 */
	private static boolean isInsideFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}
	
	public String getNewConfigFileSpecial(String oldConfigFile, String ftpPath, NodeInfo node)throws Exception{
		File oldFile = new File(ftpPath + "/" + oldConfigFile);
		if(!isInsideFolder(new File(ftpPath), oldFile)){
			throw new Exception("Invalid configuration file path");
		}
		
		int index = oldConfigFile.lastIndexOf(".");
		
		// The output name is "backup_" plus the node IP with its dots removed. FileWriter
		// truncates any earlier file of that name, so each device reuses one file.
		String newFilePath = "backup_" + node.getIpAddress().replaceAll("\\.", "");
		File newFile = new File(ftpPath + "/" + newFilePath);
		
		BufferedReader br = null;
		FileWriter fw = null;
		try{
			br = new BufferedReader(new InputStreamReader(new FileInputStream(oldFile)));
			fw = new FileWriter(newFile);
			
			String data = null;
			boolean vlanBegin = false;
			boolean boopbackIFBegin = false;
			boolean isEnd = false;
			
			// readLine drops line terminators, so every line is written back with "\n" whatever
			// the source used. Both streams use the platform default charset.
			while((data = br.readLine()) != null){
				fw.write(getPromtContent(data, node));
				fw.write("\n");
			}
			
			fw.flush();
			return newFilePath;
		}catch(Exception ex){
			throw ex;
		}finally{
			// Close failures are ignored, so an exception from the copy loop is the one that
			// propagates.
			if(fw != null){
				try{
					fw.close();
				}catch(Exception ex){
					
				}
			}
			if(br != null){
				try{
					br.close();
				}catch(Exception ex){
					
				}
			}
		}
	}
	
	
	/**
	 * A line containing ["checksum"] keeps everything up to and including its first "=" and then
	 * gets "0" in quotes appended. For example, x["checksum"]="abc" becomes x["checksum"]="0";
	 * other lines and null are returned as given.
	 */
	public String getPromtContentSpecial(String oldContent, NodeInfo node){
		if(oldContent != null){
			String newContent = null;
			if(oldContent.indexOf("[\"checksum\"]") > -1){
				newContent = oldContent.substring(0, oldContent.indexOf("=") + 1);
				oldContent = newContent + "\"0\"";
			}
		}
		return oldContent;
	}

}
