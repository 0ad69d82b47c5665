/*
 * Central table of the numeric error codes that exceptions carry and that ExceptionUtils puts in
 * response maps. Each code also selects a localized text: WiFiException and WiFiRuntimeException
 * append the code to MessageErrorCode and pass the resulting key to SpringUtils.getMessage. Codes
 * are grouped in numeric bands by area, for example 100s for general errors, 200s for XML
 * configuration, 400s for devices, 600s for alerts, 1000s for users and 9000s for SOAP. Every int
 * value in the table is distinct. A new code shows localized text only if its key exists where
 * SpringUtils looks up messages.
 */
package com.torritix.wifi.manager.exception;

/** 
 * 描述:errorCode map with properties
 */
public class ErrorCode {

    /**
     * Prefix of every message key. Concatenating an int code gives, for example, "wifi.error." +
     * 105 = "wifi.error.105", so the trailing dot keeps the prefix and the code apart.
     */
    public static final String MessageErrorCode     = "wifi.error.";

	/**
	 * 
	 * error system code
	 * 
	 */
	
	public final static String unknownException = "001";


    /**
     * ExceptionUtils uses this code for CannotCreateTransactionException and
     * CommunicationsException. These ints are public static but not final, so each use reads the
     * field at run time instead of an inlined constant, and none of them can be a switch case
     * label.
     */
    public static int ERROR_DATABASE_ACCESS_100= 100;
    public static int ERROR_REFLECT_101     = 101;
    public static int ERROR_REFLECT_102     = 102;
    public static int ERROR_REFLECT_103     = 103;
    public static int ERROR_DATE_Parse_104        = 104;
    /**
     * ExceptionUtils pairs this code with QuerySyntaxException, and there the looked-up text is
     * followed by a newline and the exception's own message.
     */
    public static int ERROR_DATABASE_ACCESS_105     =105;
    
    public static int Error_Propertie_Nofind = 106;
    public static int Error_Properties_Parser = 107;
    public static int Error_ConfigFile_Notfind = 108;
    
    public static int Email_Server_NotConfig = 109;
    public static int Email_Send_Failure = 110;
    public static int Error_ImageFile_Notfind    = 111;
    public static int Error_ConfigFile_Promoted    = 112;
    
    /**
     *<pre>
     *use the login error
     *</pre>
     */
    public static int UserNeedLoginToDO = 113;
    
    public static int Email_Valid_Failure     =114;
    
    public static int Device_is_Delete = 115;
   
    /** 
     * XML
     */
    public static int ERROR_XML_ChartConfig200= 200;
    /**
     * The XML configuration band runs from 200 to 212, one code per configuration kind, with no
     * gaps.
     */
    public static int ERROR_XML_FieldCofig201= 201;
    public static int ERROR_XML_FormConfig202= 202;
    public static int ERROR_XML_PageConfig203= 203;
    public static int ERROR_XML_PageJSConfig204= 204;
    public static int ERROR_XML_AdminSetConfig205= 205;
    public static int ERROR_XML_ReportConfig206= 206;
    public static int ERROR_XML_SqLConfig207= 207;
    public static int ERROR_XML_Top10Config208= 208;
    public static int ERROR_XML_Image_SupportConfig209= 209;
    public static int ERROR_XML_Backup_MappingConfig210= 210;
    public static int ERROR_XML_httpData_MappingConfig211= 211;
    public static int ERROR_XML_File_SupportConfig212= 212;
    
    /**
     * 
     * File 
     */
    public static int  ERROR_FILE_UPLOAD_300=300;
    public static int  ERROR_FILE_UPLOAD_301=301;
    
    public static int  FILE_CREATE_Failure = 302;
    public static int  FILE_NotFound = 303;
    public static int  FILE_PARSE_FAILURE = 304;
    
    /**
     * device
     */
    public static int  ERROR_Device_Is_Down_400=400;
    /**
     * Device codes run from 400 to 409 without a gap.
     */
    public static int  ERROR_Device_Is_Simulate_401=401;
    public static int  ERROR_Device_CMD_NOT_Support=402;
    public static int  ERROR_Device_CMD_FAILED=403;
    public static int  Device_GET_FAILED=404;
    public static int  Device_ThridDevice_No_Opertaion=405;
    public static int  Device_FitDevice_No_Opertaion=406;
    public static int  Device_FatDevice_No_Opertaion=407;
    public static int  Device_WNS_No_Opertaion=408;
    public static int  Device_FitDevice_No_Delete=409;
    
    /**
     *device group 
     */
    public static int Device_Group_Name_Exists = 501;
    /**
     * Group codes start at 501; no constant in this class has the value 500.
     */
    public static int Device_Group_Static_NoNode = 502;
    public static int Device_Group_Dynamic_NoFilter =503;
    public static int ERROR_Device_Is_Unknown_504=504;
    
    
    
    /**
     * alerts
     */
    public static int Alert_Monitor_Exists = 600;
    public static int Alert_Name_Exists = 601;
    public static int Alert_Trap_Exists = 602;
    public static int Alert_Status_Exists = 603;
    public static int Alert_Monitor_ThreaholdType_Upper = 604;
    public static int Alert_Monitor_ThreaholdType_Lower = 605;
    public static int Alert_Update_NotExists = 606;
    /**
     * The value is 614 although the constant is listed before 607. The alert band 600 to 614 uses
     * each number exactly once, so list order is not numeric order.
     */
    public static int Alert_Monitor_Add_Is_MAX = 614;
    public static int Alert_Monitor_Severity_Is_Equals = 607;
    public static int Alert_Notify_Name_Exists = 608;
    public static int Alert_Notify_NotSelectAlert = 609;
    public static int Alert_Notify_TimeFormIsBigtoEnd = 610;
    public static int Alert_Monitor_Threshold_Exists = 611;
    public static int Alert_Delete_built_in_alert = 612;
    public static int Alert_Delete_Have_Notify = 613;
    
    
    /**
     * alert check 
     */
    public static int Check_checkLength_low=700;
    /**
     * Validation codes run from 700 to 710 without a gap.
     */
    public static int Check_checkLength_Between=701;
    public static int Check_Email=702;
    public static int Check_Telephone=703;
    public static int CheckAccount = 704;
    public static int CheckSubnetMask=705;
    public static int CheckIP=706;
    public static int checkPassword_Equals=707;
    public static int checkProfile_Monitor=708;
    public static int checkProfile_Admin=709;
    public static int CheckPort=710;
    
    
    /**
     * <pre>
     * montior
     * </pre>
     */
    public static int MonitorDeviceStatusNoDisable=900;
    /**
     * Monitor codes run from 900 to 908; no constant in this class takes a value in the 800s.
     */
    public static int Monitor_AddDeviceIsNull = 901;
    public static int Monitor_AddParamsIsNull = 902;
    public static int Monitor_DashBoard_Delete_is_haveNo = 903;
    public static int Monitor_DashBoard_ADD_no_Devices = 904;
    public static int Monitor_DashBoard_ADD_no_Interfaces = 905;
    public static int Monitor_DashBoard_ADD_no_Params = 906;
    public static int Monitor_DashBoard_Name_isExists = 907;
    public static int Monitor_DashBoard_Devices_isDeleted = 908;
   
	/**
	 * 
	 * error user system code
	 * 
	 */
 
    
    public static int User_Add_ExistsName=1000;
    
    /**
     * The user band starts at 1000 and continues without a gap into the profile codes below,
     * ending at 1014.
     */
    public static int User_Login_ErrorPassword=1001;
    public static int User_Login_Inactive = 1002;
    public static int User_Login_Other = 1003;
    public static int User_Login_invalidIP = 1004;
    
    public static int User_Delete_Super=1005;
    public static int User_Delete_Self=1006;
    public static int User_Delete_Online=1007;
    
    public static int User_Online_aboutSelf = 1008;
    public static int User_Online_AboutAlready = 1009;
    public static int User_Online_ExistAlready = 1010;
    
    /**
     * profile 
     */
     public static int UserProfile_Delete_Default=1011;
     public static int UserProfile_Delete_HaveUser=1012;
     public static int UserProfile_ExistsName=1013;
     public static int UserProfile_ExistsOnLineUser = 1014;
	
    
    /**
     * cache refresh
     */
     public static int ERROR_CACHE_GET_2001=2001;
     /**
      * The cache band starts at 2001 rather than 2000 and runs to 2004.
      */
     public static int ERROR_CACHE_REFRESH_2002=2002;
     public static int  ERROR_CACHE_SQL_2003=2003;
     public static int ERROR_CACHE_NOT_FOUND_SQL_2004=2004;

    
    /**
	 * 
	 * error  realTime system code
	 * 
	 */
	

     public static int ERROR_REALTIME_Device_CPU             =3001;
     public static int ERROR_REALTIME_Device_Memory          =3002;
     public static int ERROR_REALTIME_Device_Info_paramsError=3003;
     public static int ERROR_REALTIME_Device_Info            =3004;
     
     /**
      * 
      * error  job manager
      */
     
     public static int ERROR_JOB_SAVE_scheduleDateSmallCurrentTime=4001;
     /**
      * Job save codes run from 4001 to 4005. The job action codes below resume at 4011, so 4006 to
      * 4010 are not assigned.
      */
     public static int ERROR_JOB_SAVE_StartTimeIsNull=4002;
     public static int ERROR_JOB_SAVE_EndDateBigStart=4003;
     public static int ERROR_JOB_SAVE_EndDateIsNull=4004;
     public static int ERROR_JOB_SAVE_NoExecute=4005;
     
     /**
      * job action
      */
     
     public static int JOB_Enable_isEnable = 4011;
     public static int JOB_Enable_StatusError = 4012;
     public static int JOB_Disable_isDisable=4013;
     public static int JOB_Enable_isExpire=4014;
     public static int JOB_Disable_StatusError=4015;
     public static int JOB_WorkProcess_isNull=4016;
     public static int JOB_Delete_isRunning=4017;
     public static int JOB_Delete_Inventory=4018;
     
     
     /**
      * 
      * descovery topology
      * 
      */
     public static int ERROR_Discover_IS_Running_5000=5000;
     /**
      * Discovery and credential codes run from 5000 to 5016 without a gap.
      */
     public static int ERROR_Discover_IP_Wrong_5001=5001;
     public static int ERROR_Discover_StartIP_Less_5002=5002;
     public static int ERROR_Discover_IP_Range_TooLarger_5003=5003;
     public static int ERROR_Discover_SeedFile_Empty_5004=5004;
     public static int ERROR_Discover_Empty_Range=5005;
     public static int ERROR_Discover_Invalid_Message =5006;
     public static int ERROR_Discover_Unknown_Device= 5007;
     public static int ERROR_Discover_Invalid_IP =5008;
     public static int Discover_Seed_File_Invalid = 5009;
     public static int Discover_Profile_Name_Exists = 5010;
     public static int Discover_Process_Running = 5011;
     public static int Credential_Name_Exists = 5012;
     public static int Credential_Del_Exists_Node = 5013;
     public static int Credential_Del_Exists_Profile = 5014;
     public static int Credential_Del_IS_Default = 5015;
     public static int Discover_License_Limited = 5016;
     
     /**
      * <pre>
      * task other
      * schedule job
      * </pre>
      */
     public static int Backup_Edit_Job_Processing = 6000;
     public static int Backup_Execute_Job_Processing = 6001;
     public static int Backup_Del_Job_Processing = 6002;
     public static int Config_File_Del_Job_Processing = 6003;
     public static int Config_Image_Del_Job_Processing = 6004;
     
     /**
      * Report codes form their own sub-band starting at 6100, apart from the 6000 to 6004
      * job-processing codes.
      */
     public static int Report_Del_Job_Processing = 6100;
     public static int Report_Limit = 6101;
     
     /**SNMP**/
     public static int SNMP_Time_Out = 7000;
     /**
      * SNMPCredentialFailException's no-argument constructor uses this code. SNMP_Time_Out and
      * SNMP_Request_Fail likewise back the default constructors of SNMPTimeoutException and
      * SNMPRequestFailedException.
      */
     public static int SNMP_Cre_Fail = 7001;
     public static int SNMP_Request_Fail = 7002;
     public static int SNMP_Operation_Failure = 7003;
     public static int SNMP_CONNECT_FAILED = 7004; 
     
     /**license**/
     public static int LICENSE_UNKOWN_ERROR = 8000;
     /**
      * License codes run from 8000 to 8007.
      */
     public static int LICENSE_NOT_EXISTED = 8001;
     public static int LICENSE_NOT_ENABLE = 8002;
     public static int LICENSE_ALREADY_USABLE = 8003;
     public static int LICENSE_ACCESS_REJECT = 8004;
     public static int LICENSE_TIME_REJECT = 8005;
     public static int LICENSE_SECRET_ERROR = 8006;
     public static int LICENSE_NETWORK_ERROR = 8007; 
     
     //file tranfer
     public static int FILE_TRANSFER_RUNNING_ERROR = 8008;
     /**
      * File-transfer codes continue the license numbering from 8008 to 8011. 8012 is skipped, and
      * the last two codes are 8013 and 8014.
      */
     public static int FILE_TRANSFER_EXPORT_ERROR = 8009;
     public static int FILE_EXTERNAL_DELETE_ERROR = 8010;
     public static int FILE_EXTERNAL_CONFIG_ERROR = 8011;
     public static int FILE_EXTERNAL_CONFIG_ACCOUNT_ERROR = 8013;
     public static int FILE_EXTERNAL_CONFIG_ACCESS_ERROR = 8014;
     
     //mib browser
     public static int MIB_BUILDIN_DEL = 8050; 
     /**
      * The MIB browser codes are 8050 and 8051.
      */
     public static int MIB_GROUP_NAME_EXISTED = 8051;
     
     //soap
     public static int SOAP_SUCCESS=9000;                       
     /**
      * In the SOAP band, 9000 stands for success even though it sits in this error table. The
      * remaining codes are 9001 to 9010 and 9025 to 9027.
      */
     public static int SOAP_INVALID_API_KEY=9001;
     public static int SOAP_CUSTOMER_NOT_FOUND=9002;
     public static int SOAP_CUSTOMER_DUPLICATE=9003;
     public static int SOAP_INVALID_SERIAL=9004;
     public static int SOAP_SERIAL_EXIST=9005;
     public static int SOAP_PRODUCT_NOT_FOUND=9006;
     public static int SOAP_PURCHASE_COUNTRY_REQUIRED=9007;
     public static int SOAP_INVALID_PURCHASE_DATE=9008;
     public static int SOAP_PROOF_REQUIRED=9009;
     public static int SOAP_ACCOUNT_NOT_SET=9010;
     public static int SOAP_SESSION_ERROR=9025;
     public static int SOAP_ACCOUNT_PWD_ERROR=9026;
     public static int SOAP_ERROR=9027;
     
     //AC stack.
     
     public static int STACK_MEMBER_EMPTY = 9040;
     /**
      * The stack code is 9040, followed by the system backup and restore codes 9050 to 9053.
      */
     public static int SYSTEM_BACKUP = 9050;
     public static int SYSTEM_BACKUP_LIST = 9051;
     public static int SYSTEM_RESTORE = 9052;
     public static int SYSTEM_RESTORE_DENY = 9053;

     //system other
     public static int SYSTEM_SCAN_DENY = 10000;
     /**
      * These are the highest codes. All int codes here lie between 100 and 10001, and the only
      * String code is unknownException, "001".
      */
     public static int SQL_SCAN_DENY = 10001;
     
}
