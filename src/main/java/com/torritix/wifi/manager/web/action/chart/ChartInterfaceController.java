/*
 * Serves the JSON for a device's interface traffic chart. getConfig assembles the chart setup:
 * chart settings from the "deviceInterfaceTraffic" config, the user's refresh interval and point
 * count (or the first cached property values), interface tables and section configs, plus a URL
 * pointing back at getData. The client then calls getData with a comma-separated list of interface
 * indexes and gets back current in/out octet values per interface, along with name and operational
 * status. Both handlers catch every Throwable and report it through ExceptionUtils inside the
 * returned map rather than letting it propagate.
 */
package com.torritix.wifi.manager.web.action.chart;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.PMCollectCMD;
import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseChartConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.user.UserCustomeService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeInterface;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigSystem;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.utils.ListPageUtils;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.chart.ChartConditionMo;
import com.torritix.wifi.manager.web.mo.chart.ChartUtils;
import com.torritix.wifi.manager.web.mo.chart.MonitorChartMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 数据图表
 */
@Controller
@RequestMapping("data/chart/interface.do")
public class ChartInterfaceController {

    private Logger log = Logger.getLogger(ChartInterfaceController.class);
    @Autowired
    private UserCustomeService userCustomeService;
    @Autowired
    private NodeService nodeService;

    /**
     * Puts "success" first and leaves it true; on failure ExceptionUtils adds the error details to
     * the same map. The LinkedHashMap keeps keys in insertion order in the JSON.
     */
    @RequestMapping(params = "method=getConfig")
    @ResponseBody
    public Map<String, Object> getVmChartConfig(@RequestParam(value = "nodeId") Long nodeId, HttpServletRequest request) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("success", true);
        try {
            Map<String, Object> params = new HashMap<String, Object>();

            // The chart name is fixed here and echoed back in params as chartName, so the getData
            // call carries it and logs it.
            MonitorChartMo chartCofig = ParseChartConfigXml.getChartConfigByName("deviceInterfaceTraffic");
            NodeInfo node = HHNEConnection.getInstance().getNode(nodeId);
            params.put("nodeStatus", node.getStatus());
            params.put("nodeId", nodeId);
            params.put("chartName", "deviceInterfaceTraffic");
            params.put("mode", chartCofig.getDataModel());
            String defaultType = chartCofig.getDefaultType();
            params.put("chartType", defaultType);
            params.put("chartTime", chartCofig.getDefaultTime());
            // With no stored user config, an empty ConfigSystem is used so the defaults below can
            // still be filled in.
            ConfigSystem confitSystem = userCustomeService.getUserConfigSystem();
            if (confitSystem == null) {
                confitSystem = new ConfigSystem();
            }

            // Read on every call, not only when defaults are needed, because the list is also
            // returned to the client as "intervals".
            List<PropertyMo> intervals = PropertyCache.getPropertyCache().getProperty("chart.realtime.intervals");
            // If either value is missing, both are replaced by the first entries of the two
            // property lists. For example, a stored interval with a null number still ends up with
            // both taken from the defaults. The values are parsed from strings, so a non-numeric
            // property ends in the catch block.
            if (confitSystem.getChartInterval() == null || confitSystem.getChartNumber() == null) {
                List<PropertyMo> numbers = PropertyCache.getPropertyCache().getProperty("chart.realtime.numbers");
                confitSystem.setChartInterval(Long.valueOf(intervals.get(0).getValue()));
                confitSystem.setChartNumber(Integer.valueOf(numbers.get(0).getValue()));
            }
            params.put("chartSize", confitSystem.getChartNumber());
            params.put("chartInterval", confitSystem.getChartInterval());

            Map<String, Object> mapChartType = new HashMap<String, Object>();
            mapChartType.put("caption", SpringUtils.getMessage("chart.chartType.caption", null));
            mapChartType.put("list", ChartUtils.getChartTypeMos(chartCofig.getChartTypes()));

            // Points the client at this controller's getData mapping for the polling requests.
            map.put("url", "data/chart/interface.do?method=getData");
            map.put("params", params);
            map.put("chartType", mapChartType);
            map.put("intervals", intervals);
            TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("deviceChartInterfaces");
            tableMo.setPage(null);
            // Interfaces are copied into a new list so sorting by interfaceIndex reorders only
            // this copy. The copy stays empty when node is null.
            List<NodeInterface> nodeInterfaces = new ArrayList<NodeInterface>();
            if (node != null) {
                for (NodeInterface in : node.getNodeinterfaces()) {
                    nodeInterfaces.add(in);
                }
                ListPageUtils.sortList("interfaceIndex", nodeInterfaces);
                // ChartUtils.getInterfaceIds leaves a "nodeInterfaces" list in map. It is read
                // back to fill the chart table and then removed so it is not sent in the response.
                ChartUtils.getInterfaceIds(nodeInterfaces, map, node.getBandwidthInterface());
                tableMo.setTbody(GenerateMapObj.getTransferObjectByType((List) map.get("nodeInterfaces"), "deviceChartInterfaces"));
                map.remove("nodeInterfaces");
            }
            map.put("table", tableMo);

            //所有的接口列表
            TableMo selectInterfaceTable = ParseFieldConfigXml.getDefaultTableByType("deviceInterfaces");
            selectInterfaceTable.setPage(null);
            // Built from the full sorted copy, so the selection table lists every interface of the
            // node.
            selectInterfaceTable.setTbody(GenerateMapObj.getTransferObjectByType(nodeInterfaces, "deviceInterfaces"));
            map.put("selectInterfaceTable", selectInterfaceTable);

            map.put("sectionIn", ParseSectionConfig.getSectionByConfig("deviceBandwidthIn"));
            map.put("sectionOut", ParseSectionConfig.getSectionByConfig("deviceBandwidthOut"));
            map.put("sectionDetail", ParseSectionConfig.getSectionByConfig("deviceBandwidthDetail"));
            return map;
        } catch (Throwable ex) {
            if (PropertiesUtils.getSystemDebug()) {
                ex.printStackTrace();
            }
            log.error(ex);
            ExceptionUtils.setExceptionMessage(ex, map);
            return map;
        }
    }

    /**
     * Handles each refresh of the chart. The chart name and node id are bound into
     * ChartConditionMo from the request parameters.
     */
    @RequestMapping(params = "method=getData")
    @ResponseBody
    public Map<String, Object> getRealTimeData(ChartConditionMo chartCondition, HttpServletRequest request) throws WiFiException {
        String chartName = chartCondition.getChartName();
        Long nodeId = chartCondition.getNodeId();
        log.debug("getRealTimeData:" + chartName + ":" + nodeId + ":");
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // Comma-separated interface indexes; "1,3" yields two rows. A missing parameter or a
            // non-numeric item ends in the catch block, so the whole response becomes an error.
            String selectInterfaces = request.getParameter("selectInterfaces");
            log.debug("getRealTimeData:" + selectInterfaces);

            List<Map> listValues = new ArrayList<Map>();
            for (String strIndex : selectInterfaces.split(",")) {
                Integer interfaceIndex = Integer.valueOf(strIndex);
                Map<String, Object> interIndex = new HashMap<String, Object>();
                interIndex.put(PMCollectCMD.INTERFACE_INDEX, interfaceIndex);
                // Real-time values are fetched one interface at a time under the
                // "device_interface" category, keyed by the interface index.
                Map values = RealTimePMService.getRealTimePM(nodeId, "device_interface", null, interIndex);

                Map<String, Object> realValue = new HashMap<String, Object>();
                NodeInterface nodeInterface = nodeService.getNodeInterface(nodeId, interfaceIndex);
                realValue.put("interfaceIndex", strIndex);
                realValue.put("name", nodeInterface.getName());
                realValue.put("operationalStatus", nodeInterface.getOperationalStatus());
                // A null result still yields a row with name and status but null traffic. Present
                // values are rounded half-up to two decimals, e.g. 12.345 becomes 12.35.
                if (values != null) {
                    realValue.put("transmittedOctets", new BigDecimal(values.get("out_ocets").toString()).setScale(2, BigDecimal.ROUND_HALF_UP));
                    realValue.put("receivedOctets", new BigDecimal(values.get("in_ocets").toString()).setScale(2, BigDecimal.ROUND_HALF_UP));
                } else {
                    realValue.put("transmittedOctets", null);
                    realValue.put("receivedOctets", null);
                }
                listValues.add(realValue);
            }
            // Converted with the same "deviceChartInterfaces" type that getConfig uses for its
            // table.
            map.put("values", GenerateMapObj.getTransferObjectByType(listValues, "deviceChartInterfaces"));
            map.put("success", true);
        } catch (Throwable e) {
            log.error("get Real Time Data Error:" + chartName + ":nodeId:" + nodeId);
            log.error(e);
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            ExceptionUtils.setExceptionMessage(e, map);
            // On failure "values" is an empty object, not a list.
            map.put("values", new Object());
        }

        return map;
    }

}
