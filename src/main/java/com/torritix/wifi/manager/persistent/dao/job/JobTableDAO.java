/*
 * A Spring component that reads and updates JobTable rows, and the job targets and nodes tied to
 * them, through the injected BaseCrudDao. The plain CRUD methods forward entities and log then
 * rethrow any RuntimeException. The other queries build HQL, and in one case native SQL, with
 * positional "?" parameters. Those parameters are bound in array order, so the order of values
 * must match the order of the placeholders. Some lookups take comma-separated id strings and
 * expand them into an IN list with one placeholder per non-blank entry. The single-row lookups
 * return the first match, or null when there is none.
 */
package com.torritix.wifi.manager.persistent.dao.job;

import com.torritix.wifi.manager.comm.dao.BaseCrudDao;
import com.torritix.wifi.manager.constant.JobConstants;
import com.torritix.wifi.manager.persistent.eo.NodeInfo;
import com.torritix.wifi.manager.persistent.eo.job.JobTable;
import com.torritix.wifi.manager.persistent.eo.job.JobTarget;
import com.torritix.wifi.manager.utils.DateUtils;
import com.torritix.wifi.manager.web.page.Result;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class JobTableDAO {
	@Autowired
	private BaseCrudDao baseCurdDao;
	private static final Logger log = Logger.getLogger(JobTableDAO.class);
	/**
	 * These are JobTable property names, to be passed as propertyName to findByProperty.
	 */
	public static final String JOB_NAME = "jobName";
	public static final String DESCRIPTION = "description";
	public static final String JOB_TYPE = "jobType";
	public static final String BUSINESS_TYPE = "businessType";
	public static final String ENABLE = "enable";
	public static final String EXECUTION_TYPE = "executionType";
	public static final String SCHEDULE_TIME = "scheduleTime";
	public static final String RECURRENT_TYPE = "recurrentType";
	public static final String SCHEDULE_DAY = "scheduleDay";
	public static final String SCHEDULE_WEEK = "scheduleWeek";
	public static final String SCHEDULE_MONTH = "scheduleMonth";
	public static final String MONTH_DAY = "monthDay";
	public static final String START_TIME = "startTime";
	public static final String END_TYPE = "endType";
	public static final String STATUS = "status";
	public static final String LAST_EXEC_STATUS = "lastExecStatus";

	public static final String TARGET = "target";

	public static final String PARAMS = "params";

	public static final String CREATE_BY = "createBy";

	public static final String UPDATE_BY = "updateBy";

	public void save(JobTable jobTable) {
		log.debug("saving JobTable instance");
		try {
			baseCurdDao.save(jobTable);

		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void saveAll(Collection<JobTable> jobTables) {
		log.debug("saving JobTable instance:" + jobTables.size());
		try {
			baseCurdDao.saveOrUpdateAll(jobTables);

		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void saveAllTarget(Collection<JobTarget> jobTargets) {
		// Forwards JobTarget rows, not JobTable rows, to the same batch saveOrUpdateAll call.
		log.debug("saving JobTable instance:" + jobTargets.size());
		try {
			baseCurdDao.saveOrUpdateAll(jobTargets);

		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(JobTable jobTable) {
		log.debug("deleting JobTable instance");
		try {
			baseCurdDao.delete(jobTable);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public void deleteAll(Collection<JobTable> jobTables) {
		log.debug("batch deleting JobTable instance:" + jobTables.size());
		try {
			baseCurdDao.deleteAll(jobTables);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public JobTable findById(Long id) {
		log.debug("findById JobTable:" + id);
		try {
			// The key is a Long here, and the object returned by get is cast to JobTable.
			JobTable instance = (JobTable) baseCurdDao.get(JobTable.class, id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	public List<JobTable> getJobTableByIds(String jobIds) {
		log.debug("get JobTable By Ids:" + jobIds);
		// A null, empty or whitespace-only string returns an empty list without running a query.
		if (StringUtils.isBlank(jobIds)) {
			return new ArrayList<JobTable>(0);
		}
		StringBuffer sql = new StringBuffer(
				"from JobTable e where 1=1 and e.jobId in(");
		List<Long> paras = new ArrayList<>();
		// Each non-blank entry adds one "?," and one Long parameter. An entry that is not a plain
		// decimal number, including one with surrounding spaces, makes Long.valueOf throw
		// NumberFormatException.
		for (String jobId : jobIds.split(",")) {
			if (!StringUtils.isBlank(jobId)) {
				sql.append("?,");
				paras.add(Long.valueOf(jobId));
			}
		}
		// This drops the trailing comma before the closing parenthesis is added. For example,
		// "3,,5" skips the blank entry and yields "in(?,?)" with parameters 3 and 5.
		String toString = sql.substring(0, sql.length() - 1);
		return baseCurdDao.getListWidthoutWebLimit(toString + ")",
				paras.toArray());
	}

	public JobTable getJobTableForNMS300BKRS() {
		log.debug("get JobTable For System Backup and Restore.");
		StringBuffer sql = new StringBuffer(
				"from JobTable e where 1=1 and e.businessType = 9 and e.jobName = 'Scheduled System Backup'");
		List<JobTable> jobs = baseCurdDao.getListWidthoutWebLimit(sql
				.toString());
		// Returns the first row in whatever order the query yields, or null when no job matches.
		if (jobs.size() > 0) {
			return jobs.get(0);
		}
		return null;
	}

	public List<JobTable> getJobTableByTemplateIds(String templateIds,
			int businessType) {
		log.debug("get JobTable By templateIds:" + templateIds);
		if (StringUtils.isBlank(templateIds)) {
			return new ArrayList<JobTable>(0);
		}
		StringBuffer sql = new StringBuffer(
				"from JobTable e where 1=1 and e.businessType = "
						+ businessType + "and e.templateId in(");
		List<Long> paras = new ArrayList<>();
		// The same expansion as in getJobTableByIds: one placeholder per non-blank id, and the
		// trailing comma is trimmed below.
		for (String jobId : templateIds.split(",")) {
			if (!StringUtils.isBlank(jobId)) {
				sql.append("?,");
				paras.add(Long.valueOf(jobId));
			}
		}
		String toString = sql.substring(0, sql.length() - 1);
		return baseCurdDao.getListWidthoutWebLimit(toString + ")",
				paras.toArray());
	}

	public List<JobTable> findByProperty(String propertyName, Object value) {
		log.debug("finding JobTable instance with property: " + propertyName
				+ ", value: " + value);
		try {
			String queryString = "from JobTable as model where model."
					+ propertyName + "= ?";
			return baseCurdDao.getListWidthoutWebLimit(queryString, value);
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List<JobTable> findAll() {
		log.debug("finding all JobTable instances");
		try {
			String queryString = "from JobTable";
			return baseCurdDao.getListWidthoutWebLimit(queryString);
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public void attachDirty(JobTable jobTable) {
		log.debug("attaching dirty JobTable instance");
		try {
			baseCurdDao.saveOrUpdate(jobTable);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	public Result getPageJobs() {
		String sql = "from JobTable where 1=1 ";
		return baseCurdDao.getPageListBySql(sql);
	}

	/**
	 * Runs caller-supplied HQL with positional parameters and returns the int that
	 * BaseCrudDao.updateByHql returns.
	 */
	public int updateByHql(String hql, Object[] params) {
		return baseCurdDao.updateByHql(hql, params);
	}

	/**
	 * 某个时间段一次性执行的job
	 * 
	 * @param saveDate
	 * @return
	 */
	public List<JobTable> getDeleteJobOneTable(Date saveDate) {
		// Binds 2 to executionType and saveDate to the upper bound, so rows with lastExecDate on
		// or before saveDate match.
		String sql = " from JobTable e where e.executionType=? and e.lastExecDate<=? ";
		return baseCurdDao.getListWidthoutWebLimit(sql, new Object[] {
				2, saveDate });
	}

	/**
	 * 某个时间段定时task结束job
	 * 
	 * @param saveDate
	 * @return
	 */
	public List<JobTable> getDeleteJobRecurrentTable(Date saveDate) {
		// Binds 3 to executionType; endType is fixed at 1 in the text, and endDate must be on or
		// before saveDate.
		String sql = " from JobTable e where e.executionType=? and e.endType=1 and  e.endDate<=? ";
		return baseCurdDao.getListWidthoutWebLimit(sql, new Object[] {
				3, saveDate });
	}

	public List<JobTable> getJobTableByTemplateId(Long templateId,
			Integer businessType) {
		String sql = " from JobTable e where e.templateId = ? and businessType=? ";
		// templateId fills the first placeholder and businessType the second, following the order
		// they appear in the text.
		return baseCurdDao.getListWidthoutWebLimit(sql, new Object[] {
				templateId, businessType });
	}

	/**
	 * 得到job下所有的节点
	 * 
	 * @param jobId
	 * @return
	 */
	public List<NodeInfo> getJobtargetNodes(Long jobId) {
		// A node matches if a target of this job names it directly through a device-id condition,
		// or names a group that contains it through NodeGroupDtl. Each of the two subqueries has
		// its own placeholders, so jobId is bound twice.
		String sql = " from NodeInfo e where ( exists (select 1 from JobTarget e1  where e1.jobTable.jobId=? and e1.conditionType=? and e1.conditionId=e.nodeId) or exists(select 1 from JobTarget e1,NodeGroupDtl e2  where e1.jobTable.jobId=? and e1.conditionType=? and e1.conditionId=e2.nodegroup.groupId and e2.nodeinfo.nodeId=e.nodeId))";
		return baseCurdDao.getListWidthoutWebLimit(sql, new Object[] { jobId,
				JobConstants.JobTarget_Condition_DeviceIDs, jobId,
				JobConstants.JobTarget_Condition_DeviceGroup });
	}
	public void updateDiscoverFitAP(String ipAddress, String deviceModel) {
		// Native SQL on the work_discover table. It sets deviceType to '2' and the given model on
		// the row with the given ipAddress, limited to the highest workId among discover-type
		// work_process rows started at or after the cutoff.
		String sql = "UPDATE work_discover set deviceType ='2',model=?  where workId = (select MAX(e.workId) from work_process e where e.startTime>=? and e.businessType=?) and ipAddress =? ";
		baseCurdDao.updateBySql(sql, new Object[] { deviceModel,
				DateUtils.getNextDay(new Date(), -1),
				JobConstants.JOB_BUSINESS_DISCOVER, ipAddress });
	}

	public void updateJobStatusFromTo(int fromStatus, int toStatus) {
		String sql = "UPDATE JobTable e set e.status =? where e.status =? ";
		// toStatus comes first because the SET placeholder precedes the WHERE placeholder. For
		// example, fromStatus 1 and toStatus 0 move every job with status 1 to status 0.
		baseCurdDao.updateByHql(sql, new Object[] { toStatus, fromStatus });
	}

	public JobTable getJobTableForNMS300BKRSLatest() {
		log.debug("get JobTable For System Backup and Restore.");
		StringBuffer sql = new StringBuffer(
				"from JobTable e where 1=1 and e.businessType = 9 and e.startDateTime is not null order by startDateTime desc");
		List<JobTable> jobs = baseCurdDao.getListWidthoutWebLimit(sql.toString());
		if (jobs.size() > 0) {
			return jobs.get(0);
		}
		return null;
	}
}
