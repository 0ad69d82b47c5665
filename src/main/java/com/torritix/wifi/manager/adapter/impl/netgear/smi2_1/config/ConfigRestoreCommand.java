/*
 * Restores a saved configuration onto a device. set reads the source path and file type from a
 * parameter map and checks that the file lies inside, and exists under, the FTP user folder. It
 * can swap in a rewritten copy, then tells the device over HTTP which directory and file name to
 * fetch. The private rewriter copies configuration text while dropping its VLAN and loopback
 * interface blocks, and appends replacement blocks built from maps.
 */
package com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.config;

import com.torritix.wifi.manager.adapter.impl.netgear.smi2_1.http.HttpSession;
import com.torritix.wifi.manager.business.config.ConfigCMD;
import com.torritix.wifi.manager.business.service.ftp.FtpUserManager;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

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
		// Expected keys are sourceFile, a path relative to the FTP user folder, and fileType;
		// anything other than a Map leaves the path null and fails just below.
		if(parameter!=null&&parameter instanceof Map){
			desFilePath=(String)(((Map)parameter).get("sourceFile"));
		}
		if(desFilePath==null) throw new Exception("The configuration file path is empty");
		String data;
		// The null check above guarantees that parameter is a Map here.
		data=(String)(((Map)parameter).get("fileType"));
		String configFilePath=ftpPath+"/"+desFilePath;
		// A path escaping the folder and a missing file both report the same message.
		if(!isInsideFolder(ftpPath, configFilePath)) throw new Exception("File does not exist");
		if(!new File(configFilePath).exists()) throw new Exception("File does not exist");
		// Only a fileType of "1", ignoring surrounding spaces, replaces the path with a newly
		// generated configuration file before the split below.
		if(data!=null&&data.trim().equals("1")){
			try{
				desFilePath=getNewConfigFile(desFilePath,ftpPath,node);
			}catch(Exception ex){
				log.error(ex);
				// Device-lookup failures keep their original exception; any other failure is
				// reported as "Create promote file failed".
				if(ex.getMessage().indexOf("Can not get device")>=0){
					throw ex;
				}else{
					throw new Exception("Create promote file failed");
				}
			}
		}
		String desFile=null;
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
		// restoreCFG receives the directory with a trailing slash and the bare file name, e.g.
		// cfg/sw1.cfg becomes cfg/ and sw1.cfg.
		new HttpSession().restoreCFG(node.getIpAddress(), getHTTPCredential(node), null, null, null, null, desFilePath, desFile,node
				.getDeviceModel());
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
	
	/**
	 * Writes a copy next to the original whose name gets "_" plus the current epoch milliseconds
	 * before the extension, e.g. cfg/sw1.cfg becomes cfg/sw1_<millis>.cfg, and returns that
	 * relative path.
	 */
	private String getNewConfigFile(List<Map> newVlanInfo,Map loopbackIFInfo,String oldConfigFile,String ftpPath) throws Exception{
		File oldFile=new File(ftpPath+"/"+oldConfigFile);
		int index=oldConfigFile.lastIndexOf(".");
		String newFilePath=oldConfigFile;
		if(index>0){
			newFilePath=oldConfigFile.substring(0, index)+"_"+new Date().getTime()+"."+oldConfigFile.substring(index+1);
		}
		
		File newFile=new File(ftpPath+"/"+newFilePath);
		BufferedReader br=null;
		FileWriter fw=null;
		try{
			br=new BufferedReader(new InputStreamReader(new FileInputStream(oldFile)));
			fw=new FileWriter(newFile);
			String data=null;
			boolean vlanBegin=false;
			boolean boopbackIFBegin=false;
			boolean isEnd=false;
			String tempData=null;
			// Lines are matched on their trimmed, lower-cased text. A block flag is set on its own
			// interface line, so that line is skipped too. A "!" line clears both flags and is
			// itself kept as a separator.
			while((data=br.readLine())!=null){
				tempData=data.trim();
				if(tempData.toLowerCase().startsWith("interface vlan")){
					vlanBegin=true;
				}
				if(tempData.toLowerCase().startsWith("interface loopback")){
					boopbackIFBegin=true;
				}
				// Copying stops at the first line starting with end, so anything after it is
				// dropped and a single end is written at the close.
				if(tempData.toLowerCase().startsWith("end")){
					isEnd=true;
				}
				if(tempData.startsWith("!")){
					vlanBegin=false;
					boopbackIFBegin=false;
				}
				if(isEnd) break;
				if(vlanBegin||boopbackIFBegin) continue;
				fw.write(data);
				fw.write("\n");
			}
			//添加新的SVI信息
			if(newVlanInfo!=null&&newVlanInfo.size()>0){
				for(Map vlan:newVlanInfo){
					fw.write("!"+"\n");
					fw.write("interface Vlan"+vlan.get("Vid"));
					fw.write("\n");
					fw.write(" ip address "+vlan.get("VIP")+" "+vlan.get("VMask"));
					fw.write("\n");
					fw.write("!"+"\n");
				}
			}
			//添加Loopback信息
			if(loopbackIFInfo!=null){
				String loopback_if_ip=(String)loopbackIFInfo.get("loopback_if_ip");
				String loopback_if_subnet_mask=(String)loopbackIFInfo.get("loopback_if_subnet_mask");
				// The loopback block is written as Loopback1 only when both the address and the
				// mask are present.
				if(loopback_if_ip!=null&&loopback_if_subnet_mask!=null){
					fw.write("!"+"\n");
					fw.write("interface Loopback1");
					fw.write("\n");
					fw.write(" ip address "+loopback_if_ip+" "+loopback_if_subnet_mask);
					fw.write("\n");
					fw.write("!"+"\n");
				}
			}
			fw.write("end");
			fw.flush();
		} catch(Exception ex){
			throw ex;
		} finally{
			// Each stream is closed in its own try, so a failure closing the writer still lets the
			// reader close.
			try{
				if(fw!=null) fw.close();
			}catch(Exception ex){}
			try{
				if(br!=null) br.close();
			}catch(Exception ex){}
		}
		return newFilePath;
		
	}
}
