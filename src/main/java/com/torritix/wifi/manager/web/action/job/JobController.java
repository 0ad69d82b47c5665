/*
 * Serves JSON endpoints for jobs under one URL, with the handler picked by the method request
 * parameter: page setup, job update, enable, disable and delete, and paged reads of a job's
 * targets, processes and detail results. Every handler returns a map and catches any Throwable,
 * logging it and letting ExceptionUtils.setExceptionMessage write the error into that same map.
 * The write handlers register an AuditLogMo with ContextContainer before calling JobService, and
 * mark it as a failure with the exception message if the call throws. The paged readers call
 * PageUtil.setLimit(request) and then ContextContainer.setPage(page) before querying, and pass
 * only ids or a table type to the services.
 */
package com.torritix.wifi.manager.web.action.job;

import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.dbservice.file.ExcelFileDownService;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.utils.StepUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * For example, data/job/job.do?method=delete reaches deleteJob, and a request with no matching
 * method value reaches no handler here.
 */
@Controller
@RequestMapping(value="data/job/job.do")
public class JobController {
	
	@Autowired
	private JobService jobService;
	
	/**
	 * Used only by getJobDetail, to page the configured jobTargets field set.
	 */
	@Autowired
	private ExcelFileDownService fieldsService;
	
	@Autowired
	private WorkProcessService workProcessService;
	
	private Logger log = Logger.getLogger(JobController.class);
	
	@RequestMapping(params="method=initPage")
	@ResponseBody
	public Map<String,Object> initPage(){
		Map<String,Object> map = new HashMap<String,Object>();
		// Success is set first, so if a config lookup throws, the entries already added stay in
		// the map next to the error from ExceptionUtils.
		map.put("success", true);
		try{
			// Table layouts are looked up by type name in the field config, and the same lookup
			// also fills jobTargets, workProcess, workDiscover and workDetail below.
			TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("jobList");
			map.put("table", tableMo);
			map.put("executionType", PropertyCache.getPropertyCache().getProperty("job.runWay"));
			map.put("recurrentType", PropertyCache.getPropertyCache().getProperty("job.interval.intervalMode"));
			map.put("section", ParseSectionConfig.getSectionByConfig("jobList"));
			map.put("step", StepUtils.getStepMap("step.jobDetail"));
			map.put("jobTargets", ParseFieldConfigXml.getDefaultTableByType("jobTargets"));
			map.put("workProcess", ParseFieldConfigXml.getDefaultTableByType("workProcess"));
			// The workDiscover key is filled from the resultList table type, not from a type of
			// the same name.
			map.put("workDiscover", ParseFieldConfigXml.getDefaultTableByType("resultList"));
			map.put("workDetail", ParseFieldConfigXml.getDefaultTableByType("workDetail"));
		}catch(Throwable e){
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params="method=updateJob")
	@ResponseBody
	public Map<String,Object> updateJob(JobTable jobTable,HttpServletRequest request){
		// The audit text is a bracketed key plus the localized business type and job name, so
		// business type 2 looks up job.business.type.2, and a null type gives the key
		// job.business.type.null.
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryJob, "{job.editMultJob}:" + 
				SpringUtils.getMessage("job.business.type." + jobTable.getBusinessType(), null) + "," + jobTable.getJobName(),"");
		// The entry is added before the try, so a failed update still leaves it in the container,
		// marked as a failure in the catch.
		ContextContainer.addAuditLog(auditLog);
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("success", true);
		try{
			jobService.updateJob(jobTable);
			map.put("message", SpringUtils.getMessage("operation.success",null));
		}catch(Throwable e){
			// The stack trace is printed only when system debug is on, while log.error runs every
			// time.
			if(PropertiesUtils.getSystemDebug()) e.printStackTrace();
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params="method=enable")
	@ResponseBody
	public Map<String,Object> enableJob(@RequestParam("jobId") String jobId,HttpServletRequest request){
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryJob, "{job.enableMultJob}","");
		ContextContainer.addAuditLog(auditLog);
		Map<String,Object> map = new HashMap<String,Object>();
		// Unlike updateJob, success is put only after the service returns, so on failure the map
		// holds only what ExceptionUtils adds.
		try{
			// The jobId string goes to the service unparsed.
			jobService.enableJobIds(jobId);
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success",null));
		}catch(Throwable e){
			if(PropertiesUtils.getSystemDebug()) e.printStackTrace();
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params="method=delete")
	@ResponseBody
	public Map<String,Object> deleteJob(@RequestParam("jobId") String jobId,HttpServletRequest request){
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryJob, "{job.deleteJob}","");
		ContextContainer.addAuditLog(auditLog);
		Map<String,Object> map = new HashMap<String,Object>();
		try{
			jobService.deleteJobIds(jobId);
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success",null));
		}catch(Throwable e){
			if(PropertiesUtils.getSystemDebug()) e.printStackTrace();
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	
	@RequestMapping(params="method=disable")
	@ResponseBody
	public Map<String,Object> disableJob(@RequestParam("jobId") String jobId,HttpServletRequest request){
		// Here the map is built before the audit entry, but the order has no effect because
		// neither step depends on the other.
		Map<String,Object> map = new HashMap<String,Object>();
		AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryJob, "{job.disableMultJob}","");
		ContextContainer.addAuditLog(auditLog);
		try{
			jobService.disableJobIds(jobId);
			map.put("success", true);
			map.put("message", SpringUtils.getMessage("operation.success",null));
		}catch(Throwable e){
			if(PropertiesUtils.getSystemDebug()) e.printStackTrace();
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(e.getMessage());
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params="method=getTargets")
	@ResponseBody
	public Map<String,Object> getJobDetail(@RequestParam("jobId") Long jobId ,Page page,HttpServletRequest request){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("success", true);
		try{
			// setLimit must run before the filter is added, because the filter goes onto
			// ContextContainer's current limit.
			PageUtil.setLimit(request);
			ContextContainer.setPage(page);
			// The job id reaches the targets query only through this eq_jobId filter, because
			// getPageExportFields gets just the table type.
			ContextContainer.getCurrentLimit().addFilter("eq_jobId", jobId);
			Result result = fieldsService.getPageExportFields("jobTargets");
			map.put("list", result.getContent());
			map.put("page", result.getPage());
		}catch(Throwable e){
			log.error(e);
			if(PropertiesUtils.getSystemDebug()) e.printStackTrace();
			
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	@RequestMapping(params="method=getProcess")
	@ResponseBody
	public Map<String,Object> getProcess(@RequestParam("jobId") Long jobId ,Page page,HttpServletRequest request){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("success", true);
		try{
			PageUtil.setLimit(request);
			ContextContainer.setPage(page);
			Result result = workProcessService.getPageWorkProcess(jobId);
			// Rows are converted with the workProcess type, the same type initPage returns under
			// the workProcess key.
			map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(), "workProcess"));
			map.put("page", result.getPage());
		}catch(Throwable e){
			if(PropertiesUtils.getSystemDebug()) e.printStackTrace();
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
	
	/**
	 * 获取任务执行的明细结果
	 * @param page 分页对象
	 * @param request
	 * @return 结果集合及分页信息
	 */
	@RequestMapping(params = "method=getResult")
	@ResponseBody
	public Map<String, Object> getResult(Page page, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			PageUtil.setLimit(request);
			ContextContainer.setPage(page);
			String jobId = request.getParameter("jobId");
			String workIdStr = request.getParameter("workId");
			Long workId = null;
			WorkProcess workProcess = null;
			// A workId takes precedence over a jobId. With only a jobId, the latest process for
			// that job is used and workId is taken from it.
			if (!StringUtils.isEmpty(workIdStr)) {
				// A non-numeric workId makes Long.valueOf throw, and the catch below reports that
				// through the map.
				workId = Long.valueOf(workIdStr);
				workProcess = workProcessService.getWorkProcessById(workId);
			} else if(!StringUtils.isEmpty(jobId)) {
				workProcess = workProcessService.getLastestWorkProcessByJob(Long.valueOf(jobId));
			}
			// This covers both ids being absent and an id that matches no process; the reply keeps
			// success true with an empty list and a new Page.
			if (workProcess == null) {
				map.put("list", new ArrayList<Object>());
				map.put("page", new Page());
				return map;
			}
			workId = workProcess.getWorkId();
			Result result = workProcessService.getPageWorkDetail(workId);
			log.debug("result:" + result.getContent().size());
			map.put("workProcess", workProcess);
			// Acknowledgement happens only when isMy is exactly the string true, and only after
			// the detail page has been fetched.
			if ("true".equals(request.getParameter("isMy"))) {
				workProcessService.acknowledgeWork(workId);
			}
			// Rows are converted with the workDetail type, matching the workDetail table that
			// initPage returns.
			map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(), "workDetail"));
			map.put("page", result.getPage());
		} catch (Throwable e) {
			if (PropertiesUtils.getSystemDebug())
				e.printStackTrace();
			log.error(e);
			ExceptionUtils.setExceptionMessage(e, map);
		}
		return map;
	}
}
