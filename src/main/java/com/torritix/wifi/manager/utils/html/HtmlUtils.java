/*
 * Builds one HTML report page from a bundled template and writes it to a caller-supplied stream,
 * and also makes the dated file name for such a page. generateHtml loads the template once into a
 * static field. It then collects header facts from the report profile, the session user, the
 * property cache and Spring messages. An IReportHtmlModel chosen from the profile renders the
 * table head and body. Named tokens in the template are then replaced with all these texts in one
 * chain of replace calls, and the result is written as UTF-8.
 */
package com.torritix.wifi.manager.utils.html;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.admin.GroupNodeService;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.utils.ReportUtils;
import com.torritix.wifi.manager.utils.html.model.IReportHtmlModel;
import com.torritix.wifi.manager.utils.html.model.impl.CommonForInterfaceHtmlModel;
import com.torritix.wifi.manager.utils.html.model.impl.CommonHtmlModel;
import com.torritix.wifi.manager.utils.html.model.impl.CpuHtmlModel;
import com.torritix.wifi.manager.utils.html.model.impl.TopGroupHtmlModel;
import com.torritix.wifi.manager.utils.html.model.impl.TopRawHtmlModel;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.ExcelDownloadMO;
import com.torritix.wifi.manager.web.mo.PropertyMo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;

/**
 * 生成Html
 */
public class HtmlUtils
{

    /**
     * Template text read from show.html on the first generateHtml call and reused by every later
     * call; null means not yet loaded.
     */
    private static String templateHtml = null;

    private static Logger log = Logger.getLogger(HtmlUtils.class);

    /**
     * get Html name
     * 
     * @param type
     * @return
     */
    public static String getHtmlFileName(String type)
    {
        // The name is today's date in the DATE_TYPE_YYYY_MM_DD pattern, then "_", the type and
        // ".html", so type "cpu" gives "<date>_cpu.html".
        String fileName = DateUtils.getStringTimeByPattern(new Date(), DateUtils.DATE_TYPE_YYYY_MM_DD);
        fileName += "_" + type + ".html";
        return fileName;
    }

    /**
     * 加载显示模板 generate html
     * 
     * @param os
     * @param excelDownLoadMo
     * @param reportSetting
     * @throws Exception
     */
    public static void generateHtml(OutputStream os, ExcelDownloadMO excelDownLoadMo, ReportProfile reportSetting) throws Exception
    {
        try
        {
            // The template is read only while the cached copy is null; later calls skip the read
            // and use the stored text.
            if (templateHtml == null)
            {
                StringBuffer html = new StringBuffer();
                // The resource is looked up next to this class in its own package, not from the
                // classpath root.
                InputStream in = HtmlUtils.class.getResourceAsStream("show.html");
                InputStreamReader inr = new InputStreamReader(in, "UTF-8");
                BufferedReader reader = new BufferedReader(inr);
                String line = reader.readLine();
                while (line != null)
                {
                    // Each line gets "\r\n" back because readLine strips line endings, so the
                    // cached template keeps one line per template line.
                    html.append(line + ("\r\n"));
                    line = reader.readLine();
                }
                templateHtml = html.toString();
                reader.close();
                inr.close();
                in.close();
            }

            String creatBy = "";
            // The profile's own creator wins; only when it is empty is the name taken from the
            // user in the current session.
            if (StringUtils.isNotEmpty(reportSetting.getCreateBy()))
            {
                creatBy = reportSetting.getCreateBy();
            }
            else
            {
                UserInfo userInfo = ContextContainer.getSessionUserInfo();
                creatBy = userInfo.getUserName();
            }

            // 报表生成时间
            String currentDate = DateUtils.getStringTimeByPattern(new Date(), DateUtils.DATE_TYPE_MMDDYYYYHHMISS);

            // 设备所属节点

            GroupNodeService service = (GroupNodeService) SpringUtils.getBean("groupNodeService");

            String groupName = "";

            // 设备类型

            String typeName = PropertyCache.getPropertyLable("report.category", reportSetting.getCategory());

            // Type labels for the profile's category are searched for the first case-insensitive
            // match of the report type, and that label is appended after " - ". If nothing
            // matches, the category label stands alone.
            List<PropertyMo> listTypes = PropertyCache.getPropertyCache().getProperty("report.type." + reportSetting.getCategory());

            for (PropertyMo propertyMo : listTypes)
            {
                if (propertyMo.getValue().equalsIgnoreCase(reportSetting.getReportType()))
                {
                    typeName += " - " + propertyMo.getLabel();
                    break;
                }
            }

            // top

            String top = "";
            // The top-N row is added only for a non-empty deviceTop other than "0"; otherwise the
            // elitect_top_html token is replaced with empty text and the row disappears.
            if (reportSetting.getDeviceTop() != null && StringUtils.isNotEmpty(reportSetting.getDeviceTop()) && !reportSetting.getDeviceTop().equalsIgnoreCase("0"))
            {
                top += "<tr><td class='xt-form-label'>" + SpringUtils.getMessage("report.detial.top", null) + "</td><td class='report-table-head'>" + escapeHtml(reportSetting.getDeviceTop()) + "</td></tr>";
            }

            // 判断报告模板

            IReportHtmlModel reportModel = null;
            // The number returned by ReportUtils.checkReportModel picks the renderer singleton;
            // any value other than 1 to 4 falls back to CommonHtmlModel.
            switch (ReportUtils.checkReportModel(reportSetting))
            {
            case 1:
                reportModel = CpuHtmlModel.getInstance();
                break;
            case 2:
                reportModel = TopRawHtmlModel.getInstance();
                break;
            case 3:
                reportModel = TopGroupHtmlModel.getInstance();
                break;
            case 4:
                reportModel = CommonForInterfaceHtmlModel.getInstance();
                break;
            default:
                reportModel = CommonHtmlModel.getInstance();
                break;
            }

            String countName = "";

            // 周期

            String period = "";

            // The period label is extended according to the first branch that matches. 9 or 14 add
            // start and end as date-time, 15 adds them as dates only, 16 adds start and end hours,
            // and 2 or 12 append the report.detial.sofa message.
            String periodContent = PropertyCache.getPropertyCache().getPropertyLable("report.period", reportSetting.getPeriod());

            if (reportSetting.getPeriod().equalsIgnoreCase(String.valueOf(9)) || reportSetting.getPeriod().equalsIgnoreCase(String.valueOf(14)))
            {
                periodContent += " ( " + DateUtils.getStringTimeByPattern(reportSetting.getStartTime(), DateUtils.DATE_TYPE_MMDDYYYYHHMISS) + "   -   " + DateUtils.getStringTimeByPattern(reportSetting.getEndTime(), DateUtils.DATE_TYPE_MMDDYYYYHHMISS) + " )";
            }
            else if (reportSetting.getPeriod().equalsIgnoreCase(String.valueOf(9)) || reportSetting.getPeriod().equalsIgnoreCase(String.valueOf(15)))
            {
                periodContent += " ( " + DateUtils.getStringTimeByPattern(reportSetting.getStartTime(), DateUtils.DATE_TYPE_MMDDYYYY) + "   -   " + DateUtils.getStringTimeByPattern(reportSetting.getEndTime(), DateUtils.DATE_TYPE_MMDDYYYY) + " )";

            }
            else if (reportSetting.getPeriod().equalsIgnoreCase(String.valueOf(9)) || reportSetting.getPeriod().equalsIgnoreCase(String.valueOf(16)))
            {
                periodContent += " ( " + reportSetting.getStartHour() + "   -   " + reportSetting.getEndHour() + " )";
            }
            else if (reportSetting.getPeriod().equalsIgnoreCase(String.valueOf(2)) || reportSetting.getPeriod().equalsIgnoreCase(String.valueOf(12)))
            {
                periodContent += " " + SpringUtils.getMessage("report.detial.sofa", null) + " ";
            }

            // The period row is always present, unlike the top row, and its content is inserted
            // without escaping.
            period = "<tr><td class='xt-form-label'>" + SpringUtils.getMessage("report.detial.period", null) + "</td><td class='report-table-head'>" + periodContent + "</td></tr>";

            // A null interval blanks both the interval label and its value in the page; otherwise
            // the value is followed by the minutes message in parentheses.
            String interval = ReportUtils.getReportRowInterval(reportSetting);
            
            // String.replace substitutes each value literally, so a '$' or '\' in a title,
            // description or label is kept as written.
            String s = templateHtml.replace("elitect_thead", reportModel.generateHtmlTableHead(excelDownLoadMo, reportSetting)).replace("elitect_tbody", reportModel.generateHtmlTableBody(excelDownLoadMo, reportSetting))
                    .replace("elitect_info", SpringUtils.getMessage("report.detial.info", null)).replace("elitect_detail_info", escapeHtml(reportSetting.getTitle())).replace("elitect_title", SpringUtils.getMessage("report.detial.title", null))
                    .replace("elitect_detail_title", escapeHtml(reportSetting.getTitle())).replace("elitect_group", SpringUtils.getMessage("report.detial.group", null)).replace("elitect_detail_group", escapeHtml(groupName)).replace("elitect_deviceType", SpringUtils.getMessage("report.detial.type", null))
                    .replace("elitect_detail_deviceType", typeName).replace("elitect_createdBy", SpringUtils.getMessage("report.detial.createdBy", null))
                    .replace("elitect_detail_createdBy", escapeHtml(creatBy)).replace("elitect_top_html", top).replace("elitect_created", SpringUtils.getMessage("report.detial.created", null))
                    .replace("elitect_detail_created", currentDate).replace("elitect_period_html", period).replace("elitect_interval", interval!=null?SpringUtils.getMessage("report.detial.interval", null):"")
                    .replace("elitect_detail_interval", interval!=null?interval + " ( " + SpringUtils.getMessage("wifimanage.minutes", null) + " ) ":"")
                    .replace("elitect_description", SpringUtils.getMessage("report.detial.desc", null));

            // The report-type token is filled after the main chain, from the "report.type"
            // property labels for the profile's report type.
            s = s.replace("elitect_type", PropertyCache.getPropertyCache().getPropertyLable("report.type", reportSetting.getReportType()));

            s = s.replace("elitect_detail_description", escapeHtml(reportSetting.getDescription()));

            // The page is written once as UTF-8 bytes; the stream is neither flushed nor closed
            // here, so the caller owns it.
            os.write(s.getBytes("UTF-8"));
        }
        catch (Exception e)
        {
            // Any failure is logged, and its stack trace is printed only in system debug mode. It
            // is then rethrown so the caller sees the original exception.
            log.error(e);
            if (PropertiesUtils.getSystemDebug())
            {
                e.printStackTrace();
            }
            throw e;
        }

    }

    /**
     * Escapes the five HTML-special characters, so user text cannot open tags or break attribute
     * quotes; null gives an empty text.
     */
    private static String escapeHtml(String text)
    {
        // Null becomes empty text, so optional profile fields such as the description leave an
        // empty cell instead of the word "null".
        if (text == null)
        {
            return "";
        }
        // The buffer starts at the input length, which fits text without special characters; each
        // entity makes it grow.
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray())
        {
            switch (c)
            {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

}
