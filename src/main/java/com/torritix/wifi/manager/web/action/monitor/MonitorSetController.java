/*
 * Returns a JSON map for a monitor portal page that lists its widget groups and says which widget
 * set is in use. The request type picks the group list from ParsePageConfigXml. It also picks one
 * of three properties keys as the default set and one of three fields of the login user's
 * UserCustome as the saved choice. The saved choice wins when it is non-empty, and the default is
 * used otherwise. Any throwable is logged and written into the same map through ExceptionUtils, so
 * the caller always gets a map back.
 */
package com.torritix.wifi.manager.web.action.monitor;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.xml.ParsePageConfigXml;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.UserCustome;
import com.torritix.wifi.manager.web.mo.home.WidgetGroupMo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("data/montior/config.do")
public class MonitorSetController {

  private Logger log = Logger.getLogger(MonitorSetController.class);

  @Autowired
  private UserCustomeService userCustomeService;

  @RequestMapping(params = "method=monitorPortal")
  @ResponseBody
  public Map<String, Object> getMonitorPortalPage(@RequestParam("type") String type) {
    // success is put before the try, so the map carries it even when a later step throws; the
    // catch then adds the error details through ExceptionUtils.
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("success", Boolean.TRUE);
    try {
      UserCustome userCustome = userCustomeService.getUserCustomerByLoginUser();
      List<WidgetGroupMo> mapHomeGroup = ParsePageConfigXml.getAllConfigs(type);
      List<Map<String, Object>> listConfigs = new ArrayList<Map<String, Object>>();
      for (WidgetGroupMo group : mapHomeGroup) {
        // A LinkedHashMap keeps label ahead of children in each group entry; only these two group
        // fields are sent.
        Map<String, Object> groupMap = new LinkedHashMap<String, Object>();
        groupMap.put("label", group.getLabel());
        groupMap.put("children", group.getChildren());
        listConfigs.add(groupMap);
      }
      map.put("list", listConfigs);
      // Only wirelessSummary and netTop10 are matched by name; any other type, including an
      // unknown one such as "abc", falls to the last branch and reads the net home key and
      // getNetHomePage.
      String current = null, init = null;
      if ("wirelessSummary".equals(type)) {
        init =
            PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource,
                PropertiesUtils.KeyWirelessHomeWidgets, false);
        // A null UserCustome or an empty saved value makes current the same string as init.
        if (userCustome != null && !StringUtils.isEmpty(userCustome.getHomePage())) {
          current = userCustome.getHomePage();
        } else {
          current = init;
        }
      } else if ("netTop10".equals(type)) {
        init =
            PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource,
                PropertiesUtils.KeyNettop10Widgets, false);
        if (userCustome != null && !StringUtils.isEmpty(userCustome.getTop10Page())) {
          current = userCustome.getTop10Page();
        } else {
          current = init;
        }
      } else {
        init =
            PropertiesUtils.getPropertyValue(PropertiesUtils.FileResource,
                PropertiesUtils.KeyNethomeWidgets, false);
        if (userCustome != null && !StringUtils.isEmpty(userCustome.getNetHomePage())) {
          current = userCustome.getNetHomePage();
        } else {
          current = init;
        }
      }
      map.put("current", current);
      map.put("init", init);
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
