package com.torritix.wifi.manager.adapter.impl.netgear.smi4.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.smi4.http.HttpSession;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Tells the device over HTTP to fetch a configuration file by TFTP from this server, whose TFTP
 * root is the FTP user folder.
 */
public class ConfigRestoreCommand extends ConfigCMD {
	private static Logger log=Logger.getLogger(ConfigRestoreCommand.class);

    public ConfigRestoreCommand(NodeInfo node){
		super(node);
	}
	
	@Override
	public Object getAll(){
		return null;		
	}

	@Override
	public Object create(Object parameter){
		return null;		
	}

	@Override
	public Object delete(Object networkID){
		return null;		
	}

	@Override
	public Object set(Object parameter) throws Exception {		
		String ftpPath=FtpUserManager.getInstance().getUserFolder("user");
		String desFilePath=null;
		// Only a Map parameter supplies "sourceFile"; any other parameter leaves the path null and
		// fails the check below.
		if(parameter!=null&&parameter instanceof Map){
			desFilePath=(String)(((Map)parameter).get("sourceFile"));
		}
		if(desFilePath==null) throw new Exception("The configuration file path is empty");
		String data;
		// Reached only after sourceFile was found, so the parameter is known to be a Map here.
		data=(String)(((Map)parameter).get("fileType"));
		String configFilePath=ftpPath+"/"+desFilePath;
		// The containment check comes before the existence check, so paths outside the FTP folder
		// never reach the file system probe and both cases show the same message.
		if(!isInsideFolder(ftpPath, configFilePath)) throw new Exception("File does not exist");
		if(!new File(configFilePath).exists()) throw new Exception("File does not exist");
		// A fileType of "1" restores a rewritten copy of the file instead of the uploaded one.
		if(data!=null&&data.trim().equals("1")){
			try{
				desFilePath=getNewConfigFile(desFilePath,ftpPath,node);
			}catch(Exception ex){
				log.error(ex);
				// A "Can not get device" failure is rethrown unchanged; any other failure is
				// reported as a generic create failure.
				if(ex.getMessage().indexOf("Can not get device")>=0){
					throw ex;
				}else{
					throw new Exception("Create promote file failed");
				}
			}
		}
		String desFile=null;
		// Folder/file split matches the backup command: "a/b.cfg" gives "a/" and "b.cfg".
		desFilePath=desFilePath.replaceAll("\\\\","/");
		int index=desFilePath.lastIndexOf("/");
		if(index<0) index=desFilePath.lastIndexOf("\\");
		if(index<0){
			desFile=desFilePath;
			desFilePath="";
		}else{
			desFile=desFilePath.substring(index+1);
			desFilePath=desFilePath.substring(0, index);
		}
		if(!desFilePath.endsWith("/")){
			desFilePath+="/";
		}
		String localIP=null;
		try {
			localIP = ServerProperty.getInstance().getServerIP();
		} catch (Exception e) {
			log.error(e);
			throw new Exception("Can not get local IP");
		}
		new HttpSession().restoreCFG(node.getIpAddress(), getHTTPCredential(node), CommonHttpSession.File_Type_Text_Configuration,
				CommonHttpSession.Transfer_Mode_TFTP, CommonHttpSession.Address_Type_IPv4, localIP, desFilePath, desFile, node.getDeviceModel());
		return null;
	}

	@Override
	public Object get(Object parameter){
		return null;		
	}

	private static boolean isInsideFolder(String baseFolder, String filePath) throws IOException {
		File base=new File(baseFolder).getCanonicalFile();
		for(File f=new File(filePath).getCanonicalFile(); f!=null; f=f.getParentFile()){
			if(f.equals(base)) return true;
		}
		return false;
	}
}
