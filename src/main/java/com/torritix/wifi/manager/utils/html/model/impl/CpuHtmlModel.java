/*
 * Builds a pivoted HTML table body for a time-series report. Within each group, rows are hours and
 * columns are minute slots sized by the polling interval from the PM config for the report's
 * table. Objects are grouped by the sort-device property. Each change of group writes a title bar
 * and an hour/minute header row. The cells of the current hour are buffered in rowCell and written
 * by createNewRow when the hour changes, when the group changes, and once at the end. Each
 * object's attribute values are placed into the slot matching the minute of its date-time
 * property.
 */
package com.torritix.wifi.manager.utils.html.model.impl;

import com.torritix.wifi.manager.business.pm.PMConfigMO;
import com.torritix.wifi.manager.business.pm.PMConfigService;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseReportXml;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.utils.ReflectUtils;
import com.torritix.wifi.manager.utils.ReportUtils;
import com.torritix.wifi.manager.utils.StringUtils;
import com.torritix.wifi.manager.utils.html.model.IReportHtmlModel;
import com.torritix.wifi.manager.web.mo.ExcelDownloadMO;
import com.torritix.wifi.manager.web.mo.report.ReportConfigMo;

import java.util.ArrayList;
import java.util.List;

public class CpuHtmlModel implements IReportHtmlModel {
    /**
     * Single shared instance, created on the first getInstance call and reused after that.
     */
    private static CpuHtmlModel model = null;

    private CpuHtmlModel() {
    }

    private static String space = "      ";
    private static String splite = " :  ";

    /**
     * specialMap prefix that selects size formatting or a literal suffix instead of a
     * property-cache lookup.
     */
    private static String constValue = "const.";

    public static IReportHtmlModel getInstance() {
        if (model == null) {
            model = new CpuHtmlModel();
        }
        return model;
    }

    /**
     * Headers are emitted per group inside the body, so this returns an empty string.
     */
    @Override
    public String generateHtmlTableHead(ExcelDownloadMO excelDownLoadMo,
            ReportProfile reportSetting) {
        return "";

    }

    @Override
    public String generateHtmlTableBody(ExcelDownloadMO excelDownLoadMo,
            ReportProfile reportSetting) {
        StringBuffer buf = new StringBuffer("<tbody>");
        List<Object> listObject = excelDownLoadMo.getListValues();
        List<String> listProperty = excelDownLoadMo.getListProperty();
        // Keeps the text after the last dot of the sort device as the property to group by.
        String sortDevice = reportSetting.getSortDevice().substring(reportSetting.getSortDevice().lastIndexOf(".")+1);
        ReportConfigMo xmlConfig=ParseReportXml.getReportConfigMO(reportSetting.getReportType(),"-1");

        // Only properties whose names occur in this attribute string are written into minute
        // cells.
        String attribute = xmlConfig.getAttribute();
        PMConfigMO pmCofig = PMConfigService.getInstance().getPMConfig(xmlConfig.getTableName());
        // The interval is parsed from the PM config as whole minutes; a non-numeric value makes
        // Integer.valueOf throw.
        int interval = Integer.valueOf(pmCofig.getInterval());

        int totalColumn = 60 / interval + 1; // 表格中有多少列
        List<String> timeRange = new ArrayList<String>();
        // One slot label per interval step below 60: an interval of 5 gives "0","5",…,"55" (12
        // slots), and an interval of 7 gives 0,7,…,56 (9 slots).
        for (int c = 0; c < 60; c = c + interval) {
            timeRange.add(String.valueOf(c));
        }

        String head = "-----------------------------";
        // Label of the hour row being filled; it is reset to the sentinel on each new group so the
        // group's first object always opens a row.
        String lineTitle = "-----------------------------";
        List<String> rowCell = new ArrayList<String>();
        boolean rowBool = true;

        for (int i = 0; i < listObject.size(); i++) {
            Object object = listObject.get(i);
            String time = ReflectUtils.getStringPropertyValue(object,xmlConfig.getDateTime());

            String h = ReflectUtils.getStringPropertyValue(object,sortDevice);
            if (head == null ? h != null : !head.equalsIgnoreCase(h)) {
                // Flushes the last hour row of the previous group before the new group's title; on
                // the first object rowCell is empty and nothing is written.
                createNewRow(rowCell, buf, rowBool);

                head = h;
                String title = SpringUtils.getMessage("report.field."+reportSetting.getSortDevice(),null) + splite + escapeHtml(head);
                for (String key : listProperty) {
                    if (xmlConfig.getGroupFields().indexOf(key) >= 0 && reportSetting.getSortDevice().indexOf(key)<0) {
                        title += space + SpringUtils.getMessage("report.field.nodeinfo."+key,null) + splite;
                        if(xmlConfig.getSpecialFields()!=null && xmlConfig.getSpecialFields().toLowerCase().indexOf(key.toLowerCase())>=0){
                            String[] fileds=xmlConfig.getSpecialFields().split(",");
                            int index=0;
                            for(String string:fileds){
                                if(string.equalsIgnoreCase(key)){
                                    title+=escapeHtml(PropertyCache.getPropertyLable(xmlConfig.getSpecialKeys().split(",")[index],ReflectUtils.getStringPropertyValue(object,key)));
                                    break;
                                }
                                index++;
                            }
                            continue;
                        }
                        title += escapeHtml(ReflectUtils.getStringPropertyValue(object,key));
                    }
                }

                // Each group's first hour row uses the xt-table-row-2 class.
                rowBool = true;
                buf.append("<tr class='xt-table-row-0'>");
                buf.append("<td colspan='" + 10 + "'>").append(title).append("</td>");
                buf.append("</tr>");
                buf.append("<tr class='xt-table-row-1'>");

                // The first header column is the fixed 84px hour label, followed by one column per
                // minute slot, matching the label cell plus slot cells in each row.
                buf.append("<th style='width:").append(84)
                        .append("px'>")
                        .append(SpringUtils.getMessage("report.field.hours", null))
                        .append("</th>");
                for (String p : timeRange) {
                    buf.append("<th style='width:")
                            .append(ReportUtils.getBytesLength(p))
                            .append("px'>").append(p + SpringUtils.getMessage("report.field.minutes", null)).append("</th>");
                }
                buf.append("</tr>");
                lineTitle = "-----------------------------";
            }

            // The date-time string must carry the hour at characters 11–12 and the minute at
            // 14–15. "09" parses to "9" with end "10", and "23" gives "(23+1)%24" = "0", so the
            // label is "23-0".
            String hour = time.substring(11, 13);
            hour = Integer.parseInt(hour) + "";
            String endHour = (Integer.parseInt(hour) + 1) % 24 + "";
            String tile = hour + "-" + endHour;
            // A new hour writes the buffered row, flips the striping, and starts a fresh row with
            // the hour label cell plus one null per slot. The nulls are later written as empty
            // cells.
            if (!lineTitle.equalsIgnoreCase(tile)) {
                if (rowCell.size() != 0) {
                    createNewRow(rowCell, buf, rowBool);
                    rowBool = !rowBool;
                }
                lineTitle = tile;
                rowCell.add("<td>" + tile + SpringUtils.getMessage("report.field.hour",null) + "</td>");
                for (String p : timeRange) {
                    rowCell.add(null);
                }
            }

            for (int j = 0; j < listProperty.size(); j++) {
                if(attribute.indexOf(listProperty.get(j))>=0){
                    String value =ReflectUtils.getStringPropertyValue(object,listProperty.get(j));
                    
                    // Applies the same specialMap rules as the other report models, without the
                    // empty-value branch: ISNULL keeps the value, a plain key looks up a label,
                    // and "const." with "Dbyte" formats a size or else appends the suffix.
                    if (value.length() > 0 && excelDownLoadMo.getSpecialMap().containsKey(listProperty.get(j))) {
                        String propertyKey = excelDownLoadMo.getSpecialMap().get(listProperty.get(j));
                        if (!propertyKey.equalsIgnoreCase("ISNULL")) {
                            if (!propertyKey.startsWith(constValue)) {
                                value = PropertyCache.getPropertyLable(propertyKey, value.toString());
                            } else {
                                if(propertyKey.indexOf("Dbyte")>=0){
                                    value=StringUtils.formatKbSize(value);
                                }else{
                                    value +=propertyKey.replace(constValue, "");
                                }
                            }
                        }
                    } 
                    String minutes = time.substring(14, 16);
                    // The slot is the minute divided by the interval, shifted by one past the hour
                    // label; for example, minute 37 with interval 5 gives index 7, stored at 8
                    // under the "35" column. Later matching attributes in the same slot overwrite
                    // earlier ones.
                    int index = Integer.parseInt(minutes) / interval;
                    rowCell.set(index + 1, "<td>" + escapeHtml(value) + "</td>");
                }
            }
        }

        // Writes the last buffered hour row, which no later hour or group change would flush.
        createNewRow(rowCell, buf, rowBool);
        buf.append("</tbody>");
        return buf.toString();
    }

    /**
     * Writes one table row from the buffered cells only if any exist, rendering null slots as
     * empty cells. It always clears the buffer so the caller can start the next row.
     */
    private void createNewRow(List<String> rowCell, StringBuffer buf, boolean rowBool) {
        if (rowCell.size() != 0) {
            buf.append(
                    "<tr class='" + (rowBool ? "xt-table-row-2" : "xt-table-row-3") + "'>");

            for (String pcell : rowCell) {
                if (pcell == null) {
                    buf.append("<td></td>");
                    continue;
                }
                buf.append(pcell);
            }
            buf.append("</tr>");
        }
        rowCell.clear();
    }

    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
