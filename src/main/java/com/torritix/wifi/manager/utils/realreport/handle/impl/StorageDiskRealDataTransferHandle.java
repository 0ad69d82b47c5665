/*
 * Handler for disk-volume reports: flattens the first list through the shared step, then rewrites
 * each row's free, total and used volume sizes as text through this class's own formatter.
 */
package com.torritix.wifi.manager.utils.realreport.handle.impl;

import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.utils.realreport.RealMo;
import com.torritix.wifi.manager.utils.realreport.handle.RealDataTransfer;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class StorageDiskRealDataTransferHandle extends RealDataTransfer {

 @Override
 public void transferRealDataProcess(Object[] list, List<Map<String, Object>> resultList, ReportProfile profileSetting) {
     super.transferRealDataProcess((List<RealMo>)list[0], resultList, profileSetting);
     for (Map<String, Object> map : resultList) {
         // Each row must hold non-null values for all three keys, or toString throws and the
         // report comes back null.
         map.put("volumeFreeSize",formatKb1024Size(map.get("volumeFreeSize").toString()));
         map.put("volumeSize",formatKb1024Size(map.get("volumeSize").toString()));
         map.put("volumeUseSize",formatKb1024Size(map.get("volumeUseSize").toString()));
         
     }
 }
    
    /**
     * Hides the base byte formatter and reads the value as MB: "512" stays 512.0 MB, "2048"
     * becomes 2.0 GB.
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
