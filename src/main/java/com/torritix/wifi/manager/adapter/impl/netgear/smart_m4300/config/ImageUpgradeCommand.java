/*
 * Starts a firmware image upgrade on a switch. The switch pulls a file over TFTP from this server,
 * and the request is sent through the switch's HTTP interface. set checks that the file exists
 * locally, splits its relative path into a directory and a file name, and reads the server IP. It
 * then collects stack members with StackInfoCommand and calls HttpSession.upgrade. When the stack
 * holds models matching both "m4300" and "s3300", the last upgrade argument is false; otherwise it
 * is true. The other ConfigCMD operations return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.smart_m4300.http.HttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.smi7.pm.StackInfoCommand;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.protocol.snmp.SnmpCommandUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OID;

public class ImageUpgradeCommand extends ConfigCMD {
	
	private static Logger log = Logger.getLogger(ImageUpgradeCommand.class);

	/**
	 * Paired by position with oids in the static block below, so both arrays must keep the same
	 * length (eight) and order.
	 */
	public static String[] attrs = { 
		"ftpUserName",
		"ftpUserPassword",
		"ftpServerIP",
		"sourceFile",
		"desFile",
		"fileCopyMode",
		"ftpMode", 
		"downloadMode" };
	
	private static OID[] oids = {
		new OID("1.3.6.1.4.1.6339.100.1.10.1"),
		new OID("1.3.6.1.4.1.6339.100.1.10.2"),
		new OID("1.3.6.1.4.1.6339.100.1.10.3"),
		new OID("1.3.6.1.4.1.6339.100.1.10.4"),
		new OID("1.3.6.1.4.1.6339.100.1.10.5"),
		new OID("1.3.6.1.4.1.6339.100.1.10.6"),
		new OID("1.3.6.1.4.1.6339.100.1.10.7"),
		new OID("1.3.6.1.4.1.6339.100.1.10.8") };
	
	private static Map<String, OID> networkOIDMapping = new HashMap<String, OID>();

	/**
	 * SNMP value type for each attribute: string type for the five name, address and file entries,
	 * and integer for the three mode entries.
	 */
	private static Map<String, Integer> mibTypeMapping;
	static {
		for (int i = 0; i < attrs.length; i++){
			networkOIDMapping.put(attrs[i], oids[i]);
		}
			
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
	

	public Object getAll() {
		return null;
	}

	public Object create(Object parameter) {
		return null;
	}

	public Object delete(Object networkID) {
		return null;
	}

	/**
	 * Expects a Map with "filePath", relative to the FTP "user" folder, and an optional
	 * "imageName". It fails if the path is missing, the file is absent or the
	 * server IP cannot be read.
	 */
	public Object set(Object parameter) throws Exception {
		
		String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
		
		String desFilePath = null;
		String imageName = null;
		
		// A parameter that is not a Map is treated like a missing path and ends in the exception
		// below.
		if (parameter != null && parameter instanceof Map){
			desFilePath = (String) ((Map) parameter).get("filePath");
			imageName = (String) ((Map) parameter).get("imageName");
		}
		
		if (desFilePath == null) 
			throw new Exception("The image file path is empty");
		
		// Without an explicit name, the image slot defaults to CommonHttpSession.IMAGE_Type_1.
		if (imageName == null) {
			imageName = CommonHttpSession.IMAGE_Type_1;
		}
		
		String configFilePath = ftpPath + "/" + desFilePath;
		
		// The check runs on the local file system before the device is contacted, so a wrong path
		// fails fast.
		if (!new File(configFilePath).exists()) {
			throw new Exception("File not exist on FTP Server:" + configFilePath);
		}
		
		String desFile =  null;
		// Separators are normalised to "/" so the split below works on Windows-style input too.
		desFilePath = desFilePath.replaceAll("\\\\", "/");
		int index = desFilePath.lastIndexOf("/");
		if (index < 0)
			index = desFilePath.lastIndexOf("\\");
		
		// Example: "fw/m4300/img.stk" gives desFile "img.stk" and desFilePath "fw/m4300/". A bare
		// "img.stk" gives desFilePath "", which the next step turns into "/".
		if (index < 0){
			desFile = desFilePath;
			desFilePath = "";
		} else {
			desFile = desFilePath.substring(index + 1);
			desFilePath = desFilePath.substring(0, index);
		}
		if (!desFilePath.endsWith("/"))
			desFilePath += "/";
		
		String localIP = null;
		try {
			localIP = ServerProperty.getInstance().getServerIP();
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
		
		boolean rebootFlag = false;
		// A failure in the stack lookup is only logged. rebootFlag then stays false, and the
		// upgrade still runs with its last argument true.
		try {
			//Get stack information.
			Object statckInfo = new StackInfoCommand(node).collect();
			rebootFlag = isMixStack(statckInfo);
		} catch (Exception ex) {
			log.error(ex);
		}
		log.info("The mix_stack flag for the node ("+this.node.getIpAddress()+"):" + rebootFlag);
		
		// The device fetches desFilePath plus desFile by TFTP from localIP over IPv4, using the
		// node's HTTP credential and device model.
		new HttpSession().upgrade(node.getIpAddress(), 
		getHTTPCredential(node),
		CommonHttpSession.File_Type_Code, 
		imageName,
		CommonHttpSession.Transfer_Mode_TFTP, 
		CommonHttpSession.Address_Type_IPv4,
		localIP,
		desFilePath,
		desFile,
		node.getDeviceModel(),
		!rebootFlag);
		
		int count = 0;
		// Success returns null; failures surface only as exceptions from the steps above.
		return null;
	}

	public Object get(Object parameter) {
		return null;
	}
	
	/**
	 * Returns true for anything that is not a List, including null. For a List, each element must
	 * be a Map. Models are matched case-insensitively: ["M4300-52G", "S3300-28X"] gives true,
	 * while ["M4300-52G", "M4300-28G"] gives false.
	 */
	private static boolean isMixStack(Object statckInfo){
		boolean f = true;
		if (statckInfo instanceof List) {
			
			boolean M4300_Flag = false, S300_Flag = false; 
			String model = null;
			f = false;
			for(Iterator iterator = ((List)statckInfo).iterator(); iterator.hasNext(); ){
				Map m = (Map)iterator.next();
				
				// remove takes "model" out of each collected map, so the caller's stack data loses
				// that key.
				model = (String)m.remove("model");
				if (model != null) {
					if (model.trim().toLowerCase().indexOf("m4300") > -1){
						M4300_Flag = true;
					}
					
					if (model.trim().toLowerCase().indexOf("s3300") > -1){
						S300_Flag = true;
					}
				}
			}
			//There are mix stack members.
			if (M4300_Flag && S300_Flag) f = true;
			else f = false;
		}
		return f;
	}
}
