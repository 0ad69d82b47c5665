/*
 * Restores a configuration file from the manager's FTP user folder onto a device over HTTP. set()
 * takes a Map holding the source path, an optional param and a fileType. With fileType "1" it
 * first pulls the device's current configuration and extracts selected settings from it into
 * NodeExtend entries. getNewConfigFile then builds a different file, which is sent in place of the
 * given one. Either way, the final path is split into directory and file name before restoreCFG is
 * called.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.config;

import com.torritix.wifi.manager.adapter.impl.netgear.fvs336gv2.http.HttpSession;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.comm.xml.ParseBackupMappingConfigXml;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.persistent.eo.NodeExtend;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * configuration restore command implementation class for Netgear FVS336GV2 + 
 *
 */
public class ConfigRestoreCommand extends ConfigCMD {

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

	@Override
	public Object set(Object parameter) throws Exception {
		String ftpPath = FtpUserManager.getInstance().getUserFolder("user");
		String desFilePath = null;
		String param = null;
		if (parameter != null && parameter instanceof Map) {
			desFilePath = (String) ((Map) parameter).get("sourceFile");
			param = (String) ((Map) parameter).get("param");
		}

		if (desFilePath == null)
			throw new Exception("The configuration file path is empty");
		// Reaching this line means parameter is a Map, because desFilePath is only ever set from
		// one.
		String fileType = (String) ((Map) parameter).get("fileType");

		String configFilePath = ftpPath + "/" + desFilePath;
		if (!isInsideFolder(ftpPath, configFilePath)) {
			throw new Exception("Invalid configuration file path");
		}
		if(!new File(configFilePath).exists()){
			throw new Exception("File does not exist");
		}
		
		if(fileType != null && fileType.trim().equals("1")){
			String newFilePath = "backup_" + node.getIpAddress().replaceAll("\\.", "");
			
			new HttpSession().backupCFG(node.getActiveIpAddress(), getHTTPCredential(node),
					 null, null, null,
					 null, "", newFilePath, node.getDeviceModel());
			
			File newFile = new File(ftpPath + "/" + newFilePath);
			BufferedReader br = null;
			Map<String, NodeExtend> extendMap = new HashMap<String, NodeExtend>();
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(newFile)));
				String data = null;
				while((data = br.readLine()) != null){
					tansferObject(data, extendMap);
				}
			}catch(Exception ex){
				throw ex;
			} finally {
				if (br != null) {
					try {
						br.close();
					} catch (Exception ex) {
					}
				}
			}
			try {
				// The path returned here replaces desFilePath, so the restore below uploads that
				// file instead of the one the caller named; any failure is logged and rethrown
				// with a generic message.
				desFilePath = getNewConfigFile(desFilePath, ftpPath, node, param, extendMap);
			}catch(Exception ex){
				log.error(ex);
				throw new Exception("Create promote file failed");
			}
		}
		
		String desFile = null;
		desFilePath = desFilePath.replaceAll("\\\\", "/");
		// Splits the path into folder and name: cfg/a.cfg gives folder cfg/ and file a.cfg, while
		// a bare a.cfg gives folder / and file a.cfg.
		int index = desFilePath.lastIndexOf("/");
		if (index < 0) {
			index = desFilePath.lastIndexOf("\\");
		}
		if (index < 0) {
			desFile = desFilePath;
			desFilePath = "";
		} else {
			desFile = desFilePath.substring(index+1);
			desFilePath = desFilePath.substring(0,index);
		}
		if (!desFilePath.endsWith("/"))
			desFilePath += "/";
		new HttpSession().restoreCFG(node.getActiveIpAddress(), getHTTPCredential(node),
				 null, null, null,
				 null, desFilePath, desFile, node.getDeviceModel());
		return null;
		}

	
	@Override
	public Object get(Object parameter) {
		return null;
	}

	private static boolean isInsideFolder(String base, String path) throws IOException {
		File baseDir = new File(base + "/").getCanonicalFile();
		File target = new File(path).getCanonicalFile();
		return target.toPath().startsWith(baseDir.toPath());
	}

	
	/**
	 * Sorts one line of the current backup into the map. Lines containing one of three markers,
	 * matched case-insensitively, are kept whole under fixed PromotArr keys, and a later matching
	 * line replaces an earlier one.
	 */
	private void tansferObject(String content, Map<String, NodeExtend> mapValue){
		if (content.toLowerCase().indexOf("/netconf/wan/ddns/start") >= 0) {
			// ddns配置
			NodeExtend extend = new NodeExtend("/netconf/wan/ddns/start", content);
			mapValue.put(WiFiConstants.PromotArr[2], extend);
		} else if (content.toLowerCase().indexOf("/admin/timezone/config") >= 0) {
			// 时区配置
			NodeExtend extend = new NodeExtend("/admin/timezone/config", content);
			mapValue.put(WiFiConstants.PromotArr[4], extend);
		} else if (content.toLowerCase().indexOf("/admin/snmp/sysinfo/config") >= 0) {
			// SNMP系统信息配置
			NodeExtend extend = new NodeExtend("/admin/snmp/sysinfo/config", content);
			mapValue.put(WiFiConstants.PromotArr[3], extend);
		} else {
			// The mapping for the device model is looked up again for every line that carries no
			// marker.
			Map<String, List<PropertyMo>> map = ParseBackupMappingConfigXml.getBackupMappingConfigByModal(node.getDeviceModel().toLowerCase());
			for(String key:map.keySet()) {
				List<PropertyMo> list = map.get(key);
				for (PropertyMo propertyMo : list) {
					// Finds a fragment shaped "name=\"value\"", with the property's value as the
					// name, and cuts it from its opening quote through the closing
					// backslash-quote-quote sequence; unlike the markers, this match is
					// case-sensitive.
					int index = content.indexOf("\"" + propertyMo.getValue() + "=\\\"");
					if (index >= 0) {
						int endIndex = content.indexOf("\\\"\"", index + ("\"" + propertyMo.getValue() + "=\\\"").length());
						String replaceStr = content.substring(index, endIndex + "\\\"\"".length());
						// Fragments of the same property type accumulate in one NodeExtend, which
						// is created with the property's config the first time that type is seen.
						if(mapValue.containsKey(propertyMo.getType())){
							NodeExtend extend = mapValue.get(propertyMo.getType());
							extend.appendValueObj(replaceStr);
						}else{
							NodeExtend extend = new NodeExtend(propertyMo.getConfig(), replaceStr);
							mapValue.put(propertyMo.getType(), extend);
						}
					}
				}
			}
		}
	}
}
