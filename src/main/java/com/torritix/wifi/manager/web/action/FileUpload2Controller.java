/*
 * Accepts multipart uploads on /fileUpload.do after a per-type permission check against the
 * session user profile. Topology files go to an UpLoadServlet instance. Image and config uploads
 * first get their "sub" and "name" parameters turned into a sub path and a decoded file name. Then
 * the name is screened for path characters and denied extensions, and the file is saved through
 * FileUploadUtils.uploadFileSpring. Each outcome is written back as a one-line JSON text.
 */
package com.torritix.wifi.manager.web.action;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.utils.FileUploadUtils;
import com.torritix.wifi.manager.utils.ProtectionUtil;
import com.torritix.wifi.manager.utils.UpLoadServlet;
import com.torritix.wifi.manager.web.ContextContainer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Controller
@RequestMapping("/fileUpload.do")
public class FileUpload2Controller {
	private Logger log = Logger.getLogger(FileUploadController.class);
	/**
	 * A single instance is shared by all requests and receives only topology uploads.
	 */
	private UpLoadServlet oldUpload = new UpLoadServlet();

	@RequestMapping(method = RequestMethod.POST)
	public void uploadFile(HttpServletRequest request, HttpServletResponse resp) {
		String fileType = request.getParameter("type");

		// The request is denied when image or config is asked for without "config" access, or
		// topology without "topology" access. Any type other than these three, compared
		// case-insensitively, is also denied, so only image, config and topology get past this
		// point.
		if ((ProtectionUtil.deniedAccess(ContextContainer.getSessionUserProfile(), "config") && fileType.equalsIgnoreCase("image")) || (ProtectionUtil.deniedAccess(ContextContainer.getSessionUserProfile(), "config") && fileType.equalsIgnoreCase("config")) || (ProtectionUtil.deniedAccess(ContextContainer.getSessionUserProfile(), "topology") && fileType.equalsIgnoreCase("topology")) || (!fileType.equalsIgnoreCase("image") && !fileType.equalsIgnoreCase("topology") && !fileType.equalsIgnoreCase("config"))) {
			try {
				resp.getWriter().println("{\"success\":false, \"message\":\"Access Denied.\"}");
			} catch (IOException e) {
				log.error(e);
			}
			return;
		}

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
				// The sub path comes from PropertiesUtils by the device type in "sub"; when "sub"
				// is empty, subPath stays "".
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
			// This runs after the name is set, so the decoded client name is checked. A name with
			// a slash, backslash or NUL, or one that is exactly "." or "..", is refused before
			// anything is saved.
			if (StringUtils.isNotEmpty(name) && !isPlainFileName(name)) {
				try {
					resp.getWriter().println("{\"success\":false, \"message\":\"Format is invalid.\"}");
				} catch (IOException e) {
					log.error(e);
				}
				return;
			}
			// reject file names carrying a denied extension
			for (String f : UpLoadServlet.Denied_list) {
				// The name is lowercased before the check, so "X.EXE" matches a list entry "exe".
				// The list entries themselves are used as given.
				if (StringUtils.isNotEmpty(name) && name.toLowerCase().endsWith("." + f)) {
					try {
						resp.getWriter().println("{\"success\":false, \"message\":\"Format is invalid.\"}");
					} catch (IOException e) {
						log.error(e);
					}
					return;
				}
			}
			log.debug("type:" + fileType + ":subPath:" + subPath + ":name:" + name);
			MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;

			Map<String, Object> map = new HashMap<String, Object>();
			String saveName = "";

			try {
				map.put("success", true);
				// The returned save name is written back in the "file" field of the success JSON.
				saveName = FileUploadUtils.uploadFileSpring(multipartRequest, fileType, subPath, name);
				resp.getWriter().println("{\"success\":true, \"file\":\"" + saveName + "\"}");
			} catch (Throwable e) {
				map.put("success", false);
				log.error(e);
				try {
					// The client gets a fixed keyword: "fileExisted" when the exception message
					// contains "fileExists", "fileEmpty" when it contains "fileEmpty", and
					// otherwise "uploadFailed".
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
			// Topology uploads skip the encoding setup, name checks and extension list here and
			// are handled entirely by UpLoadServlet.doPost.
			oldUpload.doPost(request, resp);
		}
	}

	/**
	 * Returns true only for a single path segment, one with no '/', '\\' or NUL character that is
	 * neither "." nor "..".
	 */
	private static boolean isPlainFileName(String name) {
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0 && !".".equals(name) && !"..".equals(name);
	}
}
