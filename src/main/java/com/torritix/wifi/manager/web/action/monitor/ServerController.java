/*
 * Serves two JSON status views of the server, each shaped by GenerateMapObj.getConfigFrom under
 * its own config name. serverGeneral passes the general info from ServerMonitorUtils. serverHealth
 * takes the health map from RealTimePMService and adds a db_connect flag, which it gets by running
 * a user-customization query and checking whether that query throws. Both put success first and
 * then hand any throwable to ExceptionUtils on the same map.
 */
package com.torritix.wifi.manager.web.action.monitor;

import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.utils.server.ServerMonitorUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("data/montior/server.do")
public class ServerController {

  private Logger log = Logger.getLogger(ServerController.class);

  @Autowired
  private UserCustomeService userCustomeService;

  @RequestMapping(params = "method=serverGeneral")
  @ResponseBody
  public Map<String, Object> serverGeneral(HttpServletRequest request) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("success", true);
    try {
      map.put("form",
          GenerateMapObj.getConfigFrom("serverGeneral", ServerMonitorUtils.getNMSgeneralInfo()));
    } catch (Throwable e) {
      log.error(e);
      if (PropertiesUtils.getSystemDebug()) {
        e.printStackTrace();
      }
      ExceptionUtils.setExceptionMessage(e, map);
    }
    return map;
  }

  @RequestMapping(params = "method=serverHealth")
  @ResponseBody
  public Map<String, Object> serverHealth(HttpServletRequest request) {
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("success", true);
    try {
      // The returned health map is changed in place: db_connect is added to it before it is
      // formatted.
      Map helth = RealTimePMService.getSystemHealth();
      // The query result is thrown away; only whether it throws matters. A failure sets db_connect
      // to false rather than failing the whole response.
      try {
        userCustomeService.getHomeImageByLoginUser();
        helth.put("db_connect", true);
      } catch (Throwable aa) {
        helth.put("db_connect", false);
      }
      map.put("form", GenerateMapObj.getConfigFrom("serverHealth", helth));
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
