/*
 * Returns, as a JSON map, the table column layout and section config for the "wmsList" page, with
 * a success flag. Any Throwable is logged and written into the same map through ExceptionUtils,
 * and no data rows are loaded here.
 */
package com.torritix.wifi.manager.web.action.deivice;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.web.mo.fields.TableMo;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 设备资源池页面
 */
@Controller
@RequestMapping("data/device/wms.do")
public class WmsController {
	private static Logger log = Logger.getLogger(WmsController.class);

	@RequestMapping(params = "method=initPage")
	@ResponseBody
	public Map<String, Object> initPage(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			// Both config lookups are inside the try, so if either fails the response carries the
			// error and no section.
			TableMo tableMo = ParseFieldConfigXml
					.getDefaultTableByType("wmsList");
			map.put("table", tableMo);
			map.put("section", ParseSectionConfig
					.getSectionByConfig("wmsList"));
		} catch (Throwable e) {
			log.error(e);
			if (PropertiesUtils.getSystemDebug()) {
				e.printStackTrace();
			}
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
}
