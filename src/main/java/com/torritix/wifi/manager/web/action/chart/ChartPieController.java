/*
 * Returns pie chart data as JSON maps of slices (PieChartMo). getPieData maps a chart name to a
 * grouped node count or a wireless client distribution. The per-node and UTM handlers turn monitor
 * or real-time PM counts into slices through getUtmChartPieMO, which labels each key with
 * getNameByKey. The init handlers return the section configs for the UTM threat and traffic pies,
 * and the matching data handlers return slice lists and totals in the same order as the ChartUtils
 * key arrays. Every handler reports failures in the returned map through ExceptionUtils.
 */
package com.torritix.wifi.manager.web.action.chart;

import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.monitor.MonitorService;
import com.torritix.wifi.manager.dbservice.wifi.WiFiClientService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.web.mo.chart.ChartUtils;
import com.torritix.wifi.manager.web.mo.chart.PieChartMo;
import com.torritix.wifi.manager.web.mo.home.SectionMo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("data/chart/pieChart.do")
public class ChartPieController {

    @Autowired
    private NodeService nodeService;
    @Autowired
    private WiFiClientService clientService;
    @Autowired
    private MonitorService monitorService;
    /**
     * Receives the errors caught by every handler.
     */
    private Logger log = Logger.getLogger(ChartPieController.class);

    /**
     * An unrecognised chartName matches no branch and leaves the list empty, yet the response
     * still has success true. The caption comes from the message key "pieChart." plus chartName.
     */
    @RequestMapping(params = "method=getPieData")
    @ResponseBody
    public Map<String, Object> getPieData(@RequestParam("chartName") String chartName, ModelMap model, HttpServletRequest request) {
        log.debug("method=getPieData:" + chartName);
        Map<String, Object> map = new HashMap<String, Object>();
        List<PieChartMo> listPie = new ArrayList<PieChartMo>();
        try {
            //如果只是在线，或者离线，那么还有其中一个。。
            if ("pieChartDeviceStatus".equals(chartName) || "pieChartDeviceStatusForWireless".equals(chartName)) {
                if ("pieChartDeviceStatus".equals(chartName)) {
                    listPie = nodeService.getGroupValues("status", null);
                } else if ("pieChartDeviceStatusForWireless".equals(chartName)) {
                    listPie = nodeService.getGroupValues("status", "2,6");
                }
                // When only one status group comes back, a zero-count slice is added so the pie
                // always lists both Up and Down. If the sole group has pieValue "1", a "Down"
                // slice with value "0" is added; any other value gets an "Up" slice with "1". An
                // empty list gets nothing.
                if (listPie.size() == 1) {
                    PieChartMo mo = listPie.get(0);
                    PieChartMo statusAdd = null;
                    if ("1".equals(mo.getPieValue())) {
                        statusAdd = new PieChartMo("Down", 0);
                        statusAdd.setPieValue("0");
                        statusAdd.setColor(PropertiesUtils.getDeviceStatusColor("0", false));
                    } else {
                        statusAdd = new PieChartMo("Up", 0);
                        statusAdd.setPieValue("1");
                        statusAdd.setColor(PropertiesUtils.getDeviceStatusColor("1", false));
                    }
                    listPie.add(statusAdd);
                }
            } else if ("pieChartDeviceType".equals(chartName) || "pieChartDeviceTypeForWireless".equals(chartName)) {
                if ("pieChartDeviceType".equals(chartName)) {
                    listPie = nodeService.getGroupValues("deviceType", null);
                } else if ("pieChartDeviceTypeForWireless".equals(chartName)) {
                    listPie = nodeService.getGroupValues("deviceType", "2,6,1,12");
                }
            } else if ("pieChartDeviceVendor".equals(chartName)) {
                listPie = nodeService.getGroupValues("vendor", null);
            } else if ("pieChartACstatus".equals(chartName)) {
                listPie = nodeService.getGroupValues("status", "1");
            } else if ("pieChartAPstatus".equals(chartName)) {
                listPie = nodeService.getGroupValues("status", "2,6");
            } else if ("pieChartClientAuthType".equals(chartName)) {
                listPie = clientService.getClientDistributeByAuthe();
            } else if ("pieChartClientProtocol".equals(chartName)) {
                listPie = clientService.getClientDistributeByProtocol();
            }

            map.put("success", true);
            map.put("caption", SpringUtils.getMessage("pieChart." + chartName, null));
            map.put("list", listPie);
        } catch (Throwable t) {
            log.error(t);
            ExceptionUtils.setExceptionMessage(t, map);
        }
        return map;
    }

    /**
     * Maps a key to a display label by prefix, and the order of checks matters. "https" is tested
     * before "http", and "imap" before "im", because the shorter prefix also matches the longer
     * keys. A key matching no prefix is returned unchanged.
     */
    private String getNameByKey(String key) {
        String name = key;
        if (key.startsWith("https")) {
            name = "HTTPS";
        } else if (key.startsWith("http")) {
            name = "HTTP";
        } else if (key.startsWith("ftp")) {
            name = "FTP";
        } else if (key.startsWith("smtp")) {
            name = "SMTP";
        } else if (key.startsWith("pop3")) {
            name = "POP3";
        } else if (key.startsWith("imap")) {
            name = "IMAP";
        } else if (key.startsWith("media")) {
            name = "Media";
        } else if (key.startsWith("p2p")) {
            name = "P2P";
        } else if (key.startsWith("ips")) {
            name = "IPS";
        } else if (key.startsWith("im")) {
            name = "IM";
        }
        return name;
    }

    /**
     * 根据 NodeID取查询指定的饼图展示。
     *
     * @param chartName
     * @param nodeId
     * @param model
     * @param request
     * @return
     */
    @RequestMapping(params = "method=getPieDataByNodeId")
    @ResponseBody
    public Map<String, Object> getPieDataByNodeId(@RequestParam("chartName") String chartName, @RequestParam("nodeId") Long nodeId,
            ModelMap model, HttpServletRequest request) {
        log.debug("method=getPieData:" + chartName);
        Map<String, Object> map = new HashMap<String, Object>();
        List<PieChartMo> listPie = new ArrayList<PieChartMo>();
        try {
            // Each map entry becomes one slice in the map's iteration order. A value whose text is
            // not an int throws and turns the response into an error.
            Map<String, Object> pieData = monitorService.getMonitorValuesByUtmSql(nodeId, chartName);
            for (String key : pieData.keySet()) {
                int number = Integer.valueOf(pieData.get(key).toString());
                PieChartMo chartMo = getUtmChartPieMO(number, key);
                listPie.add(chartMo);
            }
            map.put("success", true);
            // The caption key here is "page.config." plus chartName, unlike getPieData.
            map.put("caption", SpringUtils.getMessage("page.config." + chartName, null));
            map.put("list", listPie);
        } catch (Throwable t) {
            log.error(t);
            ExceptionUtils.setExceptionMessage(t, map);
        }
        return map;
    }

    /**
     * Builds a slice whose name carries both label and count. For example, key "https_x" with 5
     * gives name "HTTPS - 5", number 5 and pieValue "5".
     */
    private PieChartMo getUtmChartPieMO(int number, String key) {
        String name = getNameByKey(key);
        PieChartMo chartMo = new PieChartMo();
        chartMo.setPieName(name + " - " + number);
        chartMo.setNumber(number);
        chartMo.setPieValue(number + "");
        return chartMo;
    }

    /**
     * Returns one section per utmKeyTitles entry, followed by "utmTableTitles". This mirrors
     * getUtmPieData, which appends the table slice list after the group lists.
     */
    @RequestMapping(params = "method=initUtmThreatPie")
    @ResponseBody
    public Map<String, Object> initUtmPieData(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        List<SectionMo> sections = new ArrayList<SectionMo>();
        for (String title : ChartUtils.utmKeyTitles) {
            sections.add(ParseSectionConfig.getSectionByConfig(title));
        }
        sections.add(ParseSectionConfig.getSectionByConfig("utmTableTitles"));
        map.put("sections", sections);
        return map;
    }

    @RequestMapping(params = "method=getUtmThreatPieData")
    @ResponseBody
    public Map<String, Object> getUtmPieData(@RequestParam("nodeId") Long nodeId, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        List<List<PieChartMo>> mapThreatsDistribute = new ArrayList<List<PieChartMo>>();
        List<Integer> totals = new ArrayList<Integer>();

        try {
            Map<String, Object> securityValues = null;
            // A failed fetch is ignored and securityValues stays null. Every slice then counts 0,
            // and the response still reports success.
            try {
                securityValues = RealTimePMService.getRealTimePM(nodeId, "utm_security_pm", null, null);
            } catch (Throwable e) {
            }
            // Each utmKeys entry is a comma-separated key group that yields one slice list and its
            // summed total. So index i in "value" matches index i in "totals". A key absent from
            // the PM values counts as 0.
            for (String keys : ChartUtils.utmKeys) {
                List<PieChartMo> listPie = new ArrayList<PieChartMo>();
                int thisTotal = 0;
                for (String key : keys.split(",")) {
                    int number = securityValues != null && securityValues.get(key) != null ? Integer.valueOf(securityValues.get(key).toString()) : 0;
                    listPie.add(getUtmChartPieMO(number, key));
                    thisTotal += number;
                }
                totals.add(thisTotal);
                mapThreatsDistribute.add(listPie);
            }
            //table
            Map<String, Object> tabValues = null;
            // The table values come from a separate PM category and are read with the same
            // fallback to 0 on failure or missing keys.
            try {
                tabValues = RealTimePMService.getRealTimePM(nodeId, "utm_security_tab_pm", null, null);
            } catch (Throwable e) {
            }
            List<PieChartMo> listPie = new ArrayList<PieChartMo>();
            int tableTotal = 0;
            for (String key : ChartUtils.utmTableKeys.split(",")) {
                int number = tabValues != null && tabValues.get(key) != null ? Integer.valueOf(tabValues.get(key).toString()) : 0;
                listPie.add(getUtmChartPieMO(number, key));
                tableTotal += number;
            }
            // The table list and its total are appended last, after all the key-group entries.
            totals.add(tableTotal);
            mapThreatsDistribute.add(listPie);

            map.put("success", true);
            map.put("value", mapThreatsDistribute);
            map.put("totals", totals);
        } catch (Throwable t) {
            log.error(t);
            ExceptionUtils.setExceptionMessage(t, map);
        }
        return map;
    }

    /**
     * Like initUtmPieData but driven by utmTrafficTitles, with no table section.
     */
    @RequestMapping(params = "method=initUtmTrafficPie")
    @ResponseBody
    public Map<String, Object> initUtmTrafficPie(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        List<SectionMo> sections = new ArrayList<SectionMo>();
        for (String title : ChartUtils.utmTrafficTitles) {
            sections.add(ParseSectionConfig.getSectionByConfig(title));
        }
        map.put("sections", sections);
        return map;
    }

    /**
     * Reads the same "utm_security_pm" values as the threat pie but groups them by utmTrafficKeys,
     * with no table part. "value" and "totals" line up index by index.
     */
    @RequestMapping(params = "method=getUtmTrafficData")
    @ResponseBody
    public Map<String, Object> getUtmTrafficData(@RequestParam("nodeId") Long nodeId, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        List<List<PieChartMo>> mapThreatsDistribute = new ArrayList<List<PieChartMo>>();
        List<Integer> totals = new ArrayList<Integer>();
        try {
            Map<String, Object> securityValues = null;
            try {
                // A failed fetch is ignored here too, so every slice counts 0.
                securityValues = RealTimePMService.getRealTimePM(nodeId, "utm_security_pm", null, null);
            } catch (Throwable e) {
            }
            for (String keys : ChartUtils.utmTrafficKeys) {
                List<PieChartMo> listPie = new ArrayList<PieChartMo>();
                int thisTotal = 0;
                for (String key : keys.split(",")) {
                    int number = securityValues != null && securityValues.get(key) != null ? Integer.valueOf(securityValues.get(key).toString()) : 0;
                    listPie.add(getUtmChartPieMO(number, key));
                    thisTotal += number;
                }
                totals.add(thisTotal);
                mapThreatsDistribute.add(listPie);
            }
            map.put("success", true);
            map.put("value", mapThreatsDistribute);
            map.put("totals", totals);
        } catch (Throwable t) {
            log.error(t);
            ExceptionUtils.setExceptionMessage(t, map);
        }
        return map;
    }
}
