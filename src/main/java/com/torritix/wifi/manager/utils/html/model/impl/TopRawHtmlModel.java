/*
 * Builds a flat HTML table body with no grouping. A single header row of every column label, each
 * with its sort marker, is followed by one data row per object covering every property in order.
 * Values are read by reflection, translated through the specialMap rules, and entity-encoded
 * before being placed in cells.
 */
package com.torritix.wifi.manager.utils.html.model.impl;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.utils.ReflectUtils;
import com.torritix.wifi.manager.utils.ReportCustomUtils;
import com.torritix.wifi.manager.utils.ReportUtils;
import com.torritix.wifi.manager.utils.StringUtils;
import com.torritix.wifi.manager.utils.html.model.IReportHtmlModel;
import com.torritix.wifi.manager.web.mo.ExcelDownloadMO;

import java.util.List;
import java.util.Map;

/**
 * 
 * TopRawHtmlModel 生成单表的html body部分
 * 
 */
public class TopRawHtmlModel implements IReportHtmlModel {
    /**
     * Shared instance created lazily by getInstance.
     */
    private static TopRawHtmlModel model = null;

    private TopRawHtmlModel() {
    }

    private static String space = "      ";
    private static String splite = " :  ";

    /**
     * specialMap prefix marking size formatting or a literal suffix rather than a property-cache
     * key.
     */
    private static String constValue = "const.";

    public static IReportHtmlModel getInstance() {
        if (model == null) {
            model = new TopRawHtmlModel();
        }
        return model;
    }

    /**
     * The single header row is written at the top of the body instead.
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

        // Header widths come from getBytesLength of the label plus its sort marker; listHeads must
        // have an entry for every property index.
        buf.append("<tr class='xt-table-row-1'>");
        if (listProperty != null && listProperty.size() > 0) {
            for (int i = 0; i < listProperty.size(); i++) {
                String value = listHeads.get(i);
                value = value
                        + ReportUtils.getReportColumnSort(reportSetting, listProperty.get(i));
                buf.append("<th style='width:")
                        .append(ReportUtils.getBytesLength(value))
                        .append("px'>").append(value).append("</th>");
            }
        }

        // Empty trailing header cell matching the empty trailing cell of each data row.
        buf.append("<th></th></tr>");
        boolean rowBool = true;

        for (int i = 0; i < listObject.size(); i++) {
            Object object = listObject.get(i);
            buf.append("<tr class='" + (rowBool ? "xt-table-row-2" : "xt-table-row-3") + "'>");
            for (int j = 0; j < listProperty.size(); j++) {
                String value = ReflectUtils.getStringPropertyValue(object, listProperty.get(j));
                // Null becomes "", and empty values skip all translation, so they always render as
                // empty cells.
                value = value == null ? "" : value;
                if (!value.equalsIgnoreCase("")) {
                    // Mapped values: ISNULL keeps the raw value, a plain key gives a
                    // property-cache label, and a "const." key gives formatKbSize when it contains
                    // "Dbyte" or else appends its suffix, for example "5" with "const.ms" becomes
                    // "5ms".
                    if (map != null && map.size() != 0
                            && map.containsKey(listProperty.get(j))) {
                        if (value.length() > 0
                                && map.containsKey(listProperty.get(j))) {
                            String propertyKey = map.get(listProperty.get(j));
                            if (!propertyKey.equalsIgnoreCase("ISNULL")) {
                                if (!propertyKey.startsWith(constValue)) {
                                    value = PropertyCache.getPropertyLable(
                                            propertyKey, value.toString());
                                } else {
                                    if (propertyKey.indexOf("Dbyte") >= 0) {
                                        value = StringUtils.formatKbSize(value);
                                    } else {
                                        value += propertyKey.replace(constValue,
                                                "");
                                    }
                                }
                            }
                        } else if (map.containsKey(listProperty.get(j))) {
                            value = "";
                        }
                    } else {
                        // Unmapped "updtime" columns are cut to their first 10 characters when
                        // checkPeriod accepts the profile's period.
                        if (listProperty.get(j).indexOf("updtime") >= 0
                                && ReportCustomUtils.checkPeriod(reportSetting
                                        .getPeriod())
                                && org.hibernate.tool.hbm2x.StringUtils
                                        .isNotEmpty(value)) {
                            value = value.substring(0, 10);
                        }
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
