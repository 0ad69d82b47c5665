/*
 * Deletes, renames and saves uploaded files. Config-file deletion targets the local upload folder
 * on an internal server, and otherwise goes through the JCIFSFileUtils share. uploadFileSpring
 * writes the first non-empty part of a multipart request under the system path, resource path and
 * subPath, and picks a non-clashing name. It validates the extension, the scanned names and the
 * written content, then records a SystemFile row through an AdminConfigService that is fetched
 * lazily from Spring.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.business.fileProcess.FileProcessingHandler;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.adminconfig.SystemFile;
import com.torritix.wifi.manager.persistent.eo.config.ConfigFile;
import com.torritix.wifi.manager.utils.JCIFS.JCIFSFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * Function :
 * 文件上传公共类<br>
 * Description : 提供文件操作的基本方法的调用类
 */

public class FileUploadUtils {
	
	private static Logger log = Logger.getLogger(FileUploadUtils.class);
	private static AdminConfigService adminConfgiService = null;
	
	/**
	 * Looks up the Spring bean on first use and caches it in the static field.
	 */
	private static AdminConfigService getAdminCofigService(){
		if(adminConfgiService == null){
			adminConfgiService = (AdminConfigService) SpringUtils.getBean("adminConfigService");
		}
		
		return adminConfgiService;
	}
	/**
	 * 判断给定的文件是否存在
	 * @param fileName
	 * @return true 存在 false 不存在
	 */
	public static Boolean existsFile(String fileName){
		File newFile = new File(fileName);
		log.info("existsFile to:"+fileName);
		return newFile.exists();
	}
	
	/**
	 * 删除指定的文件
	 * @param configFile
	 * @return true 删除成功 false 删除失败
	 * @throws Throwable 
	 */
	public static Boolean deleteExistsFile(ConfigFile configFile) throws Throwable{
		if(!FileProcessingHandler.isInternalServer()){
			return deleteExistsFileForExternal(configFile);
		}
		
		// Local path = config upload folder + device-type subfolder + the stored real file name.
		String fileName = PropertiesUtils.getUploadPath("config", false)+
					PropertiesUtils.getUploadSubByDeviceType(configFile.getDeviceType(), false) +
					configFile.getRealFileName();
		return deleteExistsFile(fileName);
	}
	
	/**
	 * 删除指定文件
	 * 
	 * @param fileName
	 * @return
	 */
	public static Boolean deleteExistsFile(String fileName) {
		File newFile = new File(fileName);
		log.info("deleteExistsFile to:" + fileName);
		return newFile.delete();
	}

	/**
	 * 删除外网的文件
	 * @param configFile
	 * @return
	 * @throws Throwable 
	 */
	public static Boolean deleteExistsFileForExternal(ConfigFile configFile) throws Throwable {
		try {
			String fileName = "config_file/" + 
					PropertiesUtils.getUploadSubByDeviceType(configFile.getDeviceType(), false) +
					configFile.getRealFileName();
			
			// A false result from the share is turned into an exception, so every failure ends as
			// WiFiException FILE_EXTERNAL_DELETE_ERROR.
			if(!JCIFSFileUtils.getInstance().delete(JCIFSFileUtils.getInstance().directoryPath + fileName)){
				throw new Exception();
			}
			return true;
		} catch (Exception ex) {
			throw new WiFiException(ErrorCode.FILE_EXTERNAL_DELETE_ERROR);
		}
	}
	
	/**
	 * 改名指定的文件名称,当名称重复时
	 * @param fileName
	 * @param path
	 * @return 新的文件名称
	 */
	public static String renameExistFile(String fileName,String path){
		// fileName is a full path, but the new name returned is only a file name, moved into path.
		// The boolean from renameTo is not consulted.
		if(existsFile(fileName)){
			File file = new File(fileName);
			String newFile = getRandomMyFileName(file.getName());
			try{
				file.renameTo(new File(path+"/"+newFile));
				return newFile;
			}catch(Exception e){
				log.debug(e);
				return fileName;
			}
		}
		return fileName;
	}
	
	/**
	 * 改名指定的文件名称,当名称重复时
	 * @param fileName
	 * @param path
	 * @param realName
	 * @return 新的文件名称
	 */
	public static String renameExistFile(String fileName,String path,String realName){
		// Same as the method above, but the target name is the given realName instead of a
		// time-stamped one.
		if(existsFile(fileName)){
			File file = new File(fileName);
			try{
				file.renameTo(new File(path+"/"+realName));
				return realName;
			}catch(Exception e){
				log.debug(e);
				return fileName;
			}
		}
		return fileName;
	}
	
	/**
	 * 使用Spring的MultipartHttpServletRequest 上传文件
	 * @param request
	 * @return
	 * @throws Throwable 
	 */
	public static String uploadFileSpring (MultipartHttpServletRequest request,String type,String subPath,String realName) throws Throwable{
		// Returns the saved file name, or "" if the loop never reaches one.
		Map<String, MultipartFile> fileMaps = request.getFileMap();
		
		String detailPath = PropertiesUtils.getUploadResourcePath(type, false)+subPath;
		String path = PropertiesUtils.getSystemPath()+detailPath;
		FileOutputStream fos = null;
		String saveName = "";
		try{
			
			boolean isEmpty = true;
			for(String fileName:fileMaps.keySet()){
				MultipartFile file = fileMaps.get(fileName);
				log.info("uploadFile:"+fileName+":"+file.getSize());	
				// Zero-byte parts are skipped. If every part is empty, isEmpty stays true and
				// "File is empty" is thrown.
				if(file.getSize() == 0){
					continue;
				}else{
					isEmpty = false;
				}
				
				String originaFileName = file.getOriginalFilename();

				if(!FileDetectUtils.validateExtention(type, originaFileName)){
					throw new Exception("File is not allowed.");
				}
				
				if (!ScanUtils.validationScan(originaFileName) || !ScanUtils.validationScan(realName))
				{
					throw new WiFiRuntimeException(ErrorCode.SYSTEM_SCAN_DENY);
				}
				//检查路径的存在性，不存在就建立该路径
				FileOptionUtils.fileDirMake(path);
				String fileType = "";
				// fileType keeps the dot. A name starting with a dot (index 0) or having no dot
				// gets no type.
				if(originaFileName.lastIndexOf(".") > 0)
					fileType = originaFileName.substring(originaFileName.lastIndexOf("."));
					
				if(realName == null){
					realName = originaFileName;
				}			
				
				if(realName.lastIndexOf(".") > 0){
					realName = realName.substring(0,realName.lastIndexOf("."));
				}
				
				// Example: original "report.final.pdf" with realName null gives fileType ".pdf",
				// base "report.final", and saveName "report.final.pdf".
				saveName = realName+fileType;
				File newFile = new File(path+saveName);
				
				int i = 0;
				// On a clash it tries "report.final.0.pdf", ".1.pdf" and so on, up to index 999.
				// If that name still exists, "File exists" is thrown.
				while(newFile.exists()){
					//存在同名文件
					saveName = realName+"."+ (i++) + fileType;
					newFile = new File(path+saveName);
					if(i >= 1000){
						break;
					}
				}
				
				if(newFile.exists()){
					throw new Exception("File exists");
				}
				
				log.info("uploadFile to:"+path+saveName);
				fos = new FileOutputStream(newFile);
				IOUtils.copy(file.getInputStream(), fos);
				
				// Content is checked after the bytes are written, while fos is still open.
				if(!FileDetectUtils.validateFile(type,newFile,fos)){
					throw new Exception("File is not valid.");
				}
				
				//添加信息到系统文件表里
				getAdminCofigService().addSysteFile(new SystemFile(saveName, realName+fileType, type, subPath));
				
				//TODO:就出理第一个文件，这里需要改造支持多文件
				break;
			}
			
			if(isEmpty){
				throw new Exception("File is empty");
			}
		}catch(OutOfMemoryError error)	{
			log.error(error);
			if(PropertiesUtils.getSystemDebug()){
				error.printStackTrace();
			}
			throw new WiFiRuntimeException(ErrorCode.ERROR_FILE_UPLOAD_301);
		}
 		catch(Exception e){
			log.error(e);
			throw new Exception(e);
		}catch (Throwable ee) {
			if(PropertiesUtils.getSystemDebug()){
				ee.printStackTrace();			
			}
			log.error(ee);
			throw ee;
		}finally{
			// Closes the output stream on every path, including failures after it was opened.
			try{
				if(fos != null){
					fos.close();
				}
			}catch(Throwable fe){
				log.error(fe);
			}
		}	
		
		return saveName;
	}
	

	public static String getRandomMyFileName(String name){
		
		// Example: "a.cfg" becomes "a.cfg-" followed by the current time in the DateUtils file
		// pattern, so the suffix follows the original extension.
		return name+"-"+DateUtils.getStringTimeByPattern(new Date(), DateUtils.DATE_TYPE_YYYYMMDDHHMISS_File);
	}
}
