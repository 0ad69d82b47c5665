/*
 * Collects the string keys, sort and format names, status codes, URLs and shared button
 * descriptors that other classes use when building maps, queries and pages. Most members are final
 * constants, but the login timing, status and URL fields and the two string arrays are plain
 * mutable statics, so they act as process-wide state that any caller can reassign. Loading the
 * class also builds nms300NodeInfo, which calls ServerProperty and RequestUtils during static
 * initialization.
 */
package com.torritix.wifi.manager.constant;

import com.torritix.wifi.manager.business.service.ServerProperty;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.utils.RequestUtils;
import com.torritix.wifi.manager.web.mo.form.Operate;

import java.util.Date;

/**
 * Every member is static, so callers read them as WiFiConstants.NAME without creating an instance.
 */
public class WiFiConstants {
    public static final String PARENT = "parent";
    public static final String ROLE = "role";
    public static final String SUBMENU = "submenu";
    public static final String CAMPUS = "campus";
    public static final String GROUP = "group";
    public static final String LEAF = "isLeaf";
    public static final String ALERTTYPE = "alertType";
    public static final String CATEGORYTYPE = "categoryType";
    public static final String RECURRENTTYPE = "recurrentType";
    public static final String FORMAT = "format";
    public static final String REPORTSTATUS = "reportStatus";
    public static final String RUNWAY = "runWay";
    public static final String PERIOD = "period";
    public static final String SCHEDULE = "schedule";
    public static final String REPORTTYPE = "reportType";
    public static final String CERTIFICATES = "certificates";
    public static final String EMAIL = "email";
    public static final String TABLE = "table";
    public static final String DETAILTABLE = "detailTable";
    public static final String DEVICETABLE = "deviceTable";
    public static final String COLUMN = "columns";
    public static final String LANGUAGE = "language";
    public static final String THEAD = "thead";
    public static final String GRID = "grids";
    public static final String PAGE = "page";
    public static final String STEP = "step";
    public static final String PARAMKEY = "paramKeys";
    public static final String NUMBER = "number";
    public static final String TOTAL = "total";
    public static final String COUNT = "count";
    public static final String DATA = "data";
    public static final String TEXT = "text";
    public static final String KEY = "key";
    public static final String SORT = "sort";
    public static final String SortDESC = "DESC";
    public static final String SortASC = "ASC";
    public static final String SortPinyin = "pinyin";
    /**
     * SortNumber holds the same string as NUMBER, and SortPercent the same as
     * NumberFormat_percent, so code that sees only the string cannot tell which of the paired
     * names produced it.
     */
    public static final String SortNumber = "number";
    public static final String SortNumberlike = "numberLike";
    public static final String SortNumberSize = "numberSize";
    public static final String SortPercent = "percent";
    public static final String NumberFormat_dotSplit = "dotSplit";
    public static final String NumberFormat_percent = "percent";
    public static final String VENDOR_DCN = "DCN";
    public static final String VENDOR_MAIPU = "MAIPU";
    public static final String VENDOR_Netgear = "Netgear";
    public static final String LabelKey = "label";
    public static final String ValueKey = "value";
    public static final String successKey = "success";
    public static final String unique = "unique";
    public static final String messageKey = "message";
    public static final String errorCode = "errorCode";
    public static final String errorTips = "errorTips";
    public static final String exceptionFile = "exceptionFile";
    public static final String htmlKey = "html";
    public static final String listKey = "list";
    /**
     * pageKey and PAGE hold the same value "page", so either name writes to the same map entry.
     */
    public static final String pageKey = "page";
    public static final String formKey = "form";
    public static final String section = "section";
    public static final String captionKey = "caption";
    public static final String filePathKey = "filePath";
    public static final String fileDownLoadKey = "forward";
    public static final String fileOpenDownLoadKey = "openForward";
    public static final String fileGenerateKey = "generated";
    public static final String fileSavedKey = "saved";
    public static final String fileSentKey = "sent";
    public static final String pageLimiterKey = "pageLimiter";
    /**
     * successForwardKey shares the value "forward" with fileDownLoadKey, so both address one entry
     * in any map keyed by these strings.
     */
    public static final String successForwardKey = "forward";
    public static final String AlertDefaultSort = "s_alertTime";
    public static final String AlertManagerDefaultSort = "s_category";
    public static final String AlertManagerDefaultSort2 = "s_alertName";
    public static final String HistoryDefaultSort = "s_clearTime";
    public static final String TrapDefaultSort = "s_receiveTime";
    /**
     * Trap and syslog lists start sorted by the same key, "s_receiveTime".
     */
    public static final String SyslogDefaultSort = "s_receiveTime";
    public static final String PROFILE = "profile";
    public static final String STATUS = "status";
    public static final String STATUS_Table_user = "user";
    public static final String STATUS_Table_device = "device";
    public static final String MonitorDetail_TYPE_AC = "ac";
    public static final String MonitorDetail_TYPE_AP = "ap";
    public static final String MonitorDetail_TYPE_Switch = "switch";
    public static final String MonitorDetail_TYPE_Router = "router";
    public static final String MonitorDetail_TYPE_Client = "client";
    public static final String MonitorDetail_TYPE_Interface = "interface";
    public static final String MonitorDetail_TYPE_fatap = "fatap";
    /**
     * Each list is wrapped in commas at both ends, so a search for a comma-wrapped id such as
     * ",3," matches only a whole entry and not the 3 inside ",31," or ",35,".
     */
    public static final String currentString = ",52,51,35,34,33,6,3,4,31,";
    public static final String historyString = ",23,5,";
    /**
     * The value ends with a dot, so appending a type such as "host" yields
     * "virtual.detail.type.host".
     */
    public static final String MointorDetail_ViewTypes = "virtual.detail.type.";
    public static final String VirtualDetail_Type_HOST = "host";
    public static final String VirtualDetail_Type_Machine = "machine";
    /**
     * Splitting this value on "," gives exactly the HOST and Machine values, in that order.
     */
    public static final String VirtualDetail_TYPE_all = "host,machine";

    //Md5 special key in param
    public static final String Md5SepcialKey = "md5Check";
    public static final String Md5CheckValue = "yes";


    //group tree remained node id
    public static final String groupTreeByDeviceType = "node.deviceType";
    public static final String groupTreeByGroupName = "ng.groupId";
    /**
     * This is the IPv4 loopback address, which always refers to the local machine.
     */
    public static final String LogcalIPaddress = "127.0.0.1";


    public static final String Special_Group_selectNodeId = "selectNodeId";
    public static final String Special_Group_ipAddress = "like_ipAddress";
    public static final String Special_Group_name = "like_name\t";

    /**
     * The ten date ranges are coded as the distinct digit strings "0" to "9", so they are matched
     * as strings, for example with equals, rather than as numbers.
     */
    public static final String DateRange_All = "0";
    public static final String DateRange_Today = "1";
    public static final String DateRange_Yesterday = "2";
    public static final String DateRange_Last1Hours = "3";
    public static final String DateRange_Last2Hours = "4";
    public static final String DateRange_Last12Hours = "5";
    public static final String DateRange_Last24Hours = "6";
    public static final String DateRange_Last7Days = "7";
    public static final String DateRange_Last30Days = "8";
    public static final String DateRange_Customized = "9";


    /**
     * 65536 equals 2 to the power of 16.
     */
    public static final int DiscoverMaxNumber = 65536;
    //export file type
    public static final String ExportFileExcel = "xls";
    public static final String ExportFilePdf = "pdf";

    /**
     * loginExpireTime is not final, so its starting value of 30 can be replaced at run time and
     * every reader sees the change.
     */
    public static long loginExpireTime = 30;
    public static final int autoRefreshTime = 60;
    /**
     * The l suffix makes the literal a long, matching the field type.
     */
    public static long loginSystenStatus = 0l;
    /**
     * The start time stays null until some code assigns it, so readers must handle null before
     * then.
     */
    public static java.util.Date loginSystenStartTime = null;
    /**
     * Each loginFired value equals its suffix, from 0 to 4.
     */
    public static int loginFired_0 = 0;
    public static int loginFired_1 = 1;
    public static int loginFired_2 = 2;
    public static int loginFired_3 = 3;
    public static int loginFired_4 = 4;

    /**
     * The login states run from -1 to 5 with no value repeated, so each int maps to exactly one
     * state.
     */
    public static int loginStatusNoNeed = -1;
    public static int loginStatusNo = 0;
    public static int loginStatusActive = 1;
    public static int loginStatusFired = 2;
    public static int loginStatusOther = 3;
    public static int loginStatusSystemBackup = 4;
    public static int loginStatusSystemRestore = 5;

    public static final String Value_Null = "";
    /**
     * The three login URLs have no leading slash, so a browser resolves them against the directory
     * of the current page, and each picks its handler through the method query parameter.
     */
    public static String loginURLajax = "userSession.do?method=expireLog";
    public static String loginURLabout = "userSession.do?method=aboutLogin";
    public static String loginURL = "userSession.do?method=loginHtml";


    public static final String OperatorButton = "button";
    /**
     * Each Operate pairs the "button" type with a message key such as "button.add"; the instance
     * is created once when the class loads and the same reference is handed to every caller.
     */
    public static final Operate AddOperator = new Operate(OperatorButton, "button.add");
    public static final Operate EditOperator = new Operate(OperatorButton, "button.edit");
    public static final Operate DeleteOperator = new Operate(OperatorButton, "button.delete");
    public static final Operate RemoveOperator = new Operate(OperatorButton, "button.remove");

    public static final Operate AddDeviceOperator = new Operate(OperatorButton, "button.addDevice");
    public static final Operate AddGroupOperator = new Operate(OperatorButton, "button.addGroup");


    //interface
    public static final Operate addInterfaceOperator = new Operate(OperatorButton, "button.addInterface");
    /**
     * Group type
     */
    public static final int DeviceGroup_StaticGroup = 1;
    /**
     * Static groups are coded 1 and dynamic groups 2, so an int field left at its default of 0
     * matches neither type.
     */
    public static final int DeviceGroup_DymaticGroup = 2;
    public static final String DeviceInterface_OperationalStatus_UP = "Up";
    public static final String DeviceInterface_OperationalStatus_DOWN = "Down";

    /**
     * Cannot Find device Vendor
     */
    public static final String UnKnownVendor = "Unknown";

    /**
     * Node id and name representing the NMS server itself
     */
    public final static long NMS_SERVER_NODE_ID = -1l;
    public static final String NMS_SERVER_NODE_NAME = "NMS Server";

    public static final String supportType_Yes = "1";
    public static final String supportType_No = "0";

    /**
     * Upload results start at 1, so the int default of 0 means neither success nor failure.
     */
    public static final int fileUpload_Success = 1;
    public static final int fileUpload_Failed = 2;

    /**
     * This runs during static initialization, so the first use of any non-constant member of the
     * class calls getServerIP and getLocalMACAddress; if either throws, initialization fails and
     * the JVM reports an ExceptionInInitializerError.
     */
    public static NodeInfo nms300NodeInfo = new NodeInfo(NMS_SERVER_NODE_ID, NMS_SERVER_NODE_NAME, ServerProperty.getInstance().getServerIP(),
            RequestUtils.getLocalMACAddress());


    /**
     * The field and the array are both mutable, so any caller can reassign the field or overwrite
     * its entries, and every later reader sees the change.
     */
    public static String[] PromotArr = new String[]{"ips", "internet", "dns", "snmp", "time"};

    /**
     * This variant keeps dns, snmp and time but lists ips and internet twice, as ips1/internet1
     * and ips2/internet2, giving seven entries instead of five.
     */
    public static String[] PromotArrFVS336GV2 = new String[]{"ips1", "internet1", "ips2", "internet2", "dns", "snmp", "time"};


}
