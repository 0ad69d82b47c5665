/*
 * Restores a device configuration from a file in the FTP user folder, trying an SSH session first
 * and falling back to telnet. set takes a Map with "sourceFile" and an optional "fileType". It
 * checks that the file resolves inside the folder FtpUserManager gives for "user" and that it
 * exists. For fileType "1" it swaps in the path returned by getNewConfigFile. It then sends the
 * server's address, the forward-slash path and the enable password to the session's restore call.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.config;

import com.torritix.wifi.manager.adapter.impl.netgear.mmi10.cli.CLISession;
import com.torritix.wifi.manager.adapter.impl.netgear.mmi10.cli.SSHSession;
import com.torritix.wifi.manager.adapter.mo.TelnetCredential;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.HHSnmpCmdAdapter;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ConfigRestoreCommand  extends ConfigCMD{
	private static Logger log = Logger.getLogger(ConfigRestoreCommand.class);

	
	public ConfigRestoreCommand(NodeInfo node) {
		super(node);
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
	

	
	/**
	 * Throws when the map has no "sourceFile", when the file lies outside the FTP folder or is
	 * missing from it, or when the telnet restore fails.
	 */
	public Object set(Object parameter) throws Exception {
		String ftpBasePath = FtpUserManager.getInstance().getUserFolder("user");
		
		String desFilePath = null;
		if(parameter != null && (parameter instanceof Map<?, ?>)){
			
			desFilePath = (String)((Map<?, ?>)parameter).get("sourceFile");
		}
		
		if(desFilePath == null){
			throw new Exception("The configuration file path is empty");
		}
		
		
	
		
		// Reached only with a Map parameter, since a non-Map leaves desFilePath null and throws
		// above.
		String fileType = (String)((Map<?, ?>)parameter).get("fileType");
		
		//check the file exists
		String configFilePath = ftpBasePath + "/" + desFilePath;
		// Rejects paths that climb out of the FTP folder, using the same message as for a missing
		// file.
		if(!isInsideFolder(ftpBasePath, desFilePath)){
			throw new Exception("File does not exist");
		}
		File fileCheck = new File(configFilePath);
		if(!fileCheck.exists()){
			throw new Exception("File does not exist");
		}
			
		//generate extra file if fileType ==1
		if(fileType != null && fileType.trim().equals("1")){
			try{
				desFilePath = getNewConfigFile(desFilePath, ftpBasePath, node);				
			}catch(Exception e){		
				log.error(e);
				if(e.getMessage().indexOf("Can not get device") >= 0){ //device lookup failures are rethrown as they are
					throw e;
				}else{
					throw new Exception("Create promote file failed");
				}
				
			}
		}
		
		
	
		String desFile = null;
		// Normalised after the checks; isInsideFolder does its own replacement, so both forms
		// resolve alike.
		desFilePath = desFilePath.replaceAll("\\\\", "/");
		String localIP;
		try {
			localIP = ServerProperty.getInstance().getServerIP();
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
		
		TelnetCredential credential = getTelnetCredential(node);
		String user = credential.getUser();
		String pwd = credential.getPassword();
		if(user == null){
			user = "admin";
		}
		if(pwd == null){
			pwd = "";
		}
		
		// True only when SSH login and restore both complete; otherwise telnet is tried and its
		// error is rethrown.
		boolean result = false;
		SSHSession sshSession = new SSHSession(node.getIpAddress(), credential.getPort(),
				credential.getTimeout() * 1000);
		try {
			sshSession.login(user, pwd);
			sshSession.restore(localIP, desFilePath, credential.getEnablePassword());
			result = true;
		} catch (Exception ex) {
			String msg = "Backup error from ssh. IP:" + node.getIpAddress()
					+ ", user:" + user;
			log.error(msg, ex);
		} finally {
			try {
				sshSession.logout();
				sshSession.closeSession();
			} catch (Exception ex) {
			}
		}
		if (result) {
			return null;
		}
		CLISession session = new CLISession(node.getIpAddress(), credential.getPort(),
				credential.getTimeout() * 1000);
		try {
			session.login(user, pwd);
			session.restore(localIP, desFilePath, credential.getEnablePassword());
		} catch (Exception ex) {
			String msg = "Restore error. IP:" + node.getIpAddress()
					+ ", user:" + user;
			log.error(msg, ex);
			throw ex;
		} finally {
			try {
				session.logout();
				session.closeSession();
			} catch (Exception e) {
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object get(Object parameter) {
		return null;
	}
	
	/**
	 * Canonicalises both paths, which resolves ".." and symbolic links, then walks up from the
	 * target looking for the base. For base "/ftp/user" and "../etc/x", the target is
	 * "/ftp/etc/x"; its chain "/ftp/etc", "/ftp", "/" never equals the base, so the result is
	 * false. An empty path resolves to the base itself and counts as inside.
	 */
	private static boolean isInsideFolder(String basePath, String filePath) throws IOException {
		File base = new File(basePath + "/").getCanonicalFile();
		File file = new File(basePath + "/" + filePath.replaceAll("\\\\", "/")).getCanonicalFile();
		for (File f = file; f != null; f = f.getParentFile()) {
			if (f.equals(base)) {
				return true;
			}
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	private List<Map> getVlanIPs(HHSnmpCmdAdapter snmpAdapter) throws Exception{
		List<Map> vlanIPs = null;
		try {
			String[] networkName = new String[] {
					"VMask"
					};

			OID[] networkOID = new OID[] { new OID("1.3.6.1.4.1.6339.100.4.3.1.3") };

			String[] fillIndexProperties = new String[] {
					"Vid",
					"VIP"
					};

			Integer[] fillIndexLoc = new Integer[] { new Integer(2),
					new Integer(5) };
			vlanIPs = snmpAdapter.getTable(networkName,
					networkOID, fillIndexProperties, fillIndexLoc);
		} catch (Exception ex) {
			throw new Exception("Failed get device VLAN information",ex);
		}	
		
		return vlanIPs;
	}
	
	
	/**
	 * Replaces "$Location$" in "$Location$tst" and prints "hellotst". The dollar signs are escaped
	 * because replaceAll takes a regular expression.
	 */
	public static void main(String[] args){
		String value = "$Location$tst";
		value = value.replaceAll("\\$Location\\$", "hello");
		System.out.println(value);
	}
}
