/*
 * Creates the export directories once and serves merged JS/CSS bundles. mergerFile first checks
 * that the requested bundle name resolves inside the merge folder. If the bundle is not on disk
 * yet, it compresses each listed source into a .min.js file, concatenates those files in list
 * order through mergerJSFile, and then streams the bundle to the caller. Paths are plain string
 * concatenations of systemPath, read from PropertiesUtils when the class loads, with the relative
 * prefixes below. I/O failures are logged, not thrown.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.utils.yui.YuiCompressJS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Function : 文件操作的公用方法，作为基本的公用方法使用，请不要随意引用其他业务类<br>
 */

public class FileOptionUtils {
	
	private static Logger log = Logger.getLogger(FileOptionUtils.class);
	
	private static String systemPath = PropertiesUtils.getSystemPath();
	
	/**
	 * 下载文件  excel 临时目录 
	 */
	public static String downloadExcelTmpPath = "res/export/tmp/xls/";
	/**
	 * 下载文件  pdf 临时目录 
	 */
	public static String downloadPdfTmpPath = "res/export/tmp/pdf/";
	
	/**
	 * 下载文件  excel 正式目录 
	 */
	public static String downloadExcelPath = "res/export/xls/";
	/**
	 * 下载文件   pdf 正式目录 
	 */
	public static String downloadPdfPath = "res/export/pdf/";
	
	/**
	 * 下载文件  Html 正式目录 
	 */
	public static String downloadHtmlPath = "res/export/html/";

	/**
	 * JS/css 压缩后存放的目录  
	 */
	private static String jsCompressPath = "lib-1.0/xt/source/xt.";
	
	/**
	 * JS/css merger后存放的目录  
	 */
	private static String jsMergerPath = "lib-1.0/xt/";
	
	/**
	 * Set only after all five export directories have been requested, so later calls to
	 * makeExportPath do nothing.
	 */
	private static boolean haveMakePath = false;
	
	/**
	 * 生成临时下载目录<br>
	 */
	public static void makeExportPath(){
		if(!haveMakePath){
			fileDirMake(PropertiesUtils.getSystemPath() + downloadExcelTmpPath);
			fileDirMake(PropertiesUtils.getSystemPath() + downloadPdfTmpPath);
			fileDirMake(PropertiesUtils.getSystemPath() + downloadExcelPath);
			fileDirMake(PropertiesUtils.getSystemPath() + downloadPdfPath);
			fileDirMake(PropertiesUtils.getSystemPath() + downloadHtmlPath);
			haveMakePath = true;
		}
	}

 	/**
 	 * Only IOException is caught. A listed name with no dot makes substring(0, -1) throw
 	 * StringIndexOutOfBoundsException, which reaches the caller.
 	 */
 	public static void mergerFile(OutputStream outStream,String fileNames,String compressFile,boolean isCss){
 		FileInputStream inputStream = null;
 		try{
			File mergerDir = new File(systemPath+jsMergerPath);
			File existsFile = new File(systemPath+jsMergerPath+compressFile);
			// Canonical comparison rejects names such as "../x.js" that would escape the merge
			// folder.
			if(!isInsideFolder(mergerDir, existsFile.getPath())){
				throw new IOException("Invalid file name:"+compressFile);
			}
			// The merged bundle acts as a cache. Once it exists, the sources are never
			// recompressed.
			if(existsFile.exists()==false){
				// The parent of ".../source/xt." is ".../source", the folder every source and
				// .min.js path must stay in.
				File compressDir = new File(systemPath+jsCompressPath).getAbsoluteFile().getParentFile();
				String[] files = fileNames.split(",");
				List<String> outFiles = new ArrayList<String>();
				for(String fileName : files){
					// Example: for "app.js" the source is systemPath +
					// "lib-1.0/xt/source/xt.app.js" and the output is "xt.app.min.js". The "xt."
					// acts as a filename prefix, not as a folder.
					String chageFile = systemPath+jsCompressPath+fileName;
					int lastIndex=fileName.lastIndexOf(".");
					String ofStr=fileName.substring(0, lastIndex)+".min.js";
					if(!isInsideFolder(compressDir, chageFile)
							|| !isInsideFolder(compressDir, systemPath+jsCompressPath+ofStr)){
						throw new IOException("Invalid file name:"+fileName);
					}
					outFiles.add(ofStr);
					// Removes any leftover .min.js from an earlier run before the compressor
					// writes a new one.
					deleteFileByPath(jsCompressPath+ofStr);
					String outFile = systemPath+jsCompressPath+ofStr;
					YuiCompressJS.compressJavaScript(chageFile, outFile);
				}
				mergerJSFile(compressFile, outFiles.toArray());
			}
			
			inputStream = new FileInputStream(systemPath+jsMergerPath+compressFile);
			IOUtils.copy(inputStream, outStream);
		} catch (IOException e) {
			log.error(e);
		}finally{
			IOUtils.closeQuietly(inputStream);
		}
	}
	
	/**
	 * Canonical paths resolve ".." and links. The appended separator stops "/a/xt2/f" from
	 * matching the base "/a/xt".
	 */
	private static boolean isInsideFolder(File folder, String path) throws IOException {
		String base = folder.getCanonicalPath();
		if(!base.endsWith(File.separator)){
			base = base + File.separator;
		}
		return new File(path).getCanonicalPath().startsWith(base);
	}
	
	/**
	 * merger 多个js文件
	 * @param mergerName
	 * @param jsFiels
	 */
	private static void mergerJSFile(String mergerName,Object[] jsFiels){
		File mergerFileStr = new File(systemPath+jsMergerPath+mergerName);
		
		try{
			FileOutputStream outStream = new FileOutputStream(mergerFileStr);
			for(Object fileName : jsFiels){
				File file = new File(systemPath+jsCompressPath+fileName);
				try {
					FileInputStream inputStream = new FileInputStream(file);
					IOUtils.copy(inputStream, outStream);
					IOUtils.closeQuietly(inputStream);
					deleteFileByPath(jsCompressPath+fileName);
				} catch (FileNotFoundException e) {
					log.error("fileName:"+fileName+" not found!");
				} catch (IOException e) {
					log.error("FileCopy error:"+fileName+" !");
				}
			}
			IOUtils.closeQuietly(outStream);
			
		}catch(Throwable ex){
			log.error(" merger JS/css file error!");
			log.error(ex);
		}
	}
	
	/**
	 * 检查其存在性,不存在就建立该目录
	 * 
	 * @param path
	 *            路径
	 */
	public static void fileDirMake(String path) {
		// The boolean returned by mkdirs is ignored, so a directory that cannot be created is not
		// reported here.
		File fileDir = new File(path);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
	}
	
	/**
	 * 删除指定文件信息
	 * @param fileName
	 */
	public static void deleteFileByPath(String fileName){
		try {
			// The argument is relative and is resolved against systemPath.
			File file = new File(systemPath+fileName);
			file.delete();
		} catch (Throwable e) {
			log.error("deleteObjectError:" + fileName);
		}
	}
	
	/**
	 * 删除指定文件信息
	 * @param file
	 */
	public static void deleteFile(File file){
		try {
			file.delete();
		} catch (Throwable e) {
			log.error("deleteObjectError:" + file.getName());
		}
	}	
	
}
