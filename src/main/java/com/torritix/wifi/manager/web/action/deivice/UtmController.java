/*
 * Returns the top rows of one live UTM statistics table for a node. The tableName parameter picks
 * both the table layout from the XML config and the collector command, which is tableName with
 * "Command" appended. RealTimeWirelessService resolves that collector for the node held by
 * HHNEConnection, and its rows become the table body.
 */
package com.torritix.wifi.manager.web.action.deivice;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.business.pm.RealTimeWirelessService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("data/device/utm.do")
public class UtmController {
	private static Logger log = Logger.getLogger(UtmController.class);
	@Autowired
	private NodeService nodeService;

	@RequestMapping(params = "method=getUtmTopData")
	@ResponseBody
	public Map<String, Object> getChartDatas(@RequestParam("nodeId") Long nodeId, @RequestParam("tableName") String tableName, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {

			String command = tableName + "Command";
			NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType(tableName + ""); // 获取Table规则；
			map.put("table", tableMo);
			PMCollectCMD cmd = RealTimeWirelessService.getPMClass(nodeInfo, command, RealTimeWirelessService.PM_PACKAGE);
			@SuppressWarnings("rawtypes")
			List list = (List) cmd.collect();

			// At most ten rows are sent: 25 collected rows give rows 0 to 9, ten or fewer pass
			// through unchanged, and a null result is set as the body as it is.
			if (list != null && list.size() > 10) {
				tableMo.setTbody(list.subList(0, 10));
			} else {
				tableMo.setTbody(list);
			}
			return map;
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug())
				ex.printStackTrace();
			log.error(ex);
		}
		return map;
	}

}
