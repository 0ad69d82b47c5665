/*
 * Builds an HTML table body for a report grouped by its date-time property, taken from the
 * report's XML config. Each time an object's date-time value changes, it writes a sub-bar showing
 * the date (the first 10 characters of that value) and a column-header row without the date-time
 * column. Each object then becomes one data row with alternating row classes. Cell values pass
 * through the specialMap translation rules, and unmapped "updtime" columns may be shortened. The
 * header method returns an empty string because headers are written in the body.
 */
package com.torritix.wifi.manager.utils.html.model.impl;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseReportXml;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.utils.ReflectUtils;
import com.torritix.wifi.manager.utils.ReportCustomUtils;
import com.torritix.wifi.manager.utils.ReportUtils;
import com.torritix.wifi.manager.utils.StringUtils;
import com.torritix.wifi.manager.utils.html.model.IReportHtmlModel;
import com.torritix.wifi.manager.web.mo.ExcelDownloadMO;
import com.torritix.wifi.manager.web.mo.report.ReportConfigMo;

import java.util.List;
import java.util.Map;

public class TopGroupHtmlModel implements IReportHtmlModel {

    /**
     * Shared instance created lazily by getInstance.
     */
    private static TopGroupHtmlModel model = null;

    private TopGroupHtmlModel() {
    }

    private static String space = "      ";
    private static String splite = " :  ";

    /**
     * specialMap prefix marking a size format or literal suffix rather than a property-cache key.
     */
    private static String constValue = "const.";

    public static IReportHtmlModel getInstance() {
        if (model == null) {
            model = new TopGroupHtmlModel();
        }
        return model;
    }

    /**
     * Header rows are written per date group inside the body.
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
        Map<String, String> map = excelDownLoadMo.getSpecialMap();
        List<Object> listObject = excelDownLoadMo.getListValues();
        List<String> listProperty = excelDownLoadMo.getListProperty();
        List<String> listHeads = excelDownLoadMo.getListHeads();

        ReportConfigMo xmlConfig = ParseReportXml.getReportConfigMO(reportSetting.getReportType(), "-1");
        // Column count without the date-time column; the colspan adds one for the trailing empty
        // cell of each row.
        int totalColumn = listProperty.size();
        if (listProperty.indexOf(xmlConfig.getDateTime()) >= 0) {
            totalColumn--;
        }
        // Sentinel so the first object's date-time value opens the first group.
        String head = "-----------------------------";

        boolean rowBool = true;
        for (int i = 0; i < listObject.size(); i++) {
            Object object = listObject.get(i);
            String time =ReflectUtils.getStringPropertyValue(object, xmlConfig.getDateTime());
            if (!head.equalsIgnoreCase(time)) {
                head = time;
                buf.append("<tr class='xt-table-row-0'>");
                // The date shown is the first 10 characters of the date-time value, escaped and
                // passed as the argument of the "report.detial.date" message.
                buf.append("<td colspan='" + (totalColumn + 1) + "' class='report-sub-bar'>")
                        .append(SpringUtils.getMessage("report.detial.date", new Object[]{escapeHtml(time.substring(0, 10))}))
                        .append("</td>");

                buf.append("</tr>");
                buf.append("<tr class='xt-table-row-1'>");
                if (listProperty != null && listProperty.size() > 0) {
                    for (int k = 0; k < listProperty.size(); k++) {
                        // The header skips only the property equal to the date-time name, ignoring
                        // case, and pairs listHeads with listProperty by index.
                        if (listProperty.get(k).equalsIgnoreCase(xmlConfig.getDateTime())) {
                            continue;
                        }
                        String value = listHeads.get(k);
                        value = value + ReportUtils.getReportColumnSort(reportSetting, listProperty.get(k));
                        buf.append("<th style='width:")
                                .append(ReportUtils.getBytesLength(value))
                                .append("px'>").append(value)
                                .append("</th>");
                    }
                }
                buf.append("<th></th></tr>");
            }
            // Striping is not reset per date group.
            buf.append("<tr class='" + (rowBool ? "xt-table-row-2" : "xt-table-row-3") + "'>");
            for (int j = 0; j < listProperty.size(); j++) {

                // Data cells skip any property whose name contains the date-time property name.
                if (listProperty.get(j).indexOf(xmlConfig.getDateTime()) >= 0) {
                    continue;
                }
                String value = ReflectUtils.getStringPropertyValue(object, listProperty.get(j));

                // For mapped properties, a non-empty value is translated: ISNULL keeps it, a plain
                // key gives a property-cache label, and a "const." key gives formatKbSize for
                // "Dbyte" or else appends the suffix. A null or empty value becomes "".
                if (map != null && map.size() != 0 && map.containsKey(listProperty.get(j))) {
                    if (value != null && value.length() > 0 && map.containsKey(listProperty.get(j))) {
                        String propertyKey = map.get(listProperty.get(j));
                        if (!propertyKey.equalsIgnoreCase("ISNULL")) {
                            if (!propertyKey.startsWith(constValue)) {
                                value = PropertyCache.getPropertyLable(propertyKey, value.toString());
                            } else {
                                if (propertyKey.indexOf("Dbyte") >= 0) {
                                    value = StringUtils.formatKbSize(value);
                                } else {
                                    value += propertyKey.replace(constValue, "");
                                }
                            }
                        }
                    } else if (map.containsKey(listProperty.get(j))) {
                        value = "";
                    }
                } else {
                    // Unmapped "updtime" columns are cut to 10 characters when checkPeriod accepts
                    // the report period.
                    if (listProperty.get(j).indexOf("updtime") >= 0
                            && ReportCustomUtils.checkPeriod(reportSetting.getPeriod())
                            && org.hibernate.tool.hbm2x.StringUtils.isNotEmpty(value)) {
                        value = value.substring(0, 10);
                    }
                }
                buf.append("<td>").append(escapeHtml(value)).append("</td>");
            }
            buf.append("<td></td></tr>");
            rowBool = !rowBool;
        }
        buf.append("</tbody>");
        return buf.toString();
    }

    /**
     * Entity-encodes <, >, &, " and ' one character at a time; null in gives null out.
     */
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
