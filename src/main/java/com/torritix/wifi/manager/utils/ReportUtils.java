/*
 * Derives display settings for reports from a ReportProfile. checkReportModel maps the report
 * type, period, device-top setting and the sampling interval of the report's PM table to a display
 * mode from 0 to 4. That interval is found through the report XML config and PMConfigService. The
 * other methods give the row interval, the sort arrow for a column header and a column width, and
 * group type codes for checkReportModel.
 */
package com.torritix.wifi.manager.utils;

import com.torritix.wifi.manager.business.pm.PMConfigMO;
import com.torritix.wifi.manager.business.pm.PMConfigService;
import com.torritix.wifi.manager.comm.xml.ParseReportXml;
import com.torritix.wifi.manager.dbservice.report.ReportService;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.web.mo.report.ReportConfigMo;
import com.torritix.wifi.manager.web.mo.report.ReportSetingMo;

import java.util.List;

import org.hibernate.tool.hbm2x.StringUtils;

public class ReportUtils {
    /**
     * 把报表的时间粒度换算成为显示模式 0，1，2，3，4
     * 
     * @param reportSetting
     * @return
     */
    public static int checkReportModel(ReportProfile reportSetting) {
        // Both lookups run before any branch, so every call needs a report config for its type,
        // even for the fixed-mode types.
        ReportConfigMo xmlConfig = ParseReportXml.getReportConfigMO(reportSetting.getReportType(), "-1");
        PMConfigMO pmCofig = PMConfigService.getInstance().getPMConfig(xmlConfig.getTableName());
        if (reportSetting.getReportType().equalsIgnoreCase("4") || reportSetting.getReportType().equalsIgnoreCase("71")
                || reportSetting.getReportType().equalsIgnoreCase("73") || reportSetting.getReportType().equalsIgnoreCase("80") 
                || reportSetting.getReportType().equalsIgnoreCase("81")) {
            return 0;
        } else if (reportSetting.getReportType().equalsIgnoreCase("72")) {
            return 2;
        } else {
            // A non-numeric type or period code throws NumberFormatException here.
            int type = Integer.parseInt(reportSetting.getReportType());
            if (Integer.parseInt(reportSetting.getPeriod()) == 6 || Integer.parseInt(reportSetting.getPeriod()) == 11 || Integer.parseInt(reportSetting.getPeriod()) == 12 || Integer.parseInt(reportSetting.getPeriod()) == 13 
                    || Integer.parseInt(reportSetting.getPeriod()) == 14 || Integer.parseInt(reportSetting.getPeriod()) == 16) {
                // "No device top" means null, empty or "0"; the grouped types are those accepted
                // by checkTypeForSubFormat.
                if( checkTypeForSubFormat(String.valueOf(type)) && (reportSetting.getDeviceTop() == null || StringUtils.isEmpty(reportSetting.getDeviceTop()) ||reportSetting.getDeviceTop().equalsIgnoreCase("0") )){
                    return 0;
                }
                return 2;
            } else {
                if( checkTypeForSubFormat(String.valueOf(type)) && (reportSetting.getDeviceTop() == null || StringUtils.isEmpty(reportSetting.getDeviceTop()) ||reportSetting.getDeviceTop().equalsIgnoreCase("0") )){
                    return 4;
                }
                // Without a PM config, a device top gives mode 2 for periods 2, 3 and 9 and mode 3
                // otherwise. With no device top, period 1 gives mode 2 and any other period mode
                // 0. Here "0" counts as a device top, unlike in the grouped-type check above.
                if (pmCofig == null && StringUtils.isNotEmpty(reportSetting.getDeviceTop())) {
                    if (reportSetting.getPeriod().equalsIgnoreCase("2") || reportSetting.getPeriod().equalsIgnoreCase("3") || reportSetting.getPeriod().equalsIgnoreCase("9")) {
                        return 2;
                    } else {
                        return 3;
                    }
                } else if (pmCofig == null && reportSetting.getPeriod().equalsIgnoreCase("1")) {
                    return 2;
                } else if (pmCofig == null) {
                    return 0;
                } else {
                    // Example: type 1, period 2, interval 15 and no device top give mode 1. The
                    // same report with interval 30 reaches the last branch and gives mode 0. A
                    // non-integer interval throws NumberFormatException.
                    int interval = Integer.valueOf(pmCofig.getInterval());
                    if ((reportSetting.getReportType().equalsIgnoreCase("1") || reportSetting.getReportType().equalsIgnoreCase("2")) && (reportSetting.getPeriod().equalsIgnoreCase("2") || reportSetting.getPeriod().equalsIgnoreCase("3")) && interval < 30 && StringUtils.isEmpty(reportSetting.getDeviceTop())) {
                        return 1;
                    }
                    // Apart from mode 1 above, these branches repeat the rules used when there is
                    // no PM config.
                    if (StringUtils.isNotEmpty(reportSetting.getDeviceTop())) {
                        if (reportSetting.getPeriod().equalsIgnoreCase("2") || reportSetting.getPeriod().equalsIgnoreCase("3") || reportSetting.getPeriod().equalsIgnoreCase("9")) {
                            return 2;
                        } else {
                            return 3;
                        }
                    } else if (reportSetting.getPeriod().equalsIgnoreCase("1")) {
                        return 2;
                    } else {
                        return 0;
                    }
                }
            }
        }
    }

    /**
     * Returns the PM table's interval reparsed as an int, so "015" becomes "15". Returns null for
     * summary periods and when no interval is configured.
     */
    public static String getReportRowInterval(ReportProfile reportSetting) {
        // Summary reports have no row interval
        if (ReportService.idSummaryReport(reportSetting.getPeriod())) {
            return null;
        }
        ReportConfigMo xmlConfig = ParseReportXml.getReportConfigMO(reportSetting.getReportType(), "-1");
        PMConfigMO pmCofig = PMConfigService.getInstance().getPMConfig(xmlConfig.getTableName());
        if (pmCofig != null && StringUtils.isNotEmpty(pmCofig.getInterval())) {
            int interval = Integer.valueOf(pmCofig.getInterval());
            return String.valueOf(interval);
        }
        return null;
    }

    /**
     * Gives a down arrow when the order flag is "0" and an up arrow otherwise, checking the sort
     * attribute before the sort device. "_Avg" and "_Total" are stripped first, so column "rx_Avg"
     * matches attribute "t.rx". Matching is by substring, so a column name contained in a longer
     * attribute also matches.
     */
    public static String getReportColumnSort(ReportProfile reportSetting, String column) {
        String sortAttribute = reportSetting.getSortAttribute();
        String sortDevice = reportSetting.getSortDevice();
        column = column.replaceAll("_Avg", "").replaceAll("_Total", "");
        // The table prefix is dropped only when the dot is past index 0.
        if (sortAttribute.indexOf(".") > 0) {
            sortAttribute = sortAttribute.substring(sortAttribute.indexOf(".") + 1);
        }
        if (sortAttribute.indexOf(column) >= 0) {
            if (reportSetting.getAttributeAsc().equalsIgnoreCase("0")) {
                return "[\u2193]";
            } else {
                return "[\u2191]";
            }
        } else if (sortDevice.indexOf(column) >= 0) {
            if (reportSetting.getDeviceAsc().equalsIgnoreCase("0")) {
                return "[\u2193]";
            } else {
                return "[\u2191]";
            }
        } else {
            return "";
        }
    }

    public static String getReportColumnHeaderDate(ReportSetingMo reportSetting, List<String> headers, List<String> propertys, String column) {
        return "";
    }
    
    /**
     * True for interface (20 to 23), source (75 to 77), radio (34, 41) and SSID (33, 42) type
     * codes.
     */
    public static boolean checkTypeForSubFormat(String reportType) {
        return checkTypeForInterface(reportType) || checkTypeForSource(reportType) || checkTypeForRadio(reportType) || checkTypeForSSID(reportType);
    }
    
    public static boolean checkTypeForSource(String reportType) {
        if (reportType.equalsIgnoreCase("75") 
                || reportType.equalsIgnoreCase("76") 
                || reportType.equalsIgnoreCase("77") ) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean checkTypeForInterface(String reportType) {
        if (reportType.equalsIgnoreCase("20") 
                || reportType.equalsIgnoreCase("21") 
                || reportType.equalsIgnoreCase("22") 
                || reportType.equalsIgnoreCase("23") ) {
            return true;
        } else {
            return false;
        }
    }
    
    public static boolean checkTypeForRadio(String reportType) {
        if (reportType.equalsIgnoreCase("41") 
                || reportType.equalsIgnoreCase("34") ) {
            return true;
        } else {
            return false;
        }
    }
    
    public static boolean checkTypeForSSID(String reportType) {
        if (reportType.equalsIgnoreCase("42") 
                || reportType.equalsIgnoreCase("33") ) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Allows 14 per character with a floor of 100: 5 characters give 100 and 10 give 140.
     */
    public static int getBytesLength(String value) {
        return value.length() * 14 < 100 ? 100 : value.length() * 14;
    }
}
