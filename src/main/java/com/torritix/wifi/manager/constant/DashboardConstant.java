/*
 * Integer codes that tell simple dashboards from custom ones, and a device source from an
 * interface source.
 */
package com.torritix.wifi.manager.constant;

public class DashboardConstant {

    public static final int DashBoard_TYPE_SIMPLE = 1;

    public static final int DashBoard_TYPE_CUSTOM = 2;

    public static final int DashBoard_SourceType_Device = 1;

    public static final int DashBoard_SourceType_Interface = 2;
}
