/*
 * Handles the configuration-backup screens and returns every answer as a JSON map: page setup
 * metadata, creating, editing and deleting backup profiles, running a backup at once, and listing
 * work-process results. The create, run and edit handlers all pass the client's comma-separated
 * selection through getBackupTargets to build the BackupTarget set stored on the profile, then
 * hand the profile to the backup service or ConfigManagement. Most handlers start the map with
 * success=true and catch Throwable, so ExceptionUtils writes the error into the same map instead
 * of an exception reaching the client. Add, execute, edit and delete register an AuditLogMo with
 * ContextContainer before their work begins.
 */
package com.torritix.wifi.manager.web.action.config;

import com.torritix.wifi.manager.business.config.ConfigManagement;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.comm.cache.PropertyCache;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.comm.xml.ParseFieldConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseFormConfigXml;
import com.torritix.wifi.manager.comm.xml.ParseSectionConfig;
import com.torritix.wifi.manager.constant.AuditLogConstant;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.admin.GroupNodeService;
import com.torritix.wifi.manager.dbservice.config.BackupService;
import com.torritix.wifi.manager.dbservice.config.ConfigFileService;
import com.torritix.wifi.manager.dbservice.device.NodeService;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.ExceptionUtils;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.eo.NodeGroup;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.config.BackupProfile;
import com.torritix.wifi.manager.persistent.eo.config.BackupTarget;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.utils.GenerateMapObj;
import com.torritix.wifi.manager.utils.StepUtils;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.mo.PropertyMo;
import com.torritix.wifi.manager.web.mo.admin.AuditLogMo;
import com.torritix.wifi.manager.web.mo.fields.TableMo;
import com.torritix.wifi.manager.web.page.Page;
import com.torritix.wifi.manager.web.page.PageUtil;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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

@Controller
@RequestMapping("data/config/backup.do")
public class BackupController {
    private static Logger log = Logger.getLogger(BackupController.class);

    @Autowired
    private BackupService backupService;
    @Autowired
    private ConfigFileService configFilseService;
    @Autowired
    private WorkProcessService workProcessService;
    @Autowired
    private NodeService nodeService;
    @Autowired
    private GroupNodeService groupService;
    @Autowired
    private JobService jobService;

    @RequestMapping(params = "method=initPage")
    @ResponseBody
    public Map<String, Object> initPage() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("configBackup");
            map.put("table", tableMo);
            map.put("section", ParseSectionConfig.getSectionByConfig("configBackup"));
            map.put("step", StepUtils.getStepMap("step.backup"));
            map.put("deiviceSimple", ParseFieldConfigXml.getDefaultTableByType("deiviceSimple"));
            map.put("groupSimple", ParseFieldConfigXml.getDefaultTableByType("groupSimple"));
            map.put("processTable", ParseFieldConfigXml.getDefaultTableByType("workProcessResult"));
            // Option lists for the client's drop-downs: job status, schedule choices and job
            // execution status, each a list of PropertyMo.
            List<PropertyMo> mosStatus = PropertyCache.getPropertyCache().getProperty("job.status");
            map.put("status", mosStatus);
            List<PropertyMo> mosSchedule = PropertyCache.getPropertyCache().getProperty("report.schedule");
            map.put("data", mosSchedule);
            List<PropertyMo> JobExecuteStatus = PropertyCache.getPropertyCache().getProperty("job.execute.status");
            map.put("JobExecuteStatus", JobExecuteStatus);
            TableMo resultList = ParseFieldConfigXml.getDefaultTableByType("resultListConfig");
            map.put("resultList", resultList);
            map.put("workProcess", ParseFieldConfigXml.getDefaultTableByType("workProcess"));

            map.put("scheduleForm", ParseFormConfigXml.getFiedlConfigByType("recurrenceForm"));
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    @RequestMapping(params = "method=getProcessResult")
    @ResponseBody
    public Map<String, Object> getProcessResult(Page page, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            // 设置分页参数
            PageUtil.setLimit(request);

            // The page is stored in ContextContainer before the service call, which receives only
            // a job id, after PageUtil.setLimit has read the paging limits from the request.
            ContextContainer.setPage(page);

            String backupId = request.getParameter("backupId");
            // Jobs are looked up by template id and the config-backup business type; when several
            // match, only the first is used.
            List<JobTable> jobs = jobService.getJobTableByTemplateIds(backupId, JobConstants.JOB_BUSINESS_CONFIG_BACKUP);
            map.put("success", true);
            Result result = new Result();
            if (jobs.size() > 0) {
                JobTable job = jobs.get(0);

                result = workProcessService.getPageWorkProcess(job.getJobId());
                // 每页的数据
                map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(), "workProcessResult"));
                // 分页信息
                map.put("page", result.getPage());
            } else {
                // With no job yet, the response holds an empty Page and no "list" entry, so the
                // client shows an empty grid.
                map.put("page", new Page());
            }
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    @RequestMapping(params = "method=add")
    @ResponseBody
    public Map<String, Object> add(BackupProfile backupProfile, @RequestParam("addEntitys") String addEntitys, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile, 
        		"{job.addConfigBackupJob}: "+backupProfile.getName(), "");
        // The audit entry is registered before validation, so a request rejected for an empty
        // selection still has an audit entry.
        ContextContainer.addAuditLog(auditLog);
        try {
            log.debug("config backup begin");
            Set<BackupTarget> backupTargets = new HashSet<BackupTarget>();
            // An empty selection returns success=false with a localized message, and nothing is
            // saved.
            if (StringUtils.isEmpty(addEntitys)) {
                map.put("success", false);
                map.put("message", SpringUtils.getMessage("entity.select.error", null));
                return map;
            }
            backupTargets = getBackupTargets(addEntitys, backupProfile);
            backupProfile.setBackupTargets(backupTargets);

            String executionType = request.getParameter("executionType");
            JobTable jobTable = null;
            // Worked case: executionType "" or missing leaves jobTable null, and the check at the
            // createNewProfile call then passes null either way; only a non-empty value builds a
            // job. A non-numeric value makes Integer.parseInt throw, and the Throwable handler
            // reports it.
            if (StringUtils.isNotEmpty(executionType)) {
                jobTable = JobConstants.getJobTable(true, JobConstants.JOB_BUSINESS_CONFIG_BACKUP, Integer.parseInt(executionType), request);
                // A missing "enable" parameter parses as false, so the job is saved disabled.
                jobTable.setEnable(Boolean.parseBoolean(request.getParameter("enable")));
                // The job stores its file name as one "key=value" parameter, e.g.
                // FILE_NAME=<profile file name>.
                jobTable.setParams(TaskContext.FILE_NAME + "=" + backupProfile.getFileName());
                jobTable.setJobName(backupProfile.getName());
            }

            backupService.createNewProfile(backupProfile, executionType == null ? null : jobTable);
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    @RequestMapping(params = "method=execute")
    @ResponseBody
    public Map<String, Object> execute(BackupProfile backupProfile, JobTable jobTable, @RequestParam("addEntitys") String addEntitys, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile, 
        		"{job.executeConfigBackupJob}: "+backupProfile.getName(), "");
        ContextContainer.addAuditLog(auditLog);
        try {
            log.debug("config backup begin");
            // 当前登录用户
            UserInfo user = ContextContainer.getSessionUserInfo();

            Set<BackupTarget> backupTargets = new HashSet<BackupTarget>();
            if (StringUtils.isEmpty(addEntitys)) {
                map.put("success", false);
                map.put("message", SpringUtils.getMessage("entity.select.error", null));
                return map;
            }
            backupTargets = getBackupTargets(addEntitys, backupProfile);
            backupProfile.setBackupTargets(backupTargets);
            // The profile is stamped with the session user's name before it is handed to
            // ConfigManagement.backup.
            backupProfile.setCreateBy(user.getUserName());

            Long workId = ConfigManagement.backup(backupProfile);
            map.put("workId", workId);
        } catch (WiFiRuntimeException e) {
        	// report a running job as a backup-specific error
            WiFiRuntimeException e1 = (WiFiRuntimeException) e;
            log.error(e1);
            // A "job is running" error is reported under the backup-run error code; any other
            // WiFiRuntimeException passes through unchanged.
            if(e1.getErrorCode() == ErrorCode.JOB_Delete_isRunning) {
            	e1 = new WiFiRuntimeException(ErrorCode.Backup_Execute_Job_Processing);
            }
            ExceptionUtils.setExceptionMessage(e1, map);
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    /**
     * @Title: getDetail
     * @Description: get detail data
     * @param id
     * @return
     * @return Map<String,Object> return type
     */
    @RequestMapping(params = "method=getDetail")
    @ResponseBody
    public Map<String, Object> getDetail(@RequestParam("id") Long id) {
        // Unlike the other handlers, success is set only after the lookup finishes, so on failure
        // the map holds just what ExceptionUtils writes.
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            BackupProfile profile = backupService.findById(id);
            Set<BackupTarget> targets = profile.getBackupTargets();
            Iterator<BackupTarget> iter = targets.iterator();
            StringBuilder nodeId = new StringBuilder();
            StringBuilder groupId = new StringBuilder();
            // Sorts the profile's targets into two id lists, each value prefixed by a comma.
            // Example: group 3 and devices 7 and 9 give groupId ",3" and nodeId ",7,9", and
            // substring(1) later trims these to "3" and "7,9". A target of any other condition
            // type is ignored.
            while (iter.hasNext()) {
                BackupTarget target = iter.next();
                if (target.getConditionType() == JobConstants.JobTarget_Condition_DeviceGroup) {
                    groupId.append(",").append(target.getConditionId());
                }
                if (target.getConditionType() == JobConstants.JobTarget_Condition_DeviceIDs) {
                    nodeId.append(",").append(target.getConditionId());
                }
            }
            List<NodeInfo> nodes = new ArrayList<NodeInfo>();
            // The service is called only when at least one device id was collected; otherwise the
            // list stays empty.
            if (StringUtils.isNotEmpty(nodeId.toString())) { nodes = nodeService.getNodeByIds(nodeId.toString().substring(1)); }
            List<NodeGroup> groups = new ArrayList<NodeGroup>();
            if (StringUtils.isNotEmpty(groupId.toString())) {
                groups = groupService.getNodeGroupByIds(groupId.toString().substring(1));
            }
            // The mixed list holds device rows converted by the "deiviceSimple" config, followed
            // by one map per group with keys groupId, name and deviceType, so the client can tell
            // the two kinds apart by their keys.
            List returnList = new ArrayList();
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

    @RequestMapping(params = "method=edit")
    @ResponseBody
    public Map<String, Object> edit(BackupProfile backupProfile, @RequestParam("addEntitys") String addEntitys, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile, "{job.editConfigBackupJob}: "+backupProfile.getName(), "");
        ContextContainer.addAuditLog(auditLog);
        try {
            log.debug("config backup edit begin");
            if (StringUtils.isEmpty(addEntitys)) {
                map.put("success", false);
                map.put("message", SpringUtils.getMessage("entity.select.error", null));
                return map;
            }
            Set<BackupTarget> backupTargets = new HashSet<BackupTarget>();
            backupTargets = getBackupTargets(addEntitys, backupProfile);
            backupProfile.setBackupTargets(backupTargets);
            String executionType = request.getParameter("executionType");
            JobTable jobTable = null;
            if (StringUtils.isNotEmpty(executionType)) {
                jobTable = JobConstants.getJobTable(true, JobConstants.JOB_BUSINESS_CONFIG_BACKUP, Integer.parseInt(executionType), request);
                jobTable.setEnable(Boolean.parseBoolean(request.getParameter("enable")));
                // Without jobId the JobTable keeps whatever id JobConstants.getJobTable gave it.
                if (StringUtils.isNotEmpty(request.getParameter("jobId"))) {
                    jobTable.setJobId(Long.parseLong(request.getParameter("jobId")));
                }
                jobTable.setParams(TaskContext.FILE_NAME + "=" + backupProfile.getFileName());
            }
            // As in add, a null executionType sends null to the service, and an empty one also
            // sends null because jobTable was never built.
            backupService.updateNewProfile(backupProfile, executionType == null ? null : jobTable);
        } catch (WiFiRuntimeException e) {
        	// report a running job as a backup-specific error
            WiFiRuntimeException e1 = (WiFiRuntimeException) e;
            log.error(e1);
            // A "job is running" error is reported under the backup-edit error code.
            if(e1.getErrorCode() == ErrorCode.JOB_Delete_isRunning) {
            	e1 = new WiFiRuntimeException(ErrorCode.Backup_Edit_Job_Processing);
            }
            ExceptionUtils.setExceptionMessage(e1, map);
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    @RequestMapping(params = "method=delete")
    @ResponseBody
    public Map<String, Object> delete(@RequestParam("ids") String backupIds) {
        AuditLogMo auditLog = new AuditLogMo(AuditLogConstant.CategoryConfigFile, "{job.delConfigBackupJob}", "");
        ContextContainer.addAuditLog(auditLog);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            backupService.deleteByIds(backupIds);
        } catch (WiFiRuntimeException e) {
        	// report a running job as a backup-specific error
            WiFiRuntimeException e1 = (WiFiRuntimeException) e;
            log.error(e1);
            if(e1.getErrorCode() == ErrorCode.JOB_Delete_isRunning) {
            	e1 = new WiFiRuntimeException(ErrorCode.Backup_Del_Job_Processing);
            }
            // On failure the audit entry registered above is marked failed and given the error
            // message, so the audit trail records the failed delete.
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(e1.getMessage());
            ExceptionUtils.setExceptionMessage(e1, map);
        } catch (Throwable e) {
            log.error(e);
            auditLog.setStatus(AuditLogConstant.StatusFailure);
            auditLog.setDescription(e.getMessage());
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    /**
     * @Title: deleteEnable
     * @Description: delete enable data
     * @param backupIds
     * @return
     * @return Map<String,Object> return type
     */
    @RequestMapping(params = "method=deleteEnable")
    @ResponseBody
    public Map<String, Object> deleteEnable(@RequestParam("ids") String backupIds) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            // The service result goes back under "data"; this handler registers no audit entry.
            map.put("data", backupService.deleteEnableByIds(backupIds));
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }

    /**
     * @Title: getLatest10
     * @Description: get node Config files
     * @param nodeId
     * @return
     * @return Map<String,Object> return type
     */
    @RequestMapping(params = "method=getLatest10")
    @ResponseBody
    public Map<String, Object> getLatest10(@RequestParam("nodeId") Long nodeId) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            // The file list comes from the service already limited to the node's latest files;
            // each file is converted with the "configFile" field config.
            List configFiles = configFilseService.getLastestConfigFilesByNodeId(nodeId);
            List<Map<String, Object>> listValues = GenerateMapObj.getTransferObjectByType(configFiles, "configFile");
            TableMo tableMo = ParseFieldConfigXml.getDefaultTableByType("configFileShow");
            map.put("table", tableMo);
            // The table object is already in the map, so filling its tbody after the put still
            // sends the rows in the response.
            tableMo.setTbody(listValues);
        } catch (Throwable e) {
            log.error(e);
            ExceptionUtils.setExceptionMessage(e, map);
        }
        return map;
    }


    /**
     * @Title: result
     * @Description: show the work process result
     * @return Map<String,Object> return type
     */
    @RequestMapping(params = "method=result")
    @ResponseBody
    public Map<String, Object> discoverResult(Page page, HttpServletRequest request) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        try {
            // 设置分页参数
            PageUtil.setLimit(request);

            ContextContainer.setPage(page);

            
            String jobId = request.getParameter("jobId");
            String workIdStr = request.getParameter("workId");
            
            Long workId = null;
            WorkProcess workProcess = null;
            if(!StringUtils.isEmpty(workIdStr)) {
            	// A non-numeric workId or jobId makes Long.valueOf throw, and the catch below
            	// turns it into the error response.
            	workId = Long.valueOf(workIdStr);
            	workProcess = workProcessService.getWorkProcessById(workId);
            }else if(!StringUtils.isEmpty(jobId)) {
            	// if workId is null, just search latest work process by jobId
            	workProcess = workProcessService.getLastestWorkProcessByJob(Long.valueOf(jobId));
            }
            
            // Covers three cases: neither id was sent, the workId matched nothing, or the job has
            // no work process yet; all three report JOB_WorkProcess_isNull.
            if(workProcess == null) {
            	throw new WiFiRuntimeException(ErrorCode.JOB_WorkProcess_isNull);
            }
            // The detail page is loaded by the id of the work process that was found.
            Result result = workProcessService.getPageWorkDetail(workProcess.getWorkId());
            // 每页的数据
            map.put("workProcess", workProcess);
            map.put("list", GenerateMapObj.getTransferObjectByType(result.getContent(), "resultListConfig"));
            // 分页信息
            map.put("page", result.getPage());
        } catch (Throwable ex) {
            // Stack traces go to the console only when the system debug property is on; the error
            // is logged either way.
            if (PropertiesUtils.getSystemDebug()) {
                ex.printStackTrace();
            }
            log.error(ex);
            ExceptionUtils.setExceptionMessage(ex, map);
        }
        return map;
    }

    /**
     * Parses the selection string into BackupTarget rows tied to profile. Items are separated by
     * commas, and each item is "group", "group_device" or "_device". Example "5,5_12,,_8": "5"
     * adds group 5; "5_12" adds group 5 and device 12; the empty item is skipped; "_8" splits to
     * ["", "8"] and adds only device 8. Any non-numeric id throws NumberFormatException to the
     * calling handler.
     */
    public Set<BackupTarget> getBackupTargets(String addEntitys, BackupProfile profile) {
        Set<BackupTarget> backupTargets = new HashSet<BackupTarget>();
        String[] entity = addEntitys.split(",");
        for (int i = 0; i < entity.length; i++) {
            if (StringUtils.isNotEmpty(entity[i])) {
                String[] args = entity[i].split("_");
                // String.split drops trailing empty strings, so "5_" yields ["5"] and is handled
                // here as a bare group 5.
                if (args.length == 1) {
                    if (StringUtils.isNotEmpty(args[0])) {
                        backupTargets.add(new BackupTarget(JobConstants.JobTarget_Condition_DeviceGroup, Long.parseLong(args[0]), profile));
                    }
                } else {
                    // Parts after the second underscore are ignored; only args[0] and args[1] are
                    // read.
                    if (StringUtils.isNotEmpty(args[0])) {
                        backupTargets.add(new BackupTarget(JobConstants.JobTarget_Condition_DeviceGroup, Long.parseLong(args[0]), profile));
                    }
                    if (StringUtils.isNotEmpty(args[1])) {
                        backupTargets.add(new BackupTarget(JobConstants.JobTarget_Condition_DeviceIDs, Long.parseLong(args[1]), profile));
                    }
                }

            }
        }
        return backupTargets;
    }

}
