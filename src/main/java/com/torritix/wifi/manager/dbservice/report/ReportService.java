/*
 * Manages report profiles, their report schedules and report history, and builds and runs the
 * queries that produce report rows. Profile and history writes go through ReportDAO and
 * JobTableDAO, and schedules are changed through JobService. Data reads start at getReportDatas,
 * which loads the report type's configuration from ParseReportXml. For any period except 17 it
 * calls getReportDateRange for the table name, the base SQL with time and target filters, and the
 * ordered bind dates, then wraps that with getSelectSql and getSortSql. For period 17 it turns
 * targets into a device id list for RealReportGenerateHandle. The static period classifiers
 * idSummaryReport, getSqlType and checkHasTime keep these builders in agreement.
 */
package com.torritix.wifi.manager.dbservice.report;

import com.torritix.wifi.manager.business.shedule.JobScheduleService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.xml.ParseReportXml;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.constant.ReportConstant;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.persistent.dao.NodeInfoDAO;
import com.torritix.wifi.manager.persistent.dao.job.JobTableDAO;
import com.torritix.wifi.manager.persistent.dao.report.ReportDAO;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.persistent.eo.report.ReportHistory;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.persistent.eo.report.ReportTarget;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.utils.FileOptionUtils;
import com.torritix.wifi.manager.utils.ReportUtils;
import com.torritix.wifi.manager.utils.realreport.RealReportGenerateHandle;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.report.ReportConfigMo;
import com.torritix.wifi.manager.web.mo.report.ReportFeildsMo;
import com.torritix.wifi.manager.web.page.Result;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a REQUIRED transaction, and rollbackFor lists Exception, so the
 * checked exceptions these methods declare also roll back the unit of work.
 */
@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class, RuntimeException.class })
public class ReportService {
    // Handles profiles, targets and history, and runs the assembled report SQL with its positional
    // parameters.
    @Autowired
    private ReportDAO reportDao;
    @Autowired
    private JobTableDAO jobTableDao;
    // Used for every schedule update and removal, except where updateReportSchedule saves a job
    // row directly.
    @Autowired
    private JobService jobService;
    // Used only by the real-time path and by transProperty to expand group targets into nodes.
    @Autowired
    private NodeInfoDAO nodeInfoDao;
    private static final Logger log = Logger.getLogger(ReportService.class);
    // Allows optional surrounding whitespace around an optional dotted run of word characters. For
    // example "ap.ap_name", "rx" and "" match, while "a b", "a,b" and "name desc" do not.
    private static final Pattern COLUMN_NAME = Pattern.compile("\\s*(\\w+(\\.\\w+)*)?\\s*");

    // Passes null through unchanged and otherwise requires a full match of COLUMN_NAME, throwing
    // IllegalArgumentException when there is none. The returned value is the input itself, with
    // surrounding whitespace kept. getSelectSql and getSortSql call it on each include field and
    // sort column before splicing them into SQL text.
    private static String checkColumnName(String name) {
        if (name != null && !COLUMN_NAME.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid report column: " + name);
        }
        return name;
    }

    /**
     * create a report profile and it's schedule
     * 
     * @param reportProfile
     * @param jobTable
     * @throws Exception
     */
    public void createNewProfile(ReportProfile reportProfile, JobTable jobTable) throws Exception {
        // A session locale and user must exist; a null user fails at getUserName. The profile
        // records the creator's language and country.
        Locale locale = ContextContainer.getSessionlocal();
        UserInfo userInfo = ContextContainer.getSessionUserInfo();
        reportProfile.setCreateBy(userInfo.getUserName());
        reportProfile.setCreateTime(new Date());
        reportProfile.setLanguage(locale.getLanguage());
        reportProfile.setCountry(locale.getCountry());
        // The profile is saved first so that the report id read back from it can become the job's
        // template id.
        reportDao.save(reportProfile);
        // A null jobTable creates the profile with no schedule.
        if (jobTable != null) {
            jobTable.setTemplateId(reportProfile.getReportId());
            // The job is named after the profile title, so the schedule list shows the report's
            // title.
            jobTable.setJobName(reportProfile.getTitle());
            jobService.updateJob(jobTable);
        }
    }

    /**
     * update a report profile and it's schedule
     * 
     * @param reportProfile
     * @param jobTable
     * @throws Exception
     */
    public void updateNewProfile(ReportProfile reportProfile, JobTable jobTable) throws Exception {
        // Copies each editable field from the incoming profile onto the stored one, so fields the
        // caller leaves null overwrite stored values with null. The report id must match a stored
        // profile, or dbProfile is null and the first setter throws.
        Locale locale = ContextContainer.getSessionlocal();
        ReportProfile dbProfile = getReportProfileById(reportProfile.getReportId());
        dbProfile.setTitle(reportProfile.getTitle());
        dbProfile.setDescription(reportProfile.getDescription());
        dbProfile.setCategory(reportProfile.getCategory());
        dbProfile.setReportType(reportProfile.getReportType());
        dbProfile.setDeviceTop(reportProfile.getDeviceTop());
        dbProfile.setPeriod(reportProfile.getPeriod());
        dbProfile.setSaved(reportProfile.getSaved());
        dbProfile.setEmail(reportProfile.getEmail());
        dbProfile.setIncludeFields(reportProfile.getIncludeFields());
        dbProfile.setAttributeAsc(reportProfile.getAttributeAsc());
        dbProfile.setDeviceAsc(reportProfile.getDeviceAsc());
        dbProfile.setSortAttribute(reportProfile.getSortAttribute());
        dbProfile.setSortDevice(reportProfile.getSortDevice());
        dbProfile.setStartTime(reportProfile.getStartTime());
        dbProfile.setEndTime(reportProfile.getEndTime());
        dbProfile.setStartHour(reportProfile.getStartHour());
        dbProfile.setEndHour(reportProfile.getEndHour());
        dbProfile.setFormat(reportProfile.getFormat());
        // Language and country are replaced by the current session locale on every edit, not kept
        // from creation.
        dbProfile.setLanguage(locale.getLanguage());
        dbProfile.setCountry(locale.getCountry());
        // Stored targets are deleted explicitly before the collection is replaced. Copying them
        // into a new List<Object> fits deleteAll's signature and separates the list being deleted
        // from the collection that setReportTargets swaps out.
        reportDao.deleteAll(new ArrayList<Object>(dbProfile.getReportTargets()));
        dbProfile.setReportTargets(reportProfile.getReportTargets());
        // attachDirty writes the merged stored entity, not the incoming object.
        reportDao.attachDirty(dbProfile);
        // A supplied job is bound to this profile and renamed after the new title before it goes
        // to JobService.
        if (jobTable != null) {
            jobTable.setTemplateId(dbProfile.getReportId());
            jobTable.setJobName(reportProfile.getTitle());
            jobService.updateJob(jobTable);
        } else {
            // Without a new job, an existing report schedule for this profile is only renamed so
            // its name follows the edited title. Only the first job the DAO returns is touched.
            List<JobTable> jobs = jobTableDao.getJobTableByTemplateId(dbProfile.getReportId(), JobConstants.JOB_SCHEDULE_REPORT);
            if (jobs != null && jobs.size() > 0) {
                JobTable table = jobs.get(0);
                table.setJobName(reportProfile.getTitle());
                jobService.updateJob(table);
            }
        }
    }

    /**
     * update a report schedule
     * 
     * @param jobTable
     * @param jobId
     *            if not null, means need remove it.
     * @throws Exception
     */
    public void updateReportSchedule(JobTable jobTable, Long jobId) throws Exception {
        // Removing the old job first and then saving and scheduling the new one lets a caller
        // replace a schedule in one call. Either argument may be null to only remove or only add.
        if (jobId != null) {
            jobService.removeJob(jobId);
        }
        if (jobTable != null) {
            // Saving comes before scheduling because addAndScheduleJob takes the job id read back
            // from jobTable afterward. JobScheduleService is created with new here, not injected.
            jobTableDao.save(jobTable);
            new JobScheduleService().addAndScheduleJob(jobTable.getJobId());
        }
    }
    /**
     *
     * Method log:delete report history 
     * Description :  About Method
     * SaveDate Saved time of report history
     * @return
     */
    public int deleteReport(Date saveDate){
    	// Removes files from disk and then history rows. The rows come from
    	// getDeleteHistoryObjects for saveDate, and bulk deletion uses the same date.
    	List<ReportHistory> listReports=reportDao.getDeleteHistoryObjects(saveDate);
    	for(ReportHistory reportHistory:listReports){
    		// One file path is chosen per record: html if non-empty, else pdf, else xls. For
    		// example, an empty html path with pdf "r.pdf" deletes r.pdf and leaves any xls path
    		// alone.
    		String fileName=reportHistory.getHtmlPath();
    		if(StringUtils.isEmpty(fileName)){
    			fileName=reportHistory.getPdfPath();
    		}
    		if(StringUtils.isEmpty(fileName)){
    			fileName= reportHistory.getXlsPath();
    		}
    		FileOptionUtils.deleteFileByPath(fileName);
    		log.debug("delete report file:"+fileName);
    	}
    	// The count is taken from the fetched list before the bulk delete. The return value is the
    	// number of records whose files were processed, not a count reported by
    	// deleteHisotryReport.
    	int size = listReports.size();
    	reportDao.deleteHisotryReport(saveDate);
    	return size;
    }
    /**
     * 
     * Method log: Get a page of report profiles
     * Description : About Method
     * @return
     */
    public Result getPageReportProfiles () {
        return reportDao.getPageReportProfile();
    }

    /**
     *
     * Method log: Get report history for report id
     * Description : About Method
     * @return
     */
    public ReportHistory getReportHistoryByReportId(Long id){
        return reportDao.getReportHistoryByReportId(id);
    }

    /**
     *
     * Method log: Get report profile by report id
     * Description : About Method
     * @return
     */
    public ReportProfile getReportProfileById(Long id){
        return reportDao.getReportProfileById(id);
    }

    /**
     * 根据主键查找报表模板
     * 
     * @param id
     * @return
     */
    public ReportProfile findById(Long id) {
        // Goes through the generic findByProperty lookup on reportId and returns the first match,
        // or null when the list is null or empty.
        List<ReportProfile> list = reportDao.findByProperty("reportId", id);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public Result getPageReportHistorys() {
        return reportDao.getPageReportHistory();
    }

    public ReportHistory getReportHistory(Long id) {
        return reportDao.findReportHistoryById(id);
    }

    // The ids string goes to the DAO unchanged, so its format is whatever findReportHistoryByIds
    // accepts.
    public List<ReportHistory> findReportHistoryByIds(String ids) {
        return reportDao.findReportHistoryByIds(ids);
    }

    public void saveReport(ReportProfile report, JobTable jobTable) {
        // Saves the job before the profile, and neither object is linked to the other here, so the
        // caller must set any template id beforehand.
        jobTableDao.save(jobTable);
        reportDao.save(report);
    }

    public void deleteAll(List eos) {
        reportDao.deleteAll(eos);
    }

    public void deleteReportByIds(String ids) {
        // Loads all profiles for the id string, then splits them into deletable and built-in ones.
        List profiles = reportDao.findByIds(ids);
        List profilesDelete = new ArrayList();
        Iterator iter = profiles.iterator();
        StringBuffer idsTemp = new StringBuffer();
        while (iter.hasNext()) {
            ReportProfile profile = (ReportProfile) iter.next();
            // A profile whose buildin equals "1", ignoring case, is skipped and survives the
            // delete.
            if (profile.getBuildin() != null && profile.getBuildin().equalsIgnoreCase("1")) {
                continue;
            }
            profilesDelete.add(profile);
            // Each id is written with a leading comma and the first comma is cut later. For
            // example, deletable ids 3 and 5 give ",3,5", which is passed on as "3,5".
            idsTemp.append(",").append(profile.getReportId());
        }
        // When nothing is deletable, because all are built-in or none were found, no jobs or
        // profiles are touched.
        if (idsTemp.toString().length() != 0) {
            List<JobTable> jobs = jobTableDao.getJobTableByTemplateIds(idsTemp.toString().substring(1), JobConstants.JOB_SCHEDULE_REPORT);
            for (JobTable jobTable : jobs) {
                // Report schedules bound to the deleted profiles are removed through JobService
                // before the profile rows go.
                jobService.removeJob(jobTable.getJobId());
            }
            reportDao.deleteAll(profilesDelete);
        }
    }

    public void updateReport(ReportProfile report) {
        // Writes the profile as given, without the creator and tenant stamping that
        // saveReport(ReportProfile) adds.
        reportDao.attachDirty(report);
    }

    public void saveReport(ReportProfile report) {
        // Stamps tenant, creator name, creator id and creation time from the session user, which
        // must be present, before attachDirty writes the profile.
        UserInfo user = ContextContainer.getSessionUserInfo();
        report.setTenantId(user.getTenantId());
        report.setCreateBy(user.getUserName());
        Date date = new Date();
        report.setCreateTime(date);
        report.setCreateId(user.getUserId());
        reportDao.attachDirty(report);
    }

    public void saveReport(ReportHistory reportHistory) {
        Date date = new Date();
        // Creation time is always set. Creator id and name come from the session user only when
        // one exists, and otherwise stay as the caller set them.
        reportHistory.setCreateTime(date);
        UserInfo user = ContextContainer.getSessionUserInfo();
        if (user != null) {
            reportHistory.setCreateId(user.getUserId());
            reportHistory.setCreateBy(user.getUserName());

        }
        reportDao.save(reportHistory);
    }

    /**
     * 
     * Method log:get report data
     * Description :  About Method
     * period: 1 true information 2 latest day
     * 3 past 24 hours
     * 4 recent 7 days
     * 5 recent 30 days
     * 6 yesterday
     * 7 last week
     * 8 last month
     * 9 arbitrary time
     * 
     */
    public List<Map<String, Object>> getReportDatas(ReportProfile reportSetting) throws Exception {
        // Loads the report type's configuration, which supplies table names, time columns, SQL
        // templates, field classes and the real-time method type used below.
        ReportConfigMo xmlConfig = ParseReportXml.getReportConfigMO(reportSetting.getReportType(), "-1");
        // period 17 is generated in real time, every other period is read from the database
        if (Integer.parseInt(reportSetting.getPeriod()) != 17) {
            //get table info and SQL contains conditions
            Map<String, Object> mapConfig = getReportDateRange(reportSetting, xmlConfig);
            // tableName may carry a "_sum" suffix added by getReportDateRange. Select and sort use
            // this name, so their column prefixes match the table the body SQL reads.
            String tableName = mapConfig.get("tableName").toString();
            // isSum is true for the period cases that use summary data, and it decides the
            // aggregate suffixes in getSelectSql and getSortSql.
            Boolean isSummary = Boolean.valueOf(mapConfig.get("isSum").toString());
            String summaryType = xmlConfig.getSummaryType();
            String sqlField = getSelectSql(tableName, isSummary, summaryType, xmlConfig, reportSetting);
            // getSortSql returns the body with an ORDER BY and LIMIT appended. In top-N grouped
            // mode it instead returns the template with its $ORDERBY$ slot filled and a rank bound
            // added.
            String sqlBody = getSortSql(tableName, isSummary, summaryType, xmlConfig, reportSetting, mapConfig.get("sqlText")
                    .toString());
            String sql = sqlField + sqlBody;
            // The dates in mapConfig bind to the ? placeholders in the exact order
            // getReportDateRange added them.
            return reportDao.getReportDatas(sql, (List) mapConfig.get("dates"));
        }
        // The real-time path splits targets into direct device ids and group ids. nodeIds tracks
        // every device already listed so none is sent twice.
        Iterator<ReportTarget> targets = reportSetting.getReportTargets().iterator();
        StringBuffer equips = new StringBuffer();
        StringBuffer groups = new StringBuffer();
        List<Long> nodeIds = new ArrayList<Long>();
        while (targets.hasNext()) {
            ReportTarget target = targets.next();
            if (target.getConditionType().intValue() == JobConstants.JobTarget_Condition_DeviceIDs) {
                equips.append(",").append(target.getConditionId());
                nodeIds.add(target.getConditionId());
            } else {
                groups.append(",").append(target.getConditionId());
            }
        }
        if (groups.length() != 0) {
            // Each group expands into its nodes, filtered by the report's supported device type. A
            // node already listed directly or through an earlier group is skipped. For example,
            // device 7 targeted directly plus group 2 holding 7 and 9 gives ",7,9".
            for (String groupId : groups.toString().substring(1).split(",")) {
                List<NodeInfo> list = nodeInfoDao.getNodeByGroupId(Long.parseLong(groupId), xmlConfig.getSupportDeviceType(), null);
                if (list == null || list.size() == 0) {
                    continue;
                }
                for (NodeInfo nodeInfo : list) {
                    if (!nodeIds.contains(nodeInfo.getNodeId())) {
                        equips.append(",").append(nodeInfo.getNodeId());
                        nodeIds.add(nodeInfo.getNodeId());
                    }
                }
            }
        }
        // The device limit is read from report.download.device.limitForRealTime and compared with
        // >=. A limit of 100 therefore allows at most 99 devices, and a non-numeric property makes
        // parseInt throw.
        if (nodeIds.size() >= Integer.parseInt(PropertiesUtils.getPropertyValue("report.download.device.limitForRealTime"))) {
            throw new WiFiException(ErrorCode.Report_Limit);
        }
        // Returns null, not an empty list, when the targets give no devices, so callers must
        // handle null.
        if (equips.length()==0) {
            return null;
        }
        // The leading comma is dropped, giving a list such as "7,9" for the real-time generator.
        return RealReportGenerateHandle.realReportGenerate(equips.substring(1),xmlConfig.getMethodType(), reportSetting);
    }

    // Copies every field declared on NodeInfo into the map by reflection, with nulls stored as "".
    // When the config names a special type, it then calls the ReportSpecialTool method of that
    // name with (Map, NodeInfoDAO) so that method can add values. The Class object is passed as
    // the receiver, and reflection ignores the receiver for a static method, so the named method
    // must be static.
    private Map<String, Object> transProperty(Map map, NodeInfo node, ReportConfigMo xmlConfig) throws ClassNotFoundException,
            IllegalArgumentException, IllegalAccessException, SecurityException, NoSuchMethodException, InvocationTargetException {
        Class cla = Class.forName("com.torritix.wifi.manager.persistent.eo.NodeInfo");
        Field[] f = cla.getDeclaredFields();
        for (Field field : f) {
            field.setAccessible(true);
            if (field.get(node) == null) {
                map.put(field.getName(), "");
            } else {
                map.put(field.getName(), field.get(node));
            }
        }
        if (StringUtils.isNotEmpty(xmlConfig.getSpecialType())) {
            Class tool = Class.forName("com.torritix.wifi.manager.dbservice.report.ReportSpecialTool");
            Method m = tool.getMethod(xmlConfig.getSpecialType(), new Class[] { Map.class, NodeInfoDAO.class });
            m.invoke(tool, new Object[] { map, nodeInfoDao });
        }
        return map;
    }

    /**
     * Determine whether is the summary report
     * 
     * @param periodType
     *            time type for report
     * @return
     */
    public static boolean idSummaryReport(String periodType) {
        // Returns true for periods 4 to 8 and 11 to 16 and false for any other number. A null or
        // non-numeric period makes Integer.valueOf throw NumberFormatException. getReportFields
        // uses it to decide aggregate column suffixes.
        Integer periodInt = Integer.valueOf(periodType);
        boolean isSummary = false;
        switch (periodInt) {
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
            isSummary = true;
            break;
        default:
            break;
        }
        return isSummary;
    }

    // Returns 1 for periods 4, 5, 7, 8 and 15, 2 for 11 to 14 and 16, and 0 for the rest,
    // including 6 and 9. getReportDateRange uses 2 to pick the summary SQL template and 1 with a
    // device top to pick the group template. getSortSql reuses 1 to choose its top-N path.
    public static int getSqlType(String periodType) {
        Integer periodInt = Integer.valueOf(periodType);
        int type = 0;
        switch (periodInt) {
        case 4:
        case 5:
        case 7:
        case 8:
        case 15:
            type = 1;
            break;
        case 11:
        case 12:
        case 13:
        case 14:
        case 16:
            type = 2;
            break;
        default:type = 0;
        }
        return type;
    }

    // Returns false for periods 6, 11 to 14 and 16 and true otherwise. getSortSql adds its
    // per-type tie-break columns only when this is true.
    public static boolean checkHasTime(String periodType) {
        Integer periodInt = Integer.valueOf(periodType);
        boolean type = true;
        switch (periodInt) {
        case 6:
        case 11:
        case 12:
        case 13:
        case 14:
        case 16:
            type = false;
            break;
        default:
            break;
        }
        return type;
    }

    /**
     * get report dates
     * 
     * @param reportSetting
     * @param xmlConfig
     * @return
     */
    public Map<String, Object> getReportDateRange(ReportProfile reportSetting, ReportConfigMo xmlConfig) {
        // Builds three results in step: params, a string of " and ..." conditions; listDates, the
        // values for each ? in params in order; and tableName, which may gain "_sum". The returned
        // map holds tableName, sqlText (the chosen template with table and params inserted), dates
        // and isSum.
        List<Object> listDates = new ArrayList<Object>();
        String params = "";
        String tableName = xmlConfig.getTableName();
        // Keeps the configured base name because cases 11 to 14 and 16 filter columns of the base
        // table even after tableName has gained "_sum".
        String initTableName = tableName;
        String timeName = xmlConfig.getDateTime();
        // The time setting is either one column or a "start,end" pair, and times.length picks a
        // point filter or an interval filter. getDateTime must be non-null, since split runs
        // before the emptiness check below.
        String[] times = timeName.split(",");
        Integer periodInt = Integer.valueOf(reportSetting.getPeriod());
        boolean isSummary = false;
        // The current date is formatted and parsed back with the same pattern, so the day-based
        // cases start from a Date that holds only what that pattern keeps.
        String currentDate = DateUtils.getStringTimeByPattern(new Date(), DateUtils.DATE_TYPE_YYYYMMDD_NOSPLIT);
        log.debug("getReportDateRange:" + periodInt + ":" + currentDate);
        // With no time column configured, no time filter is added and only the target filter below
        // applies.
        if (StringUtils.isNotEmpty(xmlConfig.getDateTime())) {
            switch (periodInt) {
            case 1:
                // Period 1: one column must equal the latest time from getCurrentDate, which adds
                // one date. For a pair, only rows with a null end column match and no date is
                // bound.
                Date currnetDate = reportDao.getCurrentDate(xmlConfig);
                if (times.length == 1) {
                    params = params + " and " + tableName + "." + timeName + "=? ";
                    listDates.add(currnetDate);
                } else {
                    params = params + " and " + tableName + "." + times[1] + " is null ";
                }
                break;
            case 2:
                // From today onward. The pair form keeps rows that started today, have no end, or
                // ended today or later, so two copies of the date are bound.
                Date today = DateUtils.getTimeByPattern(currentDate, DateUtils.DATE_TYPE_YYYYMMDD_NOSPLIT);
                if (times.length == 1) {
                    params = params + " and " + tableName + "." + timeName + ">=? ";
                    listDates.add(today);
                } else {
                    params = params + " and (" + tableName + "." + times[0] + ">=? ";
                    params = params + " or " + tableName + "." + times[1] + " is null ";
                    params = params + " or " + tableName + "." + times[1] + ">=? )";
                    listDates.add(today);
                    listDates.add(today);
                }
                break;
            case 3:
                // The bound moves back one day from the current instant, time of day included.
                Date day24Hours = DateUtils.getNextDay(new Date(), -1);
                if (times.length == 1) {
                    params = params + " and " + tableName + "." + timeName + ">=? ";
                    listDates.add(day24Hours);
                } else {
                    params = params + " and (" + tableName + "." + times[0] + ">=? ";
                    params = params + " or " + tableName + "." + times[1] + " is null ";
                    params = params + " or " + tableName + "." + times[1] + ">=? )";
                    listDates.add(day24Hours);
                    listDates.add(day24Hours);
                }
                break;
            case 4:
                // With count attributes configured, the summary table "<table>_sum" is read
                // instead.
                if ((StringUtils.isNotEmpty(xmlConfig.getAttribute()))) {
                    tableName = tableName + "_sum";
                }
                isSummary = true;
                // Window [today minus 7 days, today). A single column gets only the lower bound.
                Date day7Days = DateUtils.getNextDay(DateUtils.getTimeByPattern(currentDate, DateUtils.DATE_TYPE_YYYYMMDD_NOSPLIT), -7);
                Date day7DaysEnd = DateUtils.getTimeByPattern(currentDate, DateUtils.DATE_TYPE_YYYYMMDD_NOSPLIT);
                if (times.length == 1) {
                    params = params + " and " + tableName + "." + timeName + ">=? ";
                    listDates.add(day7Days);
                } else {
                    // The interval overlap test has three parts: start inside the window, end
                    // inside the window, or start before the window end with an end at or after
                    // the window start or open. Six dates are bound as (start, end) three times,
                    // in that order.
                    params = params + " and (";
                    params = params + "(" + tableName + "." + times[0] + ">=? and " + tableName + "." + times[0] + "<?) ";
                    params = params + " or (" + tableName + "." + times[1] + ">=? and " + tableName + "." + times[1] + "<?) ";
                    params = params + " or (" + tableName + "." + times[0] + "<? and (" + tableName + "." + times[1] + ">=? or " + tableName
                            + "." + times[1] + " is null)) ";
                    params = params + ")";
                    listDates.add(day7Days);
                    listDates.add(day7DaysEnd);
                    listDates.add(day7Days);
                    listDates.add(day7DaysEnd);
                    listDates.add(day7Days);
                    listDates.add(day7DaysEnd);
                }
                break;
            case 5:
                if ((StringUtils.isNotEmpty(xmlConfig.getAttribute()))) {
                    tableName = tableName + "_sum";
                }
                isSummary = true;
                // Same as period 4 but the window starts 31 days back.
                Date day30Days = DateUtils.getNextDay(DateUtils.getTimeByPattern(currentDate, DateUtils.DATE_TYPE_YYYYMMDD_NOSPLIT), -31);
                Date day30DaysEnd = DateUtils.getTimeByPattern(currentDate, DateUtils.DATE_TYPE_YYYYMMDD_NOSPLIT);
                if (times.length == 1) {
                    params = params + " and " + tableName + "." + timeName + ">=? ";
                    listDates.add(day30Days);
                } else {
                    params = params + " and (";
                    params = params + "(" + tableName + "." + times[0] + ">=? and " + tableName + "." + times[0] + "<?) ";
                    params = params + " or (" + tableName + "." + times[1] + ">=? and " + tableName + "." + times[1] + "<?) ";
                    params = params + " or (" + tableName + "." + times[0] + "<? and (" + tableName + "." + times[1] + ">=? or " + tableName
                            + "." + times[1] + " is null)) ";
                    params = params + ")";
                    listDates.add(day30Days);
                    listDates.add(day30DaysEnd);
                    listDates.add(day30Days);
                    listDates.add(day30DaysEnd);
                    listDates.add(day30Days);
                    listDates.add(day30DaysEnd);
                }
                break;
            case 6:
                if ((StringUtils.isNotEmpty(xmlConfig.getAttribute()))) {
                    tableName = tableName + "_sum";
                }
                isSummary = true;
                // Window [yesterday, today), with both bounds applied even for a single column.
                Date endDate = DateUtils.getTimeByPattern(currentDate, DateUtils.DATE_TYPE_YYYYMMDD_NOSPLIT);
                Date startDate = DateUtils.getNextDay(endDate, -1);
                if (times.length == 1) {
                    params = params + " and " + tableName + "." + timeName + ">=? ";
                    params = params + " and " + tableName + "." + timeName + "< ? ";
                    listDates.add(startDate);
                    listDates.add(endDate);
                } else {
                    params = params + " and (";
                    params = params + "(" + tableName + "." + times[0] + ">=? and " + tableName + "." + times[0] + "<?) ";
                    params = params + " or (" + tableName + "." + times[1] + ">=? and " + tableName + "." + times[1] + "<?) ";
                    params = params + " or (" + tableName + "." + times[0] + "<? and (" + tableName + "." + times[1] + ">=? or " + tableName
                            + "." + times[1] + " is null)) ";
                    params = params + ")";
                    listDates.add(startDate);
                    listDates.add(endDate);
                    listDates.add(startDate);
                    listDates.add(endDate);
                    listDates.add(startDate);
                    listDates.add(endDate);
                }
                break;
            case 7:
                if ((StringUtils.isNotEmpty(xmlConfig.getAttribute()))) {
                    tableName = tableName + "_sum";
                }
                isSummary = true;
                // The window ends dayOfWeek days before today and starts 7 days before that end.
                // For example, if getMondayPlus returns 3, the end is today minus 2 days and the
                // start is today minus 9 days.
                Integer dayOfWeek = DateUtils.getMondayPlus() - 1;
                Date endDate1 = DateUtils.getTimeByPattern(currentDate, DateUtils.DATE_TYPE_YYYYMMDD_NOSPLIT);
                endDate1 = DateUtils.getNextDay(endDate1, dayOfWeek * -1);
                Date startDate1 = DateUtils.getNextDay(endDate1, -7);
                if (times.length == 1) {
                    params = params + " and " + tableName + "." + timeName + ">=? ";
                    params = params + " and " + tableName + "." + timeName + "< ? ";
                    listDates.add(startDate1);
                    listDates.add(endDate1);
                } else {
                    params = params + " and (";
                    params = params + "(" + tableName + "." + times[0] + ">=? and " + tableName + "." + times[0] + "<?) ";
                    params = params + " or (" + tableName + "." + times[1] + ">=? and " + tableName + "." + times[1] + "<?) ";
                    params = params + " or (" + tableName + "." + times[0] + "<? and (" + tableName + "." + times[1] + ">=? or " + tableName
                            + "." + times[1] + " is null)) ";
                    params = params + ")";
                    listDates.add(startDate1);
                    listDates.add(endDate1);
                    listDates.add(startDate1);
                    listDates.add(endDate1);
                    listDates.add(startDate1);
                    listDates.add(endDate1);
                }
                break;
            case 8:
                if ((StringUtils.isNotEmpty(xmlConfig.getAttribute()))) {
                    tableName = tableName + "_sum";
                }
                isSummary = true;
                // Window bounds come from DateUtils.getPreviousMonthFirst and getFirstDayOfMonth,
                // with the end exclusive.
                Date startDate2 = DateUtils.getPreviousMonthFirst();
                Date endDate2 = DateUtils.getFirstDayOfMonth();
                if (times.length == 1) {
                    params = params + " and " + tableName + "." + timeName + ">=? ";
                    params = params + " and " + tableName + "." + timeName + "< ? ";
                    listDates.add(startDate2);
                    listDates.add(endDate2);
                } else {
                    params = params + " and (";
                    params = params + "(" + tableName + "." + times[0] + ">=? and " + tableName + "." + times[0] + "<?) ";
                    params = params + " or (" + tableName + "." + times[1] + ">=? and " + tableName + "." + times[1] + "<?) ";
                    params = params + " or (" + tableName + "." + times[0] + "<? and (" + tableName + "." + times[1] + ">=? or " + tableName
                            + "." + times[1] + " is null)) ";
                    params = params + ")";
                    listDates.add(startDate2);
                    listDates.add(endDate2);
                    listDates.add(startDate2);
                    listDates.add(endDate2);
                    listDates.add(startDate2);
                    listDates.add(endDate2);
                }
                break;
            case 9:
                // The stored start and end are formatted in the session user's date-time style and
                // parsed back. A session user is required, and this period neither renames the
                // table nor sets isSummary.
                UserInfo userInfo = ContextContainer.getSessionUserInfo();
                Date startDate3 = DateUtils.getTimeByString(DateUtils.getStringTimeByPattern(reportSetting.getStartTime(),
                        userInfo.getDateTimeStyle()));
                Date endDate3 = DateUtils.getTimeByString(DateUtils.getStringTimeByPattern(reportSetting.getEndTime(), userInfo.getDateTimeStyle()));
                if (times.length == 1) {
                    params = params + " and " + tableName + "." + timeName + ">=? ";
                    params = params + " and " + tableName + "." + timeName + "< ? ";
                    listDates.add(startDate3);
                    listDates.add(endDate3);
                } else {
                    params = params + " and (";
                    params = params + "(" + tableName + "." + times[0] + ">=? and " + tableName + "." + times[0] + "<?) ";
                    params = params + " or (" + tableName + "." + times[1] + ">=? and " + tableName + "." + times[1] + "<?) ";
                    params = params + " or (" + tableName + "." + times[0] + "<? and (" + tableName + "." + times[1] + ">=? or " + tableName
                            + "." + times[1] + " is null)) ";
                    params = params + ")";
                    listDates.add(startDate3);
                    listDates.add(endDate3);
                    listDates.add(startDate3);
                    listDates.add(endDate3);
                    listDates.add(startDate3);
                    listDates.add(endDate3);
                }
                break;
            case 11:
                if ((StringUtils.isNotEmpty(xmlConfig.getAttribute()))) {
                    tableName = tableName + "_sum";
                }
                isSummary = true;
                // Rows at the latest time in the base table, found with a subquery. The pair form
                // adds no time filter, and no dates are bound either way.
                if (times.length == 1) {
                    params = params + " and " + initTableName + "." + timeName + " = ( select max(" + timeName + ") from " + initTableName
                            + ") ";
                }
                break;
            case 12:
                if ((StringUtils.isNotEmpty(xmlConfig.getAttribute()))) {
                    tableName = tableName + "_sum";
                }
                isSummary = true;
                // Like period 2 but filtering the base table, while the returned tableName points
                // at the summary table.
                Date today12 = DateUtils.getTimeByPattern(currentDate, DateUtils.DATE_TYPE_YYYYMMDD_NOSPLIT);
                if (times.length == 1) {
                    params = params + " and " + initTableName + "." + timeName + ">=? ";
                    listDates.add(today12);
                } else {
                    params = params + " and (" + initTableName + "." + times[0] + ">=? ";
                    params = params + " or " + initTableName + "." + times[1] + " is null ";
                    params = params + " or " + initTableName + "." + times[1] + ">=? )";
                    listDates.add(today12);
                    listDates.add(today12);
                }
                break;
            case 13:
                if ((StringUtils.isNotEmpty(xmlConfig.getAttribute()))) {
                    tableName = tableName + "_sum";
                }
                isSummary = true;
                // Like period 3 but filtering the base table under a summary table name.
                Date day24Hours13 = DateUtils.getNextDay(new Date(), -1);
                if (times.length == 1) {
                    params = params + " and " + initTableName + "." + timeName + ">=? ";
                    listDates.add(day24Hours13);
                } else {
                    params = params + " and (" + initTableName + "." + times[0] + ">=? ";
                    params = params + " or " + initTableName + "." + times[1] + " is null ";
                    params = params + " or " + initTableName + "." + times[1] + ">=? )";
                    listDates.add(day24Hours13);
                    listDates.add(day24Hours13);
                }
                break;
            case 14:
                if ((StringUtils.isNotEmpty(xmlConfig.getAttribute()))) {
                    tableName = tableName + "_sum";
                }
                isSummary = true;
                // Like period 9 but summary-based, with filters on the base table.
                UserInfo userInfo14 = ContextContainer.getSessionUserInfo();
                Date startDate314 = DateUtils.getTimeByString(DateUtils.getStringTimeByPattern(reportSetting.getStartTime(),
                        userInfo14.getDateTimeStyle()));
                Date endDate314 = DateUtils.getTimeByString(DateUtils.getStringTimeByPattern(reportSetting.getEndTime(), userInfo14.getDateTimeStyle()));
                if (times.length == 1) {
                    params = params + " and " + initTableName + "." + timeName + ">=? ";
                    params = params + " and " + initTableName + "." + timeName + "< ? ";
                    listDates.add(startDate314);
                    listDates.add(endDate314);
                } else {
                    params = params + " and (";
                    params = params + "(" + initTableName + "." + times[0] + ">=? and " + initTableName + "." + times[0] + "<?) ";
                    params = params + " or (" + initTableName + "." + times[1] + ">=? and " + initTableName + "." + times[1] + "<?) ";
                    params = params + " or (" + initTableName + "." + times[0] + "<? and (" + initTableName + "." + times[1] + ">=? or "
                            + initTableName + "." + times[1] + " is null)) ";
                    params = params + ")";
                    listDates.add(startDate314);
                    listDates.add(endDate314);
                    listDates.add(startDate314);
                    listDates.add(endDate314);
                    listDates.add(startDate314);
                    listDates.add(endDate314);
                }
                break;
            case 15:
                if ((StringUtils.isNotEmpty(xmlConfig.getAttribute()))) {
                    tableName = tableName + "_sum";
                }
                isSummary = true;
                Date startDate315 = reportSetting.getStartTime();
                Date endDate315 = reportSetting.getEndTime();
                // The end date is moved forward one day so the chosen end day is fully included
                // under "<". For example, an end of the 10th becomes "< the 11th".
                endDate315 = DateUtils.getNextDay(endDate315, 1);
                if (times.length == 1) {
                    params = params + " and " + tableName + "." + timeName + ">=? ";
                    params = params + " and " + tableName + "." + timeName + "< ? ";
                    listDates.add(startDate315);
                    listDates.add(endDate315);
                } else {
                    params = params + " and (";
                    params = params + "(" + tableName + "." + times[0] + ">=? and " + tableName + "." + times[0] + "<?) ";
                    params = params + " or (" + tableName + "." + times[1] + ">=? and " + tableName + "." + times[1] + "<?) ";
                    params = params + " or (" + tableName + "." + times[0] + "<? and (" + tableName + "." + times[1] + ">=? or " + tableName
                            + "." + times[1] + " is null)) ";
                    params = params + ")";
                    listDates.add(startDate315);
                    listDates.add(endDate315);
                    listDates.add(startDate315);
                    listDates.add(endDate315);
                    listDates.add(startDate315);
                    listDates.add(endDate315);
                }
                break;
            case 16:
                if ((StringUtils.isNotEmpty(xmlConfig.getAttribute()))) {
                    tableName = tableName + "_sum";
                }
                isSummary = true;
                // Today's date with hour and minute taken from "HH:mm" strings and seconds zeroed.
                // For example, "08:30" gives today at 08:30:00. Bounds here use "<=", so the end
                // minute is included.
                Date startDate316 = new Date();
                String[] startHours = reportSetting.getStartHour().split(":");
                startDate316.setHours(Integer.parseInt(startHours[0]));
                startDate316.setMinutes(Integer.parseInt(startHours[1]));
                startDate316.setSeconds(0);
                Date endDate316 = new Date();
                String[] endHours = reportSetting.getEndHour().split(":");
                endDate316.setHours(Integer.parseInt(endHours[0]));
                endDate316.setMinutes(Integer.parseInt(endHours[1]));
                endDate316.setSeconds(0);
                if (times.length == 1) {
                    params = params + " and " + initTableName + "." + timeName + ">=? ";
                    params = params + " and " + initTableName + "." + timeName + "<= ? ";
                    listDates.add(startDate316);
                    listDates.add(endDate316);
                } else {
                    params = params + " and (";
                    params = params + "(" + initTableName + "." + times[0] + ">=? and " + initTableName + "." + times[0] + "<=?) ";
                    params = params + " or (" + initTableName + "." + times[1] + ">=? and " + initTableName + "." + times[1] + "<=?) ";
                    params = params + " or (" + initTableName + "." + times[0] + "<=? and (" + initTableName + "." + times[1] + ">=? or "
                            + initTableName + "." + times[1] + " is null)) ";
                    params = params + ")";
                    listDates.add(startDate316);
                    listDates.add(endDate316);
                    listDates.add(startDate316);
                    listDates.add(endDate316);
                    listDates.add(startDate316);
                    listDates.add(endDate316);
                }
                break;
            // Other periods add no time filter. Period 17 never reaches here from getReportDatas.
            default:
                break;
            }
        }
        // Splits targets into direct device ids and group ids for the SQL filter, without
        // expanding groups as the real-time path does.
        Iterator<ReportTarget> targets = reportSetting.getReportTargets().iterator();
        StringBuffer equips = new StringBuffer();
        StringBuffer groups = new StringBuffer();
        while (targets.hasNext()) {
            ReportTarget target = targets.next();
            if (target.getConditionType().intValue() == JobConstants.JobTarget_Condition_DeviceIDs) {
                equips.append(",").append(target.getConditionId());
            } else {
                groups.append(",").append(target.getConditionId());
            }
        }
        String devicesSql = "";
        if (equips.length() > 0) {
            // Matches a listed device or any node whose parentId is a listed device, through the
            // literal alias nodeinfo, which the configured SQL must expose.
            devicesSql = "(" + "nodeinfo" + ".nodeId in( " + equips.substring(1) + ")" + " or "
                    + "nodeinfo" + "." + "parentId" + " in( " + equips.substring(1) + "))";
        }
        String groupsSql = "";
        if (groups.length() > 0) {
            // Matches nodes whose own id or parent id belongs to one of the listed groups in
            // nodegroupdtl.
            groupsSql = " (exists(select 1 from nodegroupdtl e where e.groupId in (" + groups.substring(1) + ") and e.nodeId="
                    + "nodeinfo" + "." + "nodeId" + "  )" + " or "
                    + " exists(select 1 from nodegroupdtl e where e.groupId in (" + groups.substring(1) + ") and e.nodeId="
                    + "nodeinfo" + "." + "parentId" + "  ))";
        }
        // With both kinds of target, the two filters are joined with OR so a row matching either
        // is kept.
        if (devicesSql != "" && groupsSql != "") {
            params = params + " and (" + devicesSql + " or " + groupsSql + ")";
        } else if (devicesSql != "") {
            params = params + " and " + devicesSql;
        } else if (groupsSql != "") {
            params = params + " and " + groupsSql;
        }
        Map<String, Object> mapObject = new HashMap<String, Object>();
        mapObject.put("tableName", tableName);
        if (ReportService.getSqlType(reportSetting.getPeriod()) == 2) {
            // The template split on $PARAMS$ gives one more piece than the number of slots found.
            // When there is more than one slot, the date list is repeated once per slot because
            // each copy of params brings its own placeholders.
            int length = xmlConfig.getSummarySqlText().split("\\$PARAMS\\$").length;
            if (length > 2) {
                Object[] objs = listDates.toArray();
                Object[] newObjs = new Object[(length - 1) * objs.length];
                // Copies are laid end to end. For example, dates [a,b] and three slots give
                // [a,b,a,b,a,b].
                for (int i = 0; i < (length - 1); i++) {
                    for (int j = 0; j < objs.length; j++) {
                        newObjs[i * (objs.length) + j] = objs[j];
                    }
                }
                // Arrays.asList gives a fixed-size list backed by the new array.
                listDates = Arrays.asList(newObjs);
            }
            // Each ? in the template is replaced by the table name before params goes in. Done the
            // other way round, the bind placeholders inside params would also be replaced.
            String sql = xmlConfig.getSummarySqlText().replaceAll("\\?", tableName).replaceAll("\\$PARAMS\\$", params);
            mapObject.put("sqlText", sql);
        } else if (StringUtils.isNotEmpty(reportSetting.getDeviceTop())
                && ReportService.getSqlType(reportSetting.getPeriod()) == 1) {
            // Top-N grouped periods with a device top use the group template, substituted the same
            // way. Its $ORDERBY$ slot is filled later by getSortSql.
            String sql = xmlConfig.getGroupSqlText().replaceAll("\\?", tableName).replaceAll("\\$PARAMS\\$", params);
            mapObject.put("sqlText", sql);
        } else {
            // Otherwise the plain template gets the table name and params appended at the end.
            String sql = xmlConfig.getSqlText().replaceAll("\\?", tableName) + params;
            mapObject.put("sqlText", sql);
        }
        mapObject.put("dates", listDates);
        mapObject.put("isSum", isSummary);
        return mapObject;
    }

    /**
     * 
     * Method log: get the report fields
     * Description : About Method
     * @return
     */
    public List<ReportFeildsMo> getReportExistFields(ReportProfile reportSetting) {
        // Returns the column ids a report shows, named to match the columns getSelectSql produces.
        ReportConfigMo xmlConfig = ParseReportXml.getReportConfigMO(reportSetting.getReportType(), "-1");
        return getReportFields(xmlConfig, reportSetting);
    }

    // Maps the i-th special field to the i-th special key. It returns an empty map when either
    // list is unset or when their comma-separated counts differ.
    public Map<String, String> getReportMapFields(ReportProfile reportSetting) {
        ReportConfigMo xmlConfig = ParseReportXml.getReportConfigMO(reportSetting.getReportType(), "-1");
        Map<String, String> map = new HashMap<String, String>();
        if (xmlConfig.getSpecialFields() == null || xmlConfig.getSpecialKeys() == null) {
            return map;
        }
        List<String> specialFields = Arrays.asList(xmlConfig.getSpecialFields().split(","));
        List<String> specialKeys = Arrays.asList(xmlConfig.getSpecialKeys().split(","));
        if (specialFields.size() == specialKeys.size()) {
            for (int i = 0; i < specialFields.size(); i++) {
                map.put(specialFields.get(i), specialKeys.get(i));
            }
        }
        return map;
    }

    private List<ReportFeildsMo> getReportFields(ReportConfigMo xmlConfig, ReportProfile reportSetting) {
        // The shown fields are the include list plus the sort device when it is set and not
        // already listed, matching the extra column getSelectSql adds.
        String[] includeFields = reportSetting.getIncludeFields().split(",");
        log.debug("getReportFeilds:" + reportSetting.getIncludeFields() + ":" + reportSetting.getSortDevice());
        List<String> listfields = new ArrayList<String>();
        for (String field : includeFields) {
            listfields.add(field);
        }
        String sortDevice = reportSetting.getSortDevice();
        if (!listfields.contains(sortDevice) && StringUtils.isNotEmpty(sortDevice)) {
            listfields.add(sortDevice);
        }
        Boolean isSummary = ReportService.idSummaryReport(reportSetting.getPeriod());
        String summaryType = xmlConfig.getSummaryType();
        String[] summaryTypes = summaryType.split(",");
        String attributes = xmlConfig.getAttribute().toLowerCase();
        String activeFields = xmlConfig.getActiveFields().toLowerCase();
        String oldTableName = xmlConfig.getTableName();
        List<ReportFeildsMo> listConfigFields = new ArrayList<ReportFeildsMo>();
        for (String fieldName : listfields) {
            ReportFeildsMo feildMo = new ReportFeildsMo();
            boolean isCountAttribute = false;
            // Class membership is a substring test on the lowercased comma list. For example, a
            // field "rx" counts as an attribute when the list holds "ap.rx_bytes".
            if (attributes.indexOf(fieldName.toLowerCase()) >= 0) {
                isCountAttribute = true;
            }
            boolean isActiveFields = false;
            if (!isCountAttribute && activeFields.indexOf(fieldName.toLowerCase()) >= 0) {
                isActiveFields = true;
            }
            // When several summary types are configured, the type at the attribute's position in
            // the attribute list applies. With a single type, every attribute uses it.
            if (isSummary && isCountAttribute) {
                if (summaryTypes.length != 1) {
                    int index = 0;
                    for (String string : xmlConfig.getAttribute().split(",")) {
                        if (string.equalsIgnoreCase(fieldName)) {
                            summaryType = summaryTypes[index];
                            break;
                        }
                        index++;
                    }
                } else {
                    summaryType = summaryTypes[0];
                }
                // A qualified field has its base table name replaced by "<table>_sum" so the id
                // matches the summary column prefix.
                String tableName = oldTableName + "_sum";
                if (fieldName.lastIndexOf(".") > 0) {
                    fieldName = fieldName.replace(oldTableName, tableName);
                }
                // Summary type 1 gives "_Avg". Type 2 gives "_Total", or "_Avg/_Max/_Min" for
                // client special fields. Type 10 keeps the name, and any other type gives "_Avg",
                // "_Max" and "_Min". For example, "t.rssi" with type 3 becomes "t_sum.rssi_Avg",
                // "t_sum.rssi_Max" and "t_sum.rssi_Min".
                if (1 == Integer.parseInt(summaryType)) {
                    fieldName = fieldName + "_Avg";
                } else if (2 == Integer.parseInt(summaryType)) {
                    if (ReportConstant.getClientSpecialFields().contains(fieldName)) {
                        String newfieldName = fieldName + "_Avg";
                        feildMo.setDetailsId(newfieldName);
                        listConfigFields.add(feildMo);
                        newfieldName = fieldName + "_Max";
                        feildMo = new ReportFeildsMo();
                        feildMo.setDetailsId(newfieldName);
                        listConfigFields.add(feildMo);
                        newfieldName = fieldName + "_Min";
                        feildMo = new ReportFeildsMo();
                        feildMo.setDetailsId(newfieldName);
                        listConfigFields.add(feildMo);
                        // The three entries have already been added, so continue skips the single
                        // add at the end of the loop.
                        continue;
                    } else {
                        fieldName = fieldName + "_Total";
                    }
                } else if (10 != Integer.parseInt(summaryType)) {
                    String newfieldName = fieldName + "_Avg";
                    feildMo.setDetailsId(newfieldName);
                    listConfigFields.add(feildMo);
                    newfieldName = fieldName + "_Max";
                    feildMo = new ReportFeildsMo();
                    feildMo.setDetailsId(newfieldName);
                    listConfigFields.add(feildMo);
                    newfieldName = fieldName + "_Min";
                    feildMo = new ReportFeildsMo();
                    feildMo.setDetailsId(newfieldName);
                    listConfigFields.add(feildMo);
                    continue;
                }
                feildMo.setDetailsId(fieldName);
            } else if (isSummary && isActiveFields) {
                String tableName = oldTableName + "_sum";
                if (fieldName.lastIndexOf(".") > 0) {
                    fieldName = fieldName.replace(oldTableName, tableName);
                }
                feildMo.setDetailsId(fieldName);
            } else {
                feildMo.setDetailsId(fieldName);
            }
            listConfigFields.add(feildMo);
        }
        return listConfigFields;
    }

    /**
     * 
     * Method log:
     * Description : About Method
     * @param tableName table name
     * @param isSummary is summary
     * @param summaryType summary type
     * @param xmlConfig report config
     * @param reportSetting reportProfile
     * @return
     */
    private String getSelectSql(String tableName, Boolean isSummary, String summaryType, ReportConfigMo xmlConfig, ReportProfile reportSetting) {
        // Builds " select " plus one or more columns for each include field. Columns are classed
        // as count attributes, active fields or plain columns, using the same rules as
        // getReportFields, so column names and field ids agree.
        StringBuffer selectFields = new StringBuffer(" select ");
        String oldTable = xmlConfig.getTableName();
        String attributes = xmlConfig.getAttribute().toLowerCase();
        String activeFields = xmlConfig.getActiveFields().toLowerCase();
        // Every include field and the sort column must pass checkColumnName, so a value such as
        // "a,b" throws before any SQL is built.
        String sortDevice = checkColumnName(reportSetting.getSortDevice());
        String[] summaryTypes = summaryType.split(",");
        boolean existsSort = false;
        for (String includeField : reportSetting.getIncludeFields().split(",")) {
            String columnName = checkColumnName(includeField);
            // Records whether the sort column is already selected, which decides the extra column
            // added after the loop.
            if (sortDevice != null && sortDevice.equals(columnName)) {
                existsSort = true;
            }
            boolean isCountAttribute = false;
            if (attributes.indexOf(columnName.toLowerCase()) >= 0) {
                isCountAttribute = true;
            }
            boolean isActiveFields = false;
            if (!isCountAttribute) {
                if (activeFields.indexOf(columnName.toLowerCase()) >= 0) {
                    isActiveFields = true;
                }
            }
            if (isSummary && isCountAttribute) {
                if (summaryTypes.length != 1) {
                    int index = 0;
                    for (String string : xmlConfig.getAttribute().split(",")) {
                        if (string.equalsIgnoreCase(includeField)) {
                            summaryType = summaryTypes[index];
                            break;
                        }
                        index++;
                    }
                } else {
                    summaryType = summaryTypes[0];
                }
                // The prefix is rewritten only when the table in use differs from the configured
                // one, ignoring case, which in practice means when "_sum" was added.
                if (!oldTable.toLowerCase().equals(tableName.toLowerCase())) {
                    columnName = columnName.replace(oldTable, tableName);
                }
                if (1 == Integer.parseInt(summaryType)) {
                    // Suffix rules match getReportFields: type 1 gives _Avg; type 2 gives _Total,
                    // or _Avg/_Max/_Min for client special fields; type 10 keeps the name; any
                    // other type gives _Avg/_Max/_Min.
                    selectFields.append(columnName + "_Avg" + ",");
                } else if (2 == Integer.parseInt(summaryType)) {
                    log.debug("columnName:" + columnName);
                    if (ReportConstant.getClientSpecialFields().contains(columnName)) {
                        selectFields.append(columnName + "_Avg" + ",");
                        selectFields.append(columnName + "_Max" + ",");
                        selectFields.append(columnName + "_Min" + ",");
                    } else {
                        selectFields.append(columnName + "_Total" + ",");
                    }
                } else if (10 == Integer.parseInt(summaryType)) {
                    selectFields.append(columnName + ",");
                } else {
                    selectFields.append(columnName + "_Avg" + ",");
                    selectFields.append(columnName + "_Max" + ",");
                    selectFields.append(columnName + "_Min" + ",");
                }
            } else {
                if (isActiveFields) {
                    if (!oldTable.toLowerCase().equals(tableName.toLowerCase())) {
                        columnName = columnName.replace(oldTable, tableName);
                    }
                    selectFields.append(columnName + ",");
                } else {
                    // name columns are selected from the "name" column under their own alias
                    if (columnName.lastIndexOf(".") > 0) {
                        int indexSize = columnName.lastIndexOf(".");
                        String realName = columnName.substring(indexSize + 1);
                        if ("ac_name".equals(realName) || "ap_name".equals(realName) || "client_ap_name".equals(realName)
                                || "client_ac_name".equals(realName)) {
                            String asName = columnName.substring(indexSize + 1);
                            // For example, "ap.ap_name" becomes "ap.name as ap_name", so the
                            // result column keeps the requested name.
                            columnName = columnName.substring(0, indexSize + 1) + "name" + " as " + asName;
                        }
                    }
                    selectFields.append(columnName + ",");
                }
            }
        }
        // add sortDevice to sql if it is not selected yet
        if (!existsSort && StringUtils.isNotEmpty(sortDevice)) {
            // The same aliasing applies to an extra sort column. For example, "ac.client_ac_name"
            // becomes "ac.name as client_ac_name".
            int indexSize = sortDevice.lastIndexOf(".");
            String realName = sortDevice.substring(indexSize + 1);
            if ("ac_name".equals(realName) || "ap_name".equals(realName) || "client_ap_name".equals(realName)
                    || "client_ac_name".equals(realName)) {
                String asName = sortDevice.substring(indexSize + 1);
                selectFields.append(sortDevice.substring(0, indexSize + 1) + "name" + " as " + asName + ",");
            } else {
                selectFields.append(sortDevice + ",");
            }
        }
        log.debug("selectFields:" + selectFields.toString());
        // Every append ends in a comma, so the last character is cut and two spaces are added to
        // separate the list from the body that follows.
        return selectFields.subSequence(0, selectFields.length() - 1).toString() + "  ";
    }

    /**
     * 
     * Method log: get the sort sql for the report item
     * Description : About Method
     * @param tableName
     * @param isSummary
     * @param summaryType
     * @param xmlConfig
     * @param reportSetting
     * @return
     */
    private String getSortSql(String tableName, Boolean isSummary, String summaryType, ReportConfigMo xmlConfig, ReportProfile reportSetting, String mainSql) {
        // The ORDER BY starts with the sort device, then per-type tie-break columns, then the sort
        // attribute. In top-N grouped mode only the attribute part is used, placed into the
        // template.
        StringBuffer sortFields = new StringBuffer(" Order by ");
        StringBuffer sortAttiStr = new StringBuffer("");
        String sortDevice = checkColumnName(reportSetting.getSortDevice());
        String sortAttribute = checkColumnName(reportSetting.getSortAttribute());
        String summaryTypes[] = summaryType.split(",");
        String oldTable = xmlConfig.getTableName();
        if (StringUtils.isNotEmpty(sortDevice)) {
            String newSortDeviceName = sortDevice;
            if (sortDevice.lastIndexOf(".") > 0) {
                int indexSize = sortDevice.lastIndexOf(".");
                // The device column is moved to the current table only when its prefix equals the
                // configured table exactly, case included.
                if (oldTable.equals(sortDevice.subSequence(0, indexSize))) {
                    newSortDeviceName = sortDevice.replace(oldTable, tableName);
                }
                // name columns are sorted by the underlying "name" column
                String realName = sortDevice.substring(indexSize + 1);
                if ("ac_name".equals(realName) || "ap_name".equals(realName) || "client_ap_name".equals(realName)
                        || "client_ac_name".equals(realName)) {
                    // Name columns sort by the underlying "name" column, using the original
                    // prefix, which matches the alias set up in getSelectSql.
                    newSortDeviceName = sortDevice.substring(0, indexSize + 1) + "name";
                }
            }
            // Only "1" sorts ascending, and any other value, null included, sorts descending.
            if ("1".equals(reportSetting.getDeviceAsc())) {
                sortFields.append(newSortDeviceName + " ASC,");
            } else {
                sortFields.append(newSortDeviceName + " DESC,");
            }
            // For each report type ReportUtils flags, a fixed column is added as an ascending
            // tie-break, but only with no device top and a period for which checkHasTime is true.
            if (ReportUtils.checkTypeForInterface(reportSetting.getReportType()) && StringUtils.isEmpty(reportSetting.getDeviceTop()) && checkHasTime(reportSetting.getPeriod())) {
                sortFields.append(tableName + ".interface_index ASC,");
            }
            if (ReportUtils.checkTypeForSource(reportSetting.getReportType()) && StringUtils.isEmpty(reportSetting.getDeviceTop()) && checkHasTime(reportSetting.getPeriod())) {
                sortFields.append(tableName + ".source ASC,");
            }
            if (ReportUtils.checkTypeForRadio(reportSetting.getReportType()) && StringUtils.isEmpty(reportSetting.getDeviceTop()) && checkHasTime(reportSetting.getPeriod())) {
                sortFields.append(tableName + ".radioIndex ASC,");
            }
            if (ReportUtils.checkTypeForSSID(reportSetting.getReportType()) && StringUtils.isEmpty(reportSetting.getDeviceTop()) && checkHasTime(reportSetting.getPeriod())) {
                sortFields.append(tableName + ".ssid ASC,");
            }
        }
        if (sortAttribute != null && sortAttribute.length() > 0) {
            String attributes = xmlConfig.getAttribute().toLowerCase();
            boolean isCountAttribute = false;
            // Attribute classification uses the same substring test as the select list.
            if (attributes.indexOf(sortAttribute.toLowerCase()) >= 0) {
                isCountAttribute = true;
            }
            boolean isActiveFields = false;
            if (!isCountAttribute) {
                String activeFields = xmlConfig.getActiveFields();
                if (activeFields.indexOf(sortAttribute.toLowerCase()) >= 0) {
                    isActiveFields = true;
                }
            }
            if (isSummary && isCountAttribute) {
                String sortAdd = "";
                if (isCountAttribute) {
                    if (summaryTypes.length != 1) {
                        int index = 0;
                        for (String string : xmlConfig.getAttribute().split(",")) {
                            if (string.equalsIgnoreCase(sortAttribute)) {
                                summaryType = summaryTypes[index];
                                break;
                            }
                            index++;
                        }
                    } else {
                        summaryType = summaryTypes[0];
                    }
                    // The sort suffix follows the select list for types 1, 2 and 10. Any other
                    // type sorts on _Avg, the first of its three columns. For type 2 the
                    // client-special check runs on the name after the table rename.
                    if (2 == Integer.parseInt(summaryType)) {
                        if (ReportConstant.getClientSpecialFields().contains(
                                oldTable.toLowerCase().equals(tableName.toLowerCase()) ? sortAttribute : sortAttribute.replace(oldTable, tableName))) {
                            sortAdd = "_Avg";
                        } else {
                            sortAdd = "_Total";
                        }
                    } else if (10 != Integer.parseInt(summaryType)) {
                        sortAdd = "_Avg";
                    }
                }
                if (!oldTable.toLowerCase().equals(tableName.toLowerCase())) {
                    sortAttribute = sortAttribute.replace(oldTable, tableName);
                }
                // "1" gives ascending order, and anything else gives descending.
                if ("1".equals(reportSetting.getAttributeAsc())) {
                    sortAttiStr.append(sortAttribute + sortAdd + " ASC,");
                } else {
                    sortAttiStr.append(sortAttribute + sortAdd + " DESC,");
                }
            } else {
                if (isActiveFields) {
                    sortAttribute = sortAttribute.replace(oldTable, tableName);
                }
                if ("1".equals(reportSetting.getAttributeAsc())) {
                    sortAttiStr.append(sortAttribute + " ASC,");
                } else {
                    sortAttiStr.append(sortAttribute + " DESC,");
                }
            }
            sortFields.append(sortAttiStr);
        }
        String sql = "";
        // Top-N grouped mode: $ORDERBY$ becomes ", <attribute order>" with its trailing comma
        // removed, and "and rank <= N" is appended. A sort attribute is needed here, since an
        // empty buffer would make subSequence throw, and the device sort is not used.
        if (StringUtils.isNotEmpty(reportSetting.getDeviceTop())
                && ReportService.getSqlType(reportSetting.getPeriod()) == 1) {
            mainSql = mainSql.replaceAll("\\$ORDERBY\\$", "," + sortAttiStr.subSequence(0, sortAttiStr.length() - 1).toString() + " ");
            if (StringUtils.isNotEmpty(reportSetting.getDeviceTop())) {
                mainSql = mainSql + "and rank <=" + Integer.parseInt(reportSetting.getDeviceTop().trim());
            }
            sql = mainSql;
        } else {
            // The trailing comma is cut. With no sort columns the buffer still ends with "Order by
            // ", so only a space is appended and no ORDER BY clause is emitted.
            String sortString = sortFields.toString().endsWith(",") ? sortFields.subSequence(0, sortFields.length() - 1).toString() + " " : " ";
            if (StringUtils.isNotEmpty(reportSetting.getDeviceTop())) {
                // A device top adds a row limit. For example, " 10 " is trimmed to give " LIMIT
                // 0,10".
                sortString = sortString + " LIMIT 0," + Integer.parseInt(reportSetting.getDeviceTop().trim());
            }
            sql = mainSql + sortString;
        }
        return sql;
    }

    // Runs SQL that is already assembled, binding paras to its placeholders in list order.
    public List<Map<String, Object>> getReportDatas(String sql, List paras) {
        return reportDao.getReportDatas(sql, paras);
    }

}
