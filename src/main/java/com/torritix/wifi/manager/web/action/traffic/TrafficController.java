/*
 * Spring MVC endpoints under data/traffic/summary.do serve the Traffic Summary page. getPage
 * returns the submenu and resyncs the stored source settings, getSubPage returns the table layout,
 * section, field name and source-device dropdown for one view, and getTrafficData returns that
 * view's rows. The key values 0, 1 and 2 pick conversations, sources and targets, and any other
 * key picks applications in both methods, so the client must send the same key to both for layout
 * and rows to match. setting renders the settings view.
 */
package com.torritix.wifi.manager.web.action.traffic;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.file.ExcelFileDownService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.PageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value = "data/traffic/summary.do")
public class TrafficController {
    @Autowired
    private NodeService nodeService;

    @Autowired
    private AdminConfigService adminConfigService;

    @Autowired
    private ExcelFileDownService fieldsService;

    /**
     * @return Map<String,Object>
     * @MethodName: getTrafficPage
     * @Description: 获取Traffic Summary的子菜单并同步Source配置
     * @Return: Map<String,Object>
     */
    @RequestMapping(params = {"method=getPage"})
    @ResponseBody
    public Map<String, Object> getTrafficPage(HttpServletRequest request)
            throws Exception {
        // Success is put first and overwritten on an exception; the resync runs after the submenu
        // is added, so a resync failure still returns the submenu with success false.
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("success", true);
            List<PropertyMo> menu = PropertyCache.getPropertyCache()
                    .getProperty("tranffic.sumennu");
            map.put("submenu", menu);
            adminConfigService.resyncSourceSetting();
        } catch (Exception e) {
            map.put("success", false);
            map.put("message", e.getMessage());
        }
        return map;
    }

    /**
     * @return Map<String,Object>
     * @MethodName: getTrafficSubPage
     * @Description: 获取Traffic Summary的子界面信息
     * @Return: Map<String,Object>
     */
    @RequestMapping(params = {"method=getSubPage"})
    @ResponseBody
    public Map<String, Object> getTrafficSubPage(@RequestParam("key") int key, HttpServletRequest request) throws Exception {
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            map.put("success", true);
            // 设置表头
            TableMo tableMo = null;
            // Each key loads the table and section config of the same name and puts the row field
            // name under "yField"; e.g. key 1 uses "sources" with "sourceIp".
            switch (key) {
                case 0:
                    tableMo = ParseFieldConfigXml
                            .getDefaultTableByType("conversations");
                    map.put("table", tableMo);
                    // list 获取Section
                    map.put("section",
                            ParseSectionConfig
                                    .getSectionByConfig("conversations"));
                    map.put("yField", "sourceIptargetIp");
                    break;
                case 1:
                    tableMo = ParseFieldConfigXml
                            .getDefaultTableByType("sources");
                    map.put("table", tableMo);
                    // list 获取Section
                    map.put("section",
                            ParseSectionConfig.getSectionByConfig("sources"));
                    map.put("yField", "sourceIp");
                    break;
                case 2:
                    tableMo = ParseFieldConfigXml
                            .getDefaultTableByType("targets");
                    map.put("table", tableMo);
                    // list 获取Section
                    map.put("section",
                            ParseSectionConfig.getSectionByConfig("targets"));
                    map.put("yField", "targetIp");
                    break;
                default:
                    tableMo = ParseFieldConfigXml
                            .getDefaultTableByType("applications");
                    map.put("table", tableMo);
                    // list 获取Section
                    map.put("section",
                            ParseSectionConfig.getSectionByConfig("applications"));
                    map.put("yField", "application");
                    break;
            }
            // 获取头部下拉参数信息
            List<Long> nodes = adminConfigService.findAllSourcesNode();
            List<PropertyMo> list = new ArrayList<PropertyMo>();
            for (Long source : nodes) {
                NodeInfo node = HHNEConnection.getInstance().getNode(source);
                if (node != null) {
                    list.add(new PropertyMo(source.toString(), node.getName()));
                }
            }
            map.put("list", list);
        } catch (Exception e) {
            map.put("success", false);
            map.put("message", e.getMessage());
        }

        return map;
    }

    /**
     * @return Map<String,Object>
     * @MethodName: getTrafficData
     * @Description: 获取Traffic Summary展示的实时数据
     * @Return: Map<String,Object>
     */
    @RequestMapping(params = {"method=getTrafficData"})
    @ResponseBody
    public Map<String, Object> getTrafficData(@RequestParam("key") int key,
                                              HttpServletRequest request) {
        // 设置分页信息 参数设置 参数信息放在ContextContainer中
        PageUtil.setLimit(request);
        // 获取Page页内容， 获取有指定Section的CurrentPageList 获取表格信息
        Map<String, Object> returnMap = new HashMap<String, Object>();
        // Exceptions aren't caught here, so a failing query reaches Spring instead of returning
        // success false; each raw list is converted using the config name it was loaded with.
        List list = null;
        switch (key) {
            case 0:
                list = fieldsService
                        .getObjectsByConfig("conversations");
                returnMap.put("list", GenerateMapObj.getTransferObjectByType(
                        list, "conversations"));
                break;
            case 1:
                list = fieldsService.getObjectsByConfig("sources");
                returnMap.put("list", GenerateMapObj.getTransferObjectByType(
                        list, "sources"));
                break;
            case 2:
                list = fieldsService.getObjectsByConfig("targets");
                returnMap.put("list", GenerateMapObj.getTransferObjectByType(
                        list, "targets"));
                break;
            default:
                list = fieldsService.getObjectsByConfig("applications");
                returnMap.put("list", GenerateMapObj.getTransferObjectByType(
                        list, "applications"));
                break;
        }
        returnMap.put("success", true);
        return returnMap;
    }

    @RequestMapping(params = {"method=setting"})
    public String setting(ModelMap model, HttpServletRequest request)
            throws Exception {
        // A missing or blank tabIndex defaults to "5"; any other value is passed to the view as
        // given.
        String tabIndex = request.getParameter("tabIndex");
        if (tabIndex == null || tabIndex.trim().length() == 0) {
            tabIndex = "5";
        }
        model.put("tabIndex", tabIndex);
        // Returns a view name, not JSON, since this handler has no @ResponseBody.
        return "traffic/setting";
    }


}
