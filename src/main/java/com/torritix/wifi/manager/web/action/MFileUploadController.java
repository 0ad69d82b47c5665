/*
 * Accepts multipart POST uploads of MIB files. After an access and type check, each non-empty part
 * is written to a directory built from configured paths, under a name that does not clash with an
 * existing file, and its content is validated. Each saved file is then parsed with MibLoader and
 * recorded as a SystemFile through AdminConfigService; any file that fails parsing is deleted.
 * Results go back as JSON text printed to the response writer, built from per-file maps made by
 * getFileMo and wrapped by getReturnMo.
 */
package com.torritix.wifi.manager.web.action;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.WiFiConstants;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.persistent.eo.adminconfig.SystemFile;
import com.torritix.wifi.manager.utils.FileDetectUtils;
import com.torritix.wifi.manager.utils.FileOptionUtils;
import com.torritix.wifi.manager.utils.ProtectionUtil;
import com.torritix.wifi.manager.utils.ScanUtils;
import com.torritix.wifi.manager.web.ContextContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.percederberg.mibble.MibLoader;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.json.simple.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping(value = "/lib-1.0/external/flash/MfileUpload.do")
public class MFileUploadController {
	private Logger log = Logger.getLogger(MFileUploadController.class);
	private static AdminConfigService adminConfgiService = null;

	/**
	 * The first call looks the bean up from Spring and stores it in the static field; later calls,
	 * from any instance, reuse that reference.
	 */
	private static AdminConfigService getAdminCofigService() {
		if (adminConfgiService == null) {
			adminConfgiService = (AdminConfigService) SpringUtils.getBean("adminConfigService");
		}
		return adminConfgiService;
	}

	@RequestMapping(method=RequestMethod.POST)
	public void uploadFile(HttpServletRequest request, HttpServletResponse resp) {
		String fileType = request.getParameter("type");
		// only mib uploads are accepted, and only for users with monitor access
		if (ProtectionUtil.deniedAccess(ContextContainer.getSessionUserProfile(), "monitor")
				&& fileType.equalsIgnoreCase("mib") || !fileType.equalsIgnoreCase("mib")) {
			// Since && binds tighter than ||, this branch is taken for any type other than mib,
			// whatever the user, or for mib when the monitor check denies access.
			try {
				resp.getWriter().println("{\"success\":false, \"message\":\"Access Denied.\"}");
			} catch (IOException e) {
				log.error(e);
			}
			return;
		}
		// An encoding failure here is ignored and the upload goes on.
		try {
			resp.setContentType("text/html;charset=UTF-8");
			resp.setCharacterEncoding("UTF-8");
			request.setCharacterEncoding("UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		String sub = request.getParameter("sub");
		String subPath = "";
		if (StringUtils.isNotEmpty(sub)) {
			subPath = PropertiesUtils.getUploadSubByDeviceType(sub, false);
		}
		String name = null;
		// If decoding fails, name stays null.
		if (StringUtils.isNotEmpty(request.getParameter("name"))) {
			try {
				name = URLDecoder.decode(request.getParameter("name"), "UTF-8");
				log.debug("name:" + name);
			} catch (UnsupportedEncodingException e) {
				log.error(e);
			}
		}
		// The gate above ignores case but this check does not, so a type such as "MIB" keeps the
		// path taken from sub.
		if ("mib".equals(fileType)) {
			subPath = "/";
		}
		String detailPath = PropertiesUtils.getUploadResourcePath(fileType, false) + subPath;
		// For example, a system path "/opt/app" and a resource path "/upload/mib" with subPath "/"
		// give "/opt/app/upload/mib/", so saveName is appended directly.
		String path = PropertiesUtils.getSystemPath() + detailPath;
		try {
			// A request that is not multipart fails this cast; the outer catch only prints the
			// trace and writes no response body.
			MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
			MultiValueMap<String, MultipartFile> fileMaps = multipartRequest.getMultiFileMap();
			if (fileMaps.size() < 1) {
				resp.getWriter().println("{\"success\":false, \"message\":\"Failed to upload files.\"}");
				return;
			}

			List<String> fileList = new ArrayList<String>();
			List<String> originalFileList = new ArrayList<String>();
			List<String> descriptionList = new ArrayList<String>();
			int count = 0;
			List<String> errorList = new ArrayList<String>();
			List<Map<String, Object>> returnFile = new ArrayList<Map<String, Object>>();
			for (String fileName : fileMaps.keySet()) {
				List<MultipartFile> files = fileMaps.get(fileName);
				count = files.size();
				for (MultipartFile file : files) {
					log.info("uploadFile:" + fileName + ":" + file.getSize());
					FileOutputStream fos = null;
					// Empty parts are skipped without adding any entry to the response list.
					if (file.getSize() == 0L) {
						continue;
					}
					String originaFileName = file.getOriginalFilename();
					if (!FileDetectUtils.validateExtention(fileType, originaFileName)) {
						// This throw leaves both loops and reaches the outer catch, so no file
						// from this request is parsed or recorded and no JSON is written.
						throw new Exception("File is not allowed.");
					}
					// Both the client's file name and the form field name are checked; a failure
					// ends the whole request with a single message, and later parts are not
					// processed.
					if (!ScanUtils.validationScan(originaFileName) || !ScanUtils.validationScan(file.getName())) {
						log.info("ScanUtils.validationScan failed:" + originaFileName + " / " + file.getName());
						resp.getWriter().println(
								"{\"success\":false, \"message\":\"Rejected due to command injection or directory traversal vulnerability\"}");
						return;
					}
					FileOptionUtils.fileDirMake(path);
					String mfileType = "";
					// For "a.b.mib" this gives mfileType ".mib" and realName "a.b"; for ".mib"
					// lastIndexOf is 0, so nothing is split and saveName stays ".mib".
					if(originaFileName.lastIndexOf(".") > 0) {
						mfileType = originaFileName.substring(originaFileName.lastIndexOf("."));
					}
					String realName = originaFileName;
					if (realName.lastIndexOf(".") > 0) {
						realName = realName.substring(0, realName.lastIndexOf("."));
					}
					String saveName = realName + mfileType;
					File newFile = new File(path + saveName);
					// look for a free name, giving up after 10000 tries
					int i = 0;
					// If "a.mib" exists, "a.0.mib", "a.1.mib" and so on are tried; once
					// "a.9999.mib" has been tried, the loop stops.
					while (newFile.exists()) {
						saveName = realName + "." + (i++) + mfileType;
						newFile = new File(path + saveName);
						if (i >= 10000) {
							break;
						}
					}
					if (newFile.exists()) {
						errorList.add(originaFileName);
						// The three-argument getFileMo puts its first argument under "autoname"
						// and leaves "file" empty.
						Map<String, Object> fileMo = getFileMo(originaFileName, WiFiConstants.fileUpload_Failed, "Failed to save file. File existed.");
						returnFile.add(fileMo);
						continue;
					}
					log.info("uploadFile to:" + path + saveName);
					fos = new FileOutputStream(newFile);
					try {
						IOUtils.copy(file.getInputStream(), fos);
						// Content is checked only after it has been written. Only parts that pass
						// both the copy and the check are added, so fileList and originalFileList
						// stay index-aligned.
						if (!FileDetectUtils.validateFile(fileType, newFile, fos)) {
							throw new Exception("File is not valid.");
						}
						fileList.add(saveName);
						originalFileList.add(originaFileName);
					} catch (Exception e) {
						e.printStackTrace();
						errorList.add(originaFileName);
						Map<String, Object> fileMo = getFileMo(originaFileName, WiFiConstants.fileUpload_Failed,  "Failed to save file. Please check the logs.");
						returnFile.add(fileMo);
						continue;
					} finally {
						if (fos != null) {
							fos.close();
						}
					}
				}
			}
			// Even when every part failed or was skipped, success is reported as "true", with only
			// failure entries in the list.
			if(fileList.size() == 0) {
				resp.getWriter().println(JSONObject.toJSONString(getReturnMo(returnFile)));
				return ;
			} else {
				StringBuffer files = new StringBuffer();
				StringBuffer autonames = new StringBuffer();
				List<Map<String, Object>> returnFileParse = new ArrayList<Map<String, Object>>();
				String massage = "";
				for(int i = 0; i < fileList.size(); i++) {
					// This rebuilds the same directory as path, joined with the saved name.
					String mibpath = PropertiesUtils.getSystemPath() 
							+ PropertiesUtils.getUploadResourcePath(fileType, false) + subPath + fileList.get(i);
					try {
						// The name returned by the parser becomes the "autoname" of the success
						// entry.
						String realNamePath = MibLoader.getInstance().parseNewMIB(new File(mibpath));
						// The file is recorded only after it has been fully written, has passed
						// validation and has been parsed. subPath is "/" for mib uploads.
						getAdminCofigService().addSysteFile(new SystemFile(fileList.get(i), originalFileList.get(i), fileType, subPath));
						autonames.append("," + realNamePath);
						files.append("," + fileList.get(i));
						returnFileParse.add(getFileMo(fileList.get(i), realNamePath));
					} catch (Throwable e) {
						massage = e.getMessage();
						// The message is altered for the JSON text: double quotes become single
						// quotes, colons become full-width colons and "<br>" becomes a newline.
						Map<String, Object> fileMo = getFileMo(originalFileList.get(i), WiFiConstants.fileUpload_Failed, 
								massage.replaceAll("\"", "'").replaceAll(":", "："
										).replaceAll("<br>", "\n"));
						// Each parse failure is put at the head of returnFile, so these entries
						// come out newest first, ahead of the save failures.
						returnFile.add(0, fileMo);
						try {
							errorList.add(originalFileList.get(i));
							new File(mibpath).delete();
						} catch (Throwable e2) {
							log.debug(e2);
						}
					}
				}
				// Parsed files come first, then parse failures, then save failures.
				returnFileParse.addAll(returnFile);
				resp.getWriter().println(JSONObject.toJSONString(getReturnMo(returnFileParse)));
				return;
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Map<String, Object> getReturnMo(List<Map<String, Object>> list) {
		return getReturnMo("true", list);
	}

	/**
	 * success is stored as the string "true", not as a boolean.
	 */
	private Map<String, Object> getReturnMo(String success, List<Map<String, Object>> list) {
		Map<String, Object> returnMo = new HashMap<String, Object>();
		returnMo.put("success", success);
		returnMo.put("list", list);
		return returnMo ;
	}

	private Map<String, Object> getFileMo(String file, String autoname) {
		return getFileMo(file, autoname, WiFiConstants.fileUpload_Success, "");
	}

	private Map<String, Object> getFileMo(String autoname, int status, String massage) {
		return getFileMo("", autoname, status, massage);
	}

	/**
	 * A status of fileUpload_Success with an empty detail marks a successful file; failures carry
	 * fileUpload_Failed and a message.
	 */
	private Map<String, Object> getFileMo(String file, String autoname, int status, String massage) {
		Map<String, Object> fileMo = new HashMap<String, Object>();
		fileMo.put("file", file);
		fileMo.put("autoname", autoname);
		fileMo.put("status", status);
		fileMo.put("detail", massage);
		return fileMo;
	}

}
