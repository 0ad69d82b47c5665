/*
 * Serves two JSON lookups at /property.do, chosen by the method parameter. getChilds returns the
 * cached child properties of a property for a given parent value. getLabel resolves a display
 * label through Spring's message lookup.
 */
package com.torritix.wifi.manager.web.action;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.spring.SpringUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "/property.do")
public class PropertiesController {

	/**
	 * get the child properties of a property for the given parent value
	 */
	@RequestMapping(params = "method=getChilds")
	public @ResponseBody
	Map<String, Object> getChilds(@RequestParam("property") String property,
			@RequestParam("parentValue") String parentValue,
			HttpServletRequest request) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		// success is the boolean true here, and the lookup result goes under "list".
		map.put("success", true);

		map.put("list",
				PropertyCache.getChildProperty(property, parentValue));

		return map;
	}

	@RequestMapping(params = "method=getLabel")
	public @ResponseBody
	Map<String, Object> getLabel(@RequestParam("property") String property,
			@RequestParam("value") String value, HttpServletRequest request)
			throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);

		String config = request.getParameter("config");
		String strLabel="";
		// With config "x" and value "1", the key is "heads.x.1"; without config, property "status"
		// and value "1" give "status.1".
		if(config!=null && !"".equals(config)){
			// No message arguments are passed, so the resolved text is used as it stands.
			strLabel=SpringUtils.getMessage("heads."+config+"."+value,null);
		}else{
			strLabel=SpringUtils.getMessage(property + "." + value, null);
		}
		map.put("value", strLabel);

		return map;
	}

}
