/*
 * Holds one chart's configuration as plain strings: its identity, the monitor class and method it
 * draws on, the chart and time choices, axis fields, table name, params and SQL. Everything passes
 * through the full constructor or the setters unchanged. Only a few getters (default type, default
 * time, data model and y total) put a fallback in place of a missing value. No field is checked or
 * parsed here, so any list-shaped value such as chartTypes or yFields reaches callers exactly as
 * it was stored.
 */
package com.torritix.wifi.manager.web.mo.chart;

import org.apache.commons.lang.StringUtils;

public class MonitorChartMo {
    private String chartId;
    private String chartName;
    private String monitorId;
    private String monitorClass;
    private String monitorMethod;
    private String type;
    private String defaultType;
    private String defaultTime;
    private String chartTypes;
    private String chartTimes;
    private String dataModel;
    private String yTotal;
    private String yFields;
    private String xField;
    private String summaryType;
    private String tableName;
    private String params;
    private String sql;

    /**
     * Assigns all eighteen fields in parameter order with no defaulting. A null or empty argument
     * is stored as given, and the fallbacks appear only when the matching getters are called.
     */
    public MonitorChartMo(String chartId, String chartName, String monitorId, String monitorClass, String monitorMethod, String type,
                          String defaultType, String defaultTime, String chartTypes,
                          String chartTimes, String dataModel, String yTotal, String yFields, String xField, String summaryType,
                          String tableName, String params, String sql) {
        this.chartId = chartId;
        this.chartName = chartName;
        this.monitorId = monitorId;
        this.monitorClass= monitorClass;
        this.monitorMethod = monitorMethod;
        this.type = type;
        this.defaultType = defaultType;
        this.defaultTime = defaultTime;
        this.chartTypes = chartTypes;
        this.chartTimes = chartTimes;
        this.dataModel = dataModel;
        this.yTotal = yTotal;
        this.yFields = yFields;
        this.xField = xField;
        this.summaryType = summaryType;
        this.tableName=tableName;
        this.params = params;
        this.sql = sql;
    }

    /**
     * Leaves every field null. Getters without a fallback, such as getChartId or getSql, then
     * return null.
     */
    public MonitorChartMo() {
    }

    public String getChartId() {
        return chartId;
    }

    public void setChartId(String chartId) {
        this.chartId = chartId;
    }

    public String getChartName() {
        return chartName;
    }

    public void setChartName(String chartName) {
        this.chartName = chartName;
    }

    public String getMonitorId() {
        return monitorId;
    }

    public void setMonitorId(String monitorId) {
        this.monitorId = monitorId;
    }
    
    public String getMonitorClass() {
    	return monitorClass;
    }
    
    public void setMonitorClass(String monitorClass) {
    	this.monitorClass = monitorClass;
    }
    
    public String getMonitorMethod() {
    	return monitorMethod;
    }
    
    public void setMonitorMethod(String monitorMethod) {
    	this.monitorMethod = monitorMethod;
    }
    

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * StringUtils.isEmpty is true for null and "", so both give "line". A whitespace-only value
     * such as " " is not empty and is returned unchanged.
     */
    public String getDefaultType() {
        if(StringUtils.isEmpty(defaultType)){
            return "line";
        }
        return defaultType;
    }

    public void setDefaultType(String defaultType) {
        this.defaultType = defaultType;
    }

    /**
     * Missing values give the string "2" built from the int 2. Callers that need a number must
     * parse the result themselves.
     */
    public String getDefaultTime() {
        if(StringUtils.isEmpty(defaultTime)){
            return String.valueOf(2);
        }
        return defaultTime;
    }

    public void setDefaultTime(String defaultTime) {
        this.defaultTime = defaultTime;
    }

    public String getChartTypes() {
        return chartTypes;
    }

    public void setChartTypes(String chartTypes) {
        this.chartTypes = chartTypes;
    }

    public String getChartTimes() {
        return chartTimes;
    }

    public void setChartTimes(String chartTimes) {
        this.chartTimes = chartTimes;
    }

    /**
     * Null or "" gives "default". Any other stored text, including blanks, is passed through.
     */
    public String getDataModel() {
        if(StringUtils.isEmpty(dataModel)){
            return "default";
        }
        return dataModel;
    }

    public void setDataModel(String dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * Only null is replaced with "". Unlike the getters above, an empty string is returned as it
     * was stored, so callers never get null from this getter.
     */
    public String getyTotal() {
        if (yTotal == null) {
            return "";
        }
        return yTotal;
    }

    public void setyTotal(String yTotal) {
        this.yTotal = yTotal;
    }

    public String getyFields() {
        return yFields;
    }

    public void setyFields(String yFields) {
        this.yFields = yFields;
    }

    public String getxField() {
        return xField;
    }

    public void setxField(String xField) {
        this.xField = xField;
    }

    public String getSummaryType() {
        return summaryType;
    }

    public void setSummaryType(String summaryType) {
        this.summaryType = summaryType;
    }
    
    public String getTableName() {
    	return tableName;
    }
    
    public void setTableName(String tableName) {
    	this.tableName = tableName;
    }
    
    public String getParams() {
    	return params;
    }
    
    public void setParams(String params) {
    	this.params = params;
    }
    
    public String getSql() {
    	return sql;
    }
    
    public void setSql(String sql) {
    	this.sql = sql;
    }
    
}
