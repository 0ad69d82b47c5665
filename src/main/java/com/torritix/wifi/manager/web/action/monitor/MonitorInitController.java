/*
 * Supplies the monitor page's navigation data and per-type widget configs as JSON maps, picked by
 * the "method" parameter. initNode builds a one-level category tree from the "wifi.device"
 * property list, with MemuUtils giving each entry's children and the shared operations.
 * getConfigPage returns the widget configs that ParsePageConfigXml holds for a type.
 */
package com.torritix.wifi.manager.web.action.monitor;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.xml.ParsePageConfigXml;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.home.WidgetMo;
import com.torritix.wifi.manager.web.mo.memu.MemuUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("data/montior/init.do")
public class MonitorInitController {
	
	private Logger log=Logger.getLogger(MonitorInitController.class);
	
	@Autowired
	private NodeService nodeService;
	@RequestMapping(params = "method=initNode")
	public @ResponseBody
	Map<String, Object> initNode() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
		  // Each "wifi.device" entry becomes a node with its value and its MemuUtils children; the
		  // nodes are wrapped under a single "children" key so the result has one root.
		  List<Map<String, Object>> listCategoty = new ArrayList<Map<String, Object>>();
		  List<PropertyMo> listViews = PropertyCache.getPropertyCache().getProperty("wifi.device");
		  for(PropertyMo mo:listViews)
		  {
		    Map<String, Object> mapCategory = new HashMap<String, Object>();
		    mapCategory.put("value", mo.getValue());
		    mapCategory.put("children", MemuUtils.getMonitorDetail(mo.getValue()));
		    listCategoty.add(mapCategory);
		  }
		  Map<String, Object> categoty= new HashMap<String, Object>();
		  categoty.put("children", listCategoty);
		  map.put("category", categoty);
		  map.put("views", listViews);
		  map.put("operation", MemuUtils.getMonitorDetailOption());
		} catch (Throwable ex) {
			// These handlers log failures without the debug stack-trace printing used by the
			// dashboard controllers.
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}
	
	 @RequestMapping(params = "method=getConfigPage")
  public @ResponseBody
  Map<String, Object> initInterface(@RequestParam("nodeId") Long nodeId,
                                    @RequestParam("config") String type) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("success", true);
    try {
      // The "config" argument selects which page configuration is parsed into widgets.
      List<WidgetMo> listConfig = ParsePageConfigXml.getDefaultConfigs(type);
      map.put("list", listConfig);
    } catch (Throwable ex) {
      log.error(ex);
      ExceptionUtils.setExceptionMessage(ex, map);
    }
    return map;
  }
	
}
