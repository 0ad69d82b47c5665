/*
 * Names the parts of a field configuration, lists the sqlType values, and gives the key strings
 * that pick out each configured list or page. The key constants fall into groups: alerts, users,
 * administration, reports, jobs, traffic, license, devices, clients and inventory.
 */
package com.torritix.wifi.manager.constant;

public class FieldsConfigConstant {

    /**
     * The root name, the per-type name and the attribute names below are the literal names of the
     * parts of a field configuration.
     */
    public static final String Config_Root = "FieldConfig";

    public static final String Config_base = "ConfigType";

    public static final String Config_attribute_fileName = "fileName";

    public static final String Config_attribute_allFields = "allFields";

    public static final String Config_attribute_fixedFields = "fixedFields";

    public static final String Config_attribute_defaultFields = "defaultFields";

    public static final String Config_attribute_specialFields = "specialFields";

    public static final String Config_attribute_specialKeys = "specialKeys";

    public static final String Config_attribute_linkUrls = "linkUrls";

    public static final String Config_attribute_linkFields = "linkFields";

    public static final String Config_attribute_sqlType = "sqlType";

    public static final String Config_attribute_baseSql = "baseSql";

    /**
     * sqlType takes the value "1" or "2", so it uses the same short strings as some keys but in a
     * different field.
     */
    public static final String Config_SQLTYPE_1_JDBC = "1";

    public static final String Config_SQLTYPE_2_hibernate = "2";

    /**
     * Every key value in this class is distinct, so a new key must not reuse an existing string.
     * The number inside a key's name often differs from its value: Config_Key_3_History is
     * "alertHistory".
     */
    public static final String Config_Key_Alert = "alertCurrent";

    public static final String Config_Key_3_History = "alertHistory";

    public static final String Config_Key_4_UserManager = "userManage";

    public static final String Config_Key_5_UserProfile = "userProfile";

    public static final String Config_Key_AlertEvent = "alertEvent";
    public static final String Config_Key_AlertTrap = "alertTrap";

    public static final String Config_Key_8_AlertNotify = "alertNotify";

    public static final String Config_Key_9_AlertManage = "alertManage";

    public static final String Config_Key_monitorAlert = "monitorAlert";

    public static final String Config_key_User_currentUser = "currentUser";

    public static final String Config_key_Admin_monitorCfg = "monitorConfig";

    public static final String Config_Key_20_AdminAudit = "auditlog";

    /**
     * Some keys are numeric strings. A child key appends a digit to its parent's number, so "21"
     * has the children "211" and "212".
     */
    public static final String Config_Key_21_AdminDiscovery = "21";

    public static final String Config_Key_21_AdminDiscovery_FromIp = "211";

    public static final String Config_Key_21_AdminDiscovery_FromFile = "212";

    public static final String Config_Key_22_AdminAddDevice = "22";

    public static final String Config_Key_23_AdminCertificateManage = "credential";

    public static final String Config_Key_24_AdminGroup = "monitorGroup";

    /**
     * The children "241" and "242" follow the number 24, but their parent Config_Key_24_AdminGroup
     * holds "monitorGroup", not "24".
     */
    public static final String Config_Key_24_AdminGroupDetail = "241";

    public static final String Config_Key_24_AdminGroupDetailTree = "242";

    public static final String Config_Key_25_AdminInventory = "25";

    public static final String Config_Key_26_AdminSetDetail = "26";

    public static final String Config_Key_27_AdminEmail = "27";

    public static final String Config_Key_28_AdminData = "28";

    /**
     * The report keys mix numeric strings with names: 31 and the template key hold words, while
     * 30, 32, 33, 34 and 35 hold numbers.
     */
    public static final String Config_Key_30_ReportCreate = "30";

    public static final String Config_Key_31_Report_Generated = "reportManage";

    public static final String Config_Key_32_Report_Template = "reportTemplate";
    /**
     * This key shares the number 32 with the template key, yet its value is "32" while the
     * template's value is "reportTemplate".
     */
    public static final String Config_Key_32_Report_Muilt= "32";

    public static final String Config_Key_33_ReportJob = "33";

    public static final String Config_Key_34_ReportJobList = "34";

    /**
     * "341" is a child of the job list key "34", made by the same digit-appending rule.
     */
    public static final String Config_Key_34_ReportJobListDetail = "341";

    public static final String Config_Key_35_ReportManage = "35";

    public static final String Config_Key_JobList = "jobList";

    /**
     * "43" stands alone, since no key in this class holds "4" or "40" as a parent.
     */
    public static final String Config_Key_43_JobOnlyRefresh = "43";

    /**
     * The traffic keys are plain words, even though their names carry the numbers 51 to 56.
     */
    public static final String Config_Key_51_Tranffic_Conversation = "conversations";

    public static final String Config_Key_52_Tranffic_Source = "sources";

    public static final String Config_Key_53_Tranffic_Target = "targets";

    public static final String Config_Key_54_Tranffic_Application = "applications";

    public static final String Config_Key_55_Exclude_Interface = "excludeInterface";

    public static final String Config_Key_56_sFlow_Setting_Result =  "sFlowSettingResult";

    /**
     * License, registration and syslog keys use descriptive values with no number in the name.
     */
    public static final String Config_Key_License= "adminLicense";

    public static final String Config_Key_Registration= "adminRegistration";

    public static final String Config_Key_Syslog= "syslog";

    /**
     * From here on, the device, client, inventory and virtual machine keys each hold a camel-case
     * word. The only exception is "aclist", which is all lower case.
     */
    public static final String Config_Key_MonitAc = "aclist";

    public static final String Config_Key_DeviceList = "deviceList";

    public static final String Config_Key_ConfigList = "configFile";
    
    public static final String Config_Key_configBackup = "configBackup";
    
    public static final String Config_Key_configImage= "configImgManager";

    public static final String Config_Key_MonitAp = "apList";

    public static final String Config_Key_ClientList = "clientList";

    public static final String Config_Key_HistClientList = "histClientList";

    public static final String Config_Key_clientListDevice = "clientListDevice";

    public static final String Config_Key_SLOTLIST = "slotList";

    public static final String Config_Key_STACKLIST = "stackList";

    /**
     * Inventory keys hold interface, radio, node and network lists. "apRadios" and "apNetworks"
     * are separate keys.
     */
    public static final String Config_key_interfaceList = "interfaceList";

    public static final String Config_key_apRadios = "apRadios";

    public static final String Config_key_inventNode = "inventNode";

    public static final String Config_key_apNetworks = "apNetworks";

    public static final String Config_key_vmCredenList = "vmCredenList";

    public static final String Config_key_vmHostList = "vmHostList";

    public static final String Config_key_vmMarchineList = "vmMarchineList";

    public static final String Config_key_treeNode = "treeNode";

    /**
     * "loginIP" is the last key, and it follows the same distinct-value rule.
     */
    public static final String Config_key_loginIP = "loginIP";
}
