/*
 * Manages configuration backup profiles and the scheduled jobs that run them. Creating or updating
 * a profile stamps the session user, persists the profile, then names a JobTable after it and
 * links it through templateId before handing it to JobService. Deleting profiles first removes
 * their backup jobs. The service also resolves a profile's targets, either device groups or single
 * device ids, into NodeInfo objects from the HHNEConnection singleton, listing each node once.
 */
package com.torritix.wifi.manager.dbservice.config;

import com.torritix.wifi.manager.business.neconnection.HHNEConnection;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.persistent.dao.NodeGroupDAO;
import com.torritix.wifi.manager.persistent.dao.NodeInfoDAO;
import com.torritix.wifi.manager.persistent.dao.config.BackupDao;
import com.torritix.wifi.manager.persistent.dao.job.JobTableDAO;
import com.torritix.wifi.manager.persistent.eo.NodeGroup;
import com.torritix.wifi.manager.persistent.eo.NodeGroupDtl;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.config.BackupProfile;
import com.torritix.wifi.manager.persistent.eo.config.BackupTarget;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.web.ContextContainer;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class, RuntimeException.class })
public class BackupService {

	/**
	 * jobTableDao
	 */
	@Autowired
	private JobTableDAO jobTableDao;
	/**
	 * jobService
	 */
	@Autowired
	private JobService jobService;
	
	/**
	 * backupDao
	 */
	@Autowired
	private BackupDao backupDao;
	/**
	 * nodeInfoDao
	 */
	@Autowired
	private NodeInfoDAO nodeInfoDao;
	/**
	 * nodeGroupDao
	 */
	@Autowired
	private NodeGroupDAO nodeGroupDao;
	
	public BackupProfile findById(Long id) {
		return backupDao.findById(id);
	}
	
	public List<NodeInfo> getBackupNodes(BackupProfile backupProfile) {
		
		return null;
	}

	/**
	 * create a new profile
	 * @param backupProfile
	 * @param jobTable
	 * @throws Exception 
	 */
	public void createNewProfile(BackupProfile backupProfile, JobTable jobTable) throws Exception {
		UserInfo userInfo = ContextContainer.getSessionUserInfo();
		backupProfile.setCreateBy(userInfo.getUserName());
		backupProfile.setCreateTime(new Date());
		// The profile is saved before the job is linked. The job then takes the profile's backupId
		// as templateId and the profile name as job name.
		backupDao.save(backupProfile);
		if(jobTable != null) {
			jobTable.setTemplateId(backupProfile.getBackupId());
			jobTable.setJobName(backupProfile.getName());
			jobService.updateJob(jobTable);
		}
	}

	/**
	 * update profile
	 * @param backupProfile
	 * @param jobTable 
	 * @throws Exception 
	 */
	public void updateNewProfile(BackupProfile backupProfile, JobTable jobTable) throws Exception {
		// Only the listed fields come from the input. Creation data and any other stored fields
		// stay as they are in the database.
		BackupProfile dbProfile = findById(backupProfile.getBackupId());
		dbProfile.setDescription(backupProfile.getDescription());
		dbProfile.setFileName(backupProfile.getFileName());
		dbProfile.setName(backupProfile.getName());
		dbProfile.setVersion(backupProfile.getVersion());
		dbProfile.setSendEmail(backupProfile.getSendEmail());
		dbProfile.setMailTo(backupProfile.getMailTo());
		UserInfo userInfo = ContextContainer.getSessionUserInfo();
		dbProfile.setUpdateBy(userInfo.getUserName());
		dbProfile.setUpdateTime(new Date());
		
		// The stored targets are deleted and replaced wholesale by the incoming collection rather
		// than merged.
		backupDao.deleteAllTargets(dbProfile.getBackupTargets());
		dbProfile.setBackupTargets(backupProfile.getBackupTargets());
		backupDao.attachDirty(dbProfile);
		
		// Without a JobTable from the caller, the first existing backup job of the profile is
		// renamed, so the job name keeps following the profile name. If no job exists, no job
		// changes.
		if(jobTable != null) {
			jobTable.setTemplateId(backupProfile.getBackupId());
			jobTable.setJobName(backupProfile.getName());
			jobService.updateJob(jobTable);
		} else {
			List<JobTable> jobs = jobTableDao.getJobTableByTemplateId(backupProfile.getBackupId(), JobConstants.JOB_BUSINESS_CONFIG_BACKUP);
			if(jobs != null && jobs.size() > 0) {
				JobTable table = jobs.get(0);
				table.setJobName(backupProfile.getName());
				jobService.updateJob(table);
			}
		}
		
	}

	// Backup jobs tied to these profiles are removed through JobService before the profiles
	// themselves are deleted.
	public void deleteByIds(String backupIds) {
		List<JobTable> jobs = jobTableDao.getJobTableByTemplateIds(backupIds, JobConstants.JOB_BUSINESS_CONFIG_BACKUP);
		
		for (JobTable jobTable : jobs) {
			jobService.removeJob(jobTable.getJobId());
		}
		
		List<BackupProfile> profiles = backupDao.findByIds(backupIds);
		backupDao.deleteAll(profiles);
	}

	/**
	 * Returns true if any backup job of the given profiles is in the init status.
	 * @param backupIds
	 * @return
	 */
	public boolean deleteEnableByIds(String backupIds) {
		List<JobTable> jobs = jobTableDao.getJobTableByTemplateIds(backupIds, JobConstants.JOB_BUSINESS_CONFIG_BACKUP);
		for (JobTable jobTable : jobs) {
			// Returns on the first job in init status. If the ids match no jobs, the result is
			// false.
			if(jobTable.getStatus().intValue() == JobConstants.JOB_STATUS_Init) {
				return true;
			}
		}
		return false;
	}

	public Collection<NodeInfo> getBackUpDevice(Long backupId) {
		
		return backupDao.getBackupNodeByBackupId(backupId);
		
	}

	/**
	 * Collects the connected nodes addressed by the targets, either as device groups or device ids.
	 * @param backupTargets
	 * @return
	 */
	public Collection<NodeInfo> getBackupDevicesByTragets(Collection<BackupTarget> backupTargets) {
		
		// Keyed by node id so that a node reached twice is kept once. Example: node 7 in a
		// targeted group and also listed by id appears once. The order of the returned values is
		// not defined.
		Map<Long, NodeInfo> nodes = new HashMap<Long, NodeInfo>();
		for (BackupTarget targets: backupTargets) {
			// Targets whose condition type is neither device group nor device ids are ignored.
			// Group members and ids that HHNEConnection does not return are skipped.
			if(JobConstants.JobTarget_Condition_DeviceGroup == targets.getConditionType().intValue()) {
				NodeGroup group = nodeGroupDao.findById(targets.getConditionId());
				if(group != null) {
					for(NodeGroupDtl grouDtl : group.getNodegroupdtls()) {
						NodeInfo node = HHNEConnection.getInstance().getNode(grouDtl.getNodeinfo().getNodeId());
						if(node != null && !nodes.containsKey(node.getNodeId())) {
							nodes.put(node.getNodeId(), node);
						}
					}
				}
				
			} else if(JobConstants.JobTarget_Condition_DeviceIDs == targets.getConditionType().intValue()) {
				NodeInfo node = HHNEConnection.getInstance().getNode(targets.getConditionId());
				if(node != null && !nodes.containsKey(targets.getConditionId())) {
					nodes.put(node.getNodeId(), node);
				}
			}
		}
		
		return nodes.values();
	}
	
	/**
	 * get backup profile by job id
	 * @param id
	 * @return
	 */
	public  BackupProfile getBackupProfileByJobId(Long id) {
		return backupDao.getBackupProfileByJobId(id);
	}
}
