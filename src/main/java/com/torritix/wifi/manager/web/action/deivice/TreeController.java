/*
 * Feeds a device tree that loads level by level. getTop supplies the root level from NodeService,
 * getLevelData returns one level of children when asked, and getLevelDetail returns the detail
 * panel for a single node. Level queries run on the current Limit from ContextContainer, whose
 * filter and sort are rewritten before each lookup. Every tree entry carries a "#monitNode_" link
 * built from the device type and the support type.
 */
package com.torritix.wifi.manager.web.action.deivice;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.file.ExcelFileDownService;
import com.torritix.wifi.manager.dbservice.map.HeatMapService;
import com.torritix.wifi.manager.dbservice.monitor.MonitorService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.fields.FieldConfigMo;
import com.torritix.wifi.manager.web.page.Limit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("data/device/tree.do")
public class TreeController {
	@Autowired
	private NodeService nodeService;
	@Autowired
	private ExcelFileDownService fileDownService;

	@Autowired
	private HeatMapService heatMapService;

	@Autowired
	private MonitorService monitorService;

	private static Logger log = Logger.getLogger(TreeController.class);

	/**
	 * The service result replaces the map, so "success" is added only when the service returns. If
	 * it throws, the error goes into the empty map created first.
	 */
	@RequestMapping(params = "method=getTop")
	@ResponseBody
	public Map<String, Object> getTopValue(HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map = nodeService.getTreeTopLeveData(request.getParameter("groupBy"), "data/device/tree.do?method=getLevelData", true);
			map.put("success", true);
		} catch (Throwable e) {
			log.error(e);

			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Builds the "data" part of a tree entry, with a link of the form
	 * "#monitNode_TInformation!type=T|nodeId=N", where T comes from the device type and support
	 * type. For node 7 with T equal to X, the link reads
	 * "#monitNode_XInformation!type=X|nodeId=7". An entry is a leaf unless its device type is "1"
	 * and the node held by HHNEConnection has children, which lets the client expand it through
	 * level 2.
	 */
	private Map<String, Object> getDeviceUrl(Map<String, Object> node) {
		Map<String, Object> mapDate = new HashMap<String, Object>();

		String deviceType = (String) node.get("deviceType");
		Long deviceId = Long.valueOf(node.get("nodeId").toString());
		String supportType = node.get("supportType").toString();
		String type = PropertiesUtils.getMonitorDetailNameByDeviceType(deviceType, supportType);
		String linkeName = "#monitNode_" + type + "Information!type=" + type + "|nodeId=" + deviceId;
		mapDate.put("url", linkeName);
		mapDate.put("nodeId", deviceId);
		mapDate.put("status", node.get("status"));
		mapDate.put("isLeaf", true);
		if ("1".equals(deviceType)) {
			NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(deviceId);
			if (nodeInfo.getChildren().size() > 0) {
				mapDate.put("isLeaf", false);
			}
		}

		return mapDate;
	}

	/**
	 * Level 1 lists the nodes for one group-by value and level 2 lists the children of one device.
	 * Any other level returns only "success".
	 */
	@RequestMapping(params = "method=getLevelData")
	@ResponseBody
	public Map<String, Object> getLevelData(@RequestParam("level") Integer level, @RequestParam("groupBy") String groupBy, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			ContextContainer.setNeedReplace(true);

			Limit limit = ContextContainer.getCurrentLimit();
			Map<String, Object> filter = limit.getFilter();
			// The filter is cleared so that no criteria from an earlier use of the same Limit
			// remain. When nodeId is absent, the group-by column is filtered on "" and group
			// grouping asks for group id 0. Device type "2" is excluded.
			if (level == 1) {

				filter.clear();
				String nodeId = request.getParameter("nodeId");
				if (StringUtils.isEmpty(nodeId))
					filter.put("eq_" + groupBy, "");
				else
					filter.put("eq_" + groupBy, nodeId);
				filter.put("neq_deviceType", "2");
				ContextContainer.setLimit(limit);
				List<Map<String, Object>> nodes = null;
				// Grouping by group id reads nodes through NodeService and converts them with the
				// "treeNode" config. Any other grouping queries through the "treeNode" config with
				// the current Limit, sorted by node name ascending.
				if (groupBy.equals("ng.groupId")) {
					List<NodeInfo> nodeInfos = null;
					if (StringUtils.isEmpty(nodeId))
						nodeInfos = nodeService.getNodeByGroupId(0l);
					else
						nodeInfos = nodeService.getNodeByGroupId(Long.valueOf(nodeId));
					nodes = GenerateMapObj.getTransferObjectByType(nodeInfos, "treeNode");
				} else {
					limit.getSort().put("s_node.name", "asc");
					nodes = (List<Map<String, Object>>) fileDownService.getObjectsByConfig("treeNode");
				}
				List<Map<String, Object>> listValues = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> node : nodes) {
					Map<String, Object> mapValue = new HashMap<String, Object>();
					mapValue.put("data", getDeviceUrl(node));
					mapValue.put("text", node.get("name"));
					listValues.add(mapValue);
				}

				map.put("list", listValues);

			} else if (level == 2) {
				// Children are matched by a parentId equal to the expanded node's id. Here nodeId
				// must be present and numeric, because Long.valueOf is applied to it directly.
				filter.clear();
				String nodeId = request.getParameter("nodeId");
				filter.put("eq_node.parentId", Long.valueOf(nodeId));
				List<Map<String, Object>> nodes = (List<Map<String, Object>>) fileDownService.getObjectsByConfig("treeNode");
				List<Map<String, Object>> listValues = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> node : nodes) {
					Map<String, Object> mapValue = new HashMap<String, Object>();
					mapValue.put("text", node.get("name"));
					mapValue.put("data", getDeviceUrl(node));
					listValues.add(mapValue);
				}

				map.put("list", listValues);
			}
		} catch (Throwable e) {
			log.error(e);

			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	/**
	 * Combines the "treeNode" fields of one node with its link, status, localized device type
	 * name, and today's CPU and memory use. On an error "details" is still sent: it is null if the
	 * failure came before the field map was built, and otherwise holds the partly filled map.
	 */
	@RequestMapping(params = "method=getLevelDetail")
	@ResponseBody
	public Map<String, Object> getLevelDetail(@RequestParam("nodeId") Long nodeId, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> getMapObject = null;
		try {
			NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);

			FieldConfigMo objectRransferMo = ParseFieldConfigXml.getFiedlConfigByType("treeNode");
			getMapObject = GenerateMapObj.getMapObject(node, Arrays.asList(objectRransferMo.getAllFields().split(",")), Arrays.asList(objectRransferMo.getConvertFields().split(",")));
			String deviceType = node.getDeviceType();
			String type = PropertiesUtils.getMonitorDetailNameByDeviceType(deviceType, node.getSupportType());
			String linkeName = "#monitNode_" + type + "Information!type=" + type + "|nodeId=" + nodeId;
			getMapObject.put("url", linkeName);
			getMapObject.put("status", node.getStatus());
			getMapObject.put("deviceTypeName", SpringUtils.getMessage("device.deviceType." + deviceType, null));
			getMapObject.put("cpuUsed", monitorService.getDeviceTodayCpu(nodeId));
			getMapObject.put("memoryUsed", monitorService.getDeviceTodayMemory(nodeId));
			getMapObject.put("isLeaf", true);
			map.put("success", true);
			map.put("details", getMapObject);
		} catch (Throwable ex) {
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
			map.put("details", getMapObject);
		}
		return map;
	}

}
