/*
 * Serves the discovery admin screen as JSON. One handler returns the page layout. Others run a
 * discovery, save, edit or delete stored discovery profiles, list the credentials of a profile,
 * page through the devices found by a run, and check a name or IP input. Each handler catches
 * every Throwable, logs it and reports it inside the returned map, so errors reach the page as
 * data rather than as an HTTP failure. Handlers that change state register an AuditLogMo with
 * ContextContainer before doing the work and mark it failed in the catch block. A run's work id
 * returned by the execute handlers is what the result handler later uses to look up that run.
 */
package com.torritix.wifi.manager.web.action.admin;

import com.torritix.wifi.manager.business.discover.DiscoverDevice;
import com.torritix.wifi.manager.business.discover.DiscoverManager;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.DiscoverConstant;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.credential.CredentialService;
import com.torritix.wifi.manager.dbservice.discover.DiscoverProfileService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.persistent.eo.discover.DiscoverCredential;
import com.torritix.wifi.manager.persistent.eo.discover.DiscoverProfile;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.utils.StepUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * the discover controller
 */
@Controller
@RequestMapping("data/admin/discover.do")
public class DiscoverController {

	@Autowired
	private DiscoverProfileService discoverService;

	@Autowired
	private CredentialService credentialService;

	@Autowired
	private WorkProcessService workProcessService;

	private Logger log = Logger.getLogger(DiscoverController.class);

	/**
	 * Collects every table, section, step, form and property the discovery page needs into one
	 * response. "success" is put first, so if a later config lookup throws, the keys already added
	 * are returned alongside the error set by ExceptionUtils.
	 */
	@RequestMapping(params = "method=initPage")
	@ResponseBody
	public Map<String, Object> initPage() {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("success", true);
			TableMo tableMo = ParseFieldConfigXml
					.getDefaultTableByType("discover");
			map.put("table", tableMo);
			map.put("section",
					ParseSectionConfig.getSectionByConfig("discoverProfile"));
			map.put("step", StepUtils
					.getStepMap(StepUtils.StepFor_discover));
			map.put(
					"discoverTypes",
					PropertyCache.getPropertyCache().getProperty(
							"discover.sumennu"));
			map.put("workProcess",
					ParseFieldConfigXml.getDefaultTableByType("workProcess"));

			map.put("credentialSimple",
					ParseFieldConfigXml.getDefaultTableByType("credentialSimple"));
			map.put("discoverOneForm",
					ParseFormConfigXml.getFiedlConfigByType("discoverResultForm"));
			TableMo result = ParseFieldConfigXml
					.getDefaultTableByType("resultList");
			map.put("resultList", result);
			map.put("scheduleForm",
					ParseFormConfigXml.getFiedlConfigByType("recurrenceForm"));
			map.put("discoverQuickSetting",
					ParseFormConfigXml.getFiedlConfigByType("discoverQuickSetting"));

		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}

		return map;

	}

	/**
	 * Reruns a stored profile by its id. The audit entry is added before the try block, so it is
	 * recorded even when the run fails.
	 */
	@RequestMapping(params = "method=quickly")
	@ResponseBody
	public Map<String, Object> discoverQuick(
			@RequestParam("discoverId") Long discoverId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		AuditLogMo auditLog=new AuditLogMo(AuditLogConstant.CategoryDiscover,"{discover.discover}","");
		ContextContainer.addAuditLog(auditLog);
		try {
			// Checked before anything is loaded or started; a second request during a run gets
			// Discover_Process_Running reported in the map and starts nothing.
			if (DiscoverManager.getInstance().discoverIsRunning()) {
				throw new WiFiRuntimeException(
						ErrorCode.Discover_Process_Running);
			}		
			DiscoverProfile discoverProfile = discoverService
					.getDiscoverProfileById(discoverId);
			
			// The returned work id goes back to the client, which can pass it as workId to
			// method=result to page through this run's devices.
			Long workId = DiscoverDevice.discoverDevices(discoverProfile);	
			// Set only after discovery has started, so a failed request keeps the generic
			// "{discover.discover}" operation from the constructor and carries the exception
			// message as its description.
			auditLog.setOperation("{discover.discover}: "+discoverProfile.getIpAddresses());
			map.put("workId", workId);
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}

	/**
	 * Runs a discovery from a profile bound from request parameters rather than loaded from
	 * storage, applying the same running check as discoverQuick.
	 */
	@RequestMapping(params = "method=execute")
	@ResponseBody
	public Map<String, Object> exeduteDiscover(
			DiscoverProfile discoverProfile, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		AuditLogMo auditLog=new AuditLogMo(AuditLogConstant.CategoryDiscover,"{discover.discover}","");
		ContextContainer.addAuditLog(auditLog);
		try {
			if (DiscoverManager.getInstance().discoverIsRunning()) {
				throw new WiFiRuntimeException(
						ErrorCode.Discover_Process_Running);
			}	
			// Any bound IP value is replaced by what DiscoverConstant.getDiscoverIps builds from
			// the discover type and the request. If that throws, the run never starts; validIp
			// relies on the same call.
			discoverProfile.setIpAddresses(DiscoverConstant.getDiscoverIps(
					discoverProfile.getDiscoverType(), request));
			
			auditLog.setOperation("{discover.discover}: "+discoverProfile.getIpAddresses());
			setDisocverCredentials(discoverProfile);

			// With type=quickly, LLDP is forced on, ICMP ping and remote host name are forced off,
			// and unclassified devices are managed, whatever the form sent. Any other value keeps
			// the submitted flags.
			if (request.getParameter("type") != null
					&& "quickly".equals(request.getParameter("type"))) {
				discoverProfile.setEnableLldp(true);
				discoverProfile.setIcmpPing(false);
				discoverProfile.setRemoteHostname(false);
				discoverProfile.setManageUnclassified(true);
				auditLog.setOperation("{discover.quickDiscover}: "+discoverProfile.getIpAddresses());
			}
			// Any discoverId bound from the request is dropped before the run.
			discoverProfile.setDiscoverId(null);
			Long workId = DiscoverDevice.discoverDevices(discoverProfile);
			map.put("workId", workId);
		} catch (Throwable ex) {
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}

	/**
	 * credentialSimple holds the system credential ids handed to getSystemCredentialByIds. Each
	 * credential found is wrapped in a DiscoverCredential pointing back at this profile, and the
	 * resulting set replaces the profile's credentials. When the string is empty, the profile's
	 * credentials are left exactly as bound.
	 */
	private void setDisocverCredentials(DiscoverProfile discoverProfile) {
		if (!StringUtils.isEmpty(discoverProfile.getCredentialSimple())) {
			List<SystemCredential> credentials = credentialService
					.getSystemCredentialByIds(discoverProfile
							.getCredentialSimple());
			Set<DiscoverCredential> discoverCredentials = new HashSet<DiscoverCredential>();
			for (SystemCredential systeCredential : credentials) {
				DiscoverCredential dsicoverC = new DiscoverCredential();
				dsicoverC.setDiscoverProfile(discoverProfile);
				dsicoverC.setSystemCredential(systeCredential);
				discoverCredentials.add(dsicoverC);
			}
			discoverProfile.setCredentials(discoverCredentials);
		}
	}

	/**
	 * Stores a new profile, with a schedule only when executionType is sent.
	 */
	@RequestMapping(params = "method=add")
	@ResponseBody
	public Map<String, Object> addProfile(DiscoverProfile discoverProfile,
			HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		AuditLogMo auditLog=new AuditLogMo(AuditLogConstant.CategoryDiscover,"{discover.addDiscover}: "+discoverProfile.getName(),"");
		ContextContainer.addAuditLog(auditLog);

		try {
			discoverProfile.setIpAddresses(DiscoverConstant.getDiscoverIps(
					discoverProfile.getDiscoverType(), request));

			setDisocverCredentials(discoverProfile);

			// If executionType is missing or empty, jobTable stays null and the profile is saved
			// without a job. A non-numeric value makes Integer.parseInt throw; that is caught, so
			// the audit entry is marked failed and nothing is saved.
			String executionType = request.getParameter("executionType");
			JobTable jobTable = null;
			if (StringUtils.isNotEmpty(executionType)) {
				jobTable = JobConstants.getJobTable(true,
						JobConstants.JOB_BUSINESS_DISCOVER,
						Integer.parseInt(executionType), request);
				// Boolean.parseBoolean yields true only for "true" in any letter case, so a
				// missing or misspelt enable parameter stores the job as disabled.
				jobTable.setEnable(Boolean.parseBoolean(request
						.getParameter("enable")));
			}
			discoverService
					.saveDiscoverProfile(discoverProfile, jobTable);
			map.put("message",
					SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;

	}

	/**
	 * Same preparation as addProfile but passes the result to updateDiscoverProfile. A jobId
	 * parameter is copied into the rebuilt JobTable when present.
	 */
	@RequestMapping(params = "method=edit")
	@ResponseBody
	public Map<String, Object> editProfile(DiscoverProfile discoverProfile,
			HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		AuditLogMo auditLog=new AuditLogMo(AuditLogConstant.CategoryDiscover,"{discover.editDiscover}: "+discoverProfile.getName(),"");
		ContextContainer.addAuditLog(auditLog);
		try {
			discoverProfile.setIpAddresses(DiscoverConstant.getDiscoverIps(
					discoverProfile.getDiscoverType(), request));
			setDisocverCredentials(discoverProfile);

			String executionType = request.getParameter("executionType");
			JobTable jobTable = null;
			if (StringUtils.isNotEmpty(executionType)) {
				jobTable = JobConstants.getJobTable(true,
						JobConstants.JOB_BUSINESS_DISCOVER,
						Integer.parseInt(executionType), request);
				jobTable.setEnable(Boolean.parseBoolean(request.getParameter("enable")));
				if(StringUtils.isNotEmpty(request.getParameter("jobId"))){
					jobTable.setJobId(Long.parseLong(request.getParameter("jobId")));
				}
			}
			discoverService.updateDiscoverProfile(discoverProfile,jobTable);
			map.put("message",
					SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}

	/**
	 * ids is a comma-separated id string handed unchanged to deleteDiscoverProfileByIds.
	 */
	@RequestMapping(params = "method=delete")
	@ResponseBody
	public Map<String, Object> deleteProfile(
			@RequestParam("ids") String discoverIds) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		AuditLogMo auditLog=new AuditLogMo(AuditLogConstant.CategoryDiscover,"{discover.deleteDiscover}","");
		ContextContainer.addAuditLog(auditLog);
		try {
			// A comma after the first character, as in "5,7", gives a generic label. A single id
			// such as "5" is looked up so its name goes into the audit text. A value like ",5"
			// reaches Long.valueOf and throws, which is reported before any deletion.
			if(discoverIds.indexOf(",")>0){
				auditLog.setOperation("{discover.deleteDiscover}: Multi Discover Profiles");
			}else{
				auditLog.setOperation("{discover.deleteDiscover}: "+discoverService.getDiscoverProfileById(Long.valueOf(discoverIds)).getName());
			}
			discoverService.deleteDiscoverProfileByIds(discoverIds);
			map.put("message",
					SpringUtils.getMessage("operation.success", null));
		} catch (Throwable ex) {
			auditLog.setStatus(AuditLogConstant.StatusFailure);
			auditLog.setDescription(ex.getMessage());
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;
	}

	/**
	 * Unwraps the profile's DiscoverCredential links into their SystemCredential objects.
	 * "success" is put only after the list is built, so an error response carries only what
	 * ExceptionUtils sets.
	 */
	@RequestMapping(params = "method=getCredential")
	@ResponseBody
	public Map<String, Object> getCredentialByDiscoverId(
			@RequestParam("discoverId") Long discoverId) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			DiscoverProfile discoverProfile = discoverService
					.getDiscoverProfileById(discoverId);
			List<SystemCredential> systemCredentials = new ArrayList<SystemCredential>();
			for (DiscoverCredential credential : discoverProfile
					.getCredentials()) {
				systemCredentials.add(credential.getSystemCredential());
			}
			map.put("list", systemCredentials);
			map.put("success", true);
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;

	}

	/**
	 * Returns one page of a run's discovered devices. workId takes priority; otherwise jobId
	 * resolves to the latest run of that scheduled job.
	 */
	@RequestMapping(params = "method=result")
	@ResponseBody
	public Map<String, Object> discoverResult(Page page,
			HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {

			// The paging state is stored first because getPageWorkDiscover below receives only the
			// work id.
			PageUtil.setLimit(request);
			ContextContainer.setPage(page);

			String jobId = request.getParameter("jobId");

			String workIdStr = request.getParameter("workId");
			Long workId = null;
			WorkProcess workProcess = null;

			if (!StringUtils.isEmpty(workIdStr)) {
				workId = Long.valueOf(workIdStr);
				workProcess = workProcessService.getWorkProcessById(workId);
			} else if (!StringUtils.isEmpty(jobId)) {
				workProcess = workProcessService
						.getLastestWorkProcessByJob(Long.valueOf(jobId));
			}

			// With neither parameter, or no matching run, the response is an empty list and a
			// fresh Page, with success still true.
			if (workProcess == null) {
				map.put("list", new ArrayList<Object>());
				map.put("page", new Page());
				return map;
			}

			// The run's own id, also when it was found through jobId.
			Result result = workProcessService.getPageWorkDiscover(workProcess.getWorkId());
			map.put("workProcess", workProcess);

			// Only the exact value "true" marks the run as acknowledged; this happens after its
			// page has been read.
			if ("true".equals(request.getParameter("isMy"))) {
				workProcessService.acknowledgeWork(workProcess.getWorkId());
			}

			map.put("list", result.getContent());
			map.put("page", result.getPage());
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			ExceptionUtils.setExceptionMessage(ex, map);
		}
		return map;

	}

	/**
	 * Backs form validation. unique is true when validDiscoverName returns normally; otherwise it
	 * is false and the exception message becomes tipMessage, while success stays true in both
	 * cases. discoverId is passed as null when the parameter is absent or empty.
	 */
	@RequestMapping(params = "method=validName")
	@ResponseBody
	public Map<String, Object> validName(
			@RequestParam("name") String name, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			Long discoverId = null;
			if(!StringUtils.isEmpty(request.getParameter("discoverId"))){
				discoverId = Long.valueOf(request.getParameter("discoverId"));
			}
			discoverService.validDiscoverName(name,discoverId);
			map.put("unique", true);
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			map.put("unique", false);
			map.put("tipMessage", ex.getMessage());
		}
		return map;
	}
	
	/**
	 * Runs the same IP parsing used by execute, add and edit only to see whether it throws; the
	 * parsed result is discarded. The answer reuses the unique/tipMessage keys of validName.
	 */
	@RequestMapping(params = "method=validIp")
	@ResponseBody
	public Map<String, Object> validIp(
			@RequestParam("discoverType") Integer discoverType, HttpServletRequest request) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("success", true);
		try {
			
			DiscoverConstant.getDiscoverIps(
					discoverType, request);
			map.put("unique", true);
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug()) {
				ex.printStackTrace();
			}
			log.error(ex);
			map.put("unique", false);
			map.put("tipMessage", ex.getMessage());
		}
		return map;
	}


}
