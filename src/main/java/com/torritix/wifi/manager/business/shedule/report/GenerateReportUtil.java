/*
 * Builds a daily Excel report of the previous day's monitoring rows, one sheet per node IP, and
 * mails it. The first generateDailyReport resolves comma-separated parameter names against the
 * monitor's PM configuration and hands the matching columns and descriptions to the second
 * overload. That overload queries the monitor table joined with nodeinfo, writes each node's rows
 * with ExcelUtils into one file under reportPath, then calls sendReportMail. ReportTask calls
 * sendReportMail directly as well.
 */
package com.torritix.wifi.manager.business.shedule.report;

import com.torritix.wifi.manager.business.pm.PMConfigMO;
import com.torritix.wifi.manager.business.pm.PMConfigService;
import com.torritix.wifi.manager.business.pm.PMParameterMO;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.dbservice.admin.AdminConfigService;
import com.torritix.wifi.manager.dbservice.report.ReportService;
import com.torritix.wifi.manager.persistent.eo.adminconfig.ConfigAgentEmail;
import com.torritix.wifi.manager.utils.email.MailSenderInfo;
import com.torritix.wifi.manager.utils.email.SendEmailForNotification;
import com.torritix.wifi.manager.utils.email.SimpleMailSender;
import com.torritix.wifi.manager.utils.excel.ExcelUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class GenerateReportUtil {

    private static final Logger log = Logger.getLogger(GenerateReportUtil.class);
    static String reportPath = "";
    static {
        String rootPath = GenerateReportUtil.class.getResource("/").getPath();
        rootPath = new File(rootPath).getParent();
        if(!rootPath.endsWith(File.separator)){
            rootPath = rootPath + File.separator;
        }
        String path = rootPath +  "report";
        if(path.contains("%20")) {
            path = path.replaceAll("%20"," ");
        }
        reportPath = path;
           
    }
    private static AdminConfigService adminConfigService = null;

    /**
     * Looked up from Spring on first use and cached in the static field afterwards.
     */
    private static AdminConfigService getAdminService() {
        if (adminConfigService == null) {
            adminConfigService = (AdminConfigService) SpringUtils.getBean("adminConfigService");
        }
        return adminConfigService;
    }

    public static void generateDailyReport(String reportName,String monitorID, String monitor_parameters, String nodeFilter) throws Exception {
    	PMConfigMO pmConfigMO = PMConfigService.getInstance().getPMConfig(monitorID);
    	if(pmConfigMO == null){
    		throw new Exception("The monitor info for the report does not exist in system:"+monitorID);
    	}
    	// A null or blank parameter list throws, as does an unknown monitor ID above.
    	if(monitor_parameters == null || monitor_parameters.trim().equals("")){
    		throw new Exception("The monitor parameter data for report is empty:"+monitorID);
    	}
    	List<String> paras = new Vector<String>();
    	List<String> displayNames = new Vector<String>();
    	// Names are trimmed, and names unknown to the monitor are dropped: "rx, tx,foo" with foo
    	// unknown keeps rx and tx. If every name is dropped, the report holds only time, node name
    	// and IP.
    	String[] parameterNames = monitor_parameters.split(",");
    	PMParameterMO parameterMO = null;
    	for(int i =0 ;i < parameterNames.length ; i++){
    		parameterMO = pmConfigMO.getParameter(parameterNames[i].trim());
    		if(parameterMO!=null){
    			paras.add(parameterNames[i].trim());
    			displayNames.add(parameterMO.getDescription());
    		}
    			
    	}
    	generateDailyReport(reportName,pmConfigMO.getTableName(), paras, displayNames, nodeFilter);
    }
    public static void generateDailyReport(String reportName,String monitor_table, List<String> columns, List<String> displayNames, String nodeFilter) throws Exception {
        try {
            ReportService service = (ReportService) SpringUtils.getBean("reportService");
            // 1.Get the time zone for reporting period
            Calendar cal = Calendar.getInstance();
            // Steps back to the previous midnight: at 14:30 on day D it subtracts 14 + 24 hours to
            // reach 00:30 on D-1, then zeroes hour, minute and second. Milliseconds are left as
            // they were.
            cal.add(Calendar.HOUR_OF_DAY, -cal.get(Calendar.HOUR_OF_DAY) - 24);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            Date startDate = cal.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateFormatStr = sdf.format(startDate);
            // End is start plus one day minus one second, i.e. 23:59:59 on the same day.
            Date endDate = new Date(startDate.getTime() + 24 * 60 * 60 * 1000 - 1000);

            // 2. Fetch data from database
            List<Object> listDates = new ArrayList<Object>();

            
            // Only the two dates are bound as parameters; the table name, column names and display
            // names go into the statement text as given.
            StringBuffer sql = new StringBuffer("select a.updtime as Time,");
            int i = 0;
            for(String column:columns){
            	sql.append("a."+column+" as '"+displayNames.get(i)+"',");
            	i++;
            }
            sql.append("b.name as 'Node Name',"
            + "b.ipAddress as 'IP Address' ");
            // Ordering by node id keeps each node's rows together, which the per-IP grouping below
            // needs.
            sql
            .append(" from "+ monitor_table+" a,nodeinfo b where a.node_id=b.nodeId and a.updtime >= ? ")
            .append(" and a.updtime <= ? order by a.node_id,a.updtime");
            listDates.add(startDate);
            listDates.add(endDate);
            List<Map<String, Object>> datas = service.getReportDatas(sql.toString(), listDates);
           
            //3. Generate Excel report for each node data
            String[] keys = new String[displayNames.size() + 3];
            displayNames.toArray(keys);
            keys[columns.size()] = "Time";
            keys[columns.size() + 1] = "Node Name";
            keys[columns.size() + 2] = "IP Address";
            String ip = null;
            String preIP = null;
            List<Map<String, Object>> nodeDatas = new Vector<Map<String, Object>>();
            int sheetIndex = 0;
            File reportFile = new File(reportPath + File.separator +reportName+"_"+dateFormatStr + ".xls");
            // Rows with a null IP are skipped. When the IP changes, the previous node's rows go to
            // the next sheet: IPs A, A, B write A's two rows as sheet 0 when B arrives, and B is
            // written after the loop as sheet 1.
            for (Map data : datas) {
                ip = (String) data.get("IP Address");
                if (ip != null) {
                    if (ip.equals(preIP)) {
                        nodeDatas.add(data);
                    } else {
                        if (preIP != null) {
                            try {
                                // A failure writing one sheet is ignored, and the remaining nodes
                                // are still written.
                                ExcelUtils.EntitysToExcelFile(preIP, sheetIndex++, keys, nodeDatas, keys, reportFile);
                            } catch (Exception ex) {

                            }
                            nodeDatas.clear();
                        }
                        nodeDatas.add(data);
                    }
                    preIP = ip;
                }
            }
            //The last node data
            if (ip != null) {
                try {
                    ExcelUtils.EntitysToExcelFile(ip, sheetIndex++, keys, nodeDatas, keys, reportFile);
                    sendReportMail(reportName,null, reportFile);
                } catch (Throwable ex) {
                    log.error(ex);
                }
            }

        } catch (Exception e) {
            log.error(e);
            throw e;
        }
    }

    /**
     * Throws unless the agent email address and password are both non-blank. A null recipient
     * falls back to the agent address, and the file is attached by absolute path.
     */
    public static void sendReportMail(String subject, String to, File reportFile) throws Throwable {
        ConfigAgentEmail configEmail = getAdminService().getUserSystemAgentEmail();
        if (StringUtils.isBlank(configEmail.getEmailAddress()) || StringUtils.isBlank(configEmail.getEmailPassword())) {
            throw new Exception("Send report Email error: can't find the valid Email configuration!");
        } else {
            MailSenderInfo mailInfo = SendEmailForNotification.getCommEmailInfo();
            if (to == null) {
                to = configEmail.getEmailAddress();
            }

            mailInfo.setToAddress(to);
            mailInfo.setSubject(subject);
            String[] attachFileNames = { reportFile.getAbsolutePath() };
            mailInfo.setAttachFileNames(attachFileNames);
            SimpleMailSender.sendTextMail(mailInfo);
        }
    }
}
