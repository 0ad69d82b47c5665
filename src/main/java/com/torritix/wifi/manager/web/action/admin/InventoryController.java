/*
 * Builds the metadata the inventory page needs to lay itself out. One call to initPage returns the
 * device-list table, the inventory section, the device-interface table and the interface-detail
 * section. Each is read from field or section configuration by a fixed key, and all four go into a
 * single response map.
 */
package com.torritix.wifi.manager.web.action.admin;

import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.dbservice.admin.GroupNodeService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.file.ExcelFileDownService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.web.mo.fields.TableMo;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <pre>
 * inventory page controller
 * admin/inventory.do
 * </pre>
 */
@Controller
@RequestMapping("data/admin/inventory.do")
public class InventoryController {

    /** log */
    private Logger log = Logger.getLogger(InventoryController.class);

    /** groupnode service */
    @Autowired
    private GroupNodeService groupNodeService;

    /** export excel service */
    @Autowired
    private ExcelFileDownService fileDownService;

    /** device info service */
    @Autowired
    private NodeService nodeService;

    /**
     * <pre>
     * inventory page
     * </pre>
     * 
     * @param request
     * @return
     */
    @RequestMapping(params = "method=initPage")
    @ResponseBody
    public Map<String, Object> initPage(HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        // success is put before any lookup. On an exception the catch passes this same map to
        // ExceptionUtils, so keys added before the failure stay in the response.
        map.put("success", true);

        try {
            // Device inventory table
            TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("deviceList");
            // The table goes under "table" and its section under "section". The interface table
            // and its section use their own keys, so the page can build both views from one
            // response.
            map.put("table", tableMo);

            // Device inventory section
            map.put("section", ParseSectionConfig.getSectionByConfig("inventoryList"));

            // Device Card(Interface) table
            map.put("deviceInterfaces", ParseFieldConfigXml.getDefaultTableByType("deviceInterfaces"));

            // Device Card Detail section
            map.put("interfaceSection", ParseSectionConfig.getSectionByConfig("device_interface"));

        } catch (Throwable e) {
            // Throwable, not just Exception, is caught, so any configuration read error becomes a
            // response map instead of reaching the servlet container. The stack trace is printed
            // only when the system debug property is on.
            log.error(e);
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            ExceptionUtils.setExceptionMessage(e, map);
        }

        return map;
    }

}
