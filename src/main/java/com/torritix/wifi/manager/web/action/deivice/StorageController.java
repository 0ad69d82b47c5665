/*
 * Serves the JSON data for a storage device page through four handlers on one URL, chosen by the
 * "method" request parameter. The general and real-time handlers first look the node up in the
 * HHNEConnection node map. If it is missing, they fall back to NodeService and put the reloaded
 * node back into that map, raising Device_is_Delete only when both lookups miss. The disk and
 * volume handlers start from a table defined in the field configuration XML and fill its body.
 * Disk rows come from the database, sorted by slot name and matched against a real-time
 * temperature query, while volume rows come straight from a real-time query. Every handler logs
 * failures, passes its map to ExceptionUtils and returns that map.
 */
package com.torritix.wifi.manager.web.action.deivice;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.pm.RealTimePMService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.dbservice.admin.GroupNodeService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.eo.NodeGroup;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.NodeStorageDisk;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.web.mo.fields.TableMo;

import java.util.Collections;
import java.util.Comparator;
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
@RequestMapping("data/device/storage.do")
public class StorageController {
    
    @Autowired
    private NodeService nodeService;
    
    @Autowired
    private GroupNodeService groupNodeService;
    
    private static Logger log = Logger.getLogger(StorageController.class);
    
    /**
     * 
     * Description:Get storage general information
     * @param nodeId
     * @param request
     * @return Map<String,Object>
     * 
     */
    @RequestMapping(params = "method=general")
    @ResponseBody
    public Map<String, Object> getStorageGeneral(@RequestParam("nodeId") Long nodeId,
            HttpServletRequest request) {
        // The map exists before the try so that a failure anywhere below still returns it, with
        // the error written in by ExceptionUtils.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            // A node missing from the cache is reloaded from the database and put back into the
            // cache.
            NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
            if (nodeInfo == null) {
            	nodeInfo = nodeService.getNodeById(nodeId);
            	if (nodeInfo == null) {
            		throw new WiFiException(ErrorCode.Device_is_Delete);
            	}
            	HHNEConnection.getInstance().getAllNodes().put(nodeId, nodeInfo);
            }
            
            // Group names are joined the same way as in the firewall handler: groups "A" and "B"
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
            
            // The form is built from the node after its group name has been set, so the joined
            // names are part of the "storageGeneral" form.
            map.put("form", GenerateMapObj.getConfigFrom("storageGeneral", nodeInfo));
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
     * Description:Get real-time data for storage
     * @param nodeId
     * @param request
     * @return Map<String,Object>
     * 
     */
    @RequestMapping(params = "method=realtimData")
    @ResponseBody
    public Map<String, Object> realtimData(@RequestParam("nodeId") Long nodeId, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            NodeInfo nodeInfo = HHNEConnection.getInstance().getNode(nodeId);
            if (nodeInfo == null) {
            	// Put the node back into the cache if it still exists; else it is reported as deleted
            	nodeInfo = nodeService.getNodeById(nodeId);
            	if(nodeInfo != null){
            		HHNEConnection.getInstance().getAllNodes().put(nodeId, nodeInfo);
            	}else{
            		throw new WiFiException(ErrorCode.Device_is_Delete);
            	}
            }
            
            // The refresh runs on the node whether it came from the cache or was just reloaded, so
            // both paths report the same real-time fields.
            HHNEConnection.refreshNodeInfo(nodeInfo);
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("lastestStart", nodeInfo.getLastestStart());
            data.put("status", nodeInfo.getStatus());
            data.put("name", nodeInfo.getName());
            data.put("contact", nodeInfo.getContact());
            data.put("location", nodeInfo.getLocation());
            // The three space figures are copied as the NodeInfo getters return them, with no unit
            // conversion or arithmetic here.
            data.put("totalSpace", nodeInfo.getTotalSpace());
            data.put("assignedSpace", nodeInfo.getAssignedSpace());
            data.put("freeSpace", nodeInfo.getFreeSpace());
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
     * Description:Get disk information for storage
     * @param nodeId
     * @param request
     * @return Map<String,Object>
     * 
     */
    @RequestMapping(params = "method=diskInfo")
    @ResponseBody
    public Map<String, Object> getDiskInfo(@RequestParam("nodeId") Long nodeId, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            // The table layout comes from the "storageDisk" definition and is put into the
            // response before its body is filled.
            TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("storageDisk");
            map.put("table", tableMo);
            List<NodeStorageDisk> storageDisks=nodeService.getStorageDisk(nodeId);
            // The sort works in place and is case-insensitive, so slots "slot2" and "Slot1" end up
            // ordered Slot1 then slot2. A disk whose slot name is null makes the sort throw, which
            // ends in the error response.
            Collections.sort(storageDisks, new Comparator<NodeStorageDisk>(){

				@Override
				public int compare(NodeStorageDisk o1, NodeStorageDisk o2) {
					return o1.getDiskSlotName().compareToIgnoreCase(o2.getDiskSlotName());
				}
            	
            });
            tableMo.setTbody(storageDisks);
            // Each real-time entry is matched to a disk by comparing both disk numbers as strings.
            // For example, an entry with diskNumber 3 matches the disk whose number prints as "3",
            // and the search stops at the first match. Entries with no matching disk are ignored,
            // and disks with no entry keep their existing temperature.
            List<Map> disks = RealTimePMService.getRealTimeList(nodeId, "DiskTemperatureCommand", null);
            if (disks != null) {
                for (Map diskMap : disks) {
                    String diskNumber = diskMap.get("diskNumber").toString();
                    for (NodeStorageDisk stoDisk : storageDisks) {
                        if (stoDisk.getDiskNumber().toString().equals(diskNumber)) {
                            // The temperature is parsed with Integer.valueOf from its string form,
                            // so a missing or non-integer value throws and is reported through the
                            // outer catch.
                            stoDisk.setDiskTemperature(Integer.valueOf(diskMap.get("diskTemperature").toString()));
                            break;
                        }
                    }
                }
            }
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
     * Description:Get volume information for storage
     * @param nodeId
     * @param request
     * @return Map<String,Object>
     * 
     */
    @RequestMapping(params = "method=volumeInfo")
    @ResponseBody
    public Map<String, Object> getVolumeInfo(@RequestParam("nodeId") Long nodeId, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("storageVolume");
            map.put("table", tableMo);
            
            // The rows are the maps returned by the "VolumeInfoCommand" real-time query, used as
            // the table body without sorting or filtering.
            List<Map> volumes = RealTimePMService.getRealTimeList(nodeId, "VolumeInfoCommand", null);
            tableMo.setTbody(volumes);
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
