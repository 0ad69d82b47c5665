/*
 * Builds one capacity row per disk device from two lists, disk rows first and volume rows second.
 * For each device it sums the disk capacities and adds up the volume sizes of devices with the
 * same IP address. It then sorts the devices and emits a row with total, assigned and unassigned
 * capacity as formatted strings.
 */
package com.torritix.wifi.manager.utils.realreport.handle.impl;

import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.utils.realreport.RealMo;
import com.torritix.wifi.manager.utils.realreport.handle.RealDataTransfer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class StorageCapacityRealDataTransferHandle extends RealDataTransfer {

    @Override
    public void transferRealDataProcess(Object[] list, List<Map<String, Object>> resultList, ReportProfile profileSetting) {
    	// Positions follow the command order given to RealReportGenerateHandle: disks first,
    	// volumes second.
    	List<RealMo> disk = (List<RealMo>) list[0];
    	List<RealMo> volume = (List<RealMo>) list[1];
    	for(RealMo realMo : disk){
    		 List<Map<String, Object>> listMap = realMo.getList();
             if(listMap!=null){
                 Map<String, Object> mapNew = new HashMap<>();
                 for (Map<String, Object> map: listMap) {
                  // Every disk row must carry a non-null diskCapacity, or toString throws; values
                  // are summed as doubles.
                  if(mapNew.containsKey("total_capacity")){
                  	mapNew.put("total_capacity", 
                  			Double.parseDouble(mapNew.get("total_capacity").toString()) + Double.parseDouble(map.get("diskCapacity").toString()));
                  }else{
                  	mapNew.put("total_capacity", Double.parseDouble(map.get("diskCapacity").toString()));
                  }
				}
                 // True only when the device had at least one disk row, so a device with an empty
                 // list gets no map and no output row.
                 if(mapNew.size() > 0){
                	 for(RealMo temp : volume){
                		 // Volumes are matched to disks by IP address. A matching volume entry
                		 // with a null list is passed over.
                		 if(realMo.getIpAddress().equalsIgnoreCase(temp.getIpAddress()) && temp.getList()!=null){
                			 for (Map<String, Object> tempMap: temp.getList()) {
                				 if(mapNew.containsKey("assigned_capacity")){
                                  	mapNew.put("assigned_capacity", 
                                  			Double.parseDouble(mapNew.get("assigned_capacity").toString()) + Double.parseDouble(tempMap.get("volumeSize").toString()));
                                  }else{
                                  	mapNew.put("assigned_capacity", Double.parseDouble(tempMap.get("volumeSize").toString()));
                                  }
                			 }
                		 }
                	 }
                	 realMo.setMap(mapNew);
                 }

             }
    	}
    	sortReportData(disk, profileSetting);
    	for (RealMo realMo :disk) {
            if(realMo.getMap()!=null){
                Map<String, Object> map = realMo.getMap();
                map.put("name",realMo.getName());
                map.put("ipAddress",realMo.getIpAddress());
                map.put("macAddress",realMo.getMacAddress());
                map.put("deviceType",realMo.getDeviceType());
                // Stored as a Double, so the string looks like "3145728.0".
                String total_capacity = map.get("total_capacity").toString();;
                Object assigned = map.get("assigned_capacity");
                String assigned_capacity = assigned == null ? "" : assigned.toString();
                String unassigned_capacity = "";;
                // A device with no matched volume has no assigned value, so assigned and
                // unassigned both format to an empty string.
                if(StringUtils.isNotEmpty(total_capacity)&&StringUtils.isNotEmpty(assigned_capacity)){
                	unassigned_capacity = String.valueOf(Double.parseDouble(total_capacity)-(Double.parseDouble(assigned_capacity)*1024*1024));
                }
                
                map.put("total_capacity",RealDataTransfer.formatKb1024Size(total_capacity));
                map.put("assigned_capacity",formatKb1024Size(assigned_capacity));
                map.put("unassigned_capacity",RealDataTransfer.formatKb1024Size(unassigned_capacity));
                resultList.add(map);
            }
        }
   }
    
    /**
     * Hides the base method of the same name and reads input as MB: "2048" exceeds 1024 and shows
     * 2.0 GB, "2097152" exceeds 1048576 and shows 2.0 TB.
     */
    public static String formatKb1024Size(String value){
        if(StringUtils.isEmpty(value)){
            return "";
        }
        Double values = Double.parseDouble(value);
        Double size = values;
        String app = " MB";
        if(values > M_value_1024){
            size = values/M_value_1024;
            app = " TB";
        }else if(values > K_value_1024){
            size = values/K_value_1024;
            app = " GB";
        }
        double text =Math.round(size*100)/100.0;
        return text + app;
    }
}
