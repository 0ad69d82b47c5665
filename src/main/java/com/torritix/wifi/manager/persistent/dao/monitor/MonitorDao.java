/*
 * Builds SQL text at runtime for monitoring tables and passes it, with positional parameter
 * arrays, to the injected BaseCrudDao for execution. Insert, update and delete helpers build
 * column or condition lists from map keys and collect the values in the same loop, so each
 * placeholder stays paired with its value. Chart queries join selected y fields to a configured
 * base SQL. The "updtimein" marker in that SQL becomes a time-range clause, and summary periods
 * switch to the "_sum" table. changeChartDatas then lines the rows up with the requested time
 * slots. Dashboard queries join node tables to monitor tables and limit them to the first and last
 * entries of a date list.
 */
package com.torritix.wifi.manager.persistent.dao.monitor;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.chart.ChartConditionMo;
import com.torritix.wifi.manager.web.mo.chart.ChartUtils;
import com.torritix.wifi.manager.web.mo.chart.MonitorChartMo;
import com.torritix.wifi.manager.web.mo.top10.Top10ConfigMo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MonitorDao {

    @Autowired
    private BaseCrudDao baseCurdDao;
    /**
     * Timestamp column used for range filters, ordering and latest-value lookups in almost every
     * query here.
     */
    public static final String updtime = "updtime";
    public static final String nodeIdName = "node_Id";
    public static final String sourceIdName = "source";
    String sqlGroup = " SELECT GROUP_CONCAT(url SEPARATOR '@') url ,GROUP_CONCAT(name) name ,createDate FROM tet WHERE 1=1 group by createDate;";

    private static final Logger log = Logger.getLogger(MonitorDao.class);

    /**
     * Returns the number of rows that MySQL's "show processlist" gives back, which is one per
     * connection the database account can see.
     */
    public int getMysqlConnectCount(){
        List<Map<String, Object>> list = baseCurdDao.getObjectsByJdbcSql("show processlist ",null);
        return list.size();
    }

    /**
     * Deletes rows whose date column is at or before insertDate. Table and column names are pasted
     * into the SQL as text, and only the date is bound. Returns whatever updateBySql reports.
     */
    public int deleteMonitorInfo(String tableName,String dateColums,Date insertDate) {
        StringBuffer strSql = new StringBuffer("delete from " + tableName + " where "+dateColums+"<=?");
        return baseCurdDao.updateBySql(strSql.toString(), new Object[]{insertDate});
    }

    /**
     * Delete monitorInfo by property
     *
     * @param tableName
     * @param property
     * @param value
     * @return
     */
    public int deleteMonitorDataByProperty(String tableName, String property, Object value) {
        // Only the value is bound. tableName and property go into the statement as text, so they
        // must be valid identifiers.
        String strSql = "delete from " + tableName + "  where " + property + " =? ";
        return baseCurdDao.updateBySql(strSql.toString(), new Object[]{value});
    }

    /**
     * Delete monitorInfo by node_id
     *
     * @param tableName
     * @param nodeId
     * @return
     */
    public int deleteMonitorDataByNode(String tableName, Long nodeId) {
        // Filters on the column Node_ID. deleteMonitorDataByNodeId below is the same except that
        // it uses nodeID, so pick the one that matches the target table.
        String strSql = "delete from " + tableName + "  where Node_ID =? ";
        return baseCurdDao.updateBySql(strSql.toString(), new Object[]{nodeId});
    }
    public int deleteMonitorDataByNodeId(String tableName, Long nodeId) {
        String strSql = "delete from " + tableName + "  where nodeID =? ";
        return baseCurdDao.updateBySql(strSql.toString(), new Object[]{nodeId});
    }

    /**
     * Insert monitor info
     *
     * @param tableName
     * @param mapParamters
     * @param nodeId
     * @param sourceId
     */
    public void insertMonitorInfo(String tableName, Map<String, Object> mapParamters,
                                  Long nodeId, String sourceId, Date date) {
        // The column list and the placeholder list grow in parallel, and node_Id is always the
        // first column. If the map already holds a "source" key, the sourceId argument is ignored
        // and the map's value goes in at its key position. For example, {cpu=5} with no source
        // gives "insert into t(node_Id,source,cpu,updtime) values (?,?,?,?)" with [nodeId,
        // sourceId, 5, date].
        StringBuffer strSql = new StringBuffer("insert into " + tableName);
        StringBuffer strValue = new StringBuffer(" values (?,");
        List<Object> listParamters = new ArrayList<Object>();
        listParamters.add(nodeId);
        if (mapParamters.containsKey(sourceIdName)) {
            strSql.append("(" + nodeIdName + ",");
        } else {
            strValue.append("?,");
            strSql.append("(" + nodeIdName + "," + sourceIdName + ",");
            listParamters.add(sourceId);
        }
        for (String paramName : mapParamters.keySet()) {
            listParamters.add(mapParamters.get(paramName));
            strSql.append(paramName + ",");
            strValue.append("?,");
        }
        // Closes the trailing comma left by the loop. updtime is always the last column, and date
        // is always the last parameter.
        strSql.append(updtime + ")");
        strValue.append("?)");
        listParamters.add(date);

        // The append inside this log call is what joins the VALUES clause onto strSql. Without it,
        // the statement executed below would have columns but no values.
        log.debug("insertMonitorInfo:" + strSql.append(strValue));
        baseCurdDao.updateBySql(strSql.toString(), listParamters.toArray());
    }

    /**
     * Insert data info
     *
     * @param tableName
     * @param mapParamters
     * @param nodeId
     */
    public void insertDataInfo(String tableName, Map<String, Object> mapParamters,
                               Long nodeId) {
        // Inserts with destNodeId as the first column and no updtime column. An empty map still
        // yields "(destNodeId) values (?)" after the trailing comma is trimmed.
        StringBuffer strSql = new StringBuffer("insert into " + tableName);
        StringBuffer strValue = new StringBuffer(" values (?,");
        List<Object> listParamters = new ArrayList<Object>();
        listParamters.add(nodeId);
        strSql.append("(destNodeId,");

        for (String paramName : mapParamters.keySet()) {
            listParamters.add(mapParamters.get(paramName));
            strSql.append(paramName + ",");
            strValue.append("?,");
        }

        // Removes the final comma from both lists. For example, "t(destNodeId,a,b," becomes
        // "t(destNodeId,a,b" before the closing parenthesis is added.
        String strSqlStr = strSql.toString().substring(0, strSql.toString().length() - 1);
        strSqlStr = strSqlStr + ")";
        String strValueStr = strValue.toString().substring(0, strValue.toString().length() - 1);
        strValueStr = strValueStr + ")";
        log.debug("insertDataInfo:" + strSqlStr + strValueStr);

        baseCurdDao.updateBySql(strSqlStr + strValueStr, listParamters.toArray());
    }

    /**
     * Same layout as insertMonitorInfo, but the node column is nodeId and there is no source
     * column. A "nodeId" key in the map is skipped so the column is not listed twice.
     */
    public void insertMonitorInfoByNodeId(String tableName, Map<String, Object> mapParamters,
                                  Long nodeId, String sourceId, Date date) {
        StringBuffer strSql = new StringBuffer("insert into " + tableName);
        strSql.append("(nodeId,");
        List<Object> listParamters = new ArrayList<Object>();
        StringBuffer strValue = new StringBuffer(" values (?,");
        listParamters.add(nodeId);
        for (String paramName : mapParamters.keySet()) {
            if(paramName.equals("nodeId"))
                continue;
            listParamters.add(mapParamters.get(paramName));
            strSql.append(paramName + ",");
            strValue.append("?,");
        }
        strSql.append(updtime + ")");
        strValue.append("?)");
        listParamters.add(date);

        // As in insertMonitorInfo, this append is what adds the VALUES part to the executed
        // statement.
        log.debug("insertMonitorInfo:" + strSql.append(strValue));
        baseCurdDao.updateBySql(strSql.toString(), listParamters.toArray());
    }

    /**
     * Get sql and params for chart monitor data
     *
     * @param listDates
     * @param listPrams
     * @param chartCondition
     * @return
     */
    private String getDateSqlAndParams(List<String> listDates, List<Object> listPrams,ChartConditionMo chartCondition) {
        // Adds two parameters to listPrams and returns the matching "( updtime >=? and updtime <=?
        // )" fragment. The first entry of listDates is the lower bound and the last entry is the
        // upper bound, so the range only matches rows when the first entry is not later than the
        // last.
        StringBuffer sql = new StringBuffer(100);

        sql.append(" ( " + updtime + " >=? ");
        String endDate = listDates.get(0);
        int chartTime = Integer.valueOf(chartCondition.getChartTime());
        // For chartTime 1 or 2, the lower bound is shifted by -(monitorInterval-1) minutes through
        // DateUtils.getNextMinutes. For example, an interval of 5 gives an offset of -4. Other
        // chart times use the first date unchanged.
        if(1 != chartTime && 2 != chartTime) {
            listPrams.add(DateUtils.getTimeByPattern(endDate, DateUtils.DATE_TYPE_MMDDYYYYHHMISS));
        } else {
            listPrams.add(DateUtils.getNextMinutes(DateUtils.getTimeByPattern(endDate,DateUtils.DATE_TYPE_MMDDYYYYHHMISS),-(chartCondition.getMonitorInterval()-1)));
        }

        sql.append(" and " + updtime + " <=? )");
        String startDate = listDates.get(listDates.size() - 1);
        listPrams.add(DateUtils.getTimeByPattern(startDate, DateUtils.DATE_TYPE_MMDDYYYYHHMISS));

        return sql.toString();
    }

    /**
     * Get device chart data
     * @param chartCondition
     * @param chartCofig
     * @return
     * @throws WiFiException
     */
    public Map<String, Object> getDeviceChartDatas(
            ChartConditionMo chartCondition, MonitorChartMo chartCofig) throws WiFiException {
        // Builds "select <fields> updtime <base SQL>", runs it, and returns the y-field names, the
        // rows aligned to the requested dates, and the axis titles under the keys yField, values
        // and yTitle.
        int chartTime = Integer.valueOf(chartCondition.getChartTime());
        String yFeilds = chartCofig.getyFields();
        String summaryType = chartCofig.getSummaryType();
        String type  = chartCofig.getType();

        // A config of type "global" sums every y field across rows and groups them by updtime, so
        // all matching sources are combined into one series.
        boolean isGlobal = false;
        if("global".equals(type))
            isGlobal = true;

        boolean isSummary = ChartUtils.isSummaryDate(chartTime);
        StringBuffer strSql = new StringBuffer("select ");
        List<String> listyFeilds = ChartUtils.getChartyFields(yFeilds, chartTime, summaryType);
        strSql.append(getFieldsSqlChartData(isGlobal, listyFeilds));
        strSql.append(" " + updtime + " ");

        String baseSql = chartCofig.getSql();
        // String.replace swaps every occurrence of the table name in the base SQL. This includes
        // occurrences inside longer identifiers that contain it.
        if(isSummary) {
            String talbName = chartCofig.getTableName();
            baseSql = baseSql.replace(talbName, talbName+"_sum");
        }

        List<Object> listParamters = new ArrayList<Object>();
        // Date parameters are added before the node, client and interface parameters. So in the
        // base SQL the "updtimein" marker must come before any other placeholder.
        String sqlDate = getDateSqlAndParams(chartCondition.getListDates(), listParamters,chartCondition);
        strSql.append(baseSql.replace("updtimein", sqlDate));

        setDeviceChartDataParams(listParamters, chartCondition,chartCofig.getParams());

        // "group by" is appended after the base SQL, so the base SQL must end at a point where a
        // grouping clause can follow.
        if(isGlobal)
            strSql.append(" group by "+ updtime);

        strSql.append("  order by "+ updtime);

        List values = baseCurdDao.getObjectsByJdbcSql(strSql.toString(), listParamters.toArray());

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("yField", ChartUtils.getChangeYfeilds(listyFeilds));
        map.put("values", this.changeChartDatas(values, chartCondition, listyFeilds,isSummary));
        map.put("yTitle", ChartUtils.getChartyTitles(chartCofig.getyFields(), chartTime, chartCofig.getSummaryType(), chartCofig.getMonitorId()));

        return map;
    }

    /**
     *
     * Align the values to the date list, filling dates without values with empty entries.
     * Returns an empty list when no value is found.
     * @param listValues
     * @param chartCondition
     * @return
     * @throws WiFiException
     */
    public List<Map<String, Object>> changeChartDatas(
            List<Map<String,Object>> listValues, ChartConditionMo chartCondition,
                    List<String> listyFeilds,Boolean isSummary) throws WiFiException {
        // Returns one map per entry of listDates, in that order. It removes the rows it uses from
        // listValues, so the caller's list is changed. Timestamps are compared as strings
        // formatted with DATE_TYPE_MMDDYYYYHHMISS.
        List<String> listDates = chartCondition.getListDates();
        List<Map<String, Object>> newDateList = new ArrayList<Map<String,Object>>();
        boolean haveData = false;
        // Traffic charts that are not summaries add up every remaining row whose formatted time is
        // at or before the slot. For example, with slots 10:00 and 10:05, rows at 09:58 (1.2),
        // 10:00 (0.3) and 10:03 (2) give 1.50 and 2.00. Rows later than the last slot are never
        // counted.
        if(!isSummary && chartCondition.getIsTraffic()) {
            for(String dateType : listDates) {
                List<Map<String, Object>> deleteValues = new ArrayList<Map<String,Object>>();
                for(Map<String, Object> mapValue : listValues) {
                    Date valueDate = (Date) mapValue.get(updtime);
                    String changeDate = DateUtils.getStringTimeByPattern(valueDate, DateUtils.DATE_TYPE_MMDDYYYYHHMISS);
                    // This is a string comparison, so it follows time order only where the text
                    // order of the pattern does.
                    if(changeDate.compareTo(dateType) <= 0)
                        deleteValues.add(mapValue);
                }
                Map<String, Object> existDateValue = new HashMap<String, Object>();
                Date myDate = DateUtils.getTimeByPattern(dateType,DateUtils.DATE_TYPE_MMDDYYYYHHMISS);
                existDateValue.put(updtime, myDate);
                for(String yFeild : listyFeilds)
                    existDateValue.put(yFeild, null);

                if(deleteValues.size() > 0) {
                    for(Map<String, Object> mapValue : deleteValues)
                        for(String yFeild : listyFeilds) {
                            // A null existing total counts as 0. Each sum is rounded to two
                            // decimals, half up, and any non-null value marks the result as having
                            // data.
                            if(mapValue.get(yFeild) != null) {
                                haveData = true;
                                existDateValue.put(yFeild,
                                        new BigDecimal(Double.valueOf(existDateValue.get(yFeild) == null ? "0" : existDateValue.get(yFeild).toString()) +
                                                Double.valueOf(mapValue.get(yFeild).toString())).setScale(2, BigDecimal.ROUND_HALF_UP));
                            }
                        }
                    // Removing the consumed rows keeps a later slot from counting them again.
                    listValues.removeAll(deleteValues);
                }
                newDateList.add(existDateValue);
            }
        } else {
            // Other charts need an exact match on the formatted time. The first matching row is
            // used as is and removed, and any further rows with the same time stay in listValues.
            for(String dateType : listDates) {
                Map<String, Object> existDateValue = null;
                for(Map<String, Object> mapValue : listValues) {
                    Date valueDate = (Date) mapValue.get(updtime);
                    String changeDate = DateUtils.getStringTimeByPattern(valueDate, DateUtils.DATE_TYPE_MMDDYYYYHHMISS);
                    if(changeDate.equals(dateType)) {
                        existDateValue = mapValue;
                        break;
                    }
                }
                if(existDateValue != null) {
                    haveData = true;
                    newDateList.add(existDateValue);
                    listValues.remove(existDateValue);
                } else {
                    // A slot with no row gets a placeholder holding its date and null for each y
                    // field, so the series keeps one point per slot.
                    existDateValue = new HashMap<String, Object>();
                    Date myDate = DateUtils.getTimeByPattern(dateType,DateUtils.DATE_TYPE_MMDDYYYYHHMISS);
                    existDateValue.put(updtime, myDate);
                    for(String yFeild : listyFeilds)
                        existDateValue.put(yFeild, null);
                    newDateList.add(existDateValue);
                }
            }
        }
        // If no slot found data, an empty list is returned instead of a list of null placeholders.
        if(!haveData)
            newDateList = new ArrayList<Map<String, Object>>();
        return newDateList;
    }

    /**
     * Get chart data sql fields
     * @param listyFeilds
     * @return
     */
    private String getFieldsSqlChartData(boolean isGlobal,List<String>listyFeilds) {
        StringBuffer strSql = new StringBuffer("");
        if(isGlobal) {
            for(String field:listyFeilds) {
                String [] newFiles = field.split(" ");
                if(field.trim().indexOf(" ")>0 && newFiles.length ==2){
                    strSql.append("sum(" + newFiles[0] + ") "+newFiles[1] +" , ");
                }else
                strSql.append("sum(" + field + ") "+field +" , ");
            }
            return strSql.toString();
        } else {
            for(String field:listyFeilds)
                strSql.append(field+" , ");
            return strSql.toString();
        }
    }

    /**
     * set chart data param
     * @param listParamters
     * @param chartCondition
     */
    private void setDeviceChartDataParams(List<Object> listParamters,
                                          ChartConditionMo chartCondition,String params) {
        // params must not be null. It is checked by substring, and values are always added in the
        // fixed order nodeId, clientMac, interfaceIndex, whatever order the string lists them in.
        // Placeholders in the base SQL must follow that same order.
        if(params.length() > 0) {
            if(params.indexOf("nodeId") >= 0)
                listParamters.add(chartCondition.getNodeId());
            if (params.indexOf("clientMac") >= 0)
                listParamters.add(chartCondition.getClientMac());
            if (params.indexOf("interfaceIndex") >= 0)
                listParamters.add(chartCondition.getInterfaceIndex());
        }
    }

    /**
     * 获取AP下SSID的网络流量
     *
     * @param chartCondition
     * @param chartCofig
     * @return
     * @throws WiFiException
     */
    public List<Map<String, Object>> getApChartMonitorForSSID(
            ChartConditionMo chartCondition, MonitorChartMo chartCofig) throws WiFiException {
        // Returns the raw rows, ordered by updtime, for a per-SSID chart. The config's
        // monitorClass expression is selected as "ssid", followed by the y fields and updtime.
        // Unlike getDeviceChartDatas there is no global summing and no alignment to dates.
        int chartTime = Integer.valueOf(chartCondition.getChartTime());
        boolean isSummary = ChartUtils.isSummaryDate(chartTime);
        String summaryType = chartCofig.getSummaryType();
        String yFeilds = chartCofig.getyFields();
        StringBuffer strSql = new StringBuffer(" SELECT "+chartCofig.getMonitorClass()+" as "+"ssid"+", ");
        List<String> listyFeilds = ChartUtils.getChartyFields(yFeilds, chartTime, summaryType);
        strSql.append(getFieldsSqlChartData(false, listyFeilds));
        strSql.append(" " + updtime + " ");

        // As in getDeviceChartDatas, summary periods read the "_sum" table, and the date
        // parameters are added ahead of the entity parameters.
        String baseSql = chartCofig.getSql();
        if(isSummary) {
            String talbName = chartCofig.getTableName();
            baseSql = baseSql.replace(talbName, talbName+"_sum");
        }

        List<Object> listParamters = new ArrayList<Object>();
        String sqlDate = getDateSqlAndParams(chartCondition.getListDates(), listParamters,chartCondition);
        strSql.append(baseSql.replace("updtimein", sqlDate));

        setDeviceChartDataParams(listParamters, chartCondition,chartCofig.getParams());
        log.debug("getApChartMonitorForSSID:" + strSql);

        return baseCurdDao.getObjectsByJdbcSql(strSql.toString() + " order by " + updtime,
                listParamters.toArray());
    }

    /**
     * Get top10 data
     * @param top10config
     * @param params
     * @return
     */
    public List<Map<String, Object>> getTop10Info(Top10ConfigMo top10config,Map<String, Object> params) {
        // Runs the configured SQL, then its orderBy text, then "limit 10". Parameters are looked
        // up by the comma-separated names in the config's params string, in that order. A name
        // missing from the map binds null, and names are not trimmed, so "a, b" looks up " b".
        String sql = top10config.getSql();

        String sortSql = top10config.getOrderBy();
        String paramSql = " ";

        String paraStr = top10config.getParams();
        List<Object> listParamters = new ArrayList<Object>();
        if(paraStr.trim().length() > 0) {
            for(String param : paraStr.split(","))
                listParamters.add(params.get(param));
        }

        return baseCurdDao.getObjectsByJdbcSql(sql + paramSql + " " +sortSql+ " limit 10", listParamters.toArray());
    }

    /**
     * Get Monit start date
     * @param periodInt
     * @param endDate
     * @return
     */
    public Date getMonitStartDate(Integer periodInt, Date endDate, int monitorInterval){
        // Cases 1 and 2 count back from the current time, not from endDate, by 60 or 1440 minutes
        // plus monitorInterval. For example, case 1 with an interval of 5 goes 65 minutes back.
        // Cases 3 and 4 go 9 or 32 days back from endDate. Any other value logs an error and
        // returns the current time. A null periodInt throws NullPointerException when the switch
        // unboxes it.
        Date startDate =new Date();
        log.debug("getMonitStartDate:"+periodInt);
        switch (periodInt){
            case 1:
                // Last hour
                startDate = DateUtils.getNextMinutes(startDate,-(60+monitorInterval));
                break;
            case 2:
                //Last day
                startDate = DateUtils.getNextMinutes(startDate,-(24*60+monitorInterval));
                break;
            case 3:
                //Last week
                startDate = DateUtils.getNextDay(endDate, -9);
                break;
            case 4:
                //Last month
                startDate = DateUtils.getNextDay(endDate, -32);
                break;
            default:
                log.error("charPeriod:"+periodInt+" is not conrrect!");
                break;
        }
        return startDate;
    }

    /**
     * Get client sessions from histroy client session tables
     * @param tableName
     * @return
     */
    public List<Map<String, Object>> getRecentClientSessions(String tableName) {
        // Returns every row that shares the table-wide latest updtime, which is the most recent
        // snapshot. An empty table gives no rows.
        String sql = "select * from "+tableName+" t where t.updtime in (select max(updtime) from "+tableName+")";
        log.debug("getRecentClientSessions:"+sql);
        return baseCurdDao.getObjectsByJdbcSql(sql,null);
    }

    /**
     * Insert summary info
     *
     * @param strSql
     * @param startDate
     * @param curDate
     * @param endDate
     */
    public void insertMonitorSum(StringBuffer strSql, Date curDate,Date startDate, Date endDate) {
        // The caller's SQL must contain exactly three placeholders, bound in the order curDate,
        // startDate, endDate. Note that this differs from the order of the method's parameters.
        List<Object> listParamters = new ArrayList<Object>();
        listParamters.add(curDate);
        listParamters.add(startDate);
        listParamters.add(endDate);

        log.debug("insertMonitorSum:" + strSql);
        baseCurdDao.updateBySql(strSql.toString(), listParamters.toArray());
    }

    /**
     * Purge monitor info
     *
     * @param strSql
     * @param startDate
     */
    public void purgeMonitorData(StringBuffer strSql, Date startDate) {
        // The caller's SQL must contain exactly one placeholder, which receives startDate.
        List<Object> listParamters = new ArrayList<Object>();
        listParamters.add(startDate);

        log.debug("purgeMonitorData:" + strSql);
        baseCurdDao.updateBySql(strSql.toString(), listParamters.toArray());
    }

    /**
     * Update newest network clients info
     * @param newDatas
     */
    public void updateNetworkClients(List<Map> newDatas) {
        // Empties active_client, then inserts each map with a shared timestamp. remove("nodeID")
        // takes the id out of the map so it is not inserted again as a column, which changes the
        // caller's maps. Unless a map holds "source", that column gets null.
        baseCurdDao.updateBySql("delete  from active_client");
        Date now = new Date();
        for(Map data : newDatas)
            insertMonitorInfo("active_client", data, (Long)data.remove("nodeID"),null, now);
    }

    /**
     * Update history client session
     */
    public void updateHisClientSession(String tableName,Map<String, Object> mapParamters, Long nodeId, String sourceId, Date date) {
        // Sets node_Id, source, each map entry and updtime, in that order, and then binds the
        // WHERE values. The parameter list follows the same order. client_mac, connect_ssid and
        // associated_ap are read from the map, so they are also in the SET list and keep their
        // values. Non-String values for these keys cause a ClassCastException.
        StringBuffer strSql = new StringBuffer("update " + tableName);
        strSql.append(" set "+nodeIdName+"=?,"+sourceIdName+"=?,");
        List<Object> listParamters = new ArrayList<Object>();
        listParamters.add(nodeId);
        listParamters.add(sourceId);

        for (String paramName : mapParamters.keySet()) {
            listParamters.add(mapParamters.get(paramName));
            strSql.append(paramName + "=?,");
        }
        strSql.append(updtime + "=? ");

        String constraint = "";
        String clientMac = (String)mapParamters.get("client_mac");
        String connect_ssid = (String)mapParamters.get("connect_ssid");
        String associated_ap = (String)mapParamters.get("associated_ap");
        constraint = " where client_mac=? and connect_ssid=? and associated_ap=? ";

        strSql.append(constraint);
        listParamters.add(date);
        listParamters.add(clientMac);
        listParamters.add(connect_ssid);
        listParamters.add(associated_ap);

        log.debug("updateHisClientSession:" + strSql.toString());
        baseCurdDao.updateBySql(strSql.toString(),listParamters.toArray());
    }

    public List<Map<String, Object>> getActiveClientSessions() {
        String sql = "select * from active_client";
        log.debug("getActiveClientSessions:" + sql);
        return baseCurdDao.getObjectsByJdbcSql(sql,null);
    }

    public void deleteHisClientSession(String tableName,Long nodeId) {
        StringBuffer strSql = new StringBuffer("delete from " + tableName);
        // nodeId is written into the SQL as text. A null id produces "node_Id=null", which matches
        // no rows in SQL.
        strSql.append(" where "+nodeIdName+"="+nodeId+" ");

        log.debug("deleteHisClientSession:" + strSql.toString());
        baseCurdDao.updateBySql(strSql.toString(),null);
    }

    /**
     * delete client Session
     * @param tableName
     * @param mapParamters
     */
    public void deleteClientSession(String tableName,Map<String, Object> mapParamters) {
        // Deletes rows matching every map entry, joined with "and". A null or empty map adds no
        // WHERE clause, so every row of the table is deleted.
        StringBuffer strSql = new StringBuffer("delete from " + tableName);
        List<Object> listParamters = new ArrayList<Object>();

        String constraint = "";
        if(mapParamters != null) {
            for (String paramName : mapParamters.keySet()) {
                listParamters.add(mapParamters.get(paramName));
                constraint = constraint + paramName + "=? and ";
            }
        }

        if(!constraint.equals("")) {
            // Removes the last "and " (four characters). For example, "a=? and b=? and " becomes
            // "a=? and b=? ".
            if(constraint.endsWith("and "))
                constraint = constraint.substring(0, constraint.length()-4);
            constraint  = " where " + constraint;
        }

        log.debug("deleteClientSession:" + strSql.toString()+constraint);
        baseCurdDao.updateBySql(strSql.toString()+constraint, listParamters.toArray());
    }

    /**
     * Get list objects by jdbc sql
     *
     * @param sql
     * @param params
     * @return
     */
    public List<Map<String, Object>> getObjectsByJdbcSql(String sql, Object[] params) {
        return baseCurdDao.getObjectsByJdbcSql(sql, params);
    }

    /**
     * Get Lasted monitor
     * @param monitorTable
     * @param fields
     * @param params
     * @return
     */
    public Map<String, Object> getMonitorLasted(String monitorTable, String[] fields,Map<String, Object> params) {
        // Selects the fields plus updtime from rows at the table-wide maximum updtime, then
        // filters them by params. Because the maximum is taken over the whole table, the result is
        // null when the matching entity has no row at that latest time. Otherwise the first row is
        // returned. params must not be null.
        StringBuffer strSql = new StringBuffer("select ");
        for (String field : fields) {
            strSql.append(field + ",");
        }
        strSql.append(updtime);

        strSql.append(" from " + monitorTable);
        strSql.append(" where "+updtime+"= (select max(" +updtime+") from "+ monitorTable+")");
        for (String key : params.keySet()) {
            strSql.append(" and " + key + "=? ");
        }
        // keySet and values are taken from the same unchanged map, so they iterate in the same
        // order, and each "key=?" gets its own value.
        List<Map<String, Object>> listObjects = baseCurdDao.getObjectsByJdbcSql(strSql.toString(),params.values().toArray());
        if(listObjects.size() > 0)
            return listObjects.get(0);
        return null;
    }

    public List<Map<String, Object>> getMonitorBySqlName(String sqlName,
                                                         Object[] params) {
        // Runs a named statement that BaseCrudDao resolves through getObjectsByJdbcSqlName.
        return baseCurdDao.getObjectsByJdbcSqlName(sqlName, params);
    }

    /**
     * Get device dash board monitor data
     * @param nodes
     * @param listDates
     * @param tableName
     * @param paramName
     * @param chartTime
     * @param summaryType
     * @return
     */
    public List<Map<String, Object>> getDeviceDashboardData(List<Long> nodes,
                                                            List<String> listDates, String tableName, String paramName, int chartTime,
                                                            int summaryType) {

        // nodes must not be empty, because the first id is read directly. For chartTime 3 or 4 the
        // "_sum" table is used, with one column per child property of
        // "chart.summaryType.<summaryType>", named paramName followed by the property value. If
        // there are no such properties, only paramName is used.
        StringBuffer sql = new StringBuffer(
                "select e.nodeId,e.`name`,e.ipAddress ");
        if (3 == chartTime || 4 == chartTime) {
            tableName = tableName + "_sum";

            List<PropertyMo> propertys = PropertyCache.getChildProperty(
                    "chart.summaryType." + summaryType, null);
            if (propertys != null && propertys.size() > 0) {
                for (PropertyMo prop : propertys)
                    sql.append("," + paramName + prop.getValue());
            } else
                sql.append("," + paramName);
        } else {
            sql.append("," + paramName);
        }
        sql.append(",e2." + updtime
                + " FROM nodeinfo e JOIN "
                + tableName
                + " e2 on e.nodeId = e2." + nodeIdName + " ");
        sql.append(" where 1=1 ");
        List<Object> listPrams = new ArrayList<Object>();

        // Binding the first id outside the loop ensures the IN list always has at least one
        // placeholder. The loop adds ",?" for each further id.
        listPrams.add(nodes.get(0));
        sql.append(" and e.nodeId in(?");

        for (int i = 1; i < nodes.size(); i++) {
            sql.append(",?");
            listPrams.add(nodes.get(i));
        }
        sql.append(")");

        // Date parameters are added after the node ids, matching where their placeholders appear
        // in the statement.
        sql.append(" and " + getDateSqlForDashboard(listDates, listPrams, "e2"));
        sql.append(" order by e2." + updtime);
        log.debug("getDeviceDashboardData:" + sql);
        return baseCurdDao.getObjectsByJdbcSql(sql.toString(),
                listPrams.toArray());
    }

    /**
     * Get device radio/ssid traffic dash board monitor data
     * @param nodes
     * @param listDates
     * @param tableName
     * @param paramName
     * @param chartTime
     * @param summaryType
     * @return
     */
    public List<Map<String, Object>> getRadioOrSssidDashboardData(List<Long> nodes,List<String> listDates, String tableName, String paramName, int chartTime,
                                                            int summaryType) {

        // Same query shape as getDeviceDashboardData, plus one column that tells rows apart.
        // wn_traffic adds wlanIndex, wn_ssid adds ssid, and three sensor tables add source. The
        // table name is checked before any "_sum" suffix is added. Other tables get no extra
        // column.
        StringBuffer sql = new StringBuffer("select e.nodeId,e.`name`,e.ipAddress ");

        if("wn_traffic".equals(tableName)){
            sql.append(","+"wlanIndex");
        }else if("wn_ssid".equals(tableName)){
            sql.append(","+"ssid");
        }
        else if("disk_temperature".equals(tableName) || "nas_fan_speed".equals(tableName) || "nas_temperature".equals(tableName)){
            sql.append(","+sourceIdName);
        }

        if (3 == chartTime || 4 == chartTime) {
            tableName = tableName + "_sum";

            List<PropertyMo> propertys = PropertyCache.getChildProperty(
                    "chart.summaryType." + summaryType, null);
            if (propertys != null && propertys.size() > 0) {
                for (PropertyMo prop : propertys)
                    sql.append("," + paramName + prop.getValue());
            } else
                sql.append("," + paramName);
        } else {
            sql.append("," + paramName);
        }
        sql.append(",e2." + updtime
                + " FROM nodeinfo e JOIN "
                + tableName
                + " e2 on e.nodeId = e2." + nodeIdName + " ");
        sql.append(" where 1=1 ");
        List<Object> listPrams = new ArrayList<Object>();

        listPrams.add(nodes.get(0));
        sql.append(" and e.nodeId in(?");

        for (int i = 1; i < nodes.size(); i++) {
            sql.append(",?");
            listPrams.add(nodes.get(i));
        }
        sql.append(")");

        sql.append(" and " + getDateSqlForDashboard(listDates, listPrams, "e2"));
        sql.append(" order by e2." + updtime);
        log.debug("getDeviceDashboardData:" + sql);
        return baseCurdDao.getObjectsByJdbcSql(sql.toString(),
                listPrams.toArray());
    }

    /**
     * Get device interface dash board monitor data
     *
     * @param nodeInterfaceIds
     * @param listDates
     * @param tableName
     * @param paramName
     * @param chartTime
     * @return
     */
    public List<Map<String, Object>> getInterfaceDashboardData(
            List<String> nodeInterfaceIds, List<String> listDates,
            String tableName, String paramName, int chartTime,
            int summaryType) {
        // Each id has the form "node_interface". For example, "12_3" binds Long 12 and Integer 3.
        // The pairs are joined with OR inside one group. The list must not be empty, and an id
        // without "_" throws ArrayIndexOutOfBoundsException.
        StringBuffer sql = new StringBuffer(
                "select e.nodeId,e.interface_index ");
        if (3 == chartTime || 4 == chartTime) {
            tableName = tableName + "_sum";

            List<PropertyMo> propertys = PropertyCache.getChildProperty(
                    "chart.summaryType." + summaryType, null);
            if (propertys != null && propertys.size() > 0) {
                for (PropertyMo prop : propertys)
                    sql.append(",e2." + paramName + prop.getValue());
            } else
                sql.append(",e2." + paramName);
        } else {
            sql.append(",e2." + paramName);
        }
        sql.append(",e2." + updtime
                + " FROM nodeinterface e JOIN "
                + tableName
                + " e2 on e.nodeId =e2.Node_ID and e.interface_index = e2.interface_index ");
        sql.append(" where 1=1 ");
        List<Object> listPrams = new ArrayList<Object>();

        sql.append(" and ( (e.nodeId=? and e.interface_index=?) ");
        String[] niIndex = nodeInterfaceIds.get(0).split("_");
        listPrams.add(Long.valueOf(niIndex[0]));
        listPrams.add(Integer.valueOf(niIndex[1]));

        for (int i = 1; i < nodeInterfaceIds.size(); i++) {
            sql.append(" or (e.nodeId=? and e.interface_index=?) ");
            niIndex = nodeInterfaceIds.get(i).split("_");
            listPrams.add(Long.valueOf(niIndex[0]));
            listPrams.add(Integer.valueOf(niIndex[1]));
        }
        sql.append(")");

        sql.append(" and " + getDateSqlForDashboard(listDates, listPrams, "e2"));
        sql.append(" order by e2." + updtime);
        log.debug("getInterfaceDashboardData:" + sql);
        return baseCurdDao.getObjectsByJdbcSql(sql.toString(),
                listPrams.toArray());
    }

    /**
     * Same two-bound range as getDateSqlAndParams, but the column is qualified with the given
     * table alias and the lower bound is never shifted.
     */
    private String getDateSqlForDashboard(List<String> listDates,
                                          List<Object> listPrams, String table) {
        StringBuffer sql = new StringBuffer(100);

        sql.append(" ( " + table + "." + updtime + " >=? ");
        String endDate = listDates.get(0);
        listPrams
                .add(DateUtils.getTimeByPattern(endDate,DateUtils.DATE_TYPE_MMDDYYYYHHMISS));
        sql.append(" and " + table + "." + updtime + " <=? )");
        String startDate = listDates.get(listDates.size() - 1);
        listPrams.add(DateUtils.getTimeByPattern(startDate,DateUtils.DATE_TYPE_MMDDYYYYHHMISS));
        return sql.toString();
    }
    /**
     * 获取接口的性能
     * @param nodeIds
     * @return
     */
    public List<Map<String,Object>> getInterfaceMonitorForTopology(List<Long> nodeIds){
        // Returns each interface's most recent row. A grouped subquery finds the maximum updtime
        // per (Node_ID, interface_index), and the outer query joins back on all three columns.
        // Null usage and loss values come back as 0.
        StringBuffer sql = new StringBuffer("SELECT di.Node_ID nodeId, di.interface_index iIndex, "
                + "IFNULL(interface_used_in, 0) interface_used_in, IFNULL(interface_used_out, 0) interface_used_out, "
                + "IFNULL(packets_loss_in, 0) packets_loss_in, IFNULL(packets_loss_out, 0) packets_loss_out "
                + "FROM device_interface di, (select Node_ID, interface_index, MAX(updtime) updtime from device_interface where 1=1 ");
        boolean first = true;
        // Builds "and Node_ID in (?,?,...)", with one placeholder per id, in the order that
        // nodeIds.toArray binds them. An empty list adds no filter, so every node is included.
        for (Long id : nodeIds)
        {
            if (first)
            {
                sql.append("and Node_ID in (?");
            }
            else
            {
                sql.append(",?");
            }
            first = false;
        }
        if (!first)
            sql.append(")");

        // This local value hides the field of the same name and completes the subquery and the
        // join condition.
        String sqlGroup = " group by Node_ID, interface_index) temp where di.Node_ID = temp.Node_ID and di.interface_index = temp.interface_index and di.updtime = temp.updtime";
        return baseCurdDao.getObjectsByJdbcSql(sql+sqlGroup, nodeIds.toArray());
    }
}
