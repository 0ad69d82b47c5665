/*
 * Starts a firmware upgrade. set validates an image file already placed under the FTP server's
 * user folder and splits its path into directory and file name. It then looks up this server's IP
 * and asks the device over HTTP to fetch the image from there. Only set does work; the other
 * ConfigCMD operations return null.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.config;

import com.torritix.wifi.manager.adapter.impl.netgear.common.CommonHttpSession;
import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.HttpSession;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.log4j.Logger;

public class ImageUpgradeCommand extends ConfigCMD {
	private static Logger log=Logger.getLogger(ImageUpgradeCommand.class);

    public ImageUpgradeCommand(NodeInfo node){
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
		String imageName=null;
		// The parameter map may carry filePath, which is required and relative to the FTP user
		// folder, and imageName, which falls back to CommonHttpSession.IMAGE_Type_1 when absent.
		if(parameter!=null&&parameter instanceof Map){
			desFilePath=(String)(((Map)parameter).get("filePath"));
			imageName=(String)(((Map)parameter).get("imageName"));
		}
		if(desFilePath==null) throw new Exception("The image file path is empty");
		if(imageName==null) imageName=CommonHttpSession.IMAGE_Type_1;
		String configFilePath=ftpPath+"/"+desFilePath;
		// Containment is checked on canonical paths before existence, so a path such as ../x that
		// leaves the user folder is refused even if that file exists.
		if(!isInsideFolder(ftpPath, configFilePath)) throw new Exception("The image file path is invalid");
		if(!new File(configFilePath).exists()) throw new Exception("File not exist on FTP Server:"+configFilePath);
		String desFile=null;
		desFilePath=desFilePath.replaceAll("\\\\","/");
		// For firmware/img.bin the device gets directory firmware/ and file img.bin; a bare
		// img.bin gives directory /.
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
		// Without the server IP the device cannot be told where to download from, so the error is
		// logged and passed to the caller without contacting it.
		try {
			localIP = ServerProperty.getInstance().getServerIP();
		} catch (Exception e) {
			log.error(e);
			throw e;
		}
		// localIP, desFilePath and desFile together tell the device where to fetch the image from;
		// the call's result is not used, and set returns null once it completes without an
		// exception.
		new HttpSession().upgrade(node.getIpAddress(), getHTTPCredential(node), null, imageName, null, null,localIP,desFilePath, desFile,node.getDeviceModel());
		return null;
	}

	@Override
	public Object get(Object parameter){
		return null;		
	}

	/**
	 * Walks from the canonical file path up through its parents and returns true only when one of
	 * them equals the canonical base folder.
	 */
	private static boolean isInsideFolder(String baseFolder, String filePath) throws IOException {
		File base=new File(baseFolder).getCanonicalFile();
		for(File f=new File(filePath).getCanonicalFile(); f!=null; f=f.getParentFile()){
			if(f.equals(base)) return true;
		}
		return false;
	}
}
