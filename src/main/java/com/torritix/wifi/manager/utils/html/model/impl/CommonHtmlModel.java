/*
 * Builds the HTML table body for a grouped report from the value objects, column properties and
 * column labels in an ExcelDownloadMO, using the report's XML config for its group and special
 * fields. Rows are grouped by the property named after the last dot of the profile's sort device.
 * When that property's value changes, the body gets a spacer row (except before the first group),
 * a title bar naming the group and its other group-field values, and a column-header row. Data
 * cells then follow with alternating row classes. generateHtmlTableHead returns an empty string,
 * so the column headers come only from the body.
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

public class CommonHtmlModel implements IReportHtmlModel {

    /**
     * Single shared instance, created on the first getInstance call and returned on every later
     * call.
     */
    private static CommonHtmlModel model=null;
    
    private CommonHtmlModel(){}
    
    /**
     * Separator placed before each extra group field appended to a group title.
     */
    private  static  String space = "      ";
    /**
     * Joins a field label to its value in a group title.
     */
    private  static String splite = " :  ";
    
    /**
     * specialMap entries that start with this prefix are not property-cache keys: they either
     * format the value as a size or append a fixed suffix.
     */
    private  static String constValue="const.";
    
    public static  IReportHtmlModel getInstance(){
        if(model==null){
            model=new CommonHtmlModel();
        }
        return model;
    }
    /**
     * Column headers are written inside the body once per group, so this part stays empty.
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
        List<String> listHeads = excelDownLoadMo.getListHeads();
        List<String> listProperty = excelDownLoadMo.getListProperty();

        // Keeps only the text after the last dot, so "a.b" gives "b"; with no dot, lastIndexOf is
        // -1 and the whole string is kept.
        String sortDevice = reportSetting.getSortDevice().substring(reportSetting.getSortDevice().lastIndexOf(".")+1);
        ReportConfigMo xmlConfig=ParseReportXml.getReportConfigMO(reportSetting.getReportType(),"-1");
        // Counts the properties that are not group fields; the colspan below adds one for the
        // trailing empty cell on every row.
        int totalColumn = listProperty.size();
        for (String p : listProperty) {
            if (xmlConfig.getGroupFields().indexOf(p) >= 0) {
                totalColumn--;
            }
        }
        // Sentinel that differs from any real value the first object is likely to carry, so that
        // object opens the first group.
        String head = "-----------------------------";
        boolean rowBool = true;
        // Suppresses the blank spacer row before the first group only.
        boolean firstRow = true;
        for (int i = 0; i < listObject.size(); i++) {
            Object object = listObject.get(i);
            // With an empty sort device no group bars or header rows are written, only data rows.
            if (StringUtils.isNotEmpty(sortDevice)) {
                String h = ReflectUtils.getStringPropertyValue(object,sortDevice);
                // Null-aware, case-insensitive change test: a null value after a non-null head
                // starts a group, and two nulls in a row do not.
                if (head == null ? h != null : !head.equalsIgnoreCase(h)) {
                    head = h;
                    if(!firstRow){
                        buf.append("<tr class='xt-table-row-2'>");
                        buf.append("<td colspan=" + (totalColumn + 1) + ">").append("&nbsp;").append("</td>");
                        buf.append("</tr>");
                    }
                    if(firstRow)
                        firstRow=!firstRow;

                    // The label comes from the message key "report.field." plus the full,
                    // undotted-suffix sort device, while the value is read through the shortened
                    // property name.
                    String title =SpringUtils.getMessage("report.field."+reportSetting.getSortDevice(),null)+ splite+escapeHtml(head);
                    for (String key : listProperty) {
                        // Group fields that are not part of the sort device are appended to the
                        // title with their own label and value.
                        if (xmlConfig.getGroupFields().indexOf(key) >= 0 && reportSetting.getSortDevice().indexOf(key)<0) {
                            title += space + SpringUtils.getMessage("report.field.nodeinfo."+key,null) + splite;
                            // Special fields and special keys are parallel comma lists; for
                            // example, specialFields "a,b" with specialKeys "x,y" and key "b"
                            // stops at index 1 and translates the value through property-cache key
                            // "y".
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
                                // Skips the raw value, because the translated label has already
                                // been appended.
                                continue;
                            }
                            title += escapeHtml(ReflectUtils.getStringPropertyValue(object,key));
                        }
                    }
                    buf.append("<tr class='xt-table-row-0'>");
                    buf.append("<td colspan='"+(totalColumn+1)+"'  class='report-sub-bar'>").append(title).append("</td>");
                    buf.append("</tr>");
                    buf.append("<tr class='xt-table-row-1'>");
                    // Uses the same filter as the data cells (no sort device, no group fields), so
                    // header labels line up with values; listHeads is read at the same index as
                    // listProperty.
                    if (listProperty != null && listProperty.size() > 0) {
                        for (int g = 0; g < listProperty.size(); g++) {
                            if(listProperty.get(g).equalsIgnoreCase(sortDevice) ||
                                    xmlConfig.getGroupFields().indexOf(listProperty.get(g))>=0)
                                continue;
                            String value = listHeads.get(g);
                            value = value + ReportUtils.getReportColumnSort(reportSetting,listProperty.get(g));
                            buf.append("<td style='width:")
                                    .append(ReportUtils.getBytesLength(value))
                                    .append("px'>").append(value).append("</td>");
                        }
                    }
                    // Empty trailing header cell matching the empty trailing data cell.
                    buf.append("<th></th></tr>");
                }
            }
            // rowBool flips after every data row and is not reset per group, so the striping
            // continues across group boundaries.
            buf.append("<tr class='" + (rowBool ? "xt-table-row-2" : "xt-table-row-3") + "'>");
            for (int j = 0; j < listProperty.size(); j++) {
                if(listProperty.get(j).equalsIgnoreCase(sortDevice) ||
                    xmlConfig.getGroupFields().indexOf(listProperty.get(j))>=0)
                    continue;
                
                String value = ReflectUtils.getStringPropertyValue(object,listProperty.get(j));
                if(value!=null){
                    // Mapped, non-empty values are rewritten. "ISNULL" keeps the raw value, a
                    // plain key gives a property-cache label, a "const." key containing "Dbyte"
                    // gives formatKbSize, and any other "const." key appends its suffix, for
                    // example "12" with "const.%" becomes "12%". A mapped empty value becomes "".
                    if(map!=null && map.size()!=0 && map.containsKey(listProperty.get(j))){
                        if (value.length() > 0 && map.containsKey(listProperty.get(j))) {
                            String propertyKey = map.get(listProperty.get(j));
                            if (!propertyKey.equalsIgnoreCase("ISNULL")) {
                                if (!propertyKey.startsWith(constValue)) {
                                    value = PropertyCache.getPropertyLable(propertyKey, value.toString());
                                } else {
                                    if(propertyKey.indexOf("Dbyte")>=0){
                                        value=com.torritix.wifi.manager.utils.StringUtils.formatKbSize(value);
                                    }else{
                                        value +=propertyKey.replace(constValue, "");
                                    }
                                }
                            }
                        } else if (map.containsKey(listProperty.get(j))) {
                            value = "";
                        }
                    }else{
                        // Unmapped properties whose names contain "updtime" are cut to their first
                        // 10 characters when checkPeriod accepts the profile's period.
                        if(listProperty.get(j).indexOf("updtime")>=0
                                && ReportCustomUtils.checkPeriod(reportSetting.getPeriod())
                                && StringUtils.isNotEmpty(value)){
                            value=value.substring(0, 10);
                        }
                    }
                }else{
                    // A null property value renders as an empty cell.
                    value="";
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
     * Replaces the five HTML-special characters with entities, one character at a time; a null
     * input returns null.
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
