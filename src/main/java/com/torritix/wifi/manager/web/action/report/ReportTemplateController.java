/*
 * Serves the report template screens through Spring MVC. Every endpoint shares one URL and is
 * picked by its "method" request parameter, and each returns a JSON map that ExceptionUtils fills
 * with the error when anything throws. The read endpoints build page and dialog configuration from
 * the property cache and the parsed report XML. Add, edit and execute first turn request
 * parameters into a ReportProfile through transferRequestToBean, then bring its top-N and sort
 * options into line with the report config, then attach targets parsed by getReportTargets. Add
 * and edit pass the profile and an optional schedule job to ReportService, while execute and
 * executeAtOnce call generateReport, which reports each stage as a numeric status. Add, edit,
 * execute, executeAtOnce and remove register an audit log entry before their work starts and mark
 * it failed from their catch block.
 */
package com.torritix.wifi.manager.web.action.report;

import com.torritix.wifi.manager.business.pm.PMConfigMO;
import com.torritix.wifi.manager.business.pm.PMConfigService;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseReportXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.admin.GroupNodeService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.file.ExcelFileDownService;
import com.torritix.wifi.manager.dbservice.report.ReportService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiException;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.NodeGroup;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.persistent.eo.report.ReportHistory;
import com.torritix.wifi.manager.persistent.eo.report.ReportProfile;
import com.torritix.wifi.manager.persistent.eo.report.ReportTarget;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.utils.FileUploadUtils;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.utils.ReportUtils;
import com.torritix.wifi.manager.utils.ScanUtils;
import com.torritix.wifi.manager.utils.StepUtils;
import com.torritix.wifi.manager.utils.email.MailSenderInfo;
import com.torritix.wifi.manager.utils.email.SendEmailForNotification;
import com.torritix.wifi.manager.utils.email.SimpleMailSender;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.ExcelDownloadMO;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.mo.report.ReportConfigMo;
import com.torritix.wifi.manager.web.mo.report.ReportDeviceSortMo;
import com.torritix.wifi.manager.web.mo.report.ReportFeildsMo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("data/report/template.do")
public class ReportTemplateController {

	@Autowired
	private ReportService reportService;
	@Autowired
	private NodeService nodeService;
	@Autowired
	private GroupNodeService groupService;
	@Autowired
	private ExcelFileDownService excelFiledownService;

	/**
	 * Logs every caught Throwable before it is turned into the response map, so failures show on
	 * the server even though the client only gets a message.
	 */
	private final Logger log = Logger.getLogger(ReportTemplateController.class);

	@RequestMapping(params = "method=initPage")
	@ResponseBody
	public Map<String, Object> initPage() {
		// "success" is set first and stays true unless ExceptionUtils records an error in the
		// catch block.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			// Gathers everything the template page needs in one response: table layout, sections,
			// lookup lists for format, result, status, run mode and period, wizard step maps, the
			// simple device and group tables and the recurrence form.
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("reportTemplate");
			map.put("table", tableMo);
			map.put("section", ParseSectionConfig.getSectionByConfig("reportTemplate"));
			List<PropertyMo> mosFormat = PropertyCache.getPropertyCache().getProperty("report.format");
			map.put("format", mosFormat);
			List<PropertyMo> mosResult = PropertyCache.getPropertyCache().getProperty("report.result");
			map.put("reportStatus", mosResult);
			List<PropertyMo> mosStatus = PropertyCache.getPropertyCache().getProperty("job.execute.status");
			map.put("status", mosStatus);
			List<PropertyMo> mosInterval = PropertyCache.getPropertyCache().getProperty("job.interval.intervalMode");
			map.put("runWay", mosInterval);
			map.put("period", PropertyCache.getChildProperty("report.period", null));
			map.put("step", StepUtils.getStepMap("step.report"));
			map.put("stepResult", StepUtils.getStepMap("step.reportResult"));
			map.put("deiviceSimple", ParseFieldConfigXml.getDefaultTableByType("deiviceSimple"));
			map.put("groupSimple", ParseFieldConfigXml.getDefaultTableByType("groupSimple"));
			map.put("scheduleForm", ParseFormConfigXml.getFiedlConfigByType("recurrenceForm"));
			// Each category is given its report types as children, looked up under "report.type."
			// plus the category value, so the client gets a two-level category/type tree in one
			// call.
			List<PropertyMo> listCategory = PropertyCache.getPropertyCache().getProperty("report.category");
			for(PropertyMo property : listCategory) {
				List<PropertyMo> listTypes = PropertyCache.getPropertyCache().getProperty("report.type." + property.getValue());
				property.setChildren(listTypes);
			}
			map.put("categoryType", listCategory);
		} catch (Throwable e) {
			// Any failure, including a missing property list that makes the loop throw, ends here
			// and the partly filled map is still returned.
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	@RequestMapping(params = "method=getPopParam")
	@ResponseBody
	public Map<String, Object> getPopParam(@RequestParam("f_eq_category") String category, @RequestParam("f_eq_reportType") String reportType) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		
		try {
		    // The report XML config is read with "-1" as the second argument, the same value every
		    // lookup in this controller uses.
		    ReportConfigMo reportconfig = ParseReportXml.getReportConfigMO(reportType, "-1");
		    // The category label is combined with the matching type label below to form a title
		    // such as "label of category - label of type".
		    String catagoryLabel = PropertyCache.getPropertyLable("report.category", category);
		    List<PropertyMo> listTypes = PropertyCache.getPropertyCache().getProperty("report.type." + category);
		    for(PropertyMo propertyMo : listTypes) {
		        // Types are matched without regard to case. The description comes from a message
		        // key built as config, value and ".desc" joined by dots. If no type matches, the
		        // title and description keys are simply absent from the response.
		        if(propertyMo.getValue().equalsIgnoreCase(reportType)) {
		            String desc = SpringUtils.getMessage(propertyMo.getConfig() + "." + propertyMo.getValue() +".desc", null);
		            map.put("defaultTitle", propertyMo.getLabel());
		            map.put("reportTypeTitle", catagoryLabel + " - " + propertyMo.getLabel());
		            map.put("reportTypeDesc", desc);
		            break;
		        }
		    }

		    // Period choices, schedule type and the "report.top" list tell the dialog which
		    // periods, schedules and top-N sizes this report type offers.
		    map.put("period", reportconfig.getPeriodTypeList());
                    map.put("schedule", reportconfig.getScheduleType());
                    List<PropertyMo> list = PropertiesUtils.getPropertyValueList("report.top");
                    map.put("deviceTop",list);
                    // An empty supported device type is sent as "" so the client never sees null
                    // for this key.
                    map.put("supportDeviceType",StringUtils.isEmpty( reportconfig.getSupportDeviceType())? "": reportconfig.getSupportDeviceType());
	            } catch (Throwable e) {
	            	log.error(e);
	            	ExceptionUtils.setExceptionMessage(e, map);
	            }
	            return map;
	        }


	@RequestMapping(params = "method=getPopFields")
	@ResponseBody
	public Map<String, Object> getPopFields(@RequestParam("f_eq_category") String category, 
											 @RequestParam("f_eq_reportType") String reportType, 
											 @RequestParam("period") String periodType,
	                                         @RequestParam("deviceTop") String deviceTop) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		
		try {
            List<ReportFeildsMo> returnFields = new ArrayList<ReportFeildsMo>();
            StringBuffer strbuf = null;
		    // The summary flag and checkHasTime(periodType) together decide whether the date/time
		    // field appears, where it goes, and which sort attributes are offered.
		    boolean bool = ReportService.idSummaryReport(periodType);
		    ReportConfigMo reportconfig = ParseReportXml.getReportConfigMO(reportType, "-1");
		    // A top value of "0" means no top-N limit and is treated the same as an absent value
		    // from here on.
		    if(deviceTop.equalsIgnoreCase("0"))
	                deviceTop = null;
		    map.put("attributeAsc", reportconfig.getFieldAsc());
                    map.put("deviceAsc", reportconfig.getDeviceAsc());
                    
                    // This if guards only the next statement: device sort options are sent only
                    // when no top-N limit is set, and the buffer below is always created.
                    if(deviceTop == null || StringUtils.isEmpty(deviceTop)) 
                        map.put("devices", reportconfig.getDeviceSortMO());

                        // Collects the values of fields marked as default, each with a leading
                        // comma that is dropped when the result is stored under "values".
                        strbuf = new StringBuffer();
	            for (ReportFeildsMo reportFeildsMo : reportconfig.getFieldsMO()) {
	                // For a summary period on a report that has a date/time column, that column is
	                // moved to the front when the period has a time part and dropped when it has
	                // not. In every other case each field is appended in config order.
	                if(reportconfig.getDateTime() != null && bool){
	                    if (reportFeildsMo.getDetailsId().indexOf(reportconfig.getDateTime()) >=0) {
	                    if(ReportService.checkHasTime(periodType)){
	                        returnFields.add(0, reportFeildsMo);
	                        if(reportFeildsMo.getIsDefault() == true){
	                            strbuf.append(",");
	                            strbuf.append(reportFeildsMo.getValue());
	                        }
	                    }
	                } else {
	                    returnFields.add(reportFeildsMo);
	                    if(reportFeildsMo.getIsDefault() == true){
                            strbuf.append(",");
                            strbuf.append(reportFeildsMo.getValue());
                        }
	                }
	               }else {
	                   returnFields.add(reportFeildsMo);
	                    if(reportFeildsMo.getIsDefault() == true){
                            strbuf.append(",");
                            strbuf.append(reportFeildsMo.getValue());
                        }
	               }
                    // The field's label is cleared unless its id, with "__" turned into ".",
                    // contains "updtime" after position 0 without "_updtime", and the period is a
                    // summary. Example: "a__updtime" becomes "a.updtime", so it gets the date
                    // label, while "a_updtime" is cleared. This runs for every config field,
                    // including the dropped date column.
                    if ((reportFeildsMo.getDetailsId().replaceAll("__", "\\.").indexOf("_updtime") >= 0)
                        || (reportFeildsMo.getDetailsId().replaceAll("__", "\\.").indexOf("updtime") <= 0)
                        || !ReportService.idSummaryReport(periodType)) {
                        reportFeildsMo.setLabel("");
                    }else {
                        reportFeildsMo.setLabel(SpringUtils.getMessage("report.field.date", null));
                    }
                }
	            
                map.put("fields", returnFields); 
	            // Null rather than an empty string when no field is a default.
	            map.put("values", strbuf.length() > 0?strbuf.substring(1): null);
	            // Period 17 returns the field list without any "attribute" sort options.
	            if(periodType.equals(String.valueOf(17))) return map;
	            // The sort attribute list depends on whether the period has a time part. The
	            // date/time sort entry gets the same relabelling rule as the fields above.
	            if(ReportService.checkHasTime(periodType)){
	                for (ReportDeviceSortMo mo : reportconfig.getFieldSortMO()) {
                        if ((mo.getSortId().replaceAll("__", "\\.").indexOf("_updtime") >= 0)
                            || (mo.getSortId().replaceAll("__", "\\.").indexOf("updtime") <= 0)
                            || !ReportService.idSummaryReport(periodType)) {
                            mo.setLabel("");
                        }else {
                            mo.setLabel(SpringUtils.getMessage("report.field.date", null));
                        }
                    }
	                // The PM config is looked up by the report's table name. Without one there is
	                // no interval to check, so only the top-N rule below decides the list.
	                PMConfigMO pmCofig= PMConfigService.getInstance().getPMConfig(reportconfig.getTableName());
	                if (pmCofig== null) {
	                    // With a top-N limit the date/time sort entry is left out, because ranked
	                    // device rows are not ordered by time.
	                    if(StringUtils.isNotEmpty(deviceTop)) {
	                        List<ReportDeviceSortMo> list = new ArrayList<ReportDeviceSortMo>();
	                        for (ReportDeviceSortMo mo : reportconfig.getFieldSortMO()) {
	                            if(mo.getSortId().indexOf(reportconfig.getDateTime()) < 0){
	                                list.add(mo);
	                            }
	                        }
	                        map.put("attribute", list);
	                        return map;
	                    }
	                    map.put("attribute", reportconfig.getFieldSortMO());
	                    return map;
	                }
	                // The PM interval is parsed as an int, so a non-numeric interval throws and is
	                // reported through the catch block.
	                int interval = Integer.valueOf(pmCofig.getInterval());
	                // For report types "1" or "2" with periods "2", "3" or "9", an interval below
	                // 30 and no top-N limit, the response carries a one-element array holding just
	                // the date/time sort entry. If no sort id contains the date/time column, the
	                // loop ends and the map goes back without "attribute".
	                if((reportType.equalsIgnoreCase("1") || reportType.equalsIgnoreCase("2"))
	                        &&(periodType.equalsIgnoreCase("2") || periodType.equalsIgnoreCase("3")||periodType.equalsIgnoreCase("9")) && interval < 30
	                        && StringUtils.isEmpty(deviceTop)){
	                        // short-interval data: only the date/time column can be sorted on
	                        for (ReportDeviceSortMo mo : reportconfig.getFieldSortMO()) {
	                            if(mo.getSortId().indexOf(reportconfig.getDateTime()) >=0){
	                                map.put("attribute", new Object[]{mo});
	                                return map;
	                        }
	                    }
	                }else{
                        // This is the general case when a PM config exists, handled exactly as in
                        // the no-config branch: drop the date/time entry under top-N, otherwise
                        // offer every sort attribute.
                        if(StringUtils.isNotEmpty(deviceTop)) {
                            List<ReportDeviceSortMo> list = new ArrayList<ReportDeviceSortMo>();
                            for (ReportDeviceSortMo mo : reportconfig.getFieldSortMO()) {
                                if(mo.getSortId().indexOf(reportconfig.getDateTime()) < 0){
                                    list.add(mo);
                                }
                            }
                            map.put("attribute", list);
                            return map;
                        }
                        map.put("attribute", reportconfig.getFieldSortMO());
                        return map;
                    }
	            }else{
	                // For periods without a time part, the date/time entry is removed when top-N
	                // is set or the type uses a sub-format. Otherwise no "attribute" key is sent
	                // at all.
	                if(StringUtils.isNotEmpty(deviceTop) || ReportUtils.checkTypeForSubFormat(reportType)){
	                    List<ReportDeviceSortMo> list = new ArrayList<ReportDeviceSortMo>();
	                    for (ReportDeviceSortMo mo : reportconfig.getFieldSortMO()) {
                            if(mo.getSortId().indexOf(reportconfig.getDateTime()) < 0){
                                list.add(mo);
                            }
                        }
	                    map.put("attribute", list);
	                }
	            }
		   } catch (Throwable e) {
		       // Covers the null config, a missing date/time column and number parsing failures
		       // alike, returning whatever was put in the map so far.
		       log.error(e);
		        ExceptionUtils.setExceptionMessage(e, map);
		   }
	        return map;
	    }

	@RequestMapping(params = "method=add")
	@ResponseBody
	public Map<String, Object> add(HttpServletRequest request) {
		// The profile is built before the try block, so a failure while parsing the request, such
		// as a bad reportId or date, is not caught here.
		ReportProfile reportProfile = transferRequestToBean(request);
		String addEntitys = request.getParameter("addEntitys");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		// The audit entry is registered before the work starts and is only changed to failure in
		// the catch block. An early return for missing targets leaves it as created.
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryReport, "{report.createReport}: " + reportProfile.getTitle(), "");
		ContextContainer.addAuditLog(auditLog);
		try {
			log.debug("report create begin");
			boolean deviceTop = true;
		    ReportConfigMo reportconfig = ParseReportXml.getReportConfigMO(reportProfile.getReportType(), "-1");
		    int index =0;
		    // supportPeriod and supportTop are parallel comma lists, and the index of the chosen
		    // period selects its top-N switch. Example: supportPeriod "1,2,3", supportTop "1,0,1"
		    // and period "2" give index 1, switch "0", so deviceTop is cleared. If the period is
		    // not listed, the requested top value is kept.
		    for (String sup :reportconfig.getSupportPeriod().split(",")){
		        if(reportProfile.getPeriod().equalsIgnoreCase(sup)){
		            String sw = reportconfig.getSupportTop().split(",")[index];
		            if(sw.equalsIgnoreCase("1")){
		                deviceTop = true;
		            }else{
		                deviceTop = false;
		            }
		            break;
		        }
		        index++;
		    }
		    if(deviceTop == false ) reportProfile.setDeviceTop(null);
		    
		    // A real top-N limit makes device sorting meaningless, so device sort and its
		    // direction are blanked.
		    if(reportProfile.getDeviceTop() != null && StringUtils.isNotEmpty(reportProfile.getDeviceTop()) && !(reportProfile.getDeviceTop().equalsIgnoreCase("0"))){
		        reportProfile.setSortDevice("");
		        reportProfile.setDeviceAsc("");
	        }
		    // Without top-N and for a period that has no time part, a sort on an "updtime"
		    // attribute (found after position 0) is dropped along with its direction, matching the
		    // options getPopFields leaves out.
		    if(StringUtils.isEmpty(reportProfile.getDeviceTop()) && !ReportService.checkHasTime(reportProfile.getPeriod()) && reportProfile.getSortAttribute() != null && reportProfile.getSortAttribute().indexOf("updtime") > 0){
		        reportProfile.setSortAttribute("");
                reportProfile.setAttributeAsc("");
	        }
			Set<ReportTarget> reportTargets = new HashSet<ReportTarget>();
			// At least one group or device must be chosen. Otherwise the call fails with a
			// localised message before anything is saved.
			if(StringUtils.isEmpty(addEntitys)){
				map.put("success", false);
		        map.put("message", SpringUtils.getMessage("entity.select.error", null));
			    return map;
			}
			reportTargets = getReportTargets(addEntitys, reportProfile);
			
			reportProfile.setReportTargets(reportTargets);
			String executionType = request.getParameter("executionType");
			JobTable jobTable = null;
			if (StringUtils.isNotEmpty(executionType)) {
				// A schedule job is built from the request only when an execution type is given.
				// Its enabled flag comes from the "enable" parameter and its name from the report
				// title.
				jobTable = JobConstants.getJobTable(true, JobConstants.JOB_SCHEDULE_REPORT, Integer.parseInt(executionType), request);
				jobTable.setEnable(Boolean.parseBoolean(request.getParameter("enable")));
				jobTable.setJobName(reportProfile.getTitle());
			}
			// An empty executionType also leaves jobTable null here, so the profile is created
			// without a job in both cases.
			reportService.createNewProfile(reportProfile, executionType == null ? null : jobTable);
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
		}
		return map;
	}

	@RequestMapping(params = "method=edit")
	@ResponseBody
	public Map<String, Object> edit(HttpServletRequest request) {
		// Edit applies the same period/top-N and sort normalisation as add before updating the
		// stored profile.
		ReportProfile reportProfile = transferRequestToBean(request);
		String addEntitys = request.getParameter("addEntitys");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryReport, "{report.editReport}: " + reportProfile.getTitle(), "");
		ContextContainer.addAuditLog(auditLog);
		try {
		    boolean deviceTop = true;
		    ReportConfigMo reportconfig = ParseReportXml.getReportConfigMO(reportProfile.getReportType(), "-1");
		    int index =0;
                    for (String sup :reportconfig.getSupportPeriod().split(",")){
                        if(reportProfile.getPeriod().equalsIgnoreCase(sup)){
                            String sw = reportconfig.getSupportTop().split(",")[index];
                            if(sw.equalsIgnoreCase("1")){
                                deviceTop = true;
                            }else{
                                deviceTop = false;
                            }
                            break;
                        }
                        index++;
                    }
                    if(deviceTop == false ) reportProfile.setDeviceTop(null);
                    
                    if(reportProfile.getDeviceTop() != null && StringUtils.isNotEmpty(reportProfile.getDeviceTop()) && !(reportProfile.getDeviceTop().equalsIgnoreCase("0"))){
                        reportProfile.setSortDevice("");
                        reportProfile.setDeviceAsc("");
                    }
			if(StringUtils.isEmpty(reportProfile.getDeviceTop()) && !ReportService.checkHasTime(reportProfile.getPeriod()) && reportProfile.getSortAttribute() != null && reportProfile.getSortAttribute().indexOf("updtime") > 0){
		        reportProfile.setSortAttribute("");
                reportProfile.setAttributeAsc("");
	        }
			
			log.debug("report edit begin");
			Set<ReportTarget> reportTargets = new HashSet<ReportTarget>();
			if(StringUtils.isEmpty(addEntitys)){
                map.put("success", false);
                map.put("message", SpringUtils.getMessage("entity.select.error", null));
                return map;
            }
            reportTargets = getReportTargets(addEntitys, reportProfile);
            
            reportProfile.setReportTargets(reportTargets);
			String executionType = request.getParameter("executionType");
			JobTable jobTable = null;
			if (StringUtils.isNotEmpty(executionType)) {
				jobTable = JobConstants.getJobTable(true, JobConstants.JOB_SCHEDULE_REPORT, Integer.parseInt(executionType), request);
				jobTable.setEnable(Boolean.parseBoolean(request.getParameter("enable")));
				// The job id from the request is passed on so the service can update the existing
				// schedule job when one is present.
				if (StringUtils.isNotEmpty(request.getParameter("jobId"))) {
					jobTable.setJobId(Long.parseLong(request.getParameter("jobId")));
				}
			}
			// The profile and the optional job go to updateNewProfile. Without an execution type
			// no job is passed.
			reportService.updateNewProfile(reportProfile, executionType == null ? null : jobTable);
		}catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
		}
		return map;
	}

	@RequestMapping(params = "method=execute")
	@ResponseBody
	public Map<String, Object> execute(HttpServletRequest request) {
		// Runs a report straight from the dialog's unsaved settings. It applies the same
		// normalisation as add and edit but calls generateReport instead of storing the profile.
		ReportProfile reportProfile = transferRequestToBean(request);
		String addEntitys = request.getParameter("addEntitys");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryReport, "{report.executeReport}: " + reportProfile.getTitle(), "");
		ContextContainer.addAuditLog(auditLog);
		try {
		    boolean deviceTop = true;
                    ReportConfigMo reportconfig = ParseReportXml.getReportConfigMO(reportProfile.getReportType(), "-1");
                    int index =0;
                    for (String sup :reportconfig.getSupportPeriod().split(",")){
                        if(reportProfile.getPeriod().equalsIgnoreCase(sup)){
                            String sw = reportconfig.getSupportTop().split(",")[index];
                            if(sw.equalsIgnoreCase("1")){
                                deviceTop = true;
                            }else{
                                deviceTop = false;
                            }
                            break;
                        }
                        index++;
                    }
                    if(deviceTop == false ) reportProfile.setDeviceTop(null);
                    
                    if(reportProfile.getDeviceTop() != null && StringUtils.isNotEmpty(reportProfile.getDeviceTop()) && !(reportProfile.getDeviceTop().equalsIgnoreCase("0"))){
                        reportProfile.setSortDevice("");
                        reportProfile.setDeviceAsc("");
                    }
                    if(StringUtils.isEmpty(reportProfile.getDeviceTop()) && !ReportService.checkHasTime(reportProfile.getPeriod()) && reportProfile.getSortAttribute() != null && reportProfile.getSortAttribute().indexOf("updtime") > 0){
                        reportProfile.setSortAttribute("");
                        reportProfile.setAttributeAsc("");
                    }
			log.debug("config backup begin");
			ContextContainer.getSessionUserInfo();
			
			Set<ReportTarget> reportTargets = new HashSet<ReportTarget>();
			if(StringUtils.isEmpty(addEntitys)){
                map.put("success", false);
                map.put("message", SpringUtils.getMessage("entity.select.error", null));
                return map;
            }
            reportTargets = getReportTargets(addEntitys, reportProfile);
            
            reportProfile.setReportTargets(reportTargets);
			// The session user's name is stored as the creator of the generated report. A missing
			// session user makes this throw into the catch block.
			UserInfo userInfo = ContextContainer.getSessionUserInfo();
			reportProfile.setCreateBy(userInfo.getUserName());
			generateReport(map, reportProfile);
		}catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
		}
		return map;
	}

	@RequestMapping(params = "method=executeAtOnce")
	@ResponseBody
	public Map<String, Object> executeAtOnce(@RequestParam("id") String id, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		// The operation text is completed with the profile title once the profile has been loaded
		// below.
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryReport, "{report.executeReport}", "");
		ContextContainer.addAuditLog(auditLog);
		try {
			ContextContainer.getSessionUserInfo();
			// Runs a stored profile by id exactly as saved. None of the dialog normalisation is
			// applied.
			ReportProfile profile = reportService.getReportProfileById(Long.parseLong(id));
			auditLog.setOperation("{report.executeReport}: " + profile.getTitle());
			
			UserInfo userInfo = ContextContainer.getSessionUserInfo();
			profile.setCreateBy(userInfo.getUserName());
			generateReport(map, profile);
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
		}
		return map;
	}

	@RequestMapping(params = "method=remove")
	@ResponseBody
	public Map<String, Object> remove(@RequestParam("ids") String ids, HttpServletRequest request) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryReport, "{report.removeReport}", "");
		ContextContainer.addAuditLog(auditLog);
		try {
			// ids is passed through to the service unchanged as the delimited id list it expects.
			reportService.deleteReportByIds(ids);
			map.put("success", true);
		} catch (WiFiRuntimeException e1) {
            log.error(e1);
            // A delete refused because the report's job is running is reported with the
            // report-specific error code, so the user sees a message about the report rather than
            // the job.
            if(e1.getErrorCode() == ErrorCode.JOB_Delete_isRunning){
                e1 = new WiFiRuntimeException(ErrorCode.Report_Del_Job_Processing);
            }
            ExceptionUtils.setExceptionMessage(e1, map);
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(e1.getMessage());
        
		}catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
		}
		return map;
	}

	@RequestMapping(params = "method=clear")
	@ResponseBody
	public Map<String, Object> clear(@RequestParam("path") String path, HttpServletRequest request) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			// The path must pass the "res/export" prefix check before it is joined to the system
			// path and deleted. A rejected path throws SYSTEM_SCAN_DENY, which is reported through
			// the catch block.
			if (!ScanUtils.validationScanPrefixPath(path, "res/export")) {
				throw new WiFiRuntimeException(ErrorCode.SYSTEM_SCAN_DENY);
			}
			String fileName = PropertiesUtils.getSystemPath() + path;
			FileUploadUtils.deleteExistsFile(fileName);
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

	@RequestMapping(params = "method=getDetail")
	@ResponseBody
	public Map<String, Object> getDetail(@RequestParam("id") Long id) {
		// "success" is only set after the lookups succeed, so on failure the map carries just what
		// ExceptionUtils records.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			ReportProfile profile = reportService.findById(id);
			Set<ReportTarget> targets = profile.getReportTargets();
			Iterator<ReportTarget> iter = targets.iterator();
			StringBuilder nodeId = new StringBuilder();
			StringBuilder groupId = new StringBuilder();
			while (iter.hasNext()) {
				ReportTarget target = iter.next();
				// Targets are split by condition type into comma-prefixed id strings for groups
				// and for devices. The leading comma is removed with substring(1) when each string
				// is used.
				if (target.getConditionType() == JobConstants.JobTarget_Condition_DeviceGroup) {
					groupId.append(",").append(target.getConditionId());
				}
				if (target.getConditionType() == JobConstants.JobTarget_Condition_DeviceIDs) {
					nodeId.append(",").append(target.getConditionId());
				}
			}
			List<NodeInfo> nodes = new ArrayList<NodeInfo>();
			if (StringUtils.isNotEmpty(nodeId.toString())) {
				nodes = nodeService.getNodeByIds(nodeId.toString().substring(1));
			}
			List<NodeGroup> groups = new ArrayList<NodeGroup>();
			if (StringUtils.isNotEmpty(groupId.toString())) {
				groups = groupService.getNodeGroupByIds(groupId.toString().substring(1));
			}
			List returnList = new ArrayList();
			// Devices come first, in the simple device table format, followed by groups as small
			// maps whose deviceType is the group type, so the client can show both kinds in one
			// list.
			returnList.addAll(GenerateMapObj.getTransferObjectByType(nodes, "deiviceSimple"));
			for (NodeGroup group : groups) {
				Map<String, Object> gp = new HashMap<String, Object>();
				gp.put("groupId", group.getGroupId());
				gp.put("name", group.getGroupName());
				gp.put("deviceType", group.getGroupType());
				returnList.add(gp);
			}
			map.put("list", returnList);
			map.put("success", true);
		} catch (Throwable e) {
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}

    @RequestMapping(params = "method=getReportType")
    @ResponseBody
    public Map<String, Object> getReportType(@RequestParam("key") String id) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // key is a category value, and its report types are stored under "report.type." plus
            // that value.
            List<PropertyMo> propertys = PropertyCache.getPropertyCache().getProperty("report.type." + id);
            map.put("list", propertys);
            map.put("success", true);
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

	/**
	 * Turns the client's selection string into report targets linked to the given profile. An
	 * entry that is not a number throws NumberFormatException, which the calling endpoint's catch
	 * turns into an error response.
	 */
	public Set<ReportTarget> getReportTargets(String addEntitys, ReportProfile profile) {
		Set<ReportTarget> reportTargets = new HashSet<ReportTarget>();
		// each entry is either "groupId" or "groupId_nodeId"
		String[] entity = addEntitys.split(",");
		// Example: "5,5_12,_7" gives group 5, group 5 with device 12, and device 7 alone. "5_"
		// splits to just ["5"], because split drops trailing empty strings, and so becomes a
		// group.
		for (int i = 0; i < entity.length; i++) {
			if (StringUtils.isNotEmpty(entity[i])) {
				String[] args = entity[i].split("_");
				if (args.length == 1) {
					if (StringUtils.isNotEmpty(args[0])) {
						reportTargets.add(new ReportTarget(JobConstants.JobTarget_Condition_DeviceGroup, Long.parseLong(args[0]), profile));
					}
				} else {
					if (StringUtils.isNotEmpty(args[0])) {
						reportTargets.add(new ReportTarget(JobConstants.JobTarget_Condition_DeviceGroup, Long.parseLong(args[0]), profile));
					}
					if (StringUtils.isNotEmpty(args[1])) {
						reportTargets.add(new ReportTarget(JobConstants.JobTarget_Condition_DeviceIDs, Long.parseLong(args[1]), profile));
					}
				}
			}
		}
		return reportTargets;
	}

	/**
	 * Reports each stage in the map: "generated" 2 ok and 1 failed, "saved" 0 not asked, 1 failed
	 * and 2 stored, "sent" 0 not asked, 1 none, 2 all and 3 some. Generation starts as 2 and is
	 * lowered on failure. A null profile returns only these initial values.
	 */
	private Map<String, Object> generateReport(Map<String, Object> map, ReportProfile profile) throws Exception {
		map.put("generated", 2);
		map.put("saved", 0);
		map.put("sent", 0);
		map.put("openForward", "");
		if(profile != null) {
			List<Map<String, Object>> datas = null;
			ExcelDownloadMO downLoadExcel = null;
			try {
				// When fetching data fails, generation and every requested save or send are marked
				// failed. A Report_Limit error also adds a message built from the device limit
				// property.
				datas = reportService.getReportDatas(profile);
			} catch (Throwable t) {
				if (t instanceof WiFiException) {
					if (((WiFiException) t).getErrorCode() == ErrorCode.Report_Limit) {
						map.put("ErrorMessage", SpringUtils.getMessage("global.report.error",
								new Object[] { PropertiesUtils.getPropertyValue("report.download.device.limitForRealTime") }));
					}
				}
				map.put("generated", 1);
				if (StringUtils.isNotEmpty(profile.getSaved()) && profile.getSaved().equalsIgnoreCase("1")) {
					map.put("saved", 1);
				}
				if (StringUtils.isNotEmpty(profile.getEmail())) {
					map.put("sent", 1);
				}
				return map;
			}
			try {
				// Format 0 is written as pdf, 1 as xls and anything else as html. A null or
				// non-numeric format throws NumberFormatException and is handled as a generation
				// failure.
				switch (Integer.parseInt(profile.getFormat())) {
				case 0:
					downLoadExcel = excelFiledownService.getReportExportFileObject(profile, datas, "pdf");
					break;
				case 1:
					downLoadExcel = excelFiledownService.getReportExportFileObject(profile, datas, "xls");
					break;
				default:
					downLoadExcel = excelFiledownService.getReportExportFileObject(profile, datas, "html");
					break;
				}
				// The file name is returned so the client can open or download the generated file.
				map.put("filePath", downLoadExcel.getFileName());
			} catch (Throwable e) {
				map.put("generated", 1);
				if (StringUtils.isNotEmpty(profile.getSaved()) && profile.getSaved().equalsIgnoreCase("1")) {
					map.put("saved", 1);
				}
				if (StringUtils.isNotEmpty(profile.getEmail())) {
					map.put("sent", 1);
				}
				return map;
			}
			// History is written only when "saved" is "1". It copies the profile's descriptive
			// fields and stores the file under the path field that matches its format.
			if (StringUtils.isNotEmpty(profile.getSaved()) && profile.getSaved().equalsIgnoreCase("1")) {
				ReportHistory history = new ReportHistory();
				history.setTitle(profile.getTitle());
				history.setCategory(profile.getCategory());
				history.setReportType(profile.getReportType());
				history.setDescription(profile.getDescription());
				history.setPeriod(profile.getPeriod());
				history.setFormat(profile.getFormat());
				// History entries made from this controller always get run way 1.
				history.setRunWay(1);
				switch (Integer.parseInt(history.getFormat())) {
				case 0:
					history.setPdfPath(downLoadExcel.getFileName());
					break;
				case 1:
					history.setXlsPath(downLoadExcel.getFileName());
					break;
				default:
					history.setHtmlPath(downLoadExcel.getFileName());
					break;
				}
				try {
					// A failed history save marks only "saved" as 1 and does not stop the emailing
					// below.
					reportService.saveReport(history);
					map.put("saved", 2);
				} catch (Throwable e) {
					map.put("saved", 1);
				}

			}
			if (StringUtils.isNotEmpty(profile.getEmail())) {
				// send email
				int count = profile.getEmail().split(",").length;
				int failedCount = 0;
				int successCount = 0;
				try {
					for (String email : profile.getEmail().split(",")) {
						MailSenderInfo mailInfo = SendEmailForNotification.getCommEmailInfo();
						mailInfo.setToAddress(email);
						mailInfo.setSubject(SpringUtils.getMessage("heads.result.report", null) + " " + profile.getTitle());
						mailInfo.setContent(SpringUtils.getMessage("global.report.email", null));
						String rootPath = PropertiesUtils.getSystemPath();
						if (!rootPath.endsWith(File.separator)) {
							rootPath += File.separator;
						}
						String path = rootPath;
						// "%20" in the system path is turned back into spaces so the attachment
						// path points at the real file on disk.
						if (path.contains("%20")) {
							path = path.replaceAll("%20", " ");
						}
						mailInfo.setAttachFileNames(new String[] { path + downLoadExcel.getFileName() });
						// An exception partway through stops the loop and is swallowed. The
						// finally block still sets "sent" from the counts. Example: three
						// addresses with two sent gives 3, and a throw on the first gives 1.
						boolean success = SimpleMailSender.sendTextMail(mailInfo);
						if (success) {
							successCount++;
						} else {
							failedCount++;
						}
					}
				} catch (Throwable e) {
				} finally {
					// 2 = all sent, 3 = partly sent, 1 = none sent
					if (count == successCount) {
						map.put("sent", 2);
					} else if (count != successCount && successCount != 0) {
						map.put("sent", 3);
					} else {
						map.put("sent", 1);
					}
				}
			}
		}
		return map;
	}

	private ReportProfile transferRequestToBean(HttpServletRequest request) {
		// The session user is needed only to parse start and end dates in the user's date-time
		// style.
		UserInfo userInfo = ContextContainer.getSessionUserInfo();
		ReportProfile profile = new ReportProfile();
		if (checkAvailable(request.getParameter("reportId"))) {
			profile.setReportId(Long.valueOf(request.getParameter("reportId").toString()));
		}

		// Each parameter is copied only when present and non-empty, so missing values keep the new
		// profile's defaults.
		if (checkAvailable(request.getParameter("title"))) {
			profile.setTitle(request.getParameter("title").toString());
		}
		if (checkAvailable(request.getParameter("category"))) {
			profile.setCategory(request.getParameter("category").toString());
		}
		if (checkAvailable(request.getParameter("reportType"))) {
			profile.setReportType(request.getParameter("reportType").toString());
		}
		if (checkAvailable(request.getParameter("description"))) {
			profile.setDescription(request.getParameter("description").toString());
		}
		// deviceTop is set to null rather than left unset, so the top-N checks in add, edit and
		// execute see a missing value as "no limit".
		if (checkAvailable(request.getParameter("deviceTop"))) {
			profile.setDeviceTop(request.getParameter("deviceTop").toString());
		}else{
			profile.setDeviceTop(null);
		}
		if (checkAvailable(request.getParameter("period"))) {
			profile.setPeriod(request.getParameter("period").toString());
		}
		if (checkAvailable(request.getParameter("includeFields"))) {
			profile.setIncludeFields(request.getParameter("includeFields").toString());
		}
		if (checkAvailable(request.getParameter("sortDevice"))) {
			profile.setSortDevice(request.getParameter("sortDevice").toString());
		}
		if (checkAvailable(request.getParameter("deviceAsc"))) {
			profile.setDeviceAsc(request.getParameter("deviceAsc").toString());
		}
		if (checkAvailable(request.getParameter("sortAttribute"))) {
			profile.setSortAttribute(request.getParameter("sortAttribute").toString());
		}else{
		    profile.setSortAttribute("");
		}
		if (checkAvailable(request.getParameter("attributeAsc"))) {
			profile.setAttributeAsc(request.getParameter("attributeAsc").toString());
		}
		if (checkAvailable(request.getParameter("startTime"))) {
			// Dates arrive without a time, so " 00:00:00" is appended to parse them as midnight
			// using the user's date-time pattern.
			profile.setStartTime(DateUtils.getTimeByPattern(request.getParameter("startTime").toString() + " 00:00:00", userInfo.getDateTimeStyle()));
		}
		if (checkAvailable(request.getParameter("endTime"))) {
			profile.setEndTime(DateUtils.getTimeByPattern(request.getParameter("endTime").toString() + " 00:00:00", userInfo.getDateTimeStyle()));
		}
		if (checkAvailable(request.getParameter("saved"))) {
			profile.setSaved(request.getParameter("saved").toString());
		}
		if (checkAvailable(request.getParameter("format"))) {
			profile.setFormat(request.getParameter("format").toString());
		}
		if (checkAvailable(request.getParameter("email"))) {
			profile.setEmail(request.getParameter("email").toString());
		}
		if (checkAvailable(request.getParameter("startHour"))) {
			profile.setStartHour(request.getParameter("startHour").toString());
		}
		if (checkAvailable(request.getParameter("endHour"))) {
			profile.setEndHour(request.getParameter("endHour").toString());
		}
		return profile;
	}

	/**
	 * Returns false for null or an empty string. Whitespace-only values still count as available.
	 */
	private boolean checkAvailable(Object value) {
		if (value == null || !StringUtils.isNotEmpty(value.toString())) {
			return false;
		}
		return true;
	}
}
