/*
 * Runs a once-a-day summary of the previous day's monitoring data on a daemon java.util.Timer,
 * whose first run is at the next 0:30 and which repeats every 24 hours after that. Each run takes
 * yesterday from 00:00:00 to 23:59:59 and loads all MonitorConfig records. For each config it
 * builds an INSERT ... SELECT that aggregates the raw table per node into a summary table, then
 * hands the SQL, a 23:59 summary timestamp and the window bounds to
 * MonitorService.insertMonitorSum. Both services are fetched from Spring by bean name the first
 * time the task needs them.
 */
package com.torritix.wifi.manager.business.pm;

import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.monitor.MonitorConfigService;
import com.torritix.wifi.manager.dbservice.monitor.MonitorService;
import com.torritix.wifi.manager.persistent.eo.pm.MonitorConfig;
import com.torritix.wifi.manager.persistent.eo.pm.MonitorParameter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * 每日PM汇总线程
 */
public class PMSummaryThread {

    private final static Logger log = Logger.getLogger(PMSummaryThread.class);

    // 唯一实例
    static PMSummaryThread instance = null;

    private static final int HOUR_TO_RUN = 0;// 0:00

    private static final int MINUTE_TO_RUN = 30;// 0:30
    
    private static final int ONE_DAY_DELAY = 86400 * 1000; // 24 hours

    /**
     * Looked up only when the timer task first runs, so creating this object does not need the
     * Spring context.
     */
    private  MonitorService monitorService = null;

    private MonitorService getMonitorService() {
        if (null == monitorService) {
           monitorService = (MonitorService) SpringUtils.getBean("monitorService");
        }
        return monitorService;
    }
    
    private  MonitorConfigService monitorConfigService = null;

    private MonitorConfigService getMonitorConfigService() {
        if (null == monitorConfigService) {
        	monitorConfigService = (MonitorConfigService) SpringUtils.getBean("monitorConfigService");
        }
        return monitorConfigService;
    }

    /**
     * 获取本地唯一对象实例
     *
     * @return  PMSummaryThread
     */
    public synchronized static PMSummaryThread getInstance() {
        // 如果实例不存在，就初始化实例
        if (instance == null) {
            // The constructor starts its own timer, so every new PMSummaryThread adds another
            // daily run; going through getInstance keeps it to one.
            instance = new PMSummaryThread();
        }
        // 返回Singleton实例
        return instance;
    }

    public PMSummaryThread() {
        Calendar cal = Calendar.getInstance();

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // Picks the next 0:30. After hour 0, the hours left to midnight are added: 14:10 plus 10
        // hours gives 00:10 the next day. During hour 0 but past minute 30, for example 00:45, a
        // full 24 hours is added. Before that, for example 00:10, today is kept. The set calls
        // below then move the time to 0:30:00.
        if (hour > HOUR_TO_RUN) {
            cal.add(Calendar.HOUR_OF_DAY, 24 - hour + HOUR_TO_RUN);
        } else if (minute > MINUTE_TO_RUN) {
            cal.add(Calendar.HOUR_OF_DAY, 24 - hour + HOUR_TO_RUN);
        }
        cal.set(Calendar.HOUR_OF_DAY, HOUR_TO_RUN);
        cal.set(Calendar.MINUTE, MINUTE_TO_RUN);
        cal.set(Calendar.SECOND, 0);

        Date launchTime = cal.getTime();

        // The timer thread is a daemon, so it does not keep the JVM alive; with a fixed rate,
        // later runs stay tied to launchTime plus whole days.
        Timer timer = new Timer(true);
        timer.scheduleAtFixedRate(new PMSummaryTask(), launchTime, ONE_DAY_DELAY);

    }
    
    public class PMSummaryTask extends TimerTask {
            public void run() {
                // get startDate
                Calendar cal = Calendar.getInstance();
                // The day is stepped back before the fields are set, so startDate is yesterday
                // 00:00:00. The end date below repeats the step to get 23:59:59, and BETWEEN
                // includes both ends.
                cal.add(Calendar.HOUR_OF_DAY, -24);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);

                Date startDate = cal.getTime();

                // get EndDate
                cal = Calendar.getInstance();
                cal.add(Calendar.HOUR_OF_DAY, -24);
                cal.set(Calendar.HOUR_OF_DAY, 23);
                cal.set(Calendar.MINUTE, 59);
                cal.set(Calendar.SECOND, 59);

                // summaryDate below adds 82,800,000 ms (23 h) and 3,540,000 ms (59 min) to
                // startDate, which gives yesterday 23:59:00.
                Date endDate = cal.getTime();

                // 用于唯一标识SUM统计周期（统计日的23:59）
                Date summaryDate= new Date(startDate.getTime() + 82800000 + 3540000);
                
                // get MonitorConfig List
                List<MonitorConfig> configs;
                // Throwable is caught because an exception escaping TimerTask.run cancels the
                // Timer and all later runs. A load failure only ends this day's run.
                try {
                    configs = getMonitorConfigService().getAllMonitorConfigs();
                } catch (Throwable ex) {
                    log.error(ex);
                    return;
                }
                // Each config has its own try, so a failing config, including one with a null
                // table name, is logged and the others are still summarised.
                for (MonitorConfig monitorConfig : configs) {
                    try {
                        // get tableName
                        String tableName = monitorConfig.getTableName();
                        // get SQL
                        StringBuffer strSql = new StringBuffer();

                        // device_status gets a fixed statement and its parameters are not read.
                        // Availability is the percentage of 'Up' rows per node: 3 Up out of 4 rows
                        // gives 3*100/4 = 75.
                        if (tableName.toLowerCase().equals("device_status")) {
                            strSql.append("insert into  device_status_sum(node_id,device_status_availability,updtime) ");
                            strSql.append(" select node_id, ");
                            strSql.append(
                                    " cast((sum(case when device_status = 'Up' then 1 else 0 end) *100 / count(node_id) ) as signed ) as device_status_availability ,");
                            // The placeholders are, in order, the summary time, the start and the
                            // end, the same order as the arguments to insertMonitorSum.
                            strSql.append("? from device_status where updtime BETWEEN ? and ? group by Node_ID");
                        } else {
                            // The column list and the select list grow side by side, entry for
                            // entry, so the INSERT and SELECT columns stay aligned by position.
                            strSql.append("insert into ");
                            // tableName_sum append
                            strSql.append(tableName + "_sum");
                            strSql.append("(");
                            strSql.append(" node_id,");

                            StringBuffer strSelect = new StringBuffer();
                            strSelect.append("select");
                            strSelect.append(" node_id,");
                            
                            // Columns copied without aggregation must also appear in GROUP BY;
                            // they are collected here and placed before source,node_id.
                            StringBuffer strGoup = new StringBuffer();                            

                            // get set<MonitorParamter>
                            for (MonitorParameter parameter : monitorConfig.getParameters()) {

                                // get summary_type
                                int sumaryType = parameter.getSummaryType();
                                // get parameter_name
                                String paramsName = parameter.getParameterName();

                                // Type 0 adds _min, _max and _avg, type 1 adds _avg, type 2 adds
                                // _total from sum, and type 3 copies the raw column. Any other
                                // value adds nothing.
                                switch (sumaryType) {

                                    case 0:
                                        strSql.append(paramsName + "_min,");
                                        strSql.append(paramsName + "_max,");
                                        strSql.append(paramsName + "_avg,");

                                        strSelect.append("min(" + paramsName + "),");
                                        strSelect.append("max(" + paramsName + "),");
                                        strSelect.append("avg(" + paramsName + "),");
                                        break;
                                    case 1:
                                        strSql.append(paramsName + "_avg,");
                                        strSelect.append("avg(" + paramsName + "),");
                                        break;
                                    case 2:
                                        strSql.append(paramsName + "_total,");
                                        strSelect.append("sum(" + paramsName + "),");
                                        break;
                                    case 3:
                                        // A type-3 column is kept only when the table is not
                                        // device_icmp_ping and the parameter is not
                                        // interface_desc.
                                        if (!"device_icmp_ping".equals(tableName.toLowerCase())&& !"interface_desc".equals(paramsName)) {
                                            strSql.append(paramsName  + ",");
                                            strSelect.append(paramsName  + ",");
                                            strGoup.append(paramsName + ",");
                                        }
                                        
                                        break;
                                }

                            }

                            // Every fragment above ends in a comma, so this tail closes the lists.
                            // For table cpu with one type-1 parameter load, the result is: insert
                            // into cpu_sum( node_id,load_avg,source,updtime)select
                            // node_id,avg(load),source,?  from cpu where updtime BETWEEN ? and ?
                            // group by  source,node_id
                            strSql.append("source,updtime)");
                            strSelect.append("source,? ");                            
                            strSelect.append(" from ");
                            strSelect.append(tableName);
                            strSelect.append(" where updtime BETWEEN ? and ? group by ");
                            strSelect.append(strGoup);
                            strSelect.append(" source,node_id ");
                            // 连接字串
                            strSql.append(strSelect);

                        }
                        // 执行insert sql语句
                        getMonitorService().insertMonitorSum(strSql,summaryDate, startDate, endDate);

                    } catch (Throwable ex) {
                        log.error(ex);
                    }

                }

            }
         
    }

}
