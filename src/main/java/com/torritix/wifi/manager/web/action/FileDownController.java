/*
 * Serves download-related requests on /fileDown.do, each picked by its "method" parameter. One
 * handler writes an SSH or Telnet connection config for a node, and another splits a record count
 * into numbered ranges. Three others prepare Excel or PDF exports through ExcelFileDownService,
 * and the last streams a merged JavaScript file. Before calling the service, each export handler
 * calls PageUtil.setLimit with the request and, for "apList" or "alertNotify", a SpecialLimitUtils
 * sort setter. Failures are turned into error fields by ExceptionUtils.setExceptionMessage instead
 * of being thrown.
 */
package com.torritix.wifi.manager.web.action;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.dbservice.file.ExcelFileDownService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.utils.FileOptionUtils;
import com.torritix.wifi.manager.utils.SpecialLimitUtils;
import com.torritix.wifi.manager.utils.device.ConnectionString;
import com.torritix.wifi.manager.web.mo.ExcelDownloadMO;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.PageUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/fileDown.do")
public class FileDownController {
	private Logger log = Logger.getLogger(FileDownController.class);
	/**
	 * Injected by Spring and used by the three export handlers to build the export files.
	 */
	@Autowired
	private ExcelFileDownService excelFiledownService;

	@RequestMapping(params = "method=getConnectConfig")
	public void getConnectConfig(@RequestParam("type") String type, @RequestParam("nodeId") Long nodeId, HttpServletRequest request,
			HttpServletResponse resp) {

		try {

			// Looks up the node by id through the HHNEConnection singleton, and its IP address
			// goes into the config string.
			NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);

			String strConfig = "";

			// SSH uses port 22 and Telnet port 23. Any other type leaves strConfig empty, so an
			// empty body is written.
			if ("ssh".equals(type)) {
				strConfig = ConnectionString.getSSHConfigString(node.getIpAddress(), 22);
			} else if ("telnet".equals(type)) {
				strConfig = ConnectionString.getTelnetConfigString(node.getIpAddress(), 23);
			}
			OutputStream outStream = resp.getOutputStream();
			// String.getBytes() with no argument encodes with the platform default charset.
			outStream.write(strConfig.getBytes());
			outStream.flush();
		} catch (IOException e) {
			log.error(e);
			Map<String, Object> map = new HashMap<String, Object>();
			ExceptionUtils.setExceptionMessage(e, map);
			try {
				resp.getWriter().println("{\"success\":false, \"errorCode\":\"" + map.get("errorCode") + "\",\"message\":\"" + map.get("message")
						+ "\"}");
			} catch (IOException e1) {
				log.error(e);
			}
		}
	}

	@RequestMapping(params = "method=getFileCount")
	@ResponseBody
	public Map<String, Object> getFileCount(@RequestParam("configValue") int size, HttpServletRequest request) {
		log.debug("method=getFileCount,configValue:" + size);
		Map<String, Object> map = new HashMap<String, Object>();
		String limitString = PropertiesUtils.getPropertyValue(PropertiesUtils.KeyDownloadTempLimit);
		try {
			// A non-numeric limit throws NumberFormatException and a zero limit throws
			// ArithmeticException at the division below; either is caught, and the map then
			// carries error fields instead of "list".
			int limitSize = Integer.valueOf(limitString);
			List<String> listSizes = new ArrayList<String>();
			// Example: size 25 with limit 10 gives allLength 2, so the loop adds "1 - 10" and "11
			// - 20". The remainder 5 then adds "21 - 25". With size 20 the remainder is 0 and no
			// extra range is added.
			int allLength = size / limitSize;
			for (int i = 0; i < allLength; i++) {
				// The arithmetic runs before string concatenation because + evaluates left to
				// right, so with limit 10 and i 1 this gives 11, not "101".
				listSizes.add(limitSize * i + 1 + " - " + limitSize * (i + 1));
			}
			int other = size % limitSize;
			if (other != 0) {
				listSizes.add(limitSize * allLength + 1 + " - " + size);
			}
			map.put("list", listSizes);
			map.put("success", true);
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	@RequestMapping(params = "method=getFileInfo")
	@ResponseBody
	public Map<String, Object> getFileInfo(@RequestParam("configValue") String configValue, @RequestParam("type") String type, @RequestParam("pageStart") Integer pageStart, HttpServletRequest request) {
		log.debug("method=getExcelFile,configValue:" + configValue);
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			PageUtil.setLimit(request);
			if ("apList".equals(configValue)) {
				SpecialLimitUtils.setAPListSpecialSort();
			} else if ("alertNotify".equals(configValue)) {
				SpecialLimitUtils.setNotificationListSpecialSort();
			}
			String columns = request.getParameter("columns");
			ExcelDownloadMO exportPdf = excelFiledownService.getExportDown(configValue, columns, type, pageStart);
			map.put("success", true);
			map.put("openForward", exportPdf.getFileName());
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	@RequestMapping(params = "method=getExcelFile")
	@ResponseBody
	public Map<String, Object> getExcelFile(@RequestParam("configValue") String configValue, HttpServletRequest request) {
		log.debug("method=getExcelFile,configValue:" + configValue);
		String columns = request.getParameter("columns");
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			PageUtil.setLimit(request);
			if ("apList".equals(configValue)) {
				SpecialLimitUtils.setAPListSpecialSort();
			} else if ("alertNotify".equals(configValue)) {
				SpecialLimitUtils.setNotificationListSpecialSort();
			}
			ExcelDownloadMO excelDownload = excelFiledownService.getExportObject(configValue, columns, "xls");
			String excelName = excelDownload.getFileName();
			map.put("success", true);
			Long recordSize = excelDownload.getRecordSize();
			// A non-empty file name means a single file is ready and the client opens it. When the
			// name is null or empty, the file list goes back in the "exportFile" table layout
			// along with the record count.
			if (!StringUtils.isEmpty(excelName)) {
				map.put("openForward", excelName);
			} else {
				TableMo table = ParseFieldConfigXml.getDefaultTableByType("exportFile");
				table.setTbody(excelDownload.getFileList());
				map.put("exportPopup", table);
				map.put("recordSize", recordSize);
			}
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;

	}

	@RequestMapping(params = "method=getPdfFile")
	@ResponseBody
	public Map<String, Object> getPdfFile(@RequestParam("configValue") String configValue, HttpServletRequest request) {
		log.debug("method=getExcelFile,configValue:" + configValue);
		Map<String, Object> map = new HashMap<String, Object>();
		String columns = request.getParameter("columns");
		try {
			PageUtil.setLimit(request);
			if ("apList".equals(configValue)) {
				SpecialLimitUtils.setAPListSpecialSort();
			} else if ("alertNotify".equals(configValue)) {
				SpecialLimitUtils.setNotificationListSpecialSort();
			}
			ExcelDownloadMO excelDownload = excelFiledownService.getExportObject(configValue, columns, "pdf");
			String excelName = excelDownload.getFileName();
			map.put("success", true);
			Long recordSize = excelDownload.getRecordSize();
			if (!StringUtils.isEmpty(excelName)) {
				map.put("openForward", excelName);
			} else {
				TableMo table = ParseFieldConfigXml.getDefaultTableByType("exportFile");
				table.setTbody(excelDownload.getFileList());
				map.put("exportPopup", table);
				map.put("recordSize", recordSize);
			}
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;

	}

	@RequestMapping(params = "method=mergerFile")
	public void contactFile(@RequestParam("t") String fileName, HttpServletResponse response) throws Exception {
		log.debug("method=mergerFile:" + fileName);
		response.setCharacterEncoding("UTF-8");
		if (fileName.startsWith("common")) {
			String jsFiles = PropertiesUtils.getPropertyValue("system.js.file");
			OutputStream output = response.getOutputStream();
			FileOptionUtils.mergerFile(output, jsFiles, "compressed-" + PropertiesUtils.getPropertyValue("system.js.version.compressed") + ".js", true);
			output.flush();
		}
	}

}
