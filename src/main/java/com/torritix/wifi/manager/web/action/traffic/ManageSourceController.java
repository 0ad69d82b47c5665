/*
 * Spring MVC endpoints under data/traffic/manageSource.do let a user pick sFlow source devices and
 * interfaces from a tree and then store that selection. getUrl tells the client which tree widget
 * to load and points it at getTop. getTop returns the first tree level together with the stored
 * source nodes and "nodeId-interfaceIndex" keys, and getLevelData expands level 1 (devices) and
 * level 2 (Ethernet interfaces). testManage checks a selection against the live device sFlow state
 * without writing anything, and saveManage turns the same selection into add and delete sets
 * against the stored sources. Both build one selection map keyed "nodeId-interfaceIndex" from the
 * same request parameters and refuse more than 16 entries.
 */
package com.torritix.wifi.manager.web.action.traffic;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.admin.GroupNodeService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.file.ExcelFileDownService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentSource;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.action.deivice.TreeController;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.admin.SflowInterConfigMo;
import com.torritix.wifi.manager.web.mo.admin.SflowRealMo;
import com.torritix.wifi.manager.web.mo.home.WidgetMo;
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

/**
 * One URL serves every endpoint, and the "method" request parameter picks the handler.
 */
@Controller
@RequestMapping(value = "data/traffic/manageSource.do")
public class ManageSourceController {
    @Autowired
    private NodeService nodeService;

    @Autowired
    private GroupNodeService groupNodeService;

    @Autowired
    private AdminConfigService adminConfigService;

    @Autowired
    private ExcelFileDownService fileDownService;

    /**
     * Log entries are written under TreeController's logger category, not this class's.
     */
    private static Logger log = Logger.getLogger(TreeController.class);

    @RequestMapping(params = {"method=getUrl"})
    @ResponseBody
    public Map<String, Object> getUrl() {
        Map<String, Object> map = new HashMap<String, Object>();
        List<WidgetMo> listConfigs = new ArrayList<WidgetMo>();
        WidgetMo config = new WidgetMo();
        config.setConfigValue("deviceTree");
        config.setModule("tree/treeTipCheck");
        config.setData("data/traffic/manageSource.do?method=getTop");
        listConfigs.add(config);
        map.put("success", true);
        map.put("list", listConfigs);

        return map;
    }

    @RequestMapping(params = {"method=testManage"})
    @ResponseBody
    public Map<String, Object> testManage(HttpServletRequest request) {

        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // The loopback address is the fallback when the IP lookup returns nothing or throws;
            // the inner catch swallows errors so a failed lookup doesn't stop the check.
            String serverIp = "127.0.0.1";
            try {
                Map<String, String> temp = RealTimePMService.getSystemIPMAC();
                if (temp != null && temp.containsKey("ip")) {
                    serverIp = temp.get("ip");
                }
            } catch (Throwable ex) {

            }
            // selectNodes is a comma list of node ids, and selectInterfaces is a comma list of
            // "nodeId-interfaceIndex" pairs; e.g. "5-3,5-7" gives the keys "5-3" and "5-7".
            String nodes = request.getParameter("selectNodes");
            String interfaces = request.getParameter("selectInterfaces");

            List<String> nodeList = new ArrayList<String>();
            Map<String, ConfigAgentSource> newList = new HashMap<String, ConfigAgentSource>();
            if (StringUtils.isNotEmpty(interfaces)) {
                for (String paramInterface : interfaces.split(",")) {
                    // An entry without "-" or with a non-numeric part throws here, and the outer
                    // catch turns that into an error response.
                    String[] paramsInterface = paramInterface.split("-");
                    newList.put(paramInterface, new ConfigAgentSource(Long.parseLong(paramsInterface[0]), Long.parseLong(paramsInterface[1])));
                    if (!nodeList.contains(paramsInterface[0])) {
                        nodeList.add(paramsInterface[0]);
                    }
                }
            }
            if (StringUtils.isNotEmpty(nodes)) {
                for (String nd : nodes.split(",")) {
                    if (!nodeList.contains(nd))
                        nodeList.add(nd);
                }
            }

            //调用方法，抽取设备下所有接口
            if (StringUtils.isNotEmpty(nodes)) {
                // Selecting a whole node expands it to every interface the service returns for it;
                // keys already added from selectInterfaces are kept, so an interface picked both
                // ways counts once.
                List<Map<String, Object>> interfacesForNodes = adminConfigService.getNodeInterfaceListByNodeIds(Arrays.asList(nodes.split(",")));
                for (Map<String, Object> tmp : interfacesForNodes) {
                    Long nodeId = Long.parseLong(tmp.get("nodeId").toString());
                    Long interfaceId = Long.parseLong(tmp.get("interfaceIndex").toString());
                    if (!newList.containsKey(nodeId + "-" + interfaceId.toString())) {
                        newList.put(nodeId + "-" + interfaceId.toString(), new ConfigAgentSource(nodeId, interfaceId));
                    }
                }
            }

            // The limit is checked after node expansion, and excludeInterfaces isn't read here, so
            // one selected node with 20 interfaces fails even if saveManage would exclude some of
            // them.
            if (newList.size() > 16) {
                map.put("success", false);
                map.put("message", SpringUtils.getMessage("global.device.error", new Object[]{16}));
                return map;
            }

            // Stored sources are keyed the same way as the selection, so the string keys can be
            // compared directly.
            List<ConfigAgentSource> sources = adminConfigService.findAllSources();
            Map<String, ConfigAgentSource> dbSourceInterface = new HashMap<String, ConfigAgentSource>();
            for (ConfigAgentSource source : sources) {
                dbSourceInterface.put(source.getNodeId() + "-" + source.getInterfaceId().toString(), source);
            }
            // Only interfaces that are selected but not yet stored are checked, grouped by node
            // id; interfaces already stored are never checked against the device.
            Map<Long, List<ConfigAgentSource>> addInterface = new HashMap<Long, List<ConfigAgentSource>>();
            for (Map.Entry<String, ConfigAgentSource> newEntry : newList.entrySet()) {
                if (!dbSourceInterface.containsKey(newEntry.getKey())) {
                    if (!addInterface.containsKey(newEntry.getValue().getNodeId())) {
                        addInterface.put(newEntry.getValue().getNodeId(), new ArrayList<ConfigAgentSource>());
                    }
                    addInterface.get(newEntry.getValue().getNodeId()).add(newEntry.getValue());
                }
            }

            List<String> existName = new ArrayList<String>();
            List<Map<String, Object>> existList = new ArrayList<Map<String, Object>>();

            for (Map.Entry<Long, List<ConfigAgentSource>> entry : addInterface.entrySet()) {
                Long nodeId = entry.getKey();
                // Nodes with no cached sFlow data are skipped, so they produce neither a warning
                // row nor an error.
                SflowRealMo mo = HHNEConnection.getInstance().getAllSflows().get(nodeId);
                if (mo == null) {
                    continue;
                }
                NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
                // The node's interfaces are checked when checkDeviceReceiverSetting(serverIp) is
                // true or the node doesn't have exactly 8 receivers; otherwise the node's name is
                // collected as blocked.
                if (mo.checkDeviceReceiverSetting(serverIp) || mo.getReceivers().size() != 8) {

                    List<ConfigAgentSource> interList = entry.getValue();
                    for (ConfigAgentSource configAgentSource : interList) {
                        // A non-null result becomes one row, with the node and interface names
                        // (empty when not found) and the IP address the interface already has, or
                        // empty.
                        SflowInterConfigMo interMo = mo.checkDeviceInterfaceSetting(configAgentSource.getInterfaceId(), serverIp);
                        if (interMo != null) {
                            Map<String, Object> temp = new HashMap<String, Object>();
                            temp.put("nodeName", nodeInfo != null ? nodeInfo.getName() : "");
                            temp.put("nodeId", configAgentSource.getNodeId());
                            NodeInterface interf = HHNEConnection.getInstance().getInterfaceByInterfaceIndex(configAgentSource.getNodeId(), configAgentSource.getInterfaceId().toString());
                            temp.put("interfaceName", interf != null ? interf.getName() : "");
                            temp.put("interfaceId", configAgentSource.getInterfaceId());
                            temp.put("configured", interMo.getIpAddress() == null ? "" : interMo.getIpAddress());
                            existList.add(temp);
                        }
                    }
                } else {
                    if (nodeInfo != null) {
                        existName.add(nodeInfo.getName());
                    }

                }
            }

            // A single blocked node fails the whole check, and the collected interface rows are
            // then left out of the response.
            if (existName.size() > 0) {
                map.put("success", false);
                map.put("message", SpringUtils.getMessage("global.sflow.maxSetting", new Object[]{existName.toString()}));
            } else {
                map.put("success", true);
                map.put("list", existList);
            }


        } catch (Throwable e) {
            // Any failure, including bad number formats in the parameters, is logged and copied
            // into the response map by ExceptionUtils.
            this.log.error(e);
            com.torritix.wifi.manager.exception.ExceptionUtils.setExceptionMessage(e, map);
        }

        return map;
    }


    /**
     * @MethodName: saveManage
     * @Description: 保存Source配置
     * @Return: Map<String,Object>
     */
    @RequestMapping(params = {"method=saveManage"})
    @ResponseBody
    public Map<String, Object> saveManage(HttpServletRequest request) {
        // The selection is built exactly as in testManage and then narrowed by excludeInterfaces,
        // so the stored sources end up matching the selection.
        Map<String, Object> map = new HashMap<String, Object>();

        // The audit entry is registered before any work, so each call is audited; the failure
        // branches below only change its status and description.
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryAdministrator, "{admin.editSourceSet}", "");
        ContextContainer.addAuditLog(auditLog);
        try {
            String nodes = request.getParameter("selectNodes");
            String interfaces = request.getParameter("selectInterfaces");
            List<String> nodeList = new ArrayList<String>();
            Map<String, ConfigAgentSource> newList = new HashMap<String, ConfigAgentSource>();
            if (StringUtils.isNotEmpty(interfaces)) {
                for (String paramInterface : interfaces.split(",")) {
                    String[] paramsInterface = paramInterface.split("-");
                    newList.put(paramInterface, new ConfigAgentSource(Long.parseLong(paramsInterface[0]), Long.parseLong(paramsInterface[1])));
                    if (!nodeList.contains(paramsInterface[0])) {
                        nodeList.add(paramsInterface[0]);
                    }
                }
            }
            if (StringUtils.isNotEmpty(nodes)) {
                for (String nd : nodes.split(",")) {
                    if (!nodeList.contains(nd))
                        nodeList.add(nd);
                }
            }

            //调用方法，抽取设备下所有接口
            if (StringUtils.isNotEmpty(nodes)) {
                List<Map<String, Object>> interfacesForNodes = adminConfigService.getNodeInterfaceListByNodeIds(Arrays.asList(nodes.split(",")));
                for (Map<String, Object> tmp : interfacesForNodes) {
                    Long nodeId = Long.parseLong(tmp.get("nodeId").toString());
                    Long interfaceId = Long.parseLong(tmp.get("interfaceIndex").toString());
                    if (!newList.containsKey(nodeId + "-" + interfaceId.toString())) {
                        newList.put(nodeId + "-" + interfaceId.toString(), new ConfigAgentSource(nodeId, interfaceId));
                    }
                }
            }

            // excludeInterfaces uses the same "nodeId-interfaceIndex" form; e.g. selectNodes "5"
            // expanding to 5-1..5-4 with exclude "5-2" leaves three entries.
            String excludeInterfaces = request.getParameter("excludeInterfaces");
            if (StringUtils.isNotEmpty(excludeInterfaces)) {
                for (String excludeInf : excludeInterfaces.split(",")) {
                    if (newList.containsKey(excludeInf)) {
                        newList.remove(excludeInf);
                    }
                }
            }


            // The 16-entry limit is checked after the exclusions, so only interfaces left to be
            // saved count toward it.
            if (newList.size() > 16) {
                map.put("success", false);
                map.put("message", SpringUtils.getMessage("global.device.error", new Object[]{16}));
                return map;
            }


            List<ConfigAgentSource> sources = adminConfigService.findAllSources();
            Map<String, ConfigAgentSource> dbSourceInterface = new HashMap<String, ConfigAgentSource>();
            for (ConfigAgentSource source : sources) {
                dbSourceInterface.put(source.getNodeId() + "-" + source.getInterfaceId().toString(), source);
            }
            // The add set is every selected key not stored yet, grouped by node id.
            Map<Long, List<ConfigAgentSource>> addInterface = new HashMap<Long, List<ConfigAgentSource>>();
            for (Map.Entry<String, ConfigAgentSource> newEntry : newList.entrySet()) {
                if (!dbSourceInterface.containsKey(newEntry.getKey())) {
                    if (!addInterface.containsKey(newEntry.getValue().getNodeId())) {
                        addInterface.put(newEntry.getValue().getNodeId(), new ArrayList<ConfigAgentSource>());
                    }
                    addInterface.get(newEntry.getValue().getNodeId()).add(newEntry.getValue());
                }
            }
            // The delete set is every stored key missing from the selection, so a save replaces
            // the whole stored config; e.g. stored {5-1, 6-2} and selected {5-1, 5-3} give adds
            // {5:[5-3]} and deletes {6:[6-2]}.
            Map<Long, List<ConfigAgentSource>> delInterface = new HashMap<Long, List<ConfigAgentSource>>();
            for (Map.Entry<String, ConfigAgentSource> oldEntry : dbSourceInterface.entrySet()) {
                if (!newList.containsKey(oldEntry.getKey().toString())) {
                    if (!delInterface.containsKey(oldEntry.getValue().getNodeId())) {
                        delInterface.put(oldEntry.getValue().getNodeId(), new ArrayList<ConfigAgentSource>());
                    }
                    delInterface.get(oldEntry.getValue().getNodeId()).add(oldEntry.getValue());
                }
            }
            // Counts node groups, not interfaces: adds on node 5 plus a delete on node 6 give 2.
            int totalCnt = (addInterface.size() + delInterface.size());
            List<Map<String, String>> returnList = adminConfigService.updateSourceSetting(addInterface, delInterface);
            // A returned list that is non-empty and as long as totalCnt is reported as a failure;
            // e.g. totalCnt 2 with 2 entries fails, with 1 entry it is a partial success, and null
            // or empty is full success.
            if ((returnList != null) && (totalCnt == returnList.size()) && returnList.size() != 0) {
                map.put("success", false);
                map.put("message", SpringUtils.getMessage("operation.failure", null));
                map.put("list", returnList);
                auditLog.setStatus(AuditLogConstant.StatusFailure);
            } else if ((returnList != null) && (returnList.size() > 0)) {
                map.put("success", true);
                map.put("message", SpringUtils.getMessage("operation.partially.success", null));
                map.put("list", returnList);
            } else {
                map.put("success", true);
                map.put("message", SpringUtils.getMessage("operation.success", null));
            }
        } catch (Throwable e) {
            // On an exception the audit entry is marked failed and gets the exception message.
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(e.getMessage());
            this.log.error(e);
            com.torritix.wifi.manager.exception.ExceptionUtils.setExceptionMessage(e, map);
        }

        return map;
    }

    /**
     * @MethodName: getTopValue
     * @Description: 获取设备身信息
     * @Return: Map<String,Object>
     */
    @RequestMapping(params = {"method=getTop"})
    @ResponseBody
    public Map<String, Object> getTopValue(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // The service result replaces the local map, and the stored source data is then added
            // to it so the client can pre-check the tree.
            map = nodeService.getTreeSourceTopLeveData(request.getParameter("groupBy"), "data/traffic/manageSource.do?method=getLevelData", false);
            map.put("NodeIdList", adminConfigService.findAllSourcesNode());
            List<ConfigAgentSource> sources = adminConfigService.findAllSources();
            List<Long> sourceNodes = new ArrayList<Long>();
            List<String> sourceNodeIds = new ArrayList<String>();
            for (ConfigAgentSource source : sources) {
                // Keys are built in the same "nodeId-interfaceIndex" form the client sends back in
                // selectInterfaces.
                sourceNodeIds.add(source.getNodeId() + "-" + source.getInterfaceId());
            }
            map.put("SourceInterfaceIdList", sourceNodeIds);
        } catch (Throwable e) {
            // If the tree lookup throws, the response holds only the failure flag and message; a
            // later failure keeps the tree data already put into the map.
            this.log.error(e);
            map.put("success", false);
            map.put("message", e.getMessage());
            return map;
        }

        map.put("success", true);
        return map;
    }

    /**
     * @param level
     * @return Map<String,Object>
     * @MethodName: getLevelData
     * @Description: 获取节点内容
     * @Return: Map<String,Object>
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(params = {"method=getLevelData"})
    @ResponseBody
    public Map<String, Object> getLevelData(@RequestParam(value = "level") Integer level, @RequestParam(value = "groupBy") String groupBy, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // 设置导出的数据
            ContextContainer.setNeedReplace(true);
            // The filter belongs to the current request's Limit in ContextContainer; it is cleared
            // before each level so earlier criteria don't mix into this query.
            Limit limit = ContextContainer.getCurrentLimit();
            Map<String, Object> filter = limit.getFilter();
            // 设置二层信息
            if (level == 1) {
                filter.clear();
                String nodeId = request.getParameter("nodeId");
                if (StringUtils.isEmpty(nodeId)) {
                    // A missing nodeId filters on an empty value for the groupBy column and, for
                    // group grouping, queries group id 0.
                    filter.put("eq_" + groupBy, "");
                } else {
                    filter.put("eq_" + groupBy, nodeId);
                }
                // Level 1 lists only nodes matching this device type, vendor and sFlow support
                // flag in the filter.
                filter.put("eq_node.deviceType", "4");
                filter.put("eq_node.vendor", "Netgear");
                filter.put("eq_node.sFlowSupport", 1);
                List<Map<String, Object>> nodes = null;
                // Group grouping asks the node service by group id; any other grouping goes
                // through the "treeNode" field config, using the filter and a name-ascending sort
                // set on the shared Limit.
                if (groupBy.equals("ng.groupId")) {
                    List<NodeInfo> nodeInfos = null;
                    if (StringUtils.isEmpty(nodeId)) {
                        nodeInfos = nodeService.getSourceNodeByGroupId(0L);
                    } else {
                        nodeInfos = nodeService.getSourceNodeByGroupId(Long.valueOf(nodeId));
                    }
                    nodes = GenerateMapObj.getTransferObjectByType(nodeInfos, "treeNode");
                } else {
                    limit.getSort().put("s_node.name", "asc");
                    nodes = (List<Map<String, Object>>) fileDownService
                            .getObjectsByConfig("treeNode");
                }
                List<Map<String, Object>> listValues = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> node : nodes) {
                    Map<String, Object> mapValue = new HashMap<String, Object>();
                    String deviceType = (String) node.get("deviceType");
                    String type = PropertiesUtils.getMonitorDetailNameByDeviceType(
                            deviceType, "1");
                    // Builds the client link from the type name the properties give for the device
                    // type; e.g. type "x" and nodeId 12 give
                    // "#monitNode_xInformation!type=x|nodeId=12".
                    String linkeName = "#monitNode_"
                            + type + "Information!type="
                            + type + "|nodeId="
                            + node.get("nodeId");
                    node.put("url", linkeName);
                    // 设置设备类型名称
                    node.put("deviceTypeName", SpringUtils.getMessage("device.deviceType."
                            + deviceType, null));
                    mapValue.put("data", node);

                    mapValue.put("text", node.get("name"));
                    listValues.add(mapValue);
                }
                map.put("list", listValues);
            } else {
                if (level == 2) {
                    filter.clear();
                    // Level 2 needs a nodeId parameter; a missing or non-numeric one throws and
                    // returns success false.
                    Long nodeId = Long.valueOf(request.getParameter("nodeId"));
                    List<NodeInterface> interfaces = nodeService.getNodeInterface(nodeId);
                    List<Map<String, Object>> listValues = new ArrayList<Map<String, Object>>();
                    for (NodeInterface interf : interfaces) {
                        // Only interfaces whose type is "ethernetCsmacd", ignoring case, are
                        // listed.
                        if (!interf.getInterfaceType().equalsIgnoreCase("ethernetCsmacd")) {
                            continue;
                        }
                        Map<String, Object> mapValue = new HashMap<String, Object>();
                        String linkeName = "#monitNode_"
                                + "interfaceInformation!type=interface"
                                + "|nodeId=" + nodeId + "|interfaceIndex=" + interf.getInterfaceIndex();
                        Map<String, Object> mapInter = new HashMap<String, Object>();
                        // The tree item's "nodeId" here carries the interface index, and isLeaf
                        // stops the tree from expanding further.
                        mapInter.put("nodeId", interf.getInterfaceIndex());
                        mapInter.put("isLeaf", true);
                        mapInter.put("url", linkeName);
                        String status = interf.getOperationalStatus().toString();
                        // Status is "1" only when the operational status text is exactly "Up";
                        // every other value gives "0".
                        if (status.equals("Up")) {
                            status = "1";
                        } else {
                            status = "0";
                        }
                        mapInter.put("status", status);
                        mapValue.put("text", interf.getName());
                        mapValue.put("data", mapInter);
                        listValues.add(mapValue);
                    }
                    map.put("list", listValues);
                }
            }
        } catch (Throwable e) {
            this.log.error(e);
            map.put("success", false);
            map.put("message", e.getMessage());
            return map;
        }
        // Levels other than 1 and 2 fall through to here with no list and success true.
        map.put("success", true);

        return map;
    }
}
