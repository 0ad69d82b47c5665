/*
 * Returns the localized note, switch and tip JSON settings for the traffic layer page in one
 * response, marked as successful.
 */
package com.torritix.wifi.manager.web.action.map;

import com.torritix.wifi.manager.comm.spring.SpringUtils;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/data/traffic/layer.do")
public class LayerController {

	private Logger log = Logger.getLogger(LayerController.class);

	
	@RequestMapping(params = "method=getPage")
	@ResponseBody
	public HashMap<String, Object> getPage(HttpServletRequest request) throws Exception
	{
		// Each value is looked up by its message key without arguments, so the response holds
		// whatever text the message source returns for the current request.
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("success", Boolean.valueOf(true));
		map.put("noteJson", SpringUtils.getMessage("flex.net.noteJson", null));
		map.put("switchJson", SpringUtils.getMessage("flex.net.switchJson", null));
		map.put("tipJson", SpringUtils.getMessage("flex.net.tipJson", null));
		return map;
	}

	
}
