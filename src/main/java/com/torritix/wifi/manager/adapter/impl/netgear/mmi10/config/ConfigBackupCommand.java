/*
 * Backs up a device's configuration to this server by logging into the device's command line and
 * asking it to upload, trying SSH first and telnet second. The constructor fixes the destination
 * path. Only set does work; getAll, create, delete and get return null. set reads the server's own
 * address from ServerProperty and the login details from getTelnetCredential, then passes the
 * address, the forward-slash path and the enable password to the session's backup call. The static
 * tables pair attribute names with SNMP OIDs and value types.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.config;

import com.torritix.wifi.manager.adapter.impl.netgear.mmi10.cli.CLISession;
import com.torritix.wifi.manager.adapter.impl.netgear.mmi10.cli.SSHSession;
import com.torritix.wifi.manager.adapter.mo.TelnetCredential;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ConfigBackupCommand  extends ConfigCMD{
	private static Logger log = Logger.getLogger(ConfigBackupCommand.class);
	/**
	 * Attribute names paired by index with oids below, so the two arrays must keep the same length
	 * and order.
	 */
	public static String[] attrs  = new String[]{
	"UploadMode",
	"ServerIPType", 
	"ftpServerIP", 
	"serverIP",
	"UploadPath",
	"UploadFilename",
	"UploadDataType",
	"UploadStart"
	};

	private static OID[] oids = new OID[]{ 
		new OID("1.3.6.1.4.1.4526.10.1.2.9.1.1"),
		
		new OID("1.3.6.1.4.1.4526.10.1.2.9.1.8"),
		new OID("1.3.6.1.4.1.4526.10.1.2.9.1.9"), 
		new OID("1.3.6.1.4.1.4526.10.1.2.9.1.2"),
		new OID("1.3.6.1.4.1.4526.10.1.2.9.1.3"), 
		new OID("1.3.6.1.4.1.4526.10.1.2.9.1.4"),
		new OID("1.3.6.1.4.1.4526.10.1.2.9.1.5"),
		new OID("1.3.6.1.4.1.4526.10.1.2.9.1.6") //upload start
		
		};
	private static Map<String, OID> networkOIDMapping;

	
	static {
		networkOIDMapping = new HashMap<String, OID>();
		for(int i=0; i<attrs.length; i++){
			networkOIDMapping.put(attrs[i], oids[i]);
			
		}
	}	

	private static Map<String, Integer> mibTypeMapping;
	

	static {
		mibTypeMapping = new HashMap<String, Integer>();
		mibTypeMapping.put("UploadMode", SnmpCommandUtil.TYPE_INTEGER);
		
		mibTypeMapping.put("ftpServerIP", SnmpCommandUtil.TYPE_OCET);
		
		mibTypeMapping.put("ServerIPType", SnmpCommandUtil.TYPE_INTEGER);
		
		
		mibTypeMapping.put("serverIP", SnmpCommandUtil.TYPE_IPADDRESS);
		
		mibTypeMapping.put("UploadPath", SnmpCommandUtil.TYPE_OCET);
		
		mibTypeMapping.put("UploadFilename", SnmpCommandUtil.TYPE_OCET);
		
		mibTypeMapping.put("UploadDataType", SnmpCommandUtil.TYPE_INTEGER);
		
		mibTypeMapping.put("UploadStart", SnmpCommandUtil.TYPE_INTEGER);
		
		
		
	}
	
	/**
	 * Destination path given at construction. set rewrites it in place with forward slashes, so
	 * later calls see the normalised form.
	 */
	private String desFilePath = null;
	
	public ConfigBackupCommand(NodeInfo node, String destFile) {
		super(node);
		desFilePath = destFile;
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
	 * Only a telnet failure reaches the caller; an SSH failure is logged and then telnet is tried.
	 */
	public Object set(Object parameter) throws Exception {
		if(desFilePath == null){
			throw new Exception("The configuration file path is empty");
		}
		String desFile = null;
		// Turns backslashes into forward slashes, e.g. "cfg\\a.txt" becomes "cfg/a.txt".
		desFilePath = desFilePath.replaceAll("\\\\", "/");
		String localIP;
		try {
			localIP = ServerProperty.getInstance().getServerIP();
		} catch (Exception e) {
			log.error(e);
			// If the server address cannot be read, the backup cannot proceed and the error is
			// passed to the caller.
			throw e;
		}
		
		TelnetCredential credential = getTelnetCredential(node);
		String user = credential.getUser();
		String pwd = credential.getPassword();
		String enablePwd = credential.getEnablePassword();
		// When no credentials are stored, the user falls back to "admin" and the password to an
		// empty string.
		if(user == null){
			user = "admin";
		}
		if(pwd == null){
			pwd = "";
		}
		
		boolean result = false;
		// The credential timeout is multiplied by 1000, so 30 becomes 30000; SSH and telnet use
		// the same port value.
		SSHSession sshSession = new SSHSession(node.getIpAddress(), credential.getPort(),
				credential.getTimeout() * 1000);
		try {
			sshSession.login(user, pwd);
			sshSession.backup(localIP, desFilePath, enablePwd);
			// Set only when both login and backup return without throwing; it decides whether
			// telnet is tried.
			result = true;
		} catch (Exception ex) {
			String msg = "Backup error from ssh. IP:" + node.getIpAddress()
					+ ", user:" + user;
			log.error(msg, ex);
		} finally {
			// Logout and close errors are swallowed so they cannot replace the backup outcome.
			try {
				sshSession.logout();
				sshSession.closeSession();
			} catch (Exception ex) {
			}
		}
		// SSH succeeded, so telnet is skipped.
		if (result) {
			return null;
		}
		// fall back to telnet
		CLISession session = new CLISession(node.getIpAddress(), credential.getPort(),
				credential.getTimeout() * 1000);
		try {
			session.login(user, pwd);
			session.backup(localIP, desFilePath, enablePwd);
		} catch (Exception ex) {
			String msg = "Backup error. IP:" + node.getIpAddress()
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

	@Override
	public Object get(Object parameter) {
		return null;
	}
}
