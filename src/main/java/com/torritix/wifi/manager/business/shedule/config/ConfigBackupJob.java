/*
 * Builds one configuration-backup task for each device targeted by a backup profile, and emails a
 * summary when the job finishes. getTasks takes the profile from the entry or looks it up by job
 * id. It expands the profile's backup targets into devices and fills one TaskContext per device,
 * keyed by the context's task id. jobFinishBusinessHandler reloads the work process and resolves
 * the profile the same way, falling back to the process's business id. It tallies the job history
 * into success and failure counts and mails them to each listed address.
 */
package com.torritix.wifi.manager.business.shedule.config;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.business.shedule.EliteJobEntry;
import com.torritix.wifi.manager.business.shedule.JobResult;
import com.torritix.wifi.manager.business.shedule.ParallelJob;
import com.torritix.wifi.manager.business.task.EliteTask;
import com.torritix.wifi.manager.business.task.TaskContext;
import com.torritix.wifi.manager.comm.spring.SpringUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.config.BackupService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.config.BackupProfile;
import com.torritix.wifi.manager.persistent.eo.config.BackupTarget;
import com.torritix.wifi.manager.persistent.eo.job.WorkDetail;
import com.torritix.wifi.manager.persistent.eo.job.WorkProcess;
import com.torritix.wifi.manager.utils.email.SendEmailForBackUp;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ConfigBackupJob extends ParallelJob {
	private static final Logger log = Logger.getLogger(ConfigBackupJob.class.getName());

	
	
	/**
	 * Every Throwable, including a null profile or process, is caught and only logged at debug
	 * level, so a mail problem never escapes the job-finish step.
	 */
	protected void jobFinishBusinessHandler(JobResult jobResult,EliteJobEntry jobEntry){
		try {
			WorkProcessService workProcessService = (WorkProcessService)SpringUtils.getBean("workProcessService");
			WorkProcess process = workProcessService.getWorkProcessById(jobResult.getWorkProcessID());
			BackupProfile profile = ((ConfigBackupJobEntry)jobEntry).getProfile();
			if(profile ==null){
				BackupService backupService =(BackupService)SpringUtils.getBean("backupService") ;
				// Without a profile on the entry, the work process's business id is used as the
				// profile id.
				profile = backupService.findById(process.getBusinessId());
			}
			if(profile.getSendEmail()){
				Date startDate = jobResult.getStartTime();
				Date endDate = jobResult.getEndTime();
				List<Object> details =  jobResult.getJobHistory();
				int totalCount = 0;
				int success = 0;
				int fail = 0;
				String name = process.getName();
				// Each history entry counts once; any status other than DETAIL_SUCCESS counts as a
				// failure. For example, 5 details with 3 successes give total 5, success 3, fail
				// 2.
				if(details!=null){
					totalCount = details.size();
					for(Object object :details){
						WorkDetail detail = (WorkDetail)object;
						if(detail.getStatus().intValue() == JobConstants.DETAIL_SUCCESS){
							success++;
						}else{
							fail++;
						}
					}
				}
				// Addresses are split on commas without trimming, so "a,,b" yields three entries
				// and the empty middle one is skipped by the check below.
				String[] mailTo = profile.getMailTo().split(",");
				for(String email :mailTo){
					if(StringUtils.isNotEmpty(email)){
						SendEmailForBackUp.sendBackUpMail(email,startDate,endDate,name,totalCount,success,fail);
					}
				}
			}
		} catch (Throwable e) {
			log.debug(e.getMessage());
		}

	}
	
	/**
	 * Any missing profile or empty device set ends in an exception before a single task is
	 * created, so the job gets either a full task map or none.
	 */
	@Override
	protected Map<Long,EliteTask> getTasks(EliteJobEntry jobEntry) throws Exception{
		Long jobID = jobEntry.getJobId();
		BackupProfile profile = null;
		//get the first set profile for the backup
		profile = ((ConfigBackupJobEntry)jobEntry).getProfile();
		//if no profile was set on the entry, query it by jobID
		if(profile ==null && jobID != null){
			try {
				BackupService service = (BackupService)SpringUtils.getBean("backupService");
				profile = service.getBackupProfileByJobId(jobID);
			} catch (Exception ex) {
				log.error(ex);
			}
		}
		// A failed lookup is logged and leaves profile null, so it ends in the same exception as
		// an entry with no job id.
		if(profile==null){
			throw new Exception("There is no profile for the job");
		}
		Map<Long,EliteTask> tasks = new HashMap<Long, EliteTask>();
		//get all the backup target groups
		Set<BackupTarget> targets = profile.getBackupTargets();
		//get all the backup target devices
		Collection<NodeInfo> nodes = null;
		try {
			BackupService service = (BackupService)SpringUtils.getBean("backupService");
			nodes = service.getBackupDevicesByTragets(targets);
		} catch (Exception ex) {
			log.error(ex);
		}
		// A failed device lookup leaves nodes null and is reported the same way as an empty
		// result.
		if(nodes ==null || nodes.size() ==0){
			throw new  Exception("There is no target device for the job");
		}else{
			// The three lists are filled in one pass over nodes, so index i lines up each id with
			// its name and IP.
			List<Long> nodeIds = new Vector<Long>();
			List<String> nodeNames =new Vector<String>();
			List<String> nodeIPs = new Vector<String>();
			for(NodeInfo node:nodes){
				nodeIds.add(node.getNodeId());
				nodeNames.add(node.getName());
				nodeIPs.add(node.getIpAddress());
			}
			
			String fileName = profile.getFileName();
			if(nodeIds != null && nodeIds.size()>0){
				int i = 0;
				for(Long neId : nodeIds){
					String ip = "";
					// The node is re-read and its IP refreshed from its host name; on any failure
					// ip stays empty and the IP from the device lookup is used instead.
					try{
						NodeInfo info = HHNEConnection.getInstance().getNode(neId);
						HHNEConnection.getInstance().changeNodeIPByHostName(info);
						ip =info.getIpAddress();
					}catch(Exception ex){
					}
					TaskContext context = new TaskContext();
					context.put(TaskContext.TASK_NODE_ID,neId);
					context.put(TaskContext.TASK_PROFILE,profile);
					context.put(TaskContext.TASK_OWNER, jobEntry.getJobOwner());
					try{
						context.put(TaskContext.TASK_NODE_NAME,nodeNames.get(i));
						context.put(TaskContext.TASK_NODE_IP,StringUtils.isNotEmpty(ip) ? ip :nodeIPs.get(i));
						i++;
					}catch(Exception ex){
					}
					
					// The file name is added to the context only when the profile defines one.
					if(fileName != null)
						context.put(TaskContext.FILE_NAME,fileName);
					context.put(TaskContext.TASK_JOB_ID,jobID);
					ConfigBackupTask task = new ConfigBackupTask(context);
					tasks.put(context.getTaskId(), task);
				}
				return tasks;
			}else{
				throw new  Exception("There is no target device for the job");
			}
		}
	
	}
	

	/**
	 * No per-task work is done before or after execution; these hooks are empty.
	 */
	public void taskToBeExecuted(TaskContext taskContext) throws Exception {
		
	}
	public void taskWasExecuted(TaskContext context) throws Exception {
	}
	
}
