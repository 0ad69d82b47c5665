/*
 * Supplies the codes written into audit log entries. These are a success or failure status held as
 * boxed Short values, and a category from "1" to "10" kept as strings. It also holds fixed text
 * that serves as the target and operation names when the system itself acts.
 */
package com.torritix.wifi.manager.constant;

public class AuditLogConstant {

    public static final Short StatusSuccess = 1;
    
    public static final Short StatusFailure = 2;
    public static final String CategoryAlert = "1";
    
    public static final String CategoryMonitor = "2";
    
    public static final String CategoryTopology = "3";
    
    public static final String CategoryConfigFile = "4";
    
    public static final String CategoryInventor = "5";
    
    public static final String CategoryDiscover = "6";
    
    public static final String CategoryReport = "7";
    
    public static final String CategoryJob = "8";
    
    public static final String CategoryAdministrator = "9";
    
    public static final String CategoryUser = "10";
    
    public static final String EMS_SYSTEM_TARGET = "NMS System";

    public static final String EMS_SYSTEM_Operation = "System";
}
