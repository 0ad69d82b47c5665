/*
 * Upgrades a device's firmware image from a file in the FTP user folder, trying SSH first and
 * falling back to telnet. set takes a Map with "filePath" and an optional "imageName". It confirms
 * the file resolves inside the folder FtpUserManager gives for "user" and that it exists. It then
 * passes the server's address, the forward-slash path, the image name and the enable password to
 * the session's upgrade call. The static tables pair FTP download settings with SNMP OIDs and
 * value types by index.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.mmi10.config;

import com.torritix.wifi.manager.adapter.impl.netgear.mmi10.cli.CLISession;
import com.torritix.wifi.manager.adapter.impl.netgear.mmi10.cli.SSHSession;
import com.torritix.wifi.manager.adapter.mo.TelnetCredential;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ImageUpgradeCommand  extends ConfigCMD{
	private static Logger log = Logger.getLogger(ImageUpgradeCommand.class);
	/**
	 * Paired with oids by position, so both arrays must keep the same length and order.
	 */
	public static String[] attrs = new String[] {		 
		"ftpUserName",
		"ftpUserPassword",
		"ftpServerIP",
		"sourceFile",
		"desFile",
		"fileCopyMode",
		"ftpMode",
		"downloadMode"
		};

	private static OID[] oids = new OID[] {		
		new OID("1.3.6.1.4.1.6339.100.1.10.1"), 
		new OID("1.3.6.1.4.1.6339.100.1.10.2"), 
		new OID("1.3.6.1.4.1.6339.100.1.10.3"),
		new OID("1.3.6.1.4.1.6339.100.1.10.4"), 
		new OID("1.3.6.1.4.1.6339.100.1.10.5"),
		new OID("1.3.6.1.4.1.6339.100.1.10.6"),
		new OID("1.3.6.1.4.1.6339.100.1.10.7"),
		new OID("1.3.6.1.4.1.6339.100.1.10.8")
	};
	private static Map<String, OID> networkOIDMapping;

	static {
		networkOIDMapping = new HashMap<String, OID>();
		for (int i = 0; i < attrs.length; i++) {
			networkOIDMapping.put(attrs[i], oids[i]);

		}
	}

	private static Map<String, Integer> mibTypeMapping;

	static {
		mibTypeMapping = new HashMap<String, Integer>();
		mibTypeMapping.put("ftpUserName", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("ftpUserPassword", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("ftpServerIP", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("sourceFile", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("desFile", SnmpCommandUtil.TYPE_OCET);
		mibTypeMapping.put("fileCopyMode", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("ftpMode", SnmpCommandUtil.TYPE_INTEGER);
		mibTypeMapping.put("downloadMode", SnmpCommandUtil.TYPE_INTEGER);
	}

	
	public ImageUpgradeCommand(NodeInfo node){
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
	 * Throws when the map lacks "filePath", when the file is outside or absent from the FTP
	 * folder, when the server address can't be read, or when the telnet upgrade fails. SSH
	 * failures are only logged.
	 */
	public Object set(Object parameter) throws Exception {
		String ftpBasePath = FtpUserManager.getInstance().getUserFolder("user");
		String desFilePath = null;
		String imageName = null;
		// A null or non-Map parameter leaves the path null, which fails the check below.
		if(parameter != null && (parameter instanceof Map<?, ?>)){
			desFilePath = (String)((Map<?, ?>)parameter).get("filePath");
			imageName = (String)((Map<?, ?>)parameter).get("imageName");
		}
		
		if(desFilePath == null){
			throw new Exception("The file path is empty");
		}
		// The image name defaults to "image1" when none is given.
		if(imageName == null){
			imageName = "image1";
		}
		String configFilePath = ftpBasePath + "/" + desFilePath;
		// Paths such as "../x" that resolve outside the FTP folder are reported as a missing file.
		if(!isInsideFolder(ftpBasePath, desFilePath)){
			throw new Exception("File does not exist");
		}
		File fileCheck = new File(configFilePath);
		if(!fileCheck.exists()){
			throw new Exception("File does not exist");
		}
			
		
	
		String desFile = null;
		// Backslashes become forward slashes, e.g. "fw\\img.bin" becomes "fw/img.bin", before the
		// path goes to the device.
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
		
		boolean result = false;
		// The timeout is scaled by 1000 (30 becomes 30000); SSH and telnet use the same port from
		// the credential.
		SSHSession sshSession = new SSHSession(node.getIpAddress(), credential.getPort(),
				credential.getTimeout() * 1000);
		try {
			sshSession.login(user, pwd);
			sshSession.upgrade(localIP, desFilePath, imageName, credential.getEnablePassword());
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
		// SSH login and upgrade both succeeded, so telnet is skipped.
		if (result) {
			return null;
		}
		CLISession session = new CLISession(node.getIpAddress(), credential.getPort(),
				credential.getTimeout() * 1000);
		try {
			session.login(user, pwd);
			session.upgrade(localIP, desFilePath, imageName, credential.getEnablePassword());
		} catch (Exception ex) {
			String msg = "Image Upgrade error. IP:" + node.getIpAddress()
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
	 * Canonicalises the base and the target, then looks for the base among the target's ancestors.
	 * "sub/../a.bin" resolves to base/a.bin and passes; "../a.bin" resolves above the base and
	 * fails.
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
	
	
	
}
