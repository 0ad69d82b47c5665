/*
 * Handles a multipart upload without any permission check, choosing the target folder and file
 * name by the "type" parameter. Topology goes to an UpLoadServlet instance, and every other type
 * is saved through FileUploadUtils.uploadFileSpring after a path-character check on the name. A
 * MIB upload is also parsed with Mibble. If parsing fails, the saved file and its system-file
 * record are removed so no unparsed MIB stays behind. Results go back as one-line JSON text.
 */
package com.torritix.wifi.manager.web.action;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.utils.FileUploadUtils;
import com.torritix.wifi.manager.utils.UpLoadServlet;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.percederberg.mibble.MibLoader;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.multipart.MultipartHttpServletRequest;

public class FileUploadController {

	private Logger log = Logger.getLogger(FileUploadController.class);

	/**
	 * Receives only topology uploads and is shared across requests.
	 */
	private UpLoadServlet oldUpload = new UpLoadServlet();

	/**
	 * <p>
	 * Using Spring to upload a file.
	 * </p>
	 * 
	 * 
	 * @param request
	 * @param resp
	 * 
	 */
	@RequestMapping(method = RequestMethod.POST)
	public void uploadFile(HttpServletRequest request, HttpServletResponse resp) {
		// The value is compared case-insensitively for topology but case-sensitively for discover,
		// mib, config and image.
		String fileType = request.getParameter("type");

		if (!fileType.equalsIgnoreCase("topology")) {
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
			if (StringUtils.isNotEmpty(request.getParameter("name"))) {
				try {
					name = URLDecoder.decode(request.getParameter("name"), "UTF-8");
					log.debug("name:" + name);
				} catch (UnsupportedEncodingException e) {
					log.error(e);
				}
			}
			if ("discover".equals(fileType)) {
				name = "seedFile";
			}
			// MIB files always go to the root of the MIB upload folder, overriding any sub path
			// built from "sub".
			if ("mib".equals(fileType)) {
				subPath = "/";
			}
			// Config and image files are always renamed to the type plus an underscore and the
			// current epoch milliseconds, for example "image_" followed by that number, which
			// replaces any client-supplied name.
			if ("config".equals(fileType) || "image".equals(fileType)) {
				name = fileType + "_" + Calendar.getInstance().getTimeInMillis();
			}
			// Runs after the overrides, so only a client name that was not replaced can fail this
			// check.
			if (StringUtils.isNotEmpty(name) && !isPlainFileName(name)) {
				try {
					resp.getWriter().println("{\"success\":false, \"message\":\"Format is invalid.\"}");
				} catch (IOException e) {
					log.error(e);
				}
				return;
			}
			log.debug("type:" + fileType + ":subPath:" + subPath + ":name:" + name);
			MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;

			Map<String, Object> map = new HashMap<String, Object>();
			String saveName = "";

			try {
				map.put("success", true);
				saveName = FileUploadUtils.uploadFileSpring(multipartRequest, fileType, subPath, name);
				if ("mib".equals(fileType)) {
					String realName = "";
					// Rebuilds the absolute path of the saved file from the system path, the MIB
					// upload resource path, the "/" sub path and the returned save name.
					String mibpath = PropertiesUtils.getSystemPath() + PropertiesUtils.getUploadResourcePath(fileType, false) + subPath + saveName;
					try {
						// parseNewMIB returns the module name, which goes back as "autoname" so
						// the client can display it.
						realName = MibLoader.getInstance().parseNewMIB(new File(mibpath));
						resp.getWriter().println("{\"success\":true, \"file\":\"" + saveName + "\", \"autoname\": \"" + realName + "\"}");
					} catch (Throwable th) {
						// On a parse failure the client gets the parser's message. Then both the
						// file on disk and its record in the admin config service are removed, and
						// any error during that cleanup is only logged at debug level.
						resp.getWriter().println("{\"success\":false, \"message\":\"" + th.getMessage() + "\"}");
						try {
							new File(mibpath).delete();
							((AdminConfigService) SpringUtils.getBean("adminConfigService")).deleteSystemFileByNameAndType(saveName, fileType);
						} catch (Throwable th1) {
							log.debug(th1);
						}
					}
				} else {
					resp.getWriter().println("{\"success\":true, \"file\":\"" + saveName + "\"}");
				}
			} catch (Throwable e) {
				map.put("success", false);
				log.error(e);
				try {
					// Maps the failure to the fixed keywords "fileExisted", "fileEmpty" or
					// "uploadFailed" by searching the exception message.
					if (e.getMessage().indexOf("fileExists") >= 0) {
						resp.getWriter().println("{\"success\":false, \"message\":\"fileExisted\"}");
					} else if (e.getMessage().indexOf("fileEmpty") >= 0) {
						resp.getWriter().println("{\"success\":false, \"message\":\"fileEmpty\"}");
					} else {
						resp.getWriter().println("{\"success\":false, \"message\":\"uploadFailed\"}");
					}
				} catch (IOException e1) {
					log.error(e1);
				}
			}
		} else {
			// Topology uploads are passed whole to UpLoadServlet.doPost with no name handling
			// here.
			oldUpload.doPost(request, resp);
		}
	}

	/**
	 * Accepts only a name with no '/', '\\' or NUL character that is neither "." nor "..", so the
	 * saved file cannot leave the chosen folder.
	 */
	private static boolean isPlainFileName(String name) {
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0 && !".".equals(name) && !"..".equals(name);
	}
}
