/*
 * Base for handlers that turn the per-command RealMo lists into flat report rows. Subclasses
 * implement the Object[] entry point and usually pass one list to the shared overload, which sorts
 * the devices and copies each device's identity onto each of its rows. The static helpers sort by
 * the profile's settings and render byte counts with decimal or binary units.
 */
package com.torritix.wifi.manager.utils.realreport.handle;

import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.utils.ListPageUtils;
import com.torritix.wifi.manager.utils.realreport.RealMo;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public abstract class RealDataTransfer {

    protected static final Long T_value_1000 = 1000000000000L;
    protected static final Long G_value_1000 = 1000000000L;
    protected static final Long M_value_1000 = 1000000L;
    protected static final Long K_value_1000 = 1000L;

    /**
     * The trailing L makes the last multiply long, so 1024^4 does not overflow int.
     */
    protected static final Long T_value_1024 = 1024*1024*1024*1024L;
    protected static final Long G_value_1024 = 1024*1024*1024L;
    protected static final Long M_value_1024 = 1024*1024L;
    protected static final Long K_value_1024 = 1024L;

    public abstract void transferRealDataProcess(Object[] list,List<Map<String, Object>> resultList, ReportProfile profileSetting);

    /**
     * Rows are the same map objects held by each RealMo, changed in place and added to resultList;
     * devices with a null list add nothing.
     */
    public  void transferRealDataProcess(List<RealMo> list,List<Map<String, Object>> resultList, ReportProfile profileSetting){
        sortReportData(list,profileSetting);
        for (RealMo mo :list) {
            if(mo.getList()!=null){
                for (Map<String, Object> map: mo.getList()) {
                    map.put("name",mo.getName());
                    map.put("ipAddress",mo.getIpAddress());
                    map.put("macAddress",mo.getMacAddress());
                    map.put("deviceType",mo.getDeviceType());
                    resultList.add(map);
                }
            }
        }
    }


    public static void sortReportData(List<RealMo> list,ReportProfile profileSetting){
        // Takes the text after the first dot as the sort key; with no dot, indexOf gives -1 and
        // the whole string is used.
        String deviceSort = profileSetting.getSortDevice().substring(profileSetting.getSortDevice().indexOf(".")+1);
        int deviceAsc = Integer.parseInt(profileSetting.getDeviceAsc());
        // A value of 0 sorts in reverse; any other number sorts forward, and non-numeric text
        // throws.
        if(deviceAsc==0){
            ListPageUtils.sortReversedList(deviceSort, list);
        }else{
            ListPageUtils.sortList(deviceSort, list);
        }
    }
    

    /**
     * Null or empty input gives an empty string. Thresholds are strict: "1500000" exceeds 1000000
     * and gives 1.5 MB, while "1000" stays 1000.0 Bytes.
     */
    public static String formatKb1000Size(String value){
        if(StringUtils.isEmpty(value)){
            return "";
        }
        Double values = Double.parseDouble(value);
        Double size = values;
        String app = " Bytes";
        if(values > T_value_1000){
            size = values/T_value_1000;
            app = " TB";
        }else if(values > G_value_1000){
            size = values/G_value_1000;
            app = " GB";
        }else if(values > M_value_1000){
            size = values/M_value_1000;
            app = " MB";
        }else if(values > K_value_1000){
            size = values/K_value_1000;
            app = " KB";

        }
        // Rounds to two decimals: 1.23456 becomes 123.456, rounds to 123, then 1.23.
        double text =Math.round(size*100)/100.0;
        return text + app;
    }
    /**
     * Same steps with powers of 1024: "2048" gives 2.0 KB.
     */
    public static String formatKb1024Size(String value){
        if(StringUtils.isEmpty(value)){
            return "";
        }
        Double values = Double.parseDouble(value);
        Double size = values;
        String app = " Bytes";
        if(values > T_value_1024){
            size = values/T_value_1024;
            app = " TB";
        }else if(values > G_value_1024){
            size = values/G_value_1024;
            app = " GB";
        }else if(values > M_value_1024){
            size = values/M_value_1024;
            app = " MB";
        }else if(values > K_value_1024){
            size = values/K_value_1024;
            app = " KB";

        }
        double text =Math.round(size*100)/100.0;
        return text + app;
    }
    
}
