/*
 * Holds the codes for alert source types, severity levels, alert categories, alert types,
 * notification fields and threshold calculation. Several groups reuse the same small values. For
 * example, "1" is a device source, a critical severity and a device category at once, so a code
 * only has meaning next to the field it is compared with.
 */
package com.torritix.wifi.manager.constant;

public class AlertConstant {

    public static final String AlertSourceType_DEVICE = "1";

    public static final String AlertSourceType_Interface = "2";

    public static final String AlertSourceType_Radio = "3";

    public static final String AlertSourceType_Client = "4";

    public static final String AlertSourceType_AC = "5";

    public static final String AlertSourceType_AP = "6";

    public static final String AlertSourceType_SSID = "7";

    public static final String AlertSourceType_Other = "8";

    /**
     * Severity codes rise as importance falls, from "1" for critical to "4" for info.
     */
    public static final String SeverityLeve1Critical = "1";

    public static final String SeverityLeve2Major = "2";

    public static final String SeverityLeve3Minor = "3";

    public static final String SeverityLeve4Info = "4";

    public static final String AlertCategory_Device1 = "1";

    public static final String AlertCategory_Wireless2 = "2";

    public static final String AlertCategory_Switch3 = "3";

    public static final String AlertCategory_Network4 = "4";

    public static final String AlertCategory_Security5 = "5";

    /**
     * The alert type codes are not in declaration order: Status is 1, Monitor is 2 and Trap is 3.
     */
    public static final int AlertType_Status = 1;

    public static final int AlertType_Trap = 3;

    public static final int AlertType_Monitor = 2;

    public static final short Notify_AlertSeverity = 1;

    public static final short Notify_AlertTypeIds = 0;


    /**
     * The calculation and threshold codes are separate int groups, and each of them starts at 1.
     */
    public static final int CaculateType_Consective = 1;

    public static final int CaculateType_Avg = 2;

    public static final int ThreaholdType_Upper = 1;

    public static final int ThreaholdType_Lower = 2;

    public static final int AlertCalaculateMaxCount = 10;
}
