/*
 * Tells whether a numeric period code belongs to the fixed set used for custom reports.
 */
package com.torritix.wifi.manager.utils;

public class ReportCustomUtils {
    
    /**
     * 判断周期是否属于自定义类型报表的数据细度
     * @param period
     * @return
     */
    public static boolean checkPeriod(final String period){
        // True only for 4, 5, 6, 7, 8 and 15; a null or non-numeric string throws
        // NumberFormatException.
        int periodInt = Integer.parseInt(period);
        switch (periodInt) {
            case 4:
                return true;
            case 5:
                return true;
            case 6:
                return true;
            case 7:
                return true;
            case 8:
                return true;
            case 15:
                return true;
            default:
                ;
        }
        return false;
    }

}
