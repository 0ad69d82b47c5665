/*
 * Renders the table body of a grouped report as HTML rows from the values in an ExcelDownloadMO,
 * with the layout taken from the report XML config for the report type. The rows are assumed to be
 * sorted by the sort field. When that field is set, a group bar is written whenever its value
 * changes. A sub-group bar followed by a row of column titles is written whenever the sub-group
 * identity changes. Every data row then shows only the columns that are not group or sub-group
 * fields. Cell values are mapped through the special map, where property labels, byte formatting
 * and unit suffixes apply, and are HTML-escaped. The table head is left empty because the column
 * titles are repeated inside the body for each sub-group.
 */
package com.torritix.wifi.manager.utils.html.model.impl;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseReportXml;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.utils.ReflectUtils;
import com.torritix.wifi.manager.utils.ReportCustomUtils;
import com.torritix.wifi.manager.utils.ReportUtils;
import com.torritix.wifi.manager.utils.html.model.IReportHtmlModel;
import com.torritix.wifi.manager.web.mo.ExcelDownloadMO;
import com.torritix.wifi.manager.web.mo.report.ReportConfigMo;

import java.util.List;
import java.util.Map;

import org.hibernate.tool.hbm2x.StringUtils;

/**
 * 
 * 生成Html
 */
public class CommonForInterfaceHtmlModel implements IReportHtmlModel
{

    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static CommonForInterfaceHtmlModel model = null;

    /**
     * Six spaces used as the indent between parts of a bar title.
     */
    private static String space = "      ";

    /**
     * Separator between a field label and its value in bar titles; it also joins sub-group and
     * group values when the two are compared.
     */
    private static String splite = " :  ";

    /**
     * Prefix of special-map entries that format the value instead of looking up a property label.
     */
    private static String constValue = "const.";

    private CommonForInterfaceHtmlModel()
    {

    }

    /**
     * The instance is built on the first call and returned from then on.
     */
    public static IReportHtmlModel getInstance()
    {
        if (model == null)
            model = new CommonForInterfaceHtmlModel();
        return model;
    }

    @Override
    public String generateHtmlTableHead(ExcelDownloadMO excelDownLoadMo, ReportProfile reportSetting)
    {
        // Returns empty text because the column titles are emitted by generateHtmlTableBody under
        // each sub-group bar.
        return "";
    }

    @SuppressWarnings("unchecked")
    public String generateHtmlTableBody(ExcelDownloadMO excelDownLoadMo, ReportProfile reportSetting)
    {
        StringBuffer buf = new StringBuffer("<tbody>");

        Map<String, String> map = excelDownLoadMo.getSpecialMap();

        List<Object> listObject = excelDownLoadMo.getListValues();

        List<String> listHeads = excelDownLoadMo.getListHeads();

        List<String> listProperty = excelDownLoadMo.getListProperty();

        // Only the text after the last dot of the sort field is used as the property name, so
        // "device.name" gives "name"; with no dot the whole value is kept.
        String sortDevice = reportSetting.getSortDevice().substring(reportSetting.getSortDevice().lastIndexOf(".") + 1);

        ReportConfigMo xmlConfig = ParseReportXml.getReportConfigMO(reportSetting.getReportType(), "-1");

        // The column count drops by one for each property that is a group field and by one for
        // each sub-group property. For example, 8 properties with 2 group fields and 1 sub-group
        // field give 5. The bars span totalColumn + 1 cells to cover the trailing empty cell.
        int totalColumn = listProperty.size();

        for (String p : listProperty)
        {

            if (xmlConfig.getGroupFields().indexOf(p) >= 0)
                totalColumn--;

            if (xmlConfig.getSubGroupFieldsPropertys().contains(p))
                totalColumn--;

        }

        // Dash markers that no real value is expected to equal, so the first row always opens a
        // group and a sub-group.
        String head = "-----------------------------";

        String subhead = "-----------------------------";

        // Alternates the row class between xt-table-row-2 and xt-table-row-3 on every data row.
        boolean rowBool = true;

        // Suppresses the blank spacer row before the first group, so spacers appear only between
        // groups.
        boolean firstRow = true;
        for (int i = 0; i < listObject.size(); i++)
        {

            Object object = listObject.get(i);

            // group report
            if (StringUtils.isNotEmpty(sortDevice))
            {
                String h = ReflectUtils.getStringPropertyValue(object, sortDevice);

                // A group starts when the sort value differs case-insensitively from the previous
                // one; a null value after a non-null one also counts as a change.
                if (head == null ? h != null : !head.equalsIgnoreCase(h))
                {
                    head = h;

                    // Resetting the sub-group marker forces a sub-group bar under every new group,
                    // even when the sub-group value repeats across groups.
                    subhead = "-----------------------------";

                    if (!firstRow)
                    {
                        buf.append("<tr class='xt-table-row-2'>");
                        buf.append("<td colspan=" + (totalColumn + 1) + ">").append("&nbsp;").append("</td>");
                        buf.append("</tr>");
                    }

                    if (firstRow)
                        firstRow = !firstRow;

                    // The group bar shows the message for the full sort field and the escaped
                    // group value, followed by every other group field as label and value.
                    String title = SpringUtils.getMessage("report.field." + reportSetting.getSortDevice(), null) + splite + escapeHtml(head);

                    // 判断是否有其他参数都要显示在标头里面

                    for (String key : listProperty)
                    {
                        if (xmlConfig.getGroupFields().indexOf(key) >= 0 && reportSetting.getSortDevice().indexOf(key) < 0)
                        {

                            title += space + SpringUtils.getMessage("report.field.nodeinfo." + key, null) + splite;

                            // A key found case-insensitively in the comma list of special fields
                            // is shown as a property label. The lookup key is taken from
                            // specialKeys at the same position. For example, specialFields
                            // "status,type" with specialKeys "k1,k2" looks up key "type" under
                            // "k2".
                            if (xmlConfig.getSpecialFields() != null && xmlConfig.getSpecialFields().toLowerCase().indexOf(key.toLowerCase()) >= 0)
                            {

                                String fileds[] = xmlConfig.getSpecialFields().split(",");

                                int index = 0;

                                for (String string : fileds)
                                {

                                    if (string.equalsIgnoreCase(key))
                                    {
                                        title += PropertyCache.getPropertyLable(xmlConfig.getSpecialKeys().split(",")[index], ReflectUtils.getStringPropertyValue(object, key));
                                        break;
                                    }

                                    index++;
                                }

                            }
                            else
                            {
                                title += escapeHtml(ReflectUtils.getStringPropertyValue(object, key));
                            }
                        }
                    }

                    buf.append("<tr class='xt-table-row-0'>");
                    // The group bar uses a fixed colspan of 10, while the sub-group bar below uses
                    // totalColumn + 1.
                    buf.append("<td colspan='10'  class='report-sub-bar'>").append(title).append("</td>");
                    buf.append("</tr>");
                }

                String subh = ReflectUtils.getStringPropertyValue(object, xmlConfig.getSubGroupFieldsIdentify());
                // Sub-group and group values are compared together, so a new group or a new
                // sub-group identity each starts a sub-group bar.
                if (!(subhead + splite + head).equalsIgnoreCase(subh + splite + h))
                {

                    subhead = subh;

                    String title = space;

                    for (String key : listProperty)
                    {

                        if (xmlConfig.getSubGroupFieldsPropertys().contains(key))
                        {

                            // Sub-group labels come from the message "report.field.<sub-group
                            // label>.<key>", and values are mapped the same way as in the group
                            // bar.
                            title += space + SpringUtils.getMessage("report.field." + xmlConfig.getSubGroupFieldsLabel() + "." + key, null) + splite;

                            if (xmlConfig.getSpecialFields() != null && xmlConfig.getSpecialFields().toLowerCase().indexOf(key.toLowerCase()) >= 0)
                            {

                                String fileds[] = xmlConfig.getSpecialFields().split(",");

                                int index = 0;

                                for (String string : fileds)
                                {

                                    if (string.equalsIgnoreCase(key))
                                    {
                                        title += PropertyCache.getPropertyLable(xmlConfig.getSpecialKeys().split(",")[index], ReflectUtils.getStringPropertyValue(object, key));
                                        break;
                                    }

                                    index++;
                                }

                            }
                            else
                            {
                                title += escapeHtml(ReflectUtils.getStringPropertyValue(object, key));
                            }

                        }

                    }

                    buf.append("<tr class='xt-table-row-0'>");
                    buf.append("<td colspan='" + (totalColumn + 1) + "'  class='report-sub-bar-2'>").append(title).append("</td>");
                    buf.append("</tr>");

                    // table
                    buf.append("<tr class='xt-table-row-1'>");

                    if (listProperty != null && listProperty.size() > 0)
                    {

                        for (int g = 0; g < listProperty.size(); g++)
                        {

                            // The title row applies the same filter as the data rows, so each
                            // title lines up with its value column.
                            if (!listProperty.get(g).equalsIgnoreCase(sortDevice) && xmlConfig.getGroupFields().indexOf(listProperty.get(g)) < 0 && !xmlConfig.getSubGroupFieldsPropertys().contains(listProperty.get(g)))
                            {

                                String value = listHeads.get(g);

                                // The sort marker from ReportUtils is appended to the title, and
                                // the cell width in pixels is the byte length of the resulting
                                // text.
                                value += ReportUtils.getReportColumnSort(reportSetting, listProperty.get(g));

                                buf.append("<td style='width:").append(ReportUtils.getBytesLength(value)).append("px'>").append(value).append("</td>");
                            }

                        }

                    }
                    // The extra empty cell matches the trailing empty cell of every data row.
                    buf.append("<th></th></tr>");

                }

            }

            buf.append("<tr class='" + (rowBool ? "xt-table-row-2" : "xt-table-row-3") + "'>");

            for (int j = 0; j < listProperty.size(); j++)
            {

                // The sort, group and sub-group fields are skipped in the data row because their
                // values are already shown in the bars.
                if (!listProperty.get(j).equalsIgnoreCase(sortDevice) && xmlConfig.getGroupFields().indexOf(listProperty.get(j)) < 0 && !xmlConfig.getSubGroupFieldsPropertys().contains(listProperty.get(j)))
                {

                    String value = ReflectUtils.getStringPropertyValue(object, listProperty.get(j));

                    if (value != null)
                    {
                        // A property listed in the special map is transformed only when its value
                        // is non-empty. "ISNULL" leaves the value as it is. A key without "const."
                        // turns the value into a property label. A "const." key containing "Dbyte"
                        // formats the value as a KB size. Any other "const." key appends its
                        // suffix, so "const.%" with "45" gives "45%".
                        if (null != map && map.size() != 0 && map.containsKey(listProperty.get(j)))
                        {
                            if (value.length() > 0 && map.containsKey(listProperty.get(j)))
                            {

                                String propertyKey = map.get(listProperty.get(j));

                                if (!propertyKey.equalsIgnoreCase("ISNULL"))
                                {

                                    if (!propertyKey.startsWith(constValue))
                                    {
                                        value = PropertyCache.getPropertyLable(propertyKey, value.toString());
                                    }
                                    else
                                    {
                                        if (propertyKey.indexOf("Dbyte") >= 0)
                                        {
                                            value = com.torritix.wifi.manager.utils.StringUtils.formatKbSize(value);
                                        }
                                        else
                                        {
                                            value += propertyKey.replace(constValue, "");
                                        }
                                    }
                                }

                            }
                            else if (map.containsKey(listProperty.get(j)))
                            {
                                // An empty value of a mapped property stays empty instead of being
                                // sent to a lookup.
                                value = "";
                            }
                        }
                        else
                        {
                            // keep only the date part of update times for matching periods
                            if (listProperty.get(j).indexOf("updtime") >= 0 && ReportCustomUtils.checkPeriod(reportSetting.getPeriod()) && StringUtils.isNotEmpty(value))
                                value = value.substring(0, 10);
                        }
                    }
                    else
                    {
                        value = "";
                    }

                    // Every value is escaped here after mapping, so labels and suffixes are
                    // escaped as well.
                    buf.append("<td>").append(escapeHtml(value)).append("</td>");
                }
            }

            // A trailing empty cell closes each row, matching the extra header cell and the
            // totalColumn + 1 span of the bars.
            buf.append("<td></td>");
            buf.append("</tr>");

            rowBool = ((!rowBool));
        }
        buf.append("</tbody>");
        return buf.toString();
    }

    /**
     * Same five replacements as HtmlUtils.escapeHtml, but null is returned as null rather than as
     * empty text.
     */
    private static String escapeHtml(String text)
    {
        if (text == null)
        {
            return null;
        }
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
