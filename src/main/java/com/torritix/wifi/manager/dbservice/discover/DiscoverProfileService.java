/*
 * Manages discover profiles together with their credentials and linked jobs, with each public call
 * running in one Spring transaction. Reads pass straight to DiscoverProfileDao. Save and update
 * check that the name is unique, stamp audit fields from the session user, write the profile and
 * then its credentials, and point any given job at the profile. Deletion checks whether a
 * profile's discovery is executing or its job is in progress, then removes its jobs, then its
 * credentials, then the profile.
 */
package com.torritix.wifi.manager.dbservice.discover;

import com.torritix.wifi.manager.business.shedule.JobScheduleService;
import com.torritix.wifi.manager.comm.properties.PropertiesUtils;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.dbservice.job.JobService;
import com.torritix.wifi.manager.dbservice.job.WorkProcessService;
import com.torritix.wifi.manager.exception.ErrorCode;
import com.torritix.wifi.manager.exception.WiFiRuntimeException;
import com.torritix.wifi.manager.persistent.dao.discover.DiscoverProfileDao;
import com.torritix.wifi.manager.persistent.dao.job.JobTableDAO;
import com.torritix.wifi.manager.persistent.eo.UserInfo;
import com.torritix.wifi.manager.persistent.eo.credential.SystemCredential;
import com.torritix.wifi.manager.persistent.eo.discover.DiscoverCredential;
import com.torritix.wifi.manager.persistent.eo.discover.DiscoverProfile;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.web.ContextContainer;
import com.torritix.wifi.manager.web.page.Result;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.tool.hbm2x.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class, RuntimeException.class })
public class DiscoverProfileService {

	@SuppressWarnings("unused")
	private static final Logger log = Logger.getLogger(DiscoverProfileService.class);

	@Autowired
	private DiscoverProfileDao discoverProfileDao;

	@Autowired
	private JobTableDAO jobTableDao;

	@Autowired
	private JobService jobService;

	@Autowired
	private WorkProcessService workProcess;

	public DiscoverProfile getDiscoverProfileById(Long discoverId) {
		return this.discoverProfileDao.findById(discoverId);
	}

	public List<DiscoverProfile> getAllDiscoverProfiles() {
		return this.discoverProfileDao.findAll();
	}

	public Set<DiscoverCredential> getDiscoverCredetials(Long discoverId) {
		DiscoverProfile discoverProfile = this.discoverProfileDao.findById(discoverId);
		return discoverProfile.getCredentials();
	}

	public List<SystemCredential> getSystemCredentialByDiscoverId(Long discoverId) {
		return this.discoverProfileDao.getSystemCredentialByDiscoverId(discoverId);
	}

	public Result getPageDiscoverProfiles() {
		return this.discoverProfileDao.getPageDiscoverProfiles();
	}

	// A null discoverId means a new profile, so any stored profile with this name fails. A
	// non-null id fails only on a profile with another id: editing profile 7 named "A" passes when
	// the only "A" is profile 7.
	public void validDiscoverName(String name, Long discoverId) {
		List<DiscoverProfile> list = this.discoverProfileDao.findByProperty("name", name);
		if (null == discoverId && list.size() > 0) {
			throw new WiFiRuntimeException(ErrorCode.Discover_Profile_Name_Exists, new Object[] { name });
		}
		if (null != discoverId) {
			for (DiscoverProfile profile : list) {
				if (!profile.getDiscoverId().equals(discoverId)) {
					throw new WiFiRuntimeException(ErrorCode.Discover_Profile_Name_Exists, new Object[] { name });
				}
			}
		}
	}

	public void saveDiscoverProfile(DiscoverProfile discoverProfile, JobTable jobTable) throws Exception {
		// The id is passed as null because the profile is new, so any existing profile with this
		// name is a conflict.
		validDiscoverName(discoverProfile.getName(), null);
		UserInfo user = ContextContainer.getSessionUserInfo();
		discoverProfile.setCreateBy(user.getUserName());
		discoverProfile.setCreateTime(new Date());
		this.discoverProfileDao.save(discoverProfile);
		if (discoverProfile.getCredentials() != null && discoverProfile.getCredentials().size() > 0) {
			this.discoverProfileDao.saveAllDiscoverCredentials(discoverProfile.getCredentials());
		}
		// The job is optional. When given, it is linked to the saved profile by template id and
		// renamed to the profile name.
		if (jobTable != null) {
			jobTable.setTemplateId(discoverProfile.getDiscoverId());
			jobTable.setJobName(discoverProfile.getName());
			this.jobService.updateJob(jobTable);
		}
	}

	public void updateDiscoverProfile(DiscoverProfile discoverProfile, JobTable jobTable) {
		UserInfo user = ContextContainer.getSessionUserInfo();
		// This repeats the name check from validDiscoverName inline, so the stored row with this
		// name and id can be reused as oldProfile.
		List<DiscoverProfile> list = this.discoverProfileDao.findByProperty("name",
				discoverProfile.getName());
		DiscoverProfile oldProfile = null;
		for (DiscoverProfile profile : list) {
			if (profile.getDiscoverId().equals(discoverProfile.getDiscoverId())) {
				oldProfile = profile;
			} else {
				throw new WiFiRuntimeException(ErrorCode.Discover_Profile_Name_Exists,
						new Object[] { discoverProfile.getName() });
			}
		}
		// No row matches when the name has changed, so the stored profile is loaded by id instead.
		if (oldProfile == null) {
			oldProfile = this.discoverProfileDao.findById(discoverProfile.getDiscoverId());
		}
		Set<DiscoverCredential> addCredentials = new HashSet<DiscoverCredential>();

		// credentials left in the old set after matching are deleted; matched and new ones are kept
		Set<DiscoverCredential> credentials = oldProfile.getCredentials();
		Set<DiscoverCredential> newCredentials = discoverProfile.getCredentials();
		DiscoverCredential oldCredential = null;
		// Credentials are matched by system credential id. A match keeps the stored row and
		// removes it from the old set so it survives deletion. An unmatched one is attached to
		// oldProfile as new. For example, old {1,2} and new {2,3} delete 1, keep 2 and add 3.
		for (DiscoverCredential newCredential : newCredentials) {
			oldCredential = null;
			for (DiscoverCredential credential : credentials) {
				if (credential.getSystemCredential().getCredentialId() == newCredential
						.getSystemCredential().getCredentialId()) {
					oldCredential = credential;
				}
			}
			if (oldCredential == null) {
				newCredential.setDiscoverProfile(oldProfile);
				addCredentials.add(newCredential);
			} else {
				credentials.remove(oldCredential);
				addCredentials.add(oldCredential);
			}
		}
		// After the loop the old set holds only credentials absent from the new set.
		this.discoverProfileDao.deleteAllCredentials(credentials);
		this.discoverProfileDao.saveAllDiscoverCredentials(addCredentials);
		// Identity and audit fields are copied onto the incoming object first, because
		// copyProperties then writes every property onto oldProfile and would otherwise overwrite
		// these with the incoming values.
		discoverProfile.setCreateBy(oldProfile.getCreateBy());
		discoverProfile.setCreateTime(oldProfile.getCreateTime());
		discoverProfile.setDiscoverId(oldProfile.getDiscoverId());
		discoverProfile.setJobId(oldProfile.getJobId());
		try {
			// Copies from the incoming profile into the persistent oldProfile. A reflection
			// failure becomes ERROR_REFLECT_103, and the stack trace is printed only in debug
			// mode.
			BeanUtils.copyProperties(discoverProfile, oldProfile);
		} catch (Throwable ex) {
			if (PropertiesUtils.getSystemDebug())
				ex.printStackTrace();
			throw new WiFiRuntimeException(ErrorCode.ERROR_REFLECT_103);
		}
		oldProfile.setUpdateBy(user.getUserName());
		oldProfile.setUpdateTime(new Date());
		// The merged set is set after the copy, since the copy put the incoming credential set on
		// oldProfile.
		oldProfile.setCredentials(addCredentials);
		this.discoverProfileDao.save(oldProfile);
		if (jobTable != null) {
			jobTable.setTemplateId(discoverProfile.getDiscoverId());
			jobTable.setJobName(discoverProfile.getName());
			this.jobService.updateJob(jobTable);
		} else {
			// With no job argument, the first discover job linked to this profile is renamed so
			// its name follows the profile.
			List<JobTable> jobs = this.jobTableDao.getJobTableByTemplateId(discoverProfile.getDiscoverId(),
					JobConstants.JOB_BUSINESS_DISCOVER);
			if (jobs != null && jobs.size() > 0) {
				JobTable table = jobs.get(0);
				table.setJobName(discoverProfile.getName());
				this.jobService.updateJob(table);
			}
		}
	}

	public void deleteDiscoverProfileByIds(String discoverIds) throws Exception {
		// Ids are comma separated, and empty pieces are skipped: "3,,5," handles 3 and 5. A
		// non-numeric piece makes Long.valueOf throw.
		String[] id = discoverIds.split(",");
		Long discoverId = null;
		DiscoverProfile discoverProfile = null;
		for (String strId : id) {
			if (!StringUtils.isEmpty(strId)) {
				discoverId = Long.valueOf(strId);
				// An executing discovery or an in-progress job aborts the whole call, rolling back
				// profiles already deleted in it.
				if (this.workProcess.businessIsExecute(discoverId, JobConstants.JOB_BUSINESS_DISCOVER)) {
					throw new WiFiRuntimeException(ErrorCode.ERROR_Discover_IS_Running_5000);
				}
				List<JobTable> jobtTables = this.jobTableDao.getJobTableByTemplateId(discoverId,
						JobConstants.JOB_BUSINESS_DISCOVER);
				for (JobTable job : jobtTables) {
					if (JobConstants.JOB_STATUS_InProgress == job.getStatus().intValue()) {
						throw new WiFiRuntimeException(ErrorCode.ERROR_Discover_IS_Running_5000);
					}
					// Jobs still in the init state are removed from the scheduler. Errors there
					// are ignored so the job rows are still deleted.
					if (JobConstants.JOB_STATUS_Init == job.getStatus().intValue()) {
						try {
							JobScheduleService jobScheduleService = new JobScheduleService();
							jobScheduleService.deleteJob(job.getJobId());
						} catch (Throwable e) {
						}
					}
				}
				// Jobs are deleted first, then credentials, then the profile.
				this.jobTableDao.deleteAll(jobtTables);
				discoverProfile = this.discoverProfileDao.findById(discoverId);
				this.discoverProfileDao.deleteAllCredentials(discoverProfile.getCredentials());
				this.discoverProfileDao.delete(discoverProfile);
			}
		}
	}

	public List<DiscoverProfile> findByJobId(Long jobId) {
		return this.discoverProfileDao.findByJobId(jobId);
	}

}
