/*
 * Serves the JSON data for a firewall device page through three handlers on one URL, chosen by the
 * "method" request parameter. Each handler looks the node up by id in the HHNEConnection singleton
 * and builds a response map that starts with success set to true. On any Throwable, the handler
 * logs it and passes the same map to ExceptionUtils, so a map is returned either way. The general
 * and real-time handlers raise Device_is_Delete when the lookup finds nothing.
 */
package com.torritix.wifi.manager.web.action.deivice;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.dbservice.admin.GroupNodeService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.wifi.WiFiClientService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.NodeGroup;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.utils.GenerateMapObj;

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
@RequestMapping("data/device/firewall.do")
public class FirewallController {
    
    @Autowired
    private NodeService nodeService;
    
    @Autowired
    private WiFiClientService clientService;
    
    @Autowired
    private GroupNodeService groupNodeService;
    
    private static Logger log = Logger.getLogger(FirewallController.class);
    
    
    /**
     * 
     * Description:Get firewall general information
     * @param nodeId
     * @param request
     * @return Map<String,Object>
     * 
     */
    @RequestMapping(params = "method=firewallGeneral")
    @ResponseBody
    public Map<String, Object> getAcGeneral(@RequestParam("nodeId") Long nodeId, HttpServletRequest request) {
        // The map is created outside the try so that both the normal path and the catch block work
        // on, and return, the same object.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
            // This check covers only the node lookup; unlike the storage handlers, nothing is
            // reloaded from the database here.
            if (nodeInfo == null) {
                throw new WiFiException(ErrorCode.Device_is_Delete);
            }
            
            // Group names are joined with commas and no trailing separator: groups "A" and "B"
            // give "A,B", and no groups give an empty string.
            List<NodeGroup> groups = groupNodeService.findByNodeId(nodeId);
            StringBuffer groupNames = new StringBuffer();
            if(groups.size()>0){
            	groupNames.append(groups.get(0).getGroupName());
        		for(int i=1;i<groups.size();i++){
        			groupNames.append(","+groups.get(i).getGroupName());
        		}
        		nodeInfo.setGroupName(groupNames.toString());
            }else{
            	nodeInfo.setGroupName("");
            }
            
            // These setters change the NodeInfo object that getNode returned, so anything else
            // holding that object also sees the joined group name and these single-space values.
            nodeInfo.setLastestStart(" ");
            nodeInfo.setTemperature(" ");
            map.put("form", GenerateMapObj.getConfigFrom("firewallGeneral", nodeInfo));
        } catch (Throwable e) {
            log.error(e);
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }
    
    /**
     * 
     * Description:Get real-time data for firewall
     * @param nodeId
     * @param request
     * @return Map<String,Object>
     * 
     */
    @RequestMapping(params = "method=realTimeData")
    @ResponseBody
    public Map<String, Object> realTimeData(@RequestParam("nodeId") Long nodeId, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
            if (nodeInfo == null) {
                throw new WiFiException(ErrorCode.Device_is_Delete);
            }
            
            // The node is refreshed before any of its fields are copied into the response below.
            HHNEConnection.refreshNodeInfo(nodeInfo);
            
            // A failure while reading the temperature is only logged, so the other real-time
            // fields are still returned with success left as set.
            try {
                // The temperature is queried only when the support type is the string "1"; for any
                // other value, including null, it keeps whatever the node already held.
                if ("1".equals(nodeInfo.getSupportType())) {
                	Map<String, Object> values = RealTimePMService.getRealTimePM(nodeId, "device_temperature", null,null);
                    // The temperature is cleared first, so a result without a "temperature" entry
                    // gives an empty string rather than an older value.
                    nodeInfo.setTemperature("");
                    if (values != null && values.get("temperature") != null) {
                        nodeInfo.setTemperature(values.get("temperature").toString());
                    }
                }
            } catch (Throwable ex) {
            	log.error(ex);
            }
            
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("temperature", nodeInfo.getTemperature());
            data.put("lastestStart", nodeInfo.getLastestStart());
            data.put("status", nodeInfo.getStatus());
            data.put("name", nodeInfo.getName());
            data.put("contact", nodeInfo.getContact());
            data.put("location", nodeInfo.getLocation());
            data.put("description", nodeInfo.getDescription());
            data.put("manageApCount", 11);
            map.put("data", data);
        } catch (Throwable e) {
            log.error(e);
            if (PropertiesUtils.getSystemDebug()) {
                e.printStackTrace();
            }
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }
    
    /**
     * 
     * Description:Get firewall inventory information
     * @param nodeId
     * @param request
     * @return Map<String,Object>
     * 
     */
    @RequestMapping(params = "method=firewallInventory")
    @ResponseBody
    public Map<String, Object> getAcInventory(@RequestParam("nodeId") Long nodeId, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
            // The lookup result goes to GenerateMapObj unchecked, with the "acInventory" field
            // configuration.
            map.put("form", GenerateMapObj.getConfigFrom("acInventory", nodeInfo));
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
