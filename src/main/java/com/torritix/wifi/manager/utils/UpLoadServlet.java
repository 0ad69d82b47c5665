/*
 * Handles multipart file uploads and answers in JSON. An upload is accepted only after access,
 * format and name checks. The first non-empty file is then written under a configured directory
 * with a random name, validated, and recorded through AdminConfigService. Static helpers delete or
 * read files by name in an upload directory and create directories. Spring beans are looked up on
 * first use and kept.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.comm.cache.UserSessionCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.adminconfig.SystemFile;
import com.torritix.wifi.manager.web.ContextContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

public class UpLoadServlet {
	
	private static Logger log =Logger.getLogger(UpLoadServlet.class);
	
	/**
	 * Fetched from Spring on first use and reused after that.
	 */
	private static AdminConfigService adminConfgiService=null;
	
	private static AdminConfigService getAdminCofigService(){
		if(adminConfgiService==null){
			adminConfgiService=(AdminConfigService)SpringUtils.getBean("adminConfigService");
		}
		return adminConfgiService;
	}
	
	/**
	 * These extensions are refused both as the requested format and as a suffix of the name
	 * parameter; comparison is in lower case.
	 */
	public static List<String> Denied_list=Arrays.asList("jsp","js", "html","dll","exe","sql","war");
	
	private UserSessionCache userSessionCache;
	
	/**
	 * @return the userSessionCache
	 */
	private UserSessionCache getUserSessionCache() {
		if(userSessionCache==null){
			userSessionCache= (UserSessionCache)SpringUtils.getBean("userSessionCache");
		}
		return userSessionCache;
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp) {
		String type= req.getParameter("type");
		// The request goes on only when type equals "topology" (case-insensitive) and deniedAccess
		// returns false for the session user; every other case gets the Access Denied response.
		if((ProtectionUtil.deniedAccess(ContextContainer.getSessionUserProfile(), "topology")&&type.equalsIgnoreCase("topology"))||!type.equalsIgnoreCase("topology") ){
			try {
				resp.getWriter().println("{\"success\":false, \"message\":\"Access Denied.\"}");
			} catch (IOException e) {
				log.error(e);
			}
			 return;
		}
		String token= req.getParameter("token");
		String[] contents={};
		int maxPostSize=1048576000;
		String filePath="";
		try {
			
			resp.setContentType("text/html;charset=UTF-8");
			resp.setCharacterEncoding("UTF-8");
			
			req.setCharacterEncoding("UTF-8");
			
			String sub=req.getParameter("sub");
			String format="png";
			String subPath="";
			
			if(StringUtils.isNotEmpty(req.getParameter("sub"))){
				// A topology upload with sub "undefined" keeps subPath empty, so the file goes
				// straight into the type's directory.
				if(type.equalsIgnoreCase("topology")&&sub.equalsIgnoreCase("undefined")){
				}
				else{
					subPath=PropertiesUtils.getUploadSubByDeviceType(req.getParameter("sub"),false);
				}
			}
			if(StringUtils.isNotEmpty(req.getParameter("format"))){
				format=req.getParameter("format");
			}
			// The format becomes the stored file's extension, so values containing path separators
			// or ".." are refused along with listed extensions.
			if(Denied_list.contains(format.toLowerCase())||format.contains("/")||format.contains("\\")||format.contains(".."))
			{
				resp.getWriter().println("{\"success\":false, \"message\":\"Format is invalid.\"}");
				return;
			}
			// The name parameter is only checked for a refused suffix; it plays no part in the
			// stored file name.
			String paremname = req.getParameter("name");
			for (String _format : Denied_list) {
				if(StringUtils.isNotEmpty(paremname)&&paremname.toLowerCase().endsWith("."+_format))
				{
					try {
						resp.getWriter().println("{\"success\":false, \"message\":\"Format is invalid.\"}");
					} catch (IOException e) {
						log.error(e);
					}
					return;
				}
			}
			if(type != null){
				filePath=PropertiesUtils.getUploadPath(type,false);
			}
			log.debug(new StringBuilder("type:").append(type).append(":sub:").append(sub).append(":").append(req.getCharacterEncoding()).toString());
			// The path parts and the file name are joined with no separator added, so each
			// configured part must end with its own separator.
			filePath=filePath+subPath;
			fileDirMake(filePath);
			// A request that is not multipart fails this cast, and the catch below turns that into
			// the uploadFailed response.
			MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) req;
			Map<String,MultipartFile> fileMaps=multipartRequest.getFileMap();
			FileOutputStream fos=null;
			String name=null;
			boolean isEmpty=true;
			// Zero-size parts are skipped, and a part with a disallowed extension aborts the whole
			// request. The break after a successful write means at most one file is stored per
			// request.
			for(String fileName:fileMaps.keySet()){
				MultipartFile file = fileMaps.get(fileName);
				log.info(new StringBuilder("uploadFile:").append(fileName).append(":").append(file.getSize()).toString());
				if (file.getSize() != 0) {
					if (!FileDetectUtils.validateExtention(type, file.getOriginalFilename())) {
						throw new Exception("File is not allowed.");
					} else {
						isEmpty = false;
						// The prefix is "FlashUpload" plus a number from 0 to 100. New random
						// names are drawn until the target path does not exist yet.
						String customeName = "FlashUpload" + Math.round(Math.random() * 100);
						name = FileUploadUtils.getRandomMyFileName(customeName);
						File skFile = new File(new StringBuilder(filePath).append(name).append(".").append(format).toString());
						while (skFile.exists()) {
							name = FileUploadUtils.getRandomMyFileName(customeName);
							skFile = new File(new StringBuilder(filePath).append(name).append(".").append(format).toString());
						}
						fos = new FileOutputStream(skFile);
						IOUtils.copy(file.getInputStream(), fos);
						// The stream is closed before validateFile inspects the written file.
						IOUtils.closeQuietly(fos);
						if (!FileDetectUtils.validateFile(type, skFile, fos)) {					 
							throw new Exception("File is not valid.");
						}
						// The database record is added only after validation passes. It stores the
						// generated name with its extension along with the original client file
						// name.
						getAdminCofigService().addSysteFile(new SystemFile((name+"."+format),file.getOriginalFilename(),type,subPath));
						resp.getWriter().println(new StringBuilder("{\"success\":true, \"file\":\"").append(name).append(".").append(format).append("\"}").toString());
						log.debug(new StringBuilder("uploadFile:").append(filePath).append(name).append(".").append(format).toString());
						break;
					}
				}
			}
			// Reached with isEmpty still true when the request held no file or only empty ones.
			if(isEmpty)throw new Exception("File is empty");
		
		} catch (Throwable e) {
			log.error(e);
			if(PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			try {
				resp.getWriter().println("{\"success\":false, \"message\":\"uploadFailed\"}");
			} catch (IOException e1) {
				log.error(e1);
			}
			
		}
	}
	
	 public void printOutNoAuthMessage(HttpServletResponse resp) {
	        try {
				resp.getWriter().println("{\"success\":false, \"message\":\"authentication Failed\"}");
	        } catch (IOException e) {
				log.error(e);
	        }
    }

	/**
	 * Returns true whether or not the file existed; it returns false only when an exception is
	 * thrown. With a null type the path is "" and nothing is deleted.
	 */
	public static boolean deleteFileByName(String type, String name) {
		try {
			String filePath="";
			if (type != null) {
				filePath=new StringBuilder().append(PropertiesUtils.getUploadPath(type,false)).append(name).toString();
			}
			File file=new File(filePath);
			if(file.exists()){
				file.delete();
			}
			return true;
		}catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Joins the file's lines with a comma after each one, e.g. lines "a" and "b" give "a,b,". Any
	 * failure, including a missing file, becomes a WiFiRuntimeException with FILE_NotFound.
	 */
	public static String readFileByName(String type, String name) {
		String filePath="";
		try {
			if (type != null) {
				filePath=new StringBuilder().append(PropertiesUtils.getUploadPath(type,false)).append(name).toString();
			}
			StringBuffer lines=new StringBuffer();
			BufferedReader in = new BufferedReader(new FileReader(filePath));
			String line = null;
			while ((line = in.readLine()) != null) {
				if (line.trim().length() >= 0) {
					lines.append(new StringBuilder().append(line).append(",").toString());
	            }
			}
			in.close();
			return lines.toString();
		}catch (Exception e) {
			log.debug(new StringBuilder().append("filePath:").append(filePath).toString());
			throw new WiFiRuntimeException(ErrorCode.FILE_NotFound);
		}
	}
	
	
	/**
	 * Creates the directory and any missing parent directories; an existing directory is left as
	 * it is.
	 */
	public static void fileDirMake(String path) {
		File fileDir = new File(path);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
	}

}
